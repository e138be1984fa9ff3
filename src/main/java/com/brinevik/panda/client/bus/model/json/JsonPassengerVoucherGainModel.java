/*
 * Response envelope listing a passenger's vouchers, each with an amount, expiry date, ticket type,
 * class, id, title, and used and expired flags.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonPassengerVoucherGainModel extends JsonBaseModel {

	public Result results;
	
	 public class Result{
		 public String  passengerId;
		 public List<Voucher> vouchers;
	}
	 
	 public class Voucher{
		public int amount;//代金卷金额
		public String expireDate;//过期时间
		public String ticketType;//票类型
		public int voucherCls;//卷类型:0-优惠券 1-抵价券
		public String voucherId;//卷id
		public String title;//描述
		public boolean used;//已使用
		public boolean expire;//是否过期-true
	 }
}
