/*
 * Serves the user's tickets and orders: listing tickets and paid or unpaid orders, cancelling,
 * refunding, untake-seat requests and self-checking tickets. Each real method posts its request
 * model as JSON to the root URL and parses the reply with the shared Gson instance. It then calls
 * doUi with the reply's success flag, a find type and the model, or doUiEX with the same type when
 * the post throws HttpPostException. Each @Background annotation runs the blocking post as a
 * background task. One method is a placeholder that makes no request.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.MyTicketFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonMyTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderListPayModel;
import com.brinevik.panda.client.bus.model.json.JsonUntakeSeatDateModel;
import com.brinevik.panda.client.bus.model.post.PostAllMonthTicketModel;
import com.brinevik.panda.client.bus.model.post.PostCancleOrderModel;
import com.brinevik.panda.client.bus.model.post.PostOrderListNoPayModel;
import com.brinevik.panda.client.bus.model.post.PostOrderListPayModel;
import com.brinevik.panda.client.bus.model.post.PostOrderRefundModel;
import com.brinevik.panda.client.bus.model.post.PostSelfVerifyTicketModel;
import com.brinevik.panda.client.bus.model.post.PostUnTakeSeatDateModel;
import com.brinevik.panda.client.bus.model.post.PostUnTakeSeatModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 *
 * 类描述:票务Impl
 * 
 */
@EBean
public class MyTicketFinderImpl extends PBBaseFinder implements MyTicketFinder {
  /**
   * obj is posted as it is, so any object Gson can serialize becomes the request body.
   */
  @Background(id = "17")
  @Override
  public void findMyTicket(Object obj, FinderCallBack callBack) {
    try {
      String json = HttpConnectRest
          .httpPostWithJSON(Dictionarys.rootUrl(), obj);

      JsonMyTicketModel jm = HttpConnectRest.getGson().fromJson(json,
          JsonMyTicketModel.class);
      doUi(jm.success, FinderType.MY_TICKET_FIND, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.MY_TICKET_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  /**
   * Placeholder: it ignores obj and always reports failure with a null model under the ticket-map
   * type, with no network call.
   */
  @Override
  @Background(id = "18")
  public void findMyTicketMap(Object obj, FinderCallBack callBack) {
    doUi(false, FinderType.MY_TICKET_MAP_FIND, null, callBack);
  }

  /**
   * Lists unpaid orders. The reply uses the same list model as findOrderPay, and only the find
   * type tells the two results apart.
   */
  @Override
  @Background(id = "21")
  public void findOrderNoPay(PostOrderListNoPayModel req,
      FinderCallBack callBack) {
    try {
      String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(),
          req);

      JsonOrderListPayModel jm = HttpConnectRest.getGson().fromJson(json,
          JsonOrderListPayModel.class);
      doUi(jm.success, FinderType.ORDER_NO_PAY_FIND, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.ORDER_NO_PAY_FIND, e, callBack);
      e.printStackTrace();
    }

  }

  /**
   * Lists paid orders under ORDER_PAY_FIND, parsed with the shared order-list model.
   */
  @Override
  @Background(id = "22")
  public void findOrderPay(PostOrderListPayModel req, FinderCallBack callBack) {
    try {
      String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(),
          req);

      JsonOrderListPayModel jm = HttpConnectRest.getGson().fromJson(json,
          JsonOrderListPayModel.class);
      doUi(jm.success, FinderType.ORDER_PAY_FIND, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.ORDER_PAY_FIND, e, callBack);
      e.printStackTrace();
    }

  }

  /**
   * Cancels an order; only the base reply, with its success flag, is parsed.
   */
  @Override
  @Background(id = "23")
  public void cancleOrderPay(PostCancleOrderModel obj, FinderCallBack callBack) {
    try {
      String json = HttpConnectRest
          .httpPostWithJSON(Dictionarys.rootUrl(), obj);

      JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json,
          JsonBaseModel.class);
      doUi(jm.success, FinderType.ORDER_CANCLE_FIND, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.ORDER_CANCLE_FIND, e, callBack);
      e.printStackTrace();
    }

  }

  /**
   * Requests all monthly tickets, but the reply is read as the base model, so the callback sees
   * only its fields; Gson drops the rest.
   */
  @Override
  @Background(id = "54")
  public void findAllMonthTicket(PostAllMonthTicketModel obj, FinderCallBack callBack) {
    try {
      String json = HttpConnectRest
              .httpPostWithJSON(Dictionarys.rootUrl(), obj);

      JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json,
              JsonBaseModel.class);
      doUi(jm.success, FinderType.FIND_ALL_MONTH_TICKET, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.FIND_ALL_MONTH_TICKET, e, callBack);
      e.printStackTrace();
    }

  }

  /**
   * Submits a refund and reports the base reply under REFUND_FIND.
   */
  @Override
  @Background(id = "56")
  public void refundTicket(PostOrderRefundModel obj, FinderCallBack callBack) {
    try {
      String json = HttpConnectRest
              .httpPostWithJSON(Dictionarys.rootUrl(), obj);

      JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json,
              JsonBaseModel.class);
      doUi(jm.success, FinderType.REFUND_FIND, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.REFUND_FIND, e, callBack);
      e.printStackTrace();
    }

  }

  /**
   * Sends an untake-seat request for the given model and reports the base reply under UNTAKE_SEAT.
   */
  @Override
  @Background(id = "59")
  public void untakeSeat(PostUnTakeSeatModel obj, FinderCallBack callBack) {
    try {
      String json = HttpConnectRest
              .httpPostWithJSON(Dictionarys.rootUrl(), obj);

      JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json,
              JsonBaseModel.class);
      doUi(jm.success, FinderType.UNTAKE_SEAT, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.UNTAKE_SEAT, e, callBack);
      e.printStackTrace();
    }

  }

  @Override
  @Background
  public void untakeSeatDate(PostUnTakeSeatDateModel model, FinderCallBack callBack){
    try {
      String json = HttpConnectRest
              .httpPostWithJSON(Dictionarys.rootUrl(), model);

      JsonUntakeSeatDateModel jm = HttpConnectRest.getGson().fromJson(json,
              JsonUntakeSeatDateModel.class);
      doUi(jm.success, FinderType.UNTAKE_SEAT_DATE, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.UNTAKE_SEAT_DATE, e, callBack);
      e.printStackTrace();
    }
  }

  /**
   * Sends a self-verify ticket request; like untakeSeatDate, its task has no id.
   */
  @Override
  @Background
  public void selfCheckTicket(PostSelfVerifyTicketModel model, FinderCallBack callBack){
    try {
      String json = HttpConnectRest
              .httpPostWithJSON(Dictionarys.rootUrl(), model);

      JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json,
              JsonBaseModel.class);
      // The find type is the literal 81 and not a FinderType constant, so callbacks must match on
      // 81 for both the result and the error.
      doUi(jm.success, 81, jm, callBack);
    } catch (HttpPostException e) {
      doUiEX(81, e, callBack);
      e.printStackTrace();
    }
  }
}
