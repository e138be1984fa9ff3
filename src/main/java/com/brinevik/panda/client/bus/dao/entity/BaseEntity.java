/*
 * Shared columns: a database-generated id and the userId every DAO filters on.
 */
package com.brinevik.panda.client.bus.dao.entity;

import com.j256.ormlite.field.DatabaseField;

public class BaseEntity {
	@DatabaseField(generatedId = true)
    public int id;
	@DatabaseField
	public String userId;
}
