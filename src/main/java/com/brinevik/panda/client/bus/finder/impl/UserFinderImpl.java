/*
 * Sends account requests (register, login, password change and reset, avatar URL, passenger
 * details, messages, feedback, SMS code, user check, login verification, mobile rebinding, unread
 * count) and reports each parsed reply to a FinderCallBack. Every method posts its model as JSON
 * to Dictionarys.rootUrl(), parses the reply with the shared Gson into a Json model, and passes
 * the model's success flag, a FinderType tag and the model to doUi. Failures take two forms:
 * methods up to PassengerDetailUpdate send the HttpPostException to doUiEX, while the later ones
 * call doUi with false and a new empty JsonBaseModel.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.finder.UserFinder;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonLoginModel;
import com.brinevik.panda.client.bus.model.json.JsonMessageCountModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerDetailGetModel;
import com.brinevik.panda.client.bus.model.json.JsonRegisterModel;
import com.brinevik.panda.client.bus.model.json.JsonUserMessageModel;
import com.brinevik.panda.client.bus.model.post.PostChangeBindMobileModel;
import com.brinevik.panda.client.bus.model.post.PostChangePwdModel;
import com.brinevik.panda.client.bus.model.post.PostCheckUserModel;
import com.brinevik.panda.client.bus.model.post.PostFeedbackModel;
import com.brinevik.panda.client.bus.model.post.PostForgetPwdModel;
import com.brinevik.panda.client.bus.model.post.PostHeadUrlModel;
import com.brinevik.panda.client.bus.model.post.PostLoginModel;
import com.brinevik.panda.client.bus.model.post.PostLoginVerifyModel;
import com.brinevik.panda.client.bus.model.post.PostMessageCountModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerDetailGetModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerDetailUpdateModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerRegisterDetailModel;
import com.brinevik.panda.client.bus.model.post.PostRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.model.post.PostUserMessageModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class UserFinderImpl extends PBBaseFinder implements UserFinder {

  /**
   * The id "3" lets BackgroundExecutor.cancelAll("3") cancel a pending registration; the ids in
   * this file differ from each other and from the wallet finder's, so cancelling one request type
   * leaves the rest.
   */
  @Override
  @Background(id = "3")
  public void register(PostRegisterModel model, FinderCallBack callBack) {
    try {
      // The call blocks until the server answers, which is why the method runs in the background,
      // and since the URL is the same for every method, the request type is carried by the model.
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonRegisterModel jsonModel =
          HttpConnectRest.getGson().fromJson(result, JsonRegisterModel.class);
      // success comes from the parsed reply, so an exchange the server rejects still reaches doUi,
      // as a failure.
      doUi(jsonModel.success, FinderType.REGISTER_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      // Only HttpPostException is caught; a reply Gson cannot parse makes the method exit without
      // reaching either callback path here.
      doUiEX(FinderType.REGISTER_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  /**
   * Login's id "2" is lower than register's "3", but ids only identify tasks for cancellation and
   * impose no order between them.
   */
  @Override
  @Background(id = "2")
  public void login(PostLoginModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // Login gets its own reply type, JsonLoginModel, while changePwd, forgetPwd and headUrl
      // below read only the base model.
      JsonLoginModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonLoginModel.class);
      doUi(jsonModel.success, FinderType.LOGIN_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.LOGIN_FIND, e, callBack);
      e.printStackTrace();
    }

  }

  @Override
  @Background(id = "4")
  public void changePwd(PostChangePwdModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.CHANGE_PWD_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.CHANGE_PWD_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "5")
  public void forgetPwd(PostForgetPwdModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.FORGET_PWD_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.FORGET_PWD_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "20")
  public void headUrl(PostHeadUrlModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.HEAD_URL_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.HEAD_URL_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "24")
  public void passengerRegDetail(PostPassengerRegisterDetailModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.PASSENGER_REGDETAIL_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.PASSENGER_REGDETAIL_FIND, e, callBack);
      e.printStackTrace();
    }

  }

  @Override
  @Background(id = "25")
  public void PassengerDetailGet(PostPassengerDetailGetModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // Details come back in JsonPassengerDetailGetModel, while the matching PassengerDetailUpdate
      // gets only a JsonBaseModel back.
      JsonPassengerDetailGetModel jsonModel =
          HttpConnectRest.getGson().fromJson(result, JsonPassengerDetailGetModel.class);
      doUi(jsonModel.success, FinderType.PASSENGER_DETAILE_GET_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.PASSENGER_DETAILE_GET_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "26")
  public void PassengerDetailUpdate(PostPassengerDetailUpdateModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // An update reports just the success flag and base fields, with no refreshed details, so a
      // caller needing them calls PassengerDetailGet again.
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.PASSENGER_DETAILE_UPDATE_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUiEX(FinderType.PASSENGER_DETAILE_UPDATE_FIND, e, callBack);
      e.printStackTrace();
    }
  }

  /**
   * From here on a network failure reaches the listener as doUi(false, ...) with the same tag
   * instead of through doUiEX, so the exception itself is not passed on.
   */
  @Override
  @Background(id = "32")
  public void userMessage(PostUserMessageModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonUserMessageModel jsonModel =
          HttpConnectRest.getGson().fromJson(result, JsonUserMessageModel.class);
      doUi(jsonModel.success, FinderType.USER_MESSAGE_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      // On this path the model is a fresh JsonBaseModel, not a JsonUserMessageModel, so a listener
      // that treats the USER_MESSAGE_FIND model as the message type must check the success flag
      // first; the flag it sees is the same as for a server-side rejection.
      doUi(false, FinderType.USER_MESSAGE_FIND, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }

  }

  @Override
  @Background(id = "44")
  public void sendFeedback(PostFeedbackModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.FEEDBACK_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUi(false, FinderType.FEEDBACK_FIND, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "42")
  public void getSmsCode(PostSmsCodeModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      // getSmsCode, checkUser, verifyLogin and changeBindMobile all read just the base model, so
      // their outcome is the success flag plus base fields.
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.GET_SMS_CODE_FIND, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUi(false, FinderType.GET_SMS_CODE_FIND, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "57")
  public void checkUser(PostCheckUserModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.CHECK_USER_STATUS, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUi(false, FinderType.CHECK_USER_STATUS, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "66")
  public void verifyLogin(PostLoginVerifyModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.VERIFY_LOGIN, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUi(false, FinderType.VERIFY_LOGIN, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "67")
  public void changeBindMobile(PostChangeBindMobileModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonBaseModel jsonModel = HttpConnectRest.getGson().fromJson(result, JsonBaseModel.class);
      doUi(jsonModel.success, FinderType.CHANGE_BIND_MOBILE, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUi(false, FinderType.CHANGE_BIND_MOBILE, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }
  }

  @Override
  @Background(id = "70")
  public void getNewMessageCount(PostMessageCountModel model, FinderCallBack callBack) {
    try {
      String result = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
      JsonMessageCountModel jsonModel =
          HttpConnectRest.getGson().fromJson(result, JsonMessageCountModel.class);
      // The unread count arrives in JsonMessageCountModel on success, while on failure the
      // listener gets an empty JsonBaseModel under the same MESSAGE_COUNT tag.
      doUi(jsonModel.success, FinderType.MESSAGE_COUNT, jsonModel, callBack);
    } catch (HttpPostException e) {
      doUi(false, FinderType.MESSAGE_COUNT, new JsonBaseModel(), callBack);
      e.printStackTrace();
    }
  }
}
