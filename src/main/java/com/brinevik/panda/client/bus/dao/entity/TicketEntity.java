/*
 * Row type for tb_ticket, holding one ticket string per row under a userId.
 */
package com.brinevik.panda.client.bus.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "tb_ticket")
public class TicketEntity extends BaseEntity {

    @DatabaseField
    public String ticketString;
 
}
