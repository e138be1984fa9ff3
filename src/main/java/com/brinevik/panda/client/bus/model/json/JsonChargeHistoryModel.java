/*
 * Response envelope for wallet history: results hold the passenger's entries and their count, each
 * entry with a timestamp, amount, bonus amount and a tag telling top-ups from spending.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

/** 充值历史记录 */
public class JsonChargeHistoryModel extends JsonBaseModel {

	public JsonChargeHistoryData results;
	
	public class JsonChargeHistoryData {
		
		public List<JsonChargeHistory> walletDetails;	// 钱包详情
		public int count;
		public String passengerId;
	}
	
	public class JsonChargeHistory {
		public String createDate;	// 变动日期（YYYY-MM-DD hh:mm:ss）
		public float amount;		// 金额
		public float addAmount;		// 赠送金额
		public int tag;	// 变动类别（0-充值，1-消费）
	}
}
