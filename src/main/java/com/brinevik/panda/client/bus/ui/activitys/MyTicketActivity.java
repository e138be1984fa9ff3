package com.brinevik.panda.client.bus.ui.activitys;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.base.app.activity.BaseActivity;
import com.base.app.application.Session;
import com.base.app.finder.FinderCallBack;
import com.base.app.rest.PBHttpClient;
import com.base.app.util.NetworkCheckor;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qy.common.widget.dialog.CommonDialog;
import com.qy.common.widget.loading.PBToast;
import com.qy.common.widget.pager.PagerSlidingTabStrip;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.dao.QRCodeDao;
import com.brinevik.panda.client.bus.dao.TicketDao;
import com.brinevik.panda.client.bus.dao.entity.QRcodeEntity;
import com.brinevik.panda.client.bus.dao.entity.TicketEntity;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.listener.MyTicketFragmentListener;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonMyTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.model.json.JsonUntakeSeatDateModel;
import com.brinevik.panda.client.bus.model.post.PostBusPositionRoute;
import com.brinevik.panda.client.bus.model.post.PostMyTicketModel;
import com.brinevik.panda.client.bus.model.post.PostOrderRefundModel;
import com.brinevik.panda.client.bus.model.post.PostUnTakeSeatDateModel;
import com.brinevik.panda.client.bus.model.post.PostUnTakeSeatModel;
import com.brinevik.panda.client.bus.service.OfflineTicketService_;
import com.brinevik.panda.client.bus.service.PositionService;
import com.brinevik.panda.client.bus.ui.adapter.MyTicketPagerAdapter;
import com.brinevik.panda.client.bus.ui.dialog.IKnowDialogFragment;
import com.brinevik.panda.client.bus.ui.dialog.IKnowDialogFragment_;
import com.brinevik.panda.client.bus.ui.dialog.RemindDialog;
import com.brinevik.panda.client.bus.ui.fragment.MyDayTicketFragment;
import com.brinevik.panda.client.bus.ui.fragment.MyMonthTicketFragment;
import com.brinevik.panda.client.bus.ui.fragment.MySpencialLineTicketFragment;
import com.brinevik.panda.client.bus.ui.views.UnTakeSeatActionSheetDialog;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_my_ticket)
public class MyTicketActivity extends BaseActivity implements
		FinderCallBack, PositionService.OnPositionFindListener ,MyTicketFragmentListener {
	@Bean
	FinderController fc;
	
	private ViewPager mPager;
	private PagerSlidingTabStrip pagerTabStrip;
	
	private int currentType = 0;//0 日票 1月票 2特殊线路
	@Pref
	Prefs_ prefs;
	
	MyTicketPagerAdapter mAdapter = null;
	@AfterInject
	void afterInject() {
	}

	private void showRemindDialog() {
		if (!prefs.myTicketRemind().get()) {
			prefs.myTicketRemind().put(true);
			RemindDialog dialog = new RemindDialog(this, com.base.app.R.drawable.my_ticket_remind_image);
			dialog.show();
		}
	}
	
	private void getAllMonthTicket() {
		OfflineTicketService_.intent(Session.mContext).start();
	}
	
	@AfterViews
	void afterViews() {
		setTitleText(com.base.app.R.string.my_ticket);
		
		mPager = (ViewPager)findViewById(R.id.myTicketViewPager);
		mPager.setOffscreenPageLimit(3);
		pagerTabStrip = (PagerSlidingTabStrip)findViewById(R.id.myTicketTabStrip);
	}

	private void initTicket(List<JsonTicketRoute> results) {
		if(mAdapter==null){
			mAdapter = new MyTicketPagerAdapter(getSupportFragmentManager(), results);
			mPager.setAdapter(mAdapter);
			pagerTabStrip.setViewPager(mPager);
		}
		else{
			if(results==null){
				if(currentType==0){
					MyDayTicketFragment f = mAdapter.getDayFragment();
					f.setData(results);
				}
				else if(currentType==1){
					MyMonthTicketFragment f = mAdapter.getMonthFragment();
					f.setData(results);
				}
				else{
					MySpencialLineTicketFragment f = mAdapter.getSpecialLineFragment();
					f.setData(results);
				}
			}
			else{
				List<JsonTicketRoute> dayTicket = new ArrayList<JsonTicketRoute>();
				List<JsonTicketRoute> monthTicket = new ArrayList<JsonTicketRoute>();
				List<JsonTicketRoute> spTicket = new ArrayList<JsonTicketRoute>();
				
				for (JsonTicketRoute ticket : results) {
					if(ticket.ticketType.equals("D"))
						dayTicket.add(ticket);
					else if(ticket.ticketType.equals("M"))
						monthTicket.add(ticket);
					else if(ticket.ticketType.equals("A"))
						spTicket.add(ticket);
					else
						dayTicket.add(ticket);
				}
				
				if(currentType==0){
					MyDayTicketFragment f = mAdapter.getDayFragment();
					f.setData(dayTicket);
				}
				else if(currentType==1){
					MyMonthTicketFragment f = mAdapter.getMonthFragment();
					f.setData(monthTicket);
				}
				else{
					MySpencialLineTicketFragment f = mAdapter.getSpecialLineFragment();
					f.setData(spTicket);
				}
			}
		}
	}

	private void requestValidUntakeDate(JsonTicketRoute ticketRoute) {
		showProgressDialog("获取可不坐车的日期");
		
		PostUnTakeSeatDateModel model = new PostUnTakeSeatDateModel();
		model.datas.routeId = ticketRoute.routeId;
		model.datas.orderNumber = ticketRoute.orderNumber;
		model.datas.passengerId = prefs.userId().get();
		fc.getMyTicketFinder(FinderType.UNTAKE_SEAT_DATE)
				.untakeSeatDate(model, this);
	}

	List<String> options;
	List<String> ticketIds;
	private void showUntakeDateDialog(final String orderNumber) {
		UnTakeSeatActionSheetDialog dialog = 
				new UnTakeSeatActionSheetDialog(this, options, new UnTakeSeatActionSheetDialog.OnUntakeSeatDateChooseListener() {
			
			@Override
			public void onUntakeSeatDateChoose(int position) {
				untakeSeat(ticketIds.get(position),orderNumber);
			}
		});
		dialog.show();
	}

	private void parseUntakeDays(JsonUntakeSeatDateModel model) {
		if (options == null) {
			options = new ArrayList<String>();
			ticketIds = new ArrayList<String>();
		} else {
			options.clear();
			ticketIds.clear();
		}
		// each entry is "ticketId,label,flag"; only entries with flag "0" are offered
		for (String s : model.results.days) {
			String[] info = TextUtils.split(s, ",");
			if (TextUtils.equals("0", info[2])) {
				options.add(info[1]);
				ticketIds.add(info[0]);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(PositionService.getInstance()!=null)
			PositionService.getInstance().setFinderListener(this);
		
		if(!NetworkUtils.isConnectInternet(this)) {
			getAllTicket();
		}
		getAll(true);
		startFinderBusPosition();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(PositionService.getInstance()!=null)
			PositionService.getInstance().setFinderListener(null);
	}

	@Override
	public void onFindDataCallBack(int type, Object requestObj) {
		if (type == FinderType.MY_TICKET_FIND) {
			dismissProgressDialog();
			JsonMyTicketModel model = (JsonMyTicketModel) requestObj;
			if(model.results==null 
					||model.results.ticketRoutes==null
					||model.results.ticketRoutes.size()==0){
				initTicket(model.results==null?null:model.results.ticketRoutes) ;
			}
			else{
				DataMemeryInstance.getInstance().myTicketData = model;
				initTicket(model.results.ticketRoutes) ;
				saveTicket(model);
				
				getAllMonthTicket();
			}
			refreshComplete();
		} else if (type == FinderType.FIND_ALL_MONTH_TICKET) {
			dismissProgressDialog();
		} else if (type == FinderType.UNTAKE_SEAT_DATE) {
			dismissProgressDialog();
			
			JsonUntakeSeatDateModel model = (JsonUntakeSeatDateModel) requestObj;
			parseUntakeDays(model);
			showUntakeDateDialog(model.results.orderNumber);
		}
	}

	private void savePincheTicketRoute(){
		JsonMyTicketModel myTicket = DataMemeryInstance.getInstance().myTicketData;
		if(myTicket!=null && myTicket.results != null && myTicket.results.ticketRoutes != null 
				&& myTicket.results.ticketRoutes.size() != 0 ){
			for(JsonTicketRoute r : myTicket.results.ticketRoutes){
				if(r.ticketCls==1){
					DataMemeryInstance.getInstance().pincheTicketRoute.add(r);
				}
			}
		}
	}
	
	private ScheduledExecutorService executorService;
	private ScheduledFuture scheduleFuture;
	private void startFinderBusPosition(){
		if ( scheduleFuture != null ) {
			scheduleFuture.cancel(true);
			scheduleFuture = null;
		}
		
		executorService = Executors.newScheduledThreadPool(1);
		scheduleFuture = executorService.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				if (!NetworkCheckor.isNetworkConnected(MyTicketActivity.this)) {
					DataMemeryInstance.getInstance().routeRealtimes.clear();
				}else{
					if(PositionService.getInstance()!=null 
							&& DataMemeryInstance.getInstance().myTicketData!=null){
	
						List<PostBusPositionRoute> routes = new ArrayList<PostBusPositionRoute>();
						for(JsonTicketRoute r : DataMemeryInstance.getInstance().myTicketData.results.ticketRoutes ){
							PostBusPositionRoute route = new PostBusPositionRoute();
							route.routeId = r.routeId;
							route.stopId = r.upStopId;
							route.ticketCls = r.ticketCls;
							routes.add(route);
						}
						PositionService.getInstance().findBusPosition(routes);
					}					
				}
			}
		}, 0, 15, TimeUnit.SECONDS);
	}

	@Override
	public void onFailedCallBack(int type, Object requestObj) {
		if (type == FinderType.MY_TICKET_FIND) {
			dismissProgressDialog();
			
			initTicket(null);
			
			JsonBaseModel jbm = (JsonBaseModel)requestObj;
			
			refreshComplete();
			
			showToast(jbm.msg);
		} else if (type == FinderType.UNTAKE_SEAT_DATE) {
			dismissProgressDialog();
		}
	}

	@Override
	public void onPositionFind() {
		if(mAdapter!=null){
			if(mAdapter!=null && mAdapter.getDayFragment()!=null)
				mAdapter.getDayFragment().refreshLiveData();
			
			if(mAdapter!=null && mAdapter.getMonthFragment()!=null)
				mAdapter.getMonthFragment().refreshLiveData();
			
			if(mAdapter!=null && mAdapter.getSpecialLineFragment()!=null)
				mAdapter.getSpecialLineFragment().refreshLiveData();
		}
	}

	protected void getAll(boolean showDialog) {
		if(showDialog)
			showProgressDialog("获取我的车票中");
		PostMyTicketModel post = new PostMyTicketModel();
		post.datas.passengerId = prefs.userId().get();
		fc.getMyTicketFinder(FinderType.MY_TICKET_FIND).findMyTicket(post,
				this);
	}

	protected void getNext() {
	}

	private void getAllTicket(){
		TicketDao dao = new TicketDao(MyTicketActivity.this);
		try {
			String userId = prefs.userId().get();
			List<TicketEntity> results = dao.findAll(userId);
			List<JsonTicketRoute> ticketRoutes = new ArrayList<JsonTicketRoute>();
			
			Gson gson = new Gson();
			for(TicketEntity ticket : results){
				ticketRoutes.add(gson.fromJson(ticket.ticketString,JsonTicketRoute.class));
			}
			
			QRCodeDao qrDao = new QRCodeDao(MyTicketActivity.this);
			List<QRcodeEntity> qrs = qrDao.findAll(userId);
			if(qrs.size()>0){
				for (JsonTicketRoute ticket : ticketRoutes) {
					for(QRcodeEntity qr : qrs){
						if(TextUtils.equals(ticket.orderNumber, qr.orderNumber)){
							ticket.qrCode = qr.qrCode;
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void saveTicket(JsonMyTicketModel model){
		if(model.results.ticketRoutes!=null){
			TicketDao dao = new TicketDao(Session.mContext);
			try {
				dao.deleteAll(prefs.userId().get());
				
				Gson gson = new Gson();
				String userId = prefs.userId().get();
				
				for(JsonTicketRoute route : model.results.ticketRoutes){
					TicketEntity ticket = new TicketEntity();
					ticket.ticketString = gson.toJson(route);
					ticket.userId = userId;
					dao.insert(ticket);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();		
		if(executorService != null){
			executorService.shutdownNow();
			executorService = null;
		}
	}

	@Override
	protected void onActivityFinish() {
	}

	private void untakeSeat(String ticketId,final String orderNumber) {
		PostUnTakeSeatModel postmodel = new PostUnTakeSeatModel();
		postmodel.datas.orderNumber = orderNumber;
		postmodel.datas.passengerId = prefs.userId().get();
		postmodel.datas.ticketId = ticketId;

		fc.getMyTicketFinder(FinderType.UNTAKE_SEAT).untakeSeat(
				postmodel, new FinderCallBack() {

					@Override
					public void onFindDataCallBack(int type, Object requestedObject) {
						JsonBaseModel result = (JsonBaseModel)requestedObject;
						if (result.success) {
							PBToast.showShortToast(MyTicketActivity.this, "今日不坐提交成功");
							mAdapter.getMonthFragment().untakeTicketSuccess(orderNumber);
						}else{
							showToast(result.msg);
						}
					}

					@Override
					public void onFailedCallBack(int type, Object requestedObject) {
						JsonBaseModel result = (JsonBaseModel)requestedObject;
						PBToast.showShortToast(MyTicketActivity.this, result.msg );
					}
				});
	}
	
	void refundDayTicket(final JsonTicketRoute model,String message){
		if(TextUtils.isEmpty(message)){
			refundTicket(model);
		}else{
			CommonDialog dialog = new CommonDialog(MyTicketActivity.this,message);
			dialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
				
				@Override
				public void onPositiveButtonClick(Object obj) {
					refundTicket(model);
				}
				
				@Override
				public void onNagativeButtonClick() {
				}
			});
			dialog.show();
		}
	}

	private void refundTicket(final JsonTicketRoute ticketModel) {
		
		showProgressDialog("申请中");
		PostOrderRefundModel r_model = new PostOrderRefundModel();
		r_model.datas.orderNumber = ticketModel.orderNumber;
		r_model.datas.passengerId = prefs.userId().get();

		fc.getMyTicketFinder(FinderType.REFUND_FIND).refundTicket(r_model, new FinderCallBack() {
			@Override
			public void onFindDataCallBack(int type,
					Object requestedObject) {
				dismissProgressDialog();
				JsonBaseModel model = (JsonBaseModel)requestedObject;
				if(model.success){
					mAdapter.getDayFragment().refundTicketSuccess(ticketModel);
					showRefundTicketDialog();
				}else{
					showToast(model.msg);
				}
			}

			@Override
			public void onFailedCallBack(int type,
					Object requestedObject) {
				dismissProgressDialog();
				JsonBaseModel model = (JsonBaseModel)requestedObject;
				showToast(model.msg);
			}
		});
	}
	
	private void showRefundTicketDialog(){
		final IKnowDialogFragment iKnowDialog = IKnowDialogFragment_.builder()
				.arg("MESSAGE", "您所申请的退票业务已受理，我们将在5个工作日内完成退款！").build();
		iKnowDialog.setClickIKnowListener(new IKnowDialogFragment.onClickIKnowListener() {
			@Override
			public void onClickIKnow() {
				iKnowDialog.dismiss();
			}
		});
		iKnowDialog.show(getSupportFragmentManager(), "");
	}

	void getRefundTickeInfo(final JsonTicketRoute ticket) {
		showProgressDialog("获取信息中");
		String url = System.getProperty("orderbus.files.url", "http://ticket-rules.example")
				+ "/api/reTicketRule.php?code=" + ticket.cityCode;
		PBHttpClient.getInstance().getJsonAsync(url,
				new PBHttpClient.OnRequestListener() {

					@Override
					public void onComplete(String result) {
						dismissProgressDialog();
						refundDayTicket(ticket,result);
					}

					@Override
					public void onError(int statusCode, String errorMessage) {
						dismissProgressDialog();
						showToast(errorMessage);
					}
				});
	}

	@Override
	public void onRefundTicket(int type, JsonTicketRoute model) {
		currentType = type;
		this.getRefundTickeInfo(model);
	}

	@Override
	public void onUnTakeTicket(int type, JsonTicketRoute model) {
		currentType = type;
		requestValidUntakeDate(model);
	}

	@Override
	public void onFragmentGetAll(int type) {
		currentType = type;
		getAll(false);
	}

	@Override
	public void onFragmentGetNext(int type) {
		currentType = type;
		this.getNext();
	}

	@Override
	public void onFragmentItemClick(int type, JsonTicketRoute model) {
		if(model.ticketCls == 0){
			if(model.ticketType.equals("A"))
				PBToast.showShortToast(this, "活动专线不能查看车票详细");
			else
				MyTicketDetailActivity_
						.intent(this).routeId(model.routeId).routeName(model.routeName)
						.upStop(model.upStopName).upStopSq(model.upStopSeq-1)
						.downStop(model.downStopName).downStopSq(model.downStopSeq-1).start();
		}else if(model.ticketCls == 1){
		}
	}
	
	private void refreshComplete(){
		if(this.isFinishing() 
				 || mAdapter==null)
			return;
		
		switch(currentType){
			case 0://日票
				PullToRefreshListView listView = (PullToRefreshListView)findViewById(R.id.dayListView);
				if(listView!=null)
					listView.onRefreshComplete();
				break;
			
			case 1:
				PullToRefreshListView ml = (PullToRefreshListView)findViewById(R.id.monthListView);
				if(ml!=null)
					ml.onRefreshComplete();
				break;
			
			case 2:
				PullToRefreshListView sl = (PullToRefreshListView)findViewById(R.id.specialLineListView);
				if(sl!=null)
					sl.onRefreshComplete();
				break;
		}
	}
}
