/*
 * Lets a passenger buy a ticket on one activity route. On creation it requests the route's stops
 * through the activity finder, then fills in the submit button's price and the departure view. A
 * tap on submit posts the chosen up and down stops, the ride date and the stored passenger id as
 * an order. When the order comes back, the activity copies it into the shared DataMemeryInstance
 * and opens the order confirmation screen. Both requests report to one callback, split by finder
 * type, and any failure shows the server message.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonActivityOrderGenerateModel;
import com.brinevik.panda.client.bus.model.json.JsonActivityStopGainModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketResult;
import com.brinevik.panda.client.bus.model.post.PostActivityOrderGenerateModel;
import com.brinevik.panda.client.bus.model.post.PostActivityStopGainModel;
import com.brinevik.panda.client.bus.ui.views.ActivityTicketInformationView;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class SpecialBuyTicketActivity extends BusBaseActivity implements FinderCallBack, View.OnClickListener{
	
    private String routeId;
	private String routeName;
	private FinderController fc;
    private Button submitBtn;
    private ActivityTicketInformationView departureLayout;
	private Prefs_ prefs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("订单详情");
		// getStops reads fc and routeId, which init assigns, so init must already have run by this
		// point.
		getStops();
	}
	
	@Override
	protected void init() {
		prefs =  new Prefs_(this);
		fc = new FinderController();
		
		routeId = getIntent().getStringExtra("routeId");
		routeName = getIntent().getStringExtra("routeName");
	}
	
	@Override
	protected void findViews() {
		 setContentView(R.layout.activity_activity_buy_ticket);
		 departureLayout = (ActivityTicketInformationView) findViewById(R.id.departureLayout);
		 submitBtn = (Button) findViewById(R.id.submitBtn);
		 submitBtn.setOnClickListener(this);
	}
	
	private void getStops(){
		// Not cancelable, so the user waits for the stop list; either callback dismisses it.
		showProgressDialog("获取站点信息", false);
		PostActivityStopGainModel model = new PostActivityStopGainModel();
		model.datas.routeId=routeId;
		fc.getActivityFinder().findActivityStop(model, this);
	}
	
	@Override
	public void onFindDataCallBack(int type, Object obj) {
		
		// Both requests share this callback, and type selects which response arrived; other types
		// are ignored.
		switch (type) {
		case FinderType.ACTIVITY_STOP:
			dismissProgressDialog();
			initTicketInfo((JsonActivityStopGainModel)obj);
			break;
			
		case FinderType.ACTIVITY_ORDER_GENERATE:
			
			dismissProgressDialog();
			
			// Copies the order response field by field into the JsonOrderTicketModel shape read
			// from DataMemeryInstance. orderAmount and orderId pass through String.valueOf, and
			// validDate comes from the date chosen in departureLayout, not from the response.
			JsonActivityOrderGenerateModel model = (JsonActivityOrderGenerateModel) obj;
			JsonOrderTicketModel tmpModel = new JsonOrderTicketModel();
			JsonOrderTicketResult results = new JsonOrderTicketResult();
			results.downStopName = model.results.downStopName;
			results.downStopTime = model.results.downStopTime;
			results.upStopName = model.results.upStopName;
			results.upStopTime = model.results.upStopTime;
			results.orderAmount = String.valueOf(model.results.orderAmount);
			results.orderId = String.valueOf(model.results.orderId);
			results.orderNumber = model.results.orderNumber;
			results.routeId = model.results.routeId;
			results.routeName = model.results.routeName;
			results.validDate = departureLayout.getRideDate();
			results.orderPayingRemainTime = model.results.orderPayingRemainTime;
			tmpModel.results = results;
			// Stored before the confirmation screen starts, so that screen finds the order in
			// shared memory.
			DataMemeryInstance.getInstance().orderTicket = tmpModel;
			OrderConfirmActivity_.intent(this)
								.isBuyTicket(true)
								.type("A")
								.start();
			break;
		default:
			break;
		}
	}
	
	private void initTicketInfo(JsonActivityStopGainModel model){
		// The route price from the stop response is formatted into the submit_order string shown
		// on the button.
		submitBtn.setText(getString(com.base.app.R.string.submit_order, model.results.price));
		departureLayout.bindView(routeName,model);
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		// Failures of both the stop request and the order request land here, so the dialog is
		// dismissed and the server's msg is shown in each case.
		dismissProgressDialog();
		JsonBaseModel model = (JsonBaseModel) obj;
		showToast(model.msg);
	}
	
	private void orderGenerate(){
		// Cancelable, unlike the stop-loading dialog.
		showProgressDialog("订单提交中...", true);
		PostActivityOrderGenerateModel model = new PostActivityOrderGenerateModel();
		model.datas.downStopId=departureLayout.getDownStopId();
		model.datas.upStopId=departureLayout.getUpStopId();
		// The passenger id comes from stored preferences, not from the intent.
		model.datas.passengerId=prefs.userId().get();
		model.datas.routeId = routeId;
		model.datas.rideDate = departureLayout.getRideDate();
		fc.getActivityFinder().activityOrderGenerate(model, this);
	}

	@Override
	public void onClick(View v) {
		// Only submitBtn registers this listener, so every click here submits an order.
		orderGenerate();
	}
}
