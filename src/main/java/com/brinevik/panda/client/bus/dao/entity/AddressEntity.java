/*
 * Row type for tb_address; each public field maps to a column of the same name, which AddressDao
 * queries by string.
 */
package com.brinevik.panda.client.bus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "tb_address")
public class AddressEntity extends BaseEntity {
	@DatabaseField
	public String name; 
	@DatabaseField
	public String cityCode; 
	@DatabaseField
	public String detail; 
	@DatabaseField
	public String lat; 
	@DatabaseField
	public String lng; 
	// Column matched by AddressDao.deleteAddress.
	@DatabaseField
	public String addrId; //10编码方式
	@DatabaseField
	public String createDate; //当前时间
	@DatabaseField
	public int type; //0自定义1常用
}
