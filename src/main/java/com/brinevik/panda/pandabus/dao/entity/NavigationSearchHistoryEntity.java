/*
 * ORMLite maps each instance to one row of tb_navigation_search_history. A row holds a city code
 * and the named start and end places of a past navigation search, with their coordinates.
 */
package com.brinevik.panda.pandabus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brinevik.panda.client.bus.dao.entity.BaseEntity;

@DatabaseTable(tableName = "tb_navigation_search_history")
public class NavigationSearchHistoryEntity extends BaseEntity {
    @DatabaseField
    public String cityCode;
    @DatabaseField
    public String startPlace;
    @DatabaseField
    public String endPlace;
    /**
     * Coordinates are stored as plain doubles, with longitude before latitude for each end.
     */
    @DatabaseField
    public double startLng;
    @DatabaseField
    public double startLat;
    @DatabaseField
    public double endLng;
    @DatabaseField
    public double endLat;
}
