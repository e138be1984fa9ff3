/*
 * List of the user's month tickets; every request it sends to the host carries TYPE 1. The tickets
 * passed to newInstance are stored as a Serializable argument, read back in onCreate and bound to
 * the adapter in onActivityCreated. Loading more, item clicks, refunds and un-takes go to the host
 * activity, which must implement MyTicketFragmentListener. The host reports finished work back
 * through untakeTicketSuccess and refundTicketSuccess.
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
 * 我的月票界面的列表Fragment
 *
 */
public class MyMonthTicketFragment extends BaseMyTicketFragment {

	private static final int TYPE = 1;
	private MyTicketFragmentListener mListener;
	// 从上一级页面传入的票据List。
	List<JsonTicketRoute> routes;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment MyMonthTicketFragment.
	 */
	public static MyMonthTicketFragment newInstance(List<JsonTicketRoute> routes) {
		MyMonthTicketFragment fragment = new MyMonthTicketFragment();

		Bundle bundle = new Bundle();
		// The cast throws ClassCastException unless the list's runtime class is Serializable, for
		// example ArrayList.
		bundle.putSerializable("TICKET_LIST", (Serializable)routes);
		fragment.setArguments(bundle);

		return fragment;
	}
	
	
	public MyMonthTicketFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Reads the list back under the same key newInstance used. A null list given to
			// newInstance comes back as null and leads to the retry state.
			routes = (List<JsonTicketRoute>)getArguments().getSerializable("TICKET_LIST");
		}

		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPullToRefreshListView(R.id.monthListView);

		adapter = MyTicketAdapter_.getInstance_(getActivity());
		
		// Here the retry and empty states are chosen before the adapter receives its data.
		if (routes == null) {
			this.showTryAgain();
		} else if (routes.size() == 0) {
			this.showNoTicket(adapter);
		}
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
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_my_month_ticket, container, false);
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

	public void setData(List<JsonTicketRoute> data) {
		// Any exception from setData is swallowed, and the adapter is left in whatever state
		// setData reached.
		try {
			adapter.setData(data);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one, so a click at position 1 opens adapter item 0.
		JsonTicketRoute model = adapter.getItem(position - 1);
		mListener.onFragmentItemClick(TYPE, model);
	}

	@Override
	public void untakeTicketSuccess(String orderNumber) {
		adapter.disableTicket(orderNumber);
	}

	@Override
	public void refundTicketSuccess(JsonTicketRoute ticketModel) {
		// Disables by the whole ticket model, while untakeTicketSuccess disables by order number.
		adapter.disableTicket(ticketModel);
	}


	@Override
	public void refreshLiveData() {
		adapter.notifyDataSetChanged();
	}
}
