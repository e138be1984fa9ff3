/*
 * Declares add, update, delete and fetch operations on addresses. Each pairs a dedicated request
 * model with a FinderCallBack, since every method returns void and results reach the caller only
 * through that callback.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostAddressAddModel;
import com.brinevik.panda.client.bus.model.post.PostAddressDeleteModel;
import com.brinevik.panda.client.bus.model.post.PostAddressGetModel;
import com.brinevik.panda.client.bus.model.post.PostAddressUpdateModel;

public interface AddressFinder {
	public void addAddress(PostAddressAddModel model,
			FinderCallBack callBack);

	public void updateAddress(PostAddressUpdateModel model,
			FinderCallBack callBack);

	public void deleteAddress(PostAddressDeleteModel model,
			FinderCallBack callBack);

	public void getAddress(PostAddressGetModel model,
			FinderCallBack callBack);

}
