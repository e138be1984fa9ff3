/*
 * ORMLite maps each instance to a row of the supportCity table describing one city: its code and
 * names, a hot-city flag, the amap-prefixed province, district and code fields, and a longitude
 * and latitude. Unlike the history entities, it does not extend BaseEntity and declares its own
 * int id column.
 */
package com.brinevik.panda.pandabus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "supportCity")
public class SupportCityEntity {
    @DatabaseField
    public int id;
    @DatabaseField
    public String cityCode;
    @DatabaseField
    public boolean isHotCity;
    @DatabaseField
    public int supportCustomBus;
    @DatabaseField
    public String cityName;
    @DatabaseField
    public String enCityName;
    @DatabaseField
    public String amapCityName;
    @DatabaseField
    public String amapProvince;
    @DatabaseField
    public int amapProvinceCode;
    @DatabaseField
    public String amapDistrictName;
    @DatabaseField
    public int amapCityCode;
    @DatabaseField
    public int amapTel;
    @DatabaseField
    public String shortName;
    @DatabaseField
    public double longitude;
    @DatabaseField
    public double latitude;

    public boolean hasChangePlace;

    public String choosePlace;
}
