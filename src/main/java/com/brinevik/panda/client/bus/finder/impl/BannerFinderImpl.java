/*
 * Fetches banner data by posting the request model as JSON to the root URL on a worker thread from
 * the inherited executor. The reply is parsed into the banner model and passed, with the server's
 * success flag, to the callback under the banner find type. A failed post takes the error path
 * with the same type.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.BannerFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonBannerModel;
import com.brinevik.panda.client.bus.model.post.PostBannerModel;

/**
 * 
 * 类描述:Banner查询Impl
 * 
 */
public class BannerFinderImpl extends PBBaseFinder implements BannerFinder {

  @Override
  public void getBanner(final PostBannerModel model,
      final FinderCallBack callBack) {
    // The post blocks, so it runs on the inherited executor and not on the calling thread.
    executorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          String json = HttpConnectRest.httpPostWithJSON(
              Dictionarys.rootUrl(), model);
          JsonBannerModel jm = HttpConnectRest.getGson().fromJson(
              json, JsonBannerModel.class);
          doInUi(jm.success, FinderType.BANNER_IMAGE, jm, callBack);
        } catch (HttpPostException e) {
          doEXInUi(FinderType.BANNER_IMAGE, e, callBack);
          e.printStackTrace();
        }
      }
    });

  }


}
