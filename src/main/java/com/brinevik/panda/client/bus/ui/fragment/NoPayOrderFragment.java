/*
 * Shows the signed-in passenger's unpaid orders in a pull-to-refresh list that is fetched again on
 * every resume. Each row can either open the payment screen or cancel the order after a
 * confirmation dialog. The list request and the cancel request both answer through
 * onFindDataCallBack or onFailedCallBack, and the FinderType value tells them apart.
 * cancelPosition carries the tapped row index from the cancel button, through the dialog and the
 * cancel request, to the row removal once the server confirms.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderListPayModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderPay;
import com.brinevik.panda.client.bus.model.post.PostCancleOrderModel;
import com.brinevik.panda.client.bus.model.post.PostOrderListNoPayModel;
import com.brinevik.panda.client.bus.ui.activitys.OrderPayActivity_;
import com.brinevik.panda.client.bus.ui.adapter.OrderAdapter;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 未支付订单
 */
@EFragment(R.layout.fragment_no_pay_order)
public class NoPayOrderFragment extends BaseListViewFragment implements FinderCallBack, View.OnClickListener {
	@Bean
	FinderController fc;
	@Pref
	Prefs_ prefs;
	@Bean
	OrderAdapter noPayAdapter;
	JsonOrderListPayModel noPayModel;
	private ActionSheetDialog mDialog;
	private PBLoadingView loadingView;

	/**
	 * Row index of the pending cancel, -1 until a cancel button is pressed; each press overwrites
	 * it, and the cancel success callback reads it to choose the row to remove.
	 */
	private int cancelPosition = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initPullToRefreshListView(R.id.noPayOrderListView);
		// The adapter is put in unpaid mode, and its row buttons report to onClick here rather
		// than to onItemClick.
		noPayAdapter.setPay(false);
		noPayAdapter.setClickListener(this);
		listView.setAdapter(noPayAdapter);
		emptyView.showLoading("获取未支付订单");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching in onResume refreshes the list each time the fragment returns to the
		// foreground, for example after the payment screen closes.
		getAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	protected void getAll() {
		PostOrderListNoPayModel model = new PostOrderListNoPayModel();
		model.datas.passengerId = prefs.userId().get();
		fc.getMyTicketFinder().findOrderNoPay(model, this);
	}

	@Override
	protected void getNext() {

	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		switch (type) {
		case FinderType.ORDER_NO_PAY_FIND: // unpaid order list loaded
			noPayModel = (JsonOrderListPayModel)obj;
			// The loaded model is also kept in the DataMemeryInstance singleton.
			DataMemeryInstance.getInstance().orderList = noPayModel;
			noPayAdapter.setData(false,noPayModel.results.orderPayings);
			if (noPayModel.results.orderPayings.size() == 0) {
				emptyView.showEmpty(com.base.app.R.string.no_wait_order);
			} else {
				emptyView.hide();
			}
			// Ends the pull-to-refresh indicator whether the list came back empty or not.
			listView.onRefreshComplete();
			break;
		case FinderType.ORDER_CANCLE_FIND: // order cancelled
			hideLoading();
			// A confirmed cancel removes the row locally instead of reloading the whole list.
			noPayAdapter.removeItemAtIndex(cancelPosition);
			if (noPayAdapter.getCount() == 0) {
				emptyView.showEmpty(com.base.app.R.string.no_wait_order);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		JsonBaseModel model = (JsonBaseModel) obj;
		switch (type) {
		case FinderType.ORDER_NO_PAY_FIND:
			// On a list failure the empty view becomes a tap-to-retry prompt that shows the
			// loading message again and calls getAll.
			emptyView.showEX("获取未支付订单失败，点击重试", new ListViewEmptyView.OnNodataClick() {
				@Override
				public void onNodataClick(ListViewEmptyView v) {
					emptyView.showLoading("获取未支付订单");
					getAll();
				}

			});
			listView.onRefreshComplete();
			break;
		case FinderType.ORDER_CANCLE_FIND:
			hideLoading();
			break;
		default:
			break;
		}

		// The server message is toasted for every failure type, including a failed cancel.
		showToast(model.msg);
	}

	@Override
	public void onClick(View v) {
		// The row index is read from the clicked button's tag, so the adapter must tag each button
		// with its position; a non-numeric tag throws NumberFormatException.
		int position = Integer.parseInt(v.getTag().toString());
		JsonOrderPay order = noPayAdapter.getItem(position);
		if (v.getId() == R.id.cancelOrder) {
			cancelPosition = position;
			showActionsheetDialog();
		} else {
			// Payment opens only while time remains: with remainPayingSeconds of 0 the timeout
			// toast is shown instead.
			if(order.remainPayingSeconds>0) {
				OrderPayActivity_.intent(this)
						.type(order.ticketType)
						.noPayPositon(position)
						.isBuyTicket(false)
						.orderId(order.orderId).start();
			}else{
				showToast("订单已超时，请重新下单");
			}
		}
	}

	private void showActionsheetDialog() {

		// The dialog is built once and reused; its listener reads cancelPosition at click time, so
		// it always acts on the latest tapped row.
		if (mDialog == null) {
			mDialog = new ActionSheetDialog(getActivity(),R.layout.confirm_action_sheet_dialog,"确定要取消订单么？",new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							String classorder = paramView.getTag().toString();
							mDialog.dismiss();
							// Only the dialog button tagged "1" confirms; any other button just
							// closes the dialog.
							if (classorder.equals("1")) {
								cancelOrder(cancelPosition);
							}
						}
					});
		}
		mDialog.show();
	}

	private void cancelOrder(int position) {
		// No request is sent when the adapter is empty.
		if (noPayAdapter.getCount() == 0) {
		} else {
			showLoading("取消订单中", false);
			JsonOrderPay order = noPayAdapter.getItem(position);
			PostCancleOrderModel model = new PostCancleOrderModel();
			model.datas.orderId = order.orderId;
			model.datas.orderNumber = order.orderNumber;
			model.datas.passengerId = prefs.userId().get();
			// The reply comes back through the ORDER_CANCLE_FIND branches of the two callbacks.
			fc.getMyTicketFinder(FinderType.ORDER_CANCLE_FIND).cancleOrderPay(model, this);
		}
	}
}
