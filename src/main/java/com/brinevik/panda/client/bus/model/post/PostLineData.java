/*
 * Route search body that inherits passengerId and the "dl" cityCode default from PostBaseData. It
 * adds paging defaults of page 1 and 10 rows, start and end key strings, and coordinates.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLineData extends PostBaseData {

    private static final long serialVersionUID = -6176095294684451316L;
    public int page = 1;
    public int row = 10;
    /**
     * start_key查找起点
     */
    public String startKey;
    /**
     * end_key查找终点
     */
    public String endKey;
    /**
     * Coordinates are boxed Doubles, so any left unset stay null rather than 0.0.
     */
    public Double lat;
    public Double lng;
    public Double startLat;
    public Double startLng;
    public Double endLat;
    public Double endLng;
}
