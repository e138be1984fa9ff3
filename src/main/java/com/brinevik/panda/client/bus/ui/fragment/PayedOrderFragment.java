/*
 * Lists the passenger's paid orders, reloading them on every resume, with row buttons to buy the
 * same route again or to ask for a refund. A refund first fetches the refund rule text for the
 * order's city code. Empty text sends the refund request at once; otherwise a confirmation dialog
 * shows the text, and its positive button sends the request. A successful refund reloads the list,
 * and isFlag4OnClick makes that next successful load show a one-time acceptance dialog.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.PBHttpClient;
import com.qy.common.widget.dialog.CommonDialog;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderListPayModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderPay;
import com.brinevik.panda.client.bus.model.post.PostOrderListPayModel;
import com.brinevik.panda.client.bus.model.post.PostOrderRefundModel;
import com.brinevik.panda.client.bus.ui.activitys.LineDetailActivity_;
import com.brinevik.panda.client.bus.ui.adapter.OrderAdapter;
import com.brinevik.panda.client.bus.ui.dialog.IKnowDialogFragment;
import com.brinevik.panda.client.bus.ui.dialog.IKnowDialogFragment_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 已支付订单
 */
@EFragment(R.layout.fragment_payed_order)
public class PayedOrderFragment extends BaseListViewFragment implements FinderCallBack, View.OnClickListener{
	@Bean
	FinderController fc;
	@Pref
	Prefs_ prefs;
	@Bean
	OrderAdapter payedAdapter;
	JsonOrderListPayModel payModel;
	CommonDialog mDialog;
	/**
	 * Text shown by the cached dialog, compared with each new rule text to decide whether the
	 * dialog must be rebuilt.
	 */
	private String mDialogMessage;
	/**
	 * Row index from the last refund button press; the cached dialog's positive handler reads this
	 * field, not a captured order, so it acts on the most recently tapped row.
	 */
	int position;

	/**
	 * True from sending a refund request until the list load that follows its success; cleared if
	 * the refund fails.
	 */
	private boolean isFlag4OnClick = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPullToRefreshListView(R.id.payedOrderListView);
		payedAdapter.setPay(true);
		listView.setAdapter(payedAdapter);
		payedAdapter.setClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getAll();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	protected void getAll() {
		PostOrderListPayModel model = new PostOrderListPayModel();
		model.datas.passengerId = prefs.userId().get();
		fc.getMyTicketFinder().findOrderPay(model, this);
	}

	@Override
	protected void getNext() {

	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		if (type == FinderType.ORDER_PAY_FIND) { // paid order list loaded
			payModel = (JsonOrderListPayModel)obj;
			payedAdapter.setData(true,payModel.results.orderPaids);
			if (payModel.results.orderPaids.size() == 0) {
				emptyView.showEmpty(com.base.app.R.string.no_pay_order);
			} else {
				emptyView.hide();
			}
			listView.onRefreshComplete();

			// a refund was just requested: confirm it once the list is reloaded
			if(isFlag4OnClick) {
				// Cleared before the dialog is shown so that later reloads, such as the next
				// onResume, do not show it again.
				isFlag4OnClick = false;
				showRefundTicketResultDialog();
			}
		}else if(type == FinderType.REFUND_FIND){ // refund request answered
			loadingView.hideLoadingNoRelease();
			JsonBaseModel model = (JsonBaseModel) obj;
			if (model.success) {
				// A successful refund reloads the list, and that load's success shows the
				// acceptance dialog through isFlag4OnClick.
				getAll();
			}else{
				showToast(model.msg);
			}
		}
	}

	private void showRefundTicketResultDialog() {
		// The message reaches the dialog as its "MESSAGE" argument, and the dialog closes itself
		// when its button is pressed.
		final IKnowDialogFragment iKnowDialog = IKnowDialogFragment_.builder().arg("MESSAGE", "您所申请的退票业务已受理，我们将在5个工作日内完成退款！").build();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		iKnowDialog.setClickIKnowListener(new IKnowDialogFragment.onClickIKnowListener() {
			@Override
			public void onClickIKnow() {
				iKnowDialog.dismiss();
			}
		});
		iKnowDialog.show(getFragmentManager(), "IKnowDialogFragment_");
	}



