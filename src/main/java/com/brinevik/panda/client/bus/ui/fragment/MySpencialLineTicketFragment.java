/*
 * List of the user's special-line tickets; every request it sends to the host carries TYPE 2. The
 * tickets passed to newInstance are stored as a Serializable argument and read back in onCreate.
 * In onActivityCreated they are bound to the adapter, and then the retry or empty state is chosen.
 * Loading more and item clicks are forwarded to the host activity, which must implement
 * MyTicketFragmentListener, and refreshLiveData redraws the current rows.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link MySpencialLineTicketFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MySpencialLineTicketFragment extends BaseMyTicketFragment {

	private static final int TYPE = 2;
	private MyTicketFragmentListener mListener;
	// 从上一级页面传入的票据List。
	List<JsonTicketRoute> routes;


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment MySpencialLineTicketFragment.
	 */
	public static MySpencialLineTicketFragment newInstance(List<JsonTicketRoute> routes) {
		MySpencialLineTicketFragment fragment = new MySpencialLineTicketFragment();
		Bundle bundle = new Bundle();
		// The cast throws ClassCastException unless the list's runtime class is Serializable, for
		// example ArrayList.
		bundle.putSerializable("TICKET_LIST", (Serializable)routes);
		fragment.setArguments(bundle);
		return fragment;
	}

	public MySpencialLineTicketFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Reads the list back under the same key newInstance used. A null list given to
			// newInstance comes back as null.
			routes = (List<JsonTicketRoute>)getArguments().getSerializable("TICKET_LIST");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPullToRefreshListView(R.id.specialLineListView);
		adapter = MyTicketAdapter_.getInstance_(getActivity());
		adapter.setData(routes);

		listView.setAdapter(adapter);

		adapter.setOnUnTakeSeatListener(new ItemMyTicketView.OnUnTakeSeatClickListener() {

			@Override
			public void onUnTakeSeatClick(JsonTicketRoute model) {

			}
		});
		// A null list shows the retry state and an empty list shows the no-ticket state, after the
		// adapter is attached.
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
		return inflater.inflate(R.layout.fragment_my_special_line_ticket, container, false);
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
		// Loading is handed to the host together with this list's TYPE.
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

	}

	@Override
	public void refundTicketSuccess(JsonTicketRoute ticketModel) {

	}

	@Override
	public void refreshLiveData() {
		// Redraws the rows from the adapter's current data without loading anything new.
		adapter.notifyDataSetChanged();
	}
}
