/*
 * Plain ORMLite row: each @DatabaseField below becomes a column named after its field. Its getters
 * and setters copy values straight through with no checks.
 */
package com.brinevik.panda.pandabus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brinevik.panda.client.bus.dao.entity.BaseEntity;

/**
 * A place chosen for nearby buses, stored by city code with its coordinates in
 * tb_place_search_history.
 */
@DatabaseTable(tableName = "tb_place_search_history")
public class PlaceSearchHistoryEntity extends BaseEntity {
    @DatabaseField
    private String cityCode;
    @DatabaseField
    private String place;
    /**
     * lat and lng are primitive doubles, so an entity saved without coordinates stores 0.0, not
     * null, while cityCode and place may be null.
     */
    @DatabaseField
    private double lat;
    @DatabaseField
    private double lng;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
