/*
 * Request for a city's images. datas carries cityCode and os, both null until set and separate
 * from the cityCode that PostBaseModel fills in.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostBannerModel extends PostBaseModel {
    public final String reqType;
    public PostBannerData datas;

    public PostBannerModel() {
        reqType = "CommonCityImgGain";
        datas = new PostBannerData();
    }

    public class PostBannerData {
        public String cityCode;
        public String os;
    }
}
