/*
 * Sends wallet requests (balance, Alipay and WeChat charge orders, charge history, withdrawal,
 * score history, mall link) and hands each parsed reply to a FinderCallBack. Every method posts
 * its model as JSON to Dictionarys.rootUrl(), parses the reply with the shared Gson into its own
 * Json model, and passes the model's success flag, a FinderType tag and the model to doUi. An
 * HttpPostException goes to doUiEX with the same tag instead. The class keeps no state of its own.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.MyWalletFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonAliPayModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonChargeHistoryModel;
import com.brinevik.panda.client.bus.model.json.JsonMallUrlModel;
import com.brinevik.panda.client.bus.model.json.JsonMyWalletModel;
import com.brinevik.panda.client.bus.model.json.JsonScoreHistoryModel;
import com.brinevik.panda.client.bus.model.json.JsonWxPayModel;
import com.brinevik.panda.client.bus.model.post.PostChargeHistoryModel;
import com.brinevik.panda.client.bus.model.post.PostChargeModel;
import com.brinevik.panda.client.bus.model.post.PostMallUrlModel;
import com.brinevik.panda.client.bus.model.post.PostMyWalletModel;
import com.brinevik.panda.client.bus.model.post.PostScoreHistoryModel;
import com.brinevik.panda.client.bus.model.post.PostWithDrawalsModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class MyWalletFinderImpl extends PBBaseFinder implements MyWalletFinder {

  /**
   * The id "60" lets BackgroundExecutor.cancelAll("60") drop a queued or running balance request,
   * and each method here has a different id, so cancelling one kind leaves the others running.
   */
  @Override
  @Background(id = "60")
  public void getMyMoney(PostMyWalletModel model, FinderCallBack callBack) {
    try {
      // The call blocks until the reply arrives, which is why it runs in the background; every
      // method posts to the same root URL, so the operation is told apart by the serialized model.
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonMyWalletModel jm = HttpConnectRest.getGson().fromJson(info, JsonMyWalletModel.class);
      // success is read from the server's JSON reply, so an exchange that completes can still
      // reach doUi as a failure, and the tag tells a shared listener which request finished.
      doUi(jm.success, FinderType.MY_MONEY, jm, callBack);
    } catch (HttpPostException e) {
      // Only HttpPostException is handled, so if Gson throws on a malformed reply, neither doUi
      // nor doUiEX is reached from this block.
      doUiEX(FinderType.MY_MONEY, e, callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "61")
  public void chargeAli(PostChargeModel model, FinderCallBack callback) {
    try {
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // chargeAli and chargeWX send the same PostChargeModel type to the same URL, so anything the
      // server does differently for the two charges must come from that model's fields.
      JsonAliPayModel jm = HttpConnectRest.getGson().fromJson(info, JsonAliPayModel.class);
      doUi(jm.success, FinderType.CHARGE_ALI, jm, callback);
    } catch (HttpPostException e) {
      doUiEX(FinderType.CHARGE_ALI, e, callback);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "62")
  public void chargeWX(PostChargeModel model, FinderCallBack callback) {
    try {
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // The reply is read as JsonWxPayModel under CHARGE_WX, so a listener picks the model type by
      // tag.
      JsonWxPayModel jm = HttpConnectRest.getGson().fromJson(info, JsonWxPayModel.class);
      doUi(jm.success, FinderType.CHARGE_WX, jm, callback);
    } catch (HttpPostException e) {
      doUiEX(FinderType.CHARGE_WX, e, callback);
      e.printStackTrace();
    }

  }

  @Override
  @Background(id = "63")
  public void getChargeHistory(PostChargeHistoryModel model, FinderCallBack callback) {
    try {
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonChargeHistoryModel jm =
          HttpConnectRest.getGson().fromJson(info, JsonChargeHistoryModel.class);
      doUi(jm.success, FinderType.CHARGE_HISTORY, jm, callback);
    } catch (HttpPostException e) {
      doUiEX(FinderType.CHARGE_HISTORY, e, callback);
      e.printStackTrace();
    }

  }

  @Override
  @Background(id = "65")
  public void withDrawals(PostWithDrawalsModel model, FinderCallBack callback) {
    try {
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // The withdrawal reply is read only as JsonBaseModel, so the callback gets base fields and
      // nothing withdrawal-specific.
      JsonBaseModel jm = HttpConnectRest.getGson().fromJson(info, JsonBaseModel.class);
      doUi(jm.success, FinderType.WITHDRAWALS, jm, callback);
    } catch (HttpPostException e) {
      doUiEX(FinderType.WITHDRAWALS, e, callback);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "68")
  public void getScoreHistory(PostScoreHistoryModel model, FinderCallBack callback) {
    try {
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonScoreHistoryModel jm =
          HttpConnectRest.getGson().fromJson(info, JsonScoreHistoryModel.class);
      doUi(jm.success, FinderType.SCORE_HISTORY, jm, callback);
    } catch (HttpPostException e) {
      doUiEX(FinderType.SCORE_HISTORY, e, callback);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "83")
  public void getLinkUrlOfMall(PostMallUrlModel model, FinderCallBack callback) {
    try {
      String info = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonMallUrlModel jm = HttpConnectRest.getGson().fromJson(info, JsonMallUrlModel.class);
      doUi(jm.success, FinderType.GET_URL_OF_MALL, jm, callback);
    } catch (HttpPostException e) {
      doUiEX(FinderType.GET_URL_OF_MALL, e, callback);
      e.printStackTrace();
    }
  }

}