	@Override
	public void onFailedCallBack(int type, Object obj) {
		// Every failure hides the loading view first, whichever request it belongs to.
		loadingView.hideLoadingNoRelease();
		JsonBaseModel model = (JsonBaseModel) obj;
		if (type == FinderType.ORDER_PAY_FIND) {
			emptyView.showEX("获取已支付订单失败", new ListViewEmptyView.OnNodataClick() {
				@Override
				public void onNodataClick(ListViewEmptyView v) {
					emptyView.showLoading("获取已支付订单信息");
					getAll();
				}

			});
			listView.onRefreshComplete();
			showToast(model.msg);
		}else{
			if (type == FinderType.REFUND_FIND) {
				// Resetting the flag keeps a later list load from announcing a refund that failed.
				isFlag4OnClick = false;
			}
			showToast(model.msg);
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rebuy:
			rebuyTicket(v);
			break;
		case R.id.refund:
			// The refund button's tag must hold the row index as a number; the index is stored in
			// the field for the dialog's positive handler.
			position = Integer.parseInt(v.getTag().toString());
			getRefundTickeInfo(position);
			break;
		}
	}
	void getRefundTickeInfo(int position) {
		loadingView.showLoading("获取信息中", false);
		final JsonOrderPay order = payedAdapter.getItem(position);
		// The base address comes from the system property "orderbus.files.url" when set, else the
		// built-in default, and the order's city code is appended as the code query parameter.
		final String url = System.getProperty("orderbus.files.url", "http://busapp.example")
				+ "/api/nightBus/reTicketRule.php?code=" + order.cityCode;
		PBHttpClient.getInstance().getJsonAsync(url,new PBHttpClient.OnRequestListener() {
			@Override
			public void onError(int errorCode, String errorMsg) {
				// On error the loading view is hidden and the error message is shown.
				loadingView.hideLoadingNoRelease();
				showToast(errorMsg);
				
			}

			@Override
			public void onComplete(String json) {
				loadingView.hideLoadingNoRelease();
				// The response body is passed on unparsed as the dialog message.
				showRefundTicketDialog(order,json);
			}
		});
		
	}
	void showRefundTicketDialog(final JsonOrderPay order, String message) {
		// Null or empty rule text means no confirmation is needed, so the refund is sent at once
		// for the order passed in.
		if (TextUtils.isEmpty(message)) {
			loadingView.showLoading("申请中", false);
			PostOrderRefundModel r_model = new PostOrderRefundModel();
			r_model.datas.orderNumber = order.orderNumber;
			r_model.datas.passengerId = prefs.userId().get();
			fc.getMyTicketFinder(FinderType.REFUND_FIND).refundTicket(r_model, this);

			isFlag4OnClick = true;
		} else {
			// Two refunds whose cities return the same rule text reuse one dialog; different text
			// builds a new dialog and records it in mDialogMessage.
			if (mDialog == null || !TextUtils.equals(mDialogMessage, message)) {
				mDialogMessage = message;
				mDialog = new CommonDialog(getActivity(), message);
				mDialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {

					@Override
					public void onNagativeButtonClick() {

					}

					@Override
					public void onPositiveButtonClick(Object o) {
						// The order is looked up again from the position field, because the reused
						// dialog's listener was created for an earlier call.
						JsonOrderPay order = payedAdapter.getItem(position);
						loadingView.showLoading("申请中", false);
						PostOrderRefundModel r_model = new PostOrderRefundModel();
						r_model.datas.orderNumber = order.orderNumber;
						r_model.datas.passengerId = prefs.userId().get();
						fc.getMyTicketFinder(FinderType.REFUND_FIND).refundTicket(r_model, PayedOrderFragment.this);

						isFlag4OnClick = true;
					}
				});
			}
			mDialog.show();
		}
		
	}

	private void rebuyTicket(View v) {
		// The route id is taken from the rebuy button's tag, which must be a String or the cast
		// throws ClassCastException.
		String routeId = (String) v.getTag();
		LineDetailActivity_.intent(getActivity()).routeId(routeId).upStopSeq(-1).downStopSeq(-1).drawWalkPath(false).start();
	}
}
