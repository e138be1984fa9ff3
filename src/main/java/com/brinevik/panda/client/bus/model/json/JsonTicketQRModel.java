/*
 * Response wrapper whose results carry a passengerId and a list of AddressEntity records. The dao
 * entity is reused directly as the JSON item type.
 */
package com.brinevik.panda.client.bus.model.json;

import com.brinevik.panda.client.bus.dao.entity.AddressEntity;

import java.util.List;

public class JsonTicketQRModel extends JsonBaseModel {

    public JsonTicketQRListMode results;

    public class JsonTicketQRListMode {

        public String passengerId;
        public List<AddressEntity> addrs;
    }
}
