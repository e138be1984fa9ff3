/*
 * Posts a route-favorite request as a task on the finder's executorService and reports the parsed
 * JsonBaseModel to a FinderCallBack through doInUi, or the HttpPostException through doEXInUi,
 * both tagged FAVORITE_ROUTE.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.finder.RouteFinder;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerTreasureModel;

public class RouteFinderImpl extends PBBaseFinder implements RouteFinder {

  /**
   * Returns at once; the parameters are final because the anonymous Runnable captures them, and
   * the model is serialized only when the task runs, so changes made to it after this call can
   * still reach the request.
   */
  @Override
  public void favorite(final PostPassengerTreasureModel model, final FinderCallBack callback) {
    executorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
          System.out.println("favorite:"+info);
          JsonBaseModel jm = HttpConnectRest.getGson().fromJson(info, JsonBaseModel.class);
          doInUi(jm.success, FinderType.FAVORITE_ROUTE, jm, callback);
        } catch (HttpPostException e) {
          e.printStackTrace();
          doEXInUi(FinderType.FAVORITE_ROUTE, e, callback);
        }
      }
    });

  }
}
