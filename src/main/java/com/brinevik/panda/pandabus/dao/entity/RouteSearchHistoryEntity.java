/*
 * ORMLite maps each instance to a row of tb_route_search_history. A row records a searched route's
 * numeric id, city code, name and destination, so past route searches can be listed.
 */
package com.brinevik.panda.pandabus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brinevik.panda.client.bus.dao.entity.BaseEntity;

@DatabaseTable(tableName = "tb_route_search_history")
public class RouteSearchHistoryEntity extends BaseEntity {
    @DatabaseField(columnDefinition = "routeId")
    public long routeId;

    @DatabaseField
    public String cityCode;
    @DatabaseField
    public String routeName;
    @DatabaseField
    public String routeDestination;
}
