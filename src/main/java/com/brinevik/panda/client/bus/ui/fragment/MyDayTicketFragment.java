/*
 * List of the user's day tickets. The tickets arrive through newInstance arguments, are read back
 * in onCreate and are bound to the adapter in onActivityCreated. Loading more, item clicks,
 * refunds and un-takes are forwarded to the host activity, which must implement
 * MyTicketFragmentListener. The host reports completed refunds and un-takes back through
 * untakeTicketSuccess and refundTicketSuccess, which update the adapter.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinevik.panda.client.bus.listener.MyTicketFragmentListener;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.ui.adapter.MyTicketAdapter_;
import com.brinevik.panda.client.bus.ui.item.ItemMyTicketView;

import java.io.Serializable;
import java.util.List;

import net.sylator.orderbusapp.R;

/**
 * 我的日班票界面的列表Fragment
 * <p>
 * Use the {@link MyDayTicketFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyDayTicketFragment extends BaseMyTicketFragment {

	/**
	 * Sent with every host call so the host can tell which list a request comes from; here the
	 * value is 0.
	 */
	private static final int TYPE = 0;
	private MyTicketFragmentListener mListener;
	// 从上一级页面传入的票据List。
	List<JsonTicketRoute> routes;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment MyDayTicketFragment.
	 */
	public static MyDayTicketFragment newInstance(List<JsonTicketRoute> routes) {
		MyDayTicketFragment fragment = new MyDayTicketFragment();

		Bundle bundle = new Bundle();
		// The cast throws ClassCastException unless the list's runtime class is Serializable, for
		// example ArrayList.
		bundle.putSerializable("TICKET_LIST", (Serializable)routes);
		fragment.setArguments(bundle);

		return fragment;
	}

	public MyDayTicketFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate------");

		if (getArguments() != null) {

			routes = (List<JsonTicketRoute>)getArguments().getSerializable("TICKET_LIST");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initPullToRefreshListView(R.id.dayListView);

		adapter = MyTicketAdapter_.getInstance_(getActivity());
		adapter.setData(routes);
		listView.setAdapter(adapter);
		adapter.setOnUnTakeSeatListener(new ItemMyTicketView.OnUnTakeSeatClickListener() {

			@Override
			public void onUnTakeSeatClick(JsonTicketRoute model) {

				// A ticketType of "D" asks the host for a refund, and any other value asks for an
				// un-take. A null ticketType throws here.
				if (model.ticketType.equals("D")) {
					mListener.onRefundTicket(TYPE, model);
				} else {
					mListener.onUnTakeTicket(TYPE, model);
				}
			}
		});
		
		// A null list shows the retry state and an empty list shows the no-ticket state; both
		// checks run after the adapter is attached.
		if (routes == null) {
			this.showTryAgain();
		} else if (routes.size() == 0) {
			this.showNoTicket(adapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_my_day_ticket, container, false);

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time, so every later mListener call can rely on the interface.
			mListener = (MyTicketFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	protected void getAll() {
		mListener.onFragmentGetAll(TYPE);
	}

	@Override
	protected void getNext() {
		mListener.onFragmentGetNext(TYPE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one, so a click at position 1 opens adapter item 0.
		JsonTicketRoute model = adapter.getItem(position - 1);
		mListener.onFragmentItemClick(TYPE, model);
	}

	public void setData(List<JsonTicketRoute> data) {
		// Any exception is swallowed. With null data, size() throws before setData runs, so the
		// adapter keeps its old rows.
		try {
			System.out.println(data.size());
			adapter.setData(data);
		} catch (Exception e) {
		}
	}


	@Override
	public void untakeTicketSuccess(String orderNumber) {
		adapter.disableTicket(orderNumber);
	}


	@Override
	public void refundTicketSuccess(JsonTicketRoute ticketModel) {
		adapter.disableTicket(ticketModel);
		// The no-ticket state appears once the last ticket has been removed.
		if (adapter.getCount() == 0) {
			showNoTicket(adapter);
		}
	}


	@Override
	public void refreshLiveData() {
		adapter.notifyDataSetChanged();
	}
}
