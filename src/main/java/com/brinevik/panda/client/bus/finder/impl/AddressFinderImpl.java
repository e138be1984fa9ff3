/*
 * Runs four address requests (add, update, get and delete) and reports each result through doUi,
 * or through doUiEX on a transport failure. Each body is synchronous: it posts the model as JSON
 * to Dictionarys.rootUrl(), parses the reply with the shared Gson and forwards the model's success
 * flag with a FinderType constant. The AddressFinderImpl_ subclass overrides each method to queue
 * it on BackgroundExecutor, and overrides doUi and doUiEX to post them onto the main thread.
 * Because of this, callers get threaded behaviour only through AddressFinderImpl_.getInstance_.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.AddressFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonGetAddressModel;
import com.brinevik.panda.client.bus.model.post.PostAddressAddModel;
import com.brinevik.panda.client.bus.model.post.PostAddressDeleteModel;
import com.brinevik.panda.client.bus.model.post.PostAddressGetModel;
import com.brinevik.panda.client.bus.model.post.PostAddressUpdateModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class AddressFinderImpl extends PBBaseFinder implements AddressFinder {

	/**
	 * When called through AddressFinderImpl_, this body runs in a BackgroundExecutor task with id
	 * 38. On a plain instance it blocks the caller for the whole HTTP round trip.
	 */
	@Override
	@Background(id = "38")
	public void addAddress(PostAddressAddModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, FinderType.ADDRESS_ADD_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.ADDRESS_ADD_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "40")
	public void updateAddress(PostAddressUpdateModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, FinderType.ADDRESS_UPDATE_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.ADDRESS_UPDATE_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "39")
	public void getAddress(PostAddressGetModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Only the get call parses into JsonGetAddressModel. The add, update and delete
			// replies are read as plain JsonBaseModel, and Gson skips any reply fields that type
			// does not declare.
			JsonGetAddressModel jm = HttpConnectRest.getGson().fromJson(json, JsonGetAddressModel.class);
			doUi(jm.success, FinderType.ADDRESS_GET_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.ADDRESS_GET_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "41")
	public void deleteAddress(PostAddressDeleteModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, FinderType.ADDRESS_DEL_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.ADDRESS_DEL_FIND, e, callBack);
		}
	}

}
