/*
 * Declares the account requests a passenger client makes: registering and completing registration,
 * logging in and verifying a login, SMS codes, and reading and updating passenger details. It also
 * covers unread message counts and message lists, avatar preview, password recovery and change,
 * feedback, rebinding the mobile number and checking whether a user exists. Each method takes its
 * own request model type and returns void, so results reach the caller only through the
 * FinderCallBack argument.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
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

/**
 * Because a callback is passed with each call, no listener has to be registered on the finder
 * before these methods are used, and separate calls can report to different callbacks.
 */
public interface UserFinder {
	// 注册
	public void register(PostRegisterModel postModel, FinderCallBack callBack);

	// 登录
	public void login(PostLoginModel postModel, FinderCallBack callBack);

	// 登录验证接口
	public void verifyLogin(PostLoginVerifyModel postModel, FinderCallBack callBack);

	// 完成注册
	public void passengerRegDetail(PostPassengerRegisterDetailModel postModel, FinderCallBack callBack);

	// 获取短信验证码
	public void getSmsCode(PostSmsCodeModel postModel, FinderCallBack callBack);

	// 获取乘客基本信息
	public void PassengerDetailGet(PostPassengerDetailGetModel postModel, FinderCallBack callBack);

	// 修改乘客基本信息
	public void PassengerDetailUpdate(PostPassengerDetailUpdateModel postModel, FinderCallBack callBack);

	// 查询未读消息
	public void getNewMessageCount(PostMessageCountModel postModel, FinderCallBack callBack);

	// 查询乘客消息列表
	public void userMessage(PostUserMessageModel postModel, FinderCallBack callBack);

	// 头像预览
	public void headUrl(PostHeadUrlModel postModel, FinderCallBack callBack);

	// 找回密码接口
	public void forgetPwd(PostForgetPwdModel postModel, FinderCallBack callBack);

	// 发送意见反馈
	public void sendFeedback(PostFeedbackModel postModel, FinderCallBack callBack);

	// 修改密码接口
	public void changePwd(PostChangePwdModel postModel, FinderCallBack callBack);

	// 修改绑定手机输入正确旧手机号接口
	public void changeBindMobile(PostChangeBindMobileModel postModel, FinderCallBack callBack);

	// 检查用户是否存在
	public void checkUser(PostCheckUserModel postModel, FinderCallBack callBack);
}
