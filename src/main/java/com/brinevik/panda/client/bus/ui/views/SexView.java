/*
 * Compound view showing a chosen sex label that opens a drop-down list when its row is tapped. The
 * choices come from a string array loaded in the constructors, a popup adapter renders them, and
 * picking a row updates both the label and the numeric type. setSex and getSexType use the same
 * mapping, index 0 with sex_man and index 1 with sex_woman, so the array needs at least two
 * entries.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_sex)
public class SexView extends RelativeLayout{

	public static final int sex_man=1;
	public static final int sex_woman=2;
	
	public SexView(Context context) {
		super(context);
		init();
	}

	public SexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@ViewById
	TextView sex_view_;

	@ViewById
	RelativeLayout sex_layout;

	@Click
	void sex_layout() {
		showPop();
	}
	
	PopupWindow popupWindow;
	/**
	 * Builds a new popup and adapter on each tap. Width is 60 dp converted to pixels plus the
	 * label's measured width; the popup drops 15 px left of and 10 px above the label's bottom
	 * edge.
	 */
	private void showPop() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.item_sex_list, this,false);
		ListView list = (ListView) contentView.findViewById(R.id.listview);
		MyAdapter myAdapter = new MyAdapter();
		list.setAdapter(myAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sex_view_.setText(sexs[position]);
				// Row index plus one gives the type, so row 0 yields 1 (sex_man) and row 1 yields
				// 2 (sex_woman).
				type=position+1;
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(contentView,AndroidUtil.dip2px(getContext(), 60)+sex_view_.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets the focusable, outside-touchable popup close on a tap outside
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(sex_view_, -15, -10); 
		
	}

	private String[] sexs;
	/**
	 * Defaults to sex_man until a choice or setSex changes it.
	 */
	private int type=1;
	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyAdapter() {
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return sexs.length;
		}

		@Override
		public Object getItem(int position) {
			return sexs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call and centres its text; the list is as long as the sex
			// array.
			convertView = inflater.inflate(R.layout.item_sex, parent, false);
			TextView sex = (TextView) convertView.findViewById(R.id.sex_text);
			sex.setText(sexs[position]);
			sex.setGravity(Gravity.CENTER);
			return convertView;
		}

	}
	
	/**
	 * Runs from every constructor, before the bound views exist, so sexs is loaded before any
	 * adapter or setSex call.
	 */
	private void init() {
		sexs=getResources().getStringArray(com.base.app.R.array.sex);
	}
	
	/**
	 * Any value other than sex_woman, such as 0 or 7, falls back to sex_man; sex_view_ must
	 * already be bound.
	 */
	public void setSex(int typeSex) {
		if (typeSex==sex_woman) {
			type=sex_woman;
			sex_view_.setText(sexs[1]);			
		}else {
			type=sex_man;
			sex_view_.setText(sexs[0]);			
		}
	}
	
	/**
	 * Returns the trimmed label text, not the type, so before any choice it is whatever the layout
	 * shows.
	 */
	public String getSex() {
		return sex_view_.getText().toString().trim();
	}

	public int getSexType() {
		return type;
	}
	
}
