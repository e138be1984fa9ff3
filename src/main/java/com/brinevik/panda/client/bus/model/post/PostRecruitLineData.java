/*
 * Serializable search payload with start and end keywords and coordinates as strings, paged from
 * page 1 in rows of 10, with a default cityCode that callers may override.
 */
package com.brinevik.panda.client.bus.model.post;

import java.io.Serializable;

public class PostRecruitLineData implements Serializable {
    public String passengerId;
    public String startKey;
    public String endKey;
    public String startLat;
    public String startLng;
    public String endLat;
    public String endLng;
    public int page = 1;
    public String cityCode = "dl";
    public int row = 10;

}
