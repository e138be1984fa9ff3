/*
 * Response wrapper whose results hold a passenger's list of point entries with a count. Both
 * nested classes are inner, not static, so creating one needs an outer instance.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonScoreHistoryModel extends JsonBaseModel{
	public JsonChargeHistoryData results;
	public class JsonChargeHistoryData {
		public List<JsonScoreHistory> integralDetails;
		public String passengerId;
		public int count;
	}
	public class JsonScoreHistory{
		public String createDate;
		public int tag;
		public int integral;
		public int addIntegral;
	}
}
