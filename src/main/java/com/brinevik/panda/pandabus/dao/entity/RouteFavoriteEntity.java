/*
 * ORMLite maps each instance to a row of tb_bus_route_favorite, which records a favourite route by
 * name together with its city code.
 */
package com.brinevik.panda.pandabus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brinevik.panda.client.bus.dao.entity.BaseEntity;

@DatabaseTable(tableName = "tb_bus_route_favorite")
public class RouteFavoriteEntity extends BaseEntity {
    @DatabaseField
    public String cityCode;
    @DatabaseField
    public String routeName;
}
