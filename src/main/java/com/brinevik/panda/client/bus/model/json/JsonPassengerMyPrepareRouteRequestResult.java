/*
 * Class with no fields, so its instances carry no data.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonPassengerMyPrepareRouteRequestResult {
}
