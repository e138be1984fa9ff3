/*
 * Banner images for a city, each with image and target URLs plus width and height.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonBannerResult {

	public String cityCode;
	public List<JsonBannerImage> cityImgs;
	
	public class JsonBannerImage {
		
		public String imgUrl;
		public String clickUrl; // 跳转URL
		public int width; 
		public int height;
	}
}
