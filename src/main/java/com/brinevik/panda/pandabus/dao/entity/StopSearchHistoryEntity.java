/*
 * ORMLite maps each instance to a row of tb_stop_search_history, which keeps the city code, stop
 * id and stop name of a past stop search.
 */
package com.brinevik.panda.pandabus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brinevik.panda.client.bus.dao.entity.BaseEntity;

@DatabaseTable(tableName = "tb_stop_search_history")
public class StopSearchHistoryEntity extends BaseEntity {
    @DatabaseField
    public String cityCode;
    @DatabaseField
    public String stopId;
    @DatabaseField
    public String stopName;
}
