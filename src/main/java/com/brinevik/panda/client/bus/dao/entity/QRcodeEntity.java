/*
 * Row type for tb_qrCode; QRCodeDao finds rows by userId, orderNumber and the date column.
 */
package com.brinevik.panda.client.bus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "tb_qrCode")
public class QRcodeEntity extends BaseEntity {
	@DatabaseField
	public String qrCode;
	@DatabaseField
	public String date; // yyyy-MM-dd 用做判断缓存的有效期
	@DatabaseField
	public String orderNumber;
	

}
