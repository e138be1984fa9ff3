/*
 * Serializable search-by-name payload with page 1, row 10 and a default cityCode; its fields match
 * PostSearchRouteNumberData, including the serialVersionUID value.
 */
package com.brinevik.panda.client.bus.model.post;

import java.io.Serializable;

public class PostSearchRecruitNumberData implements Serializable {
    private static final long serialVersionUID = -6176095294684451316L;
    public String passengerId;
    public String routeName;
    public int page = 1;
    public String cityCode = "dl";
    public int row = 10;
}
