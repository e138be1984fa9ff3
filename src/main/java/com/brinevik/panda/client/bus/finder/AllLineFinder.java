/*
 * Declares the route requests a passenger can make: listing regular and recruiting routes with
 * separate first-page and next-page calls, route detail and track, custom route requests and
 * enrolments, new-route applications and cancellations, comments, nearby routes and search by
 * number or keyword. Every method returns void and reports through the FinderCallBack it is given,
 * so callers must handle success and failure inside that callback. Each list method and its Next
 * counterpart share one request model type, so the same kind of model is built for the first page
 * and for later ones.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostApplyNewLineModel;
import com.brinevik.panda.client.bus.model.post.PostApplyRecruitModel;
import com.brinevik.panda.client.bus.model.post.PostCancelMyPrepareRouteEnrollModel;
import com.brinevik.panda.client.bus.model.post.PostCancelNewLineModel;
import com.brinevik.panda.client.bus.model.post.PostLineDetailModel;
import com.brinevik.panda.client.bus.model.post.PostLineModel;
import com.brinevik.panda.client.bus.model.post.PostNearbyRouteModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerMyPrepareRouteEnrollModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerMyPrepareRouteRequestModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitDetailModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineModel;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentAddModel;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentListModel;
import com.brinevik.panda.client.bus.model.post.PostSearchRecruitNumberModel;
import com.brinevik.panda.client.bus.model.post.PostSearchRouteNumberModel;

/**
 * findLineMap takes a plain Object instead of a typed model, so the compiler checks nothing about
 * what is passed to it; the shape of that request is fixed only by whichever class implements this
 * interface.
 */
public interface AllLineFinder {
	// 获取所有线路接口
	public void findAllLineList(PostLineModel postModel, FinderCallBack callBack);
	//获取所有线路分页接口
	public void findAllLineNextList(PostLineModel postModel,FinderCallBack callBack);
	// 线路详情接口
	public void findLineDetail(PostLineDetailModel lineDetailModel, FinderCallBack callBack);
	// 获取线路轨迹接口
	public void findLineMap(Object postModel, FinderCallBack callBack);
	// 查询我的定制线路表
	public void findMyPrepareRouteRequest(PostPassengerMyPrepareRouteRequestModel model, FinderCallBack callBack);
	// 查询我的定制线路表 分页
	public void findMyPrepareRouteRequestNext(PostPassengerMyPrepareRouteRequestModel model, FinderCallBack callBack);
	// 发起新开线路接口
	public void findApplyNewLine(PostApplyNewLineModel model, FinderCallBack callBack);
	// 乘客取消参加的定制活动
	public void findCancelMyPrepareRouteEnroll(PostCancelMyPrepareRouteEnrollModel model, FinderCallBack callBack);	
	// 乘客查询我参与的定制线路列表（乘客加入的）
	public void findMyPrepareRouteEnroll(PostPassengerMyPrepareRouteEnrollModel model, FinderCallBack callBack);	
	// 乘客查询我参与的定制线路列表 分页
	 public void findMyPrepareRouteEnrollNext(PostPassengerMyPrepareRouteEnrollModel model, FinderCallBack callBack);
	// 招募线路接口
	public void findApplyRecruit(PostApplyRecruitModel model, FinderCallBack callBack);

	/**
	 * Recruiting-route counterpart of findLineDetail, taking its own PostRecruitDetailModel rather
	 * than PostLineDetailModel, so a detail model from one kind of route cannot be passed for the
	 * other.
	 */
	public void findRecruitLineDetail(PostRecruitDetailModel lineDetailModel, FinderCallBack callBack);

	/**
	 * Lists recruiting routes and pairs with findAllRecruitLineNextList, mirroring how
	 * findAllLineList pairs with findAllLineNextList for regular routes.
	 */
	public void findAllRecruitLineList(PostRecruitLineModel postModel, FinderCallBack callBack);

	/**
	 * Follow-up page call for findAllRecruitLineList, taking the same PostRecruitLineModel type,
	 * in line with the paging pattern of the other Next methods here.
	 */
	public void findAllRecruitLineNextList(PostRecruitLineModel postModel, FinderCallBack callBack);
	/**
	 * 取消发起的新开线路
	 * */
	public void calcelNewLineRequest(PostCancelNewLineModel model, FinderCallBack callBack);
	/***
	 * 查看评论接口
	 * */
	public void findRouteCommentList(PostRouteCommentListModel model ,FinderCallBack callBack);
	/***
	 * 添加评论接口
	 * */
	public void commitRouteComment(PostRouteCommentAddModel model,FinderCallBack callBack);
	/***获取附近线路表*/
	public void findNearbyRoute(PostNearbyRouteModel model ,FinderCallBack callBack);	
	/***获取附近线路表分页*/
	public void findNearbyRouteNext(PostNearbyRouteModel model ,FinderCallBack callBack);
	/**通过线路编号或关键字搜索线路*/
	public void searchRouteByNumber(PostSearchRouteNumberModel model ,FinderCallBack callBack);
	/**通过招募线路编号或关键字搜索线路*/
	public void searchRecruitRouteByNumber(PostSearchRecruitNumberModel model ,FinderCallBack callBack);

}
