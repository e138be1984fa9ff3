/*
 * Queries vehicle positions over HTTP. Each real method posts its request to the root URL, parses
 * the JSON reply with the shared Gson instance, and reports the success flag and model to the
 * callback under a fixed find type, or passes the post exception on failure. The @Background ids
 * give each method its own background task id, and BusPositionFinderImpl_ uses them to queue these
 * bodies off the main thread.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.BusPositionFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonBusPositionModel;
import com.brinevik.panda.client.bus.model.json.JsonCommonRealtimeGainModel;
import com.brinevik.panda.client.bus.model.post.PostBusPositionModel;
import com.brinevik.panda.client.bus.model.post.PostCommonRealtimeGainModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 
 * 类描述:车辆位置Impl
 * 
 */
@EBean
public class BusPositionFinderImpl extends PBBaseFinder implements
    BusPositionFinder {


  @Override
  @Background(id = "9")
  public void findBusPosition(final PostBusPositionModel req,
      final FinderCallBack callBack) {

    try {
      String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(),
          req);

      JsonBusPositionModel jm = HttpConnectRest.getGson().fromJson(json,
          JsonBusPositionModel.class);
      // doUi is overridden in BusPositionFinderImpl_, so this result reaches the callback through
      // that class's main-thread handler.
      doUi(jm.success, FinderType.BUS_POSITION_FIND, jm, callBack);
    } catch (HttpPostException e) {
      e.printStackTrace();
      doUiEX(FinderType.BUS_POSITION_FIND, e, callBack);
    }

  }

  /**
   * Placeholder: it makes no request, ignores obj and always reports failure with a null model
   * under the bus-time type.
   */
  @Override
  @Background(id = "10")
  public void findBusTime(Object obj, FinderCallBack callBack) {
    doUi(false, FinderType.BUS_TIME_FIND, null, callBack);
  }

  /**
   * 
   * 方法描述：获取线路详情的公交车位置 方法参数：@param req 方法参数：@param callBack 返回值：void
   */
  @Override
  @Background(id = "43")
  public void findLineDetailBusPosition(PostCommonRealtimeGainModel req,
      FinderCallBack callBack) {
    try {
      String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(),
          req);
      JsonCommonRealtimeGainModel jm = HttpConnectRest.getGson().fromJson(
          json, JsonCommonRealtimeGainModel.class);
      doUi(jm.success, FinderType.BUS_LINEDETAILPOSITION_FIND, jm, callBack);
    } catch (HttpPostException e) {
      e.printStackTrace();
      doUiEX(FinderType.BUS_LINEDETAILPOSITION_FIND, e, callBack);
    }
  }


}
