/*
 * Declares a single banner fetch whose result arrives through a FinderCallBack.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostBannerModel;

public interface BannerFinder {
	public void getBanner(PostBannerModel model,FinderCallBack callBack);
}
