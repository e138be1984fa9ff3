/*
 * Splits the user's tickets by ticketType into day, month and activity lists once, in the
 * constructor, then serves one fragment per list in a three-page pager titled by TITLES. Each
 * getItem call creates a new fragment from its list and keeps it in a field, so callers can reach
 * the current page through the three getters. Because the lists are filled only at construction,
 * changed tickets need a new adapter.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.ui.fragment.BaseMyTicketFragment;
import com.brinevik.panda.client.bus.ui.fragment.MyDayTicketFragment;
import com.brinevik.panda.client.bus.ui.fragment.MyMonthTicketFragment;
import com.brinevik.panda.client.bus.ui.fragment.MySpencialLineTicketFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTicketPagerAdapter extends FragmentStatePagerAdapter {
	private final String[] TITLES = { "日票", "月票","活动" };
	private List<JsonTicketRoute> dayTickets = new ArrayList<JsonTicketRoute>();
	private List<JsonTicketRoute> monthTickets = new ArrayList<JsonTicketRoute>();
	private List<JsonTicketRoute> spTickets = new ArrayList<JsonTicketRoute>();

	public MyTicketPagerAdapter(FragmentManager fm,List<JsonTicketRoute> tickets) {
		super(fm);
		initTypeTicket(tickets);
	}
	
	/**
	 * A null list leaves all three lists empty. Type D goes to the day list, M to the month list,
	 * A to the activity list, and any other type also to the day list.
	 */
	private void initTypeTicket(List<JsonTicketRoute> tickets){
		if(tickets!=null){
			for(JsonTicketRoute ticket:tickets){
				if(ticket.ticketType.equals("D"))
					dayTickets.add(ticket);
				else if(ticket.ticketType.equals("M"))
					monthTickets.add(ticket);
				else if(ticket.ticketType.equals("A"))
					spTickets.add(ticket);
				else
					dayTickets.add(ticket);
			}
		}
	}
	/**
	 * Each holds the fragment most recently created for its page; it stays null until getItem has
	 * run for that position and is replaced whenever the pager asks for the page again.
	 */
	private MyDayTicketFragment df;
	private MyMonthTicketFragment mf;
	private MySpencialLineTicketFragment sf;
	@Override
	public Fragment getItem(int pos) {
		// This local df shadows the field of the same name, which is why the day case assigns
		// through this.df.
		BaseMyTicketFragment df = null;
		switch(pos){
		case 0:
			this.df = MyDayTicketFragment.newInstance(dayTickets);
			df = this.df;
			break;
		case 1:
			mf = MyMonthTicketFragment.newInstance(monthTickets);
			df = mf;
			break;
		default:
			sf = MySpencialLineTicketFragment.newInstance(spTickets);
			df = sf;
			break;
		}
		return df;
	}
	
	
	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
	
	public MyMonthTicketFragment getMonthFragment(){
		return mf;
	}
	
	public MyDayTicketFragment getDayFragment(){
		return df;
	}
	
	public MySpencialLineTicketFragment getSpecialLineFragment(){
		return sf;
	}
}
