/*
 * Shows three selectable ticket options (the CM, M and D codes), a buy button and an apply button.
 * Tapping an option highlights it and passes buy or apply taps on to an OnBuyButtonClick listener.
 * Callers attach each option's JsonTicketType through the set...Info methods, which store it as
 * that option view's tag. They mark stock through the setEnableBuy... methods, whose status text
 * onClick, setStatusTextColor and chooseLastChoosedTicket later compare against. onClick saves the
 * chosen code in ticketType and the tapped option in clickedView. chooseLastChoosedTicket
 * reapplies that saved choice, for example after setEnable has reset every background.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModelResult.JsonTicketType;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EView;

@EView
public class MonthTicketTypeView extends RelativeLayout implements View.OnClickListener{
	private LayoutInflater inflater;
	private LinearLayout cmTicket;
	private LinearLayout nmTicket;
	private LinearLayout dTicket;
	private TextView cmTicketText;
	private TextView nmTicketText;
	private TextView dTicketText;
	private TextView cmTicketStatus;
	private TextView nmTicketStatus;
	private TextView dTicketStatus;
	private TextView buyButton;
	private TextView applyButton;
	/**
	 * Padding read from cmTicket in init and put back on all three options after each background
	 * change. setBackgroundResource can replace a view's padding with the drawable's own padding.
	 */
	private int pl, pt;
	/**
	 * Holds "CM", "M" or "D" once an option is tapped. It stays null until then, and
	 * chooseLastChoosedTicket treats that as no choice made.
	 */
	private String ticketType;

	/**
	 * Null until setOnBuyClickListener is called; buy and apply taps are ignored while it is null.
	 */
	OnBuyButtonClick clickListener;

	/**
	 * The option last selected. Its tag is the data handed to the listener, and it stays null
	 * until the first selection.
	 */
	private LinearLayout clickedView;

	public MonthTicketTypeView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		init();
	}

	public MonthTicketTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		// The container's own tag holds a STATUS value. The ticket data lives on the three option
		// views' tags instead.
		setTag(STATUS.EMPTY);
		// attachToRoot is true, so the layout's children become children of this view, which lets
		// the findViewById calls below find them.
		inflater.inflate(R.layout.view_month_ticket_type, this, true);

		nmTicket = (LinearLayout) findViewById(R.id.buyNMTicket);
		cmTicket = (LinearLayout) findViewById(R.id.buyCMTicket);
		dTicket = (LinearLayout) findViewById(R.id.buyDTicket);

		nmTicketText = (TextView) findViewById(R.id.buyNMTicketText);
		nmTicketStatus = (TextView) findViewById(R.id.buyNMTicketStatus);
		
		cmTicketText = (TextView) findViewById(R.id.buyCMTicketText);
		cmTicketStatus = (TextView) findViewById(R.id.buyCMTicketStatus);
		
		dTicketText = (TextView) findViewById(R.id.buyDTicketText);
		dTicketStatus = (TextView) findViewById(R.id.buyDTicketStatus);

		nmTicket.setOnClickListener(this);
		cmTicket.setOnClickListener(this);
		dTicket.setOnClickListener(this);
		
		buyButton = (TextView) findViewById(R.id.buyMTicket);
		buyButton.setOnClickListener(this);
		
		applyButton = (TextView) findViewById(R.id.applyTicket);
		applyButton.setOnClickListener(this);

		// Read before any background swap, so the value comes from the layout's original padding.
		pl = cmTicket.getPaddingLeft();
		pt = cmTicket.getPaddingTop();
	}

	@Override
	public void onClick(View v) {
		// Buy and apply pass on the chosen code and the chosen option's tag. The data is null if
		// the matching set...Info was never called for that option.
		if (v == buyButton) {
			if (clickListener != null && clickedView != null)
				clickListener.onClick(buyButton, getChoosedTicketType(),(JsonTicketType) clickedView.getTag());
		} else  if(v == applyButton){
			if (clickListener != null && clickedView != null)
				clickListener.onClick(applyButton, getChoosedTicketType(),(JsonTicketType) clickedView.getTag());
		
		}else {
			// Only the three options reach this branch. Buy is re-enabled first so that an earlier
			// sold-out choice does not leave it disabled; the sold-out branches below disable it
			// again.
			buyButton.setEnabled(true);
			if (v == cmTicket) {
				ticketType = "CM";
				// The selected option gets the pressed background and white text, and the other
				// two go back to their selectors.
				setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
				setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_pressed_bg,R.color.font_white);
				setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);

				
				// With no stored user id, buy is relabelled with the login string and shown
				// whatever the stock. Otherwise, if the status reads the sold-out text set by
				// setEnableBuyMonthTicket(false), buy is disabled and its visibility is left as it
				// was.
				if(TextUtils.isEmpty(BusSharePre.getUserId())){
					setBuyButtonText(getContext().getString(com.base.app.R.string.login_right_now));
					applyButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);					
				} else if ("售罄".equals(cmTicketStatus.getText())){
					buyButton.setEnabled(false);
				} else {
					applyButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);
				}
				
				setStatusTextColor(R.id.buyCMTicketStatus);
			} else if (v == nmTicket) {
				ticketType = "M";
				
				setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
				setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_pressed_bg,R.color.font_white);
				setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);

				if(TextUtils.isEmpty(BusSharePre.getUserId())){
					setBuyButtonText(getContext().getString(com.base.app.R.string.login_right_now));
					applyButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);					
				}else if ("售罄".equals(nmTicketStatus.getText())){
					buyButton.setEnabled(false);
				} else {
					applyButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);
				}
				
				setStatusTextColor(R.id.buyNMTicketStatus);
			} else if (v == dTicket) {
				ticketType = "D";
				
				setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_pressed_bg,R.color.font_white);
				setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
				setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);
				
				if(TextUtils.isEmpty(BusSharePre.getUserId())){
					setBuyButtonText(getContext().getString(com.base.app.R.string.login_right_now));
					applyButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);
				}else if ("售罄".equals(dTicketStatus.getText())){
					buyButton.setEnabled(false);					
				}else {
					applyButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);
				}
				setStatusTextColor(R.id.buyDTicketStatus);
			}
			// The cast holds because init registers this listener only on the three LinearLayout
			// options and on the two buttons handled above.
			clickedView = (LinearLayout) v;
		}
	}

	/**
	 * The selected option's status turns white, and each of the other two turns gray if it shows
	 * the sold-out text and green otherwise, the same colors the setEnableBuy... methods use. An
	 * id other than the three status ids changes nothing.
	 */
	private void setStatusTextColor(int selectedTextId) {
		switch (selectedTextId) {
		case R.id.buyDTicketStatus:
			dTicketStatus.setTextColor(getResources().getColor(R.color.font_white));
			if ("售罄".equals(cmTicketStatus.getText())){
				cmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));				
			}else{
				cmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			if ("售罄".equals(nmTicketStatus.getText())){
				nmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));				
			}else{
				nmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			break;
		case R.id.buyNMTicketStatus:
			nmTicketStatus.setTextColor(getResources().getColor(R.color.font_white));		
			if ("售罄".equals(cmTicketStatus.getText())){
				cmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));				
			}else{
				cmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			
			if ("售罄".equals(dTicketStatus.getText())){
				dTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));				
			}else{
				dTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			break;
		case R.id.buyCMTicketStatus:
			cmTicketStatus.setTextColor(getResources().getColor(R.color.font_white));
			if ("售罄".equals(nmTicketStatus.getText())){
				nmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));				
			}else{
				nmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			
			if ("售罄".equals(dTicketStatus.getText())){
				dTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));				
			}else{
				dTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			break;
		}
	}

	/**
	 * Sets the text color and background, then puts back the saved padding that the background
	 * change may have replaced.
	 */
	private void setdTicketBackground(int resId, int colorId) {
		dTicketText.setTextColor(getResources().getColor(colorId));
		dTicket.setBackgroundResource(resId);
		dTicket.setPadding(pl, pt, pl, pt);
	}

	private void setcmTicketBackground(int resId, int colorId){
		cmTicketText.setTextColor(getResources().getColor(colorId));
		cmTicket.setBackgroundResource(resId);
		cmTicket.setPadding(pl, pt, pl, pt);
	}
	
	private void setnmTicketBackground(int resId, int colorId){
		nmTicketText.setTextColor(getResources().getColor(colorId));
		nmTicket.setBackgroundResource(resId);
		nmTicket.setPadding(pl, pt, pl, pt);
	}
	
	
	/**
	 * Reapplies the highlight for the saved ticketType without a tap, but leaves button visibility
	 * and text alone. Buy is enabled when no user id is stored, because buy then acts as login, or
	 * when the chosen option is not sold out. For example, "M" with a sold-out nm status and a
	 * stored user id gives false || false, so buy is disabled.
	 */
	public void chooseLastChoosedTicket() {
		if (TextUtils.isEmpty(ticketType)) {
			// 没有选择过
			buyButton.setEnabled(false);
		} else {
			if (ticketType == "CM") {
				setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
				setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_pressed_bg,R.color.font_white);
				setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);

				// Setting clickedView here lets buy and apply pass on this option's data with no
				// new tap.
				clickedView = cmTicket;
				buyButton.setEnabled(TextUtils.isEmpty(BusSharePre.getUserId()) || !"售罄".equals(cmTicketStatus.getText()));
				
				setStatusTextColor(R.id.buyCMTicketStatus);
			} else if (ticketType == "M") {
				setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
				setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_pressed_bg,R.color.font_white);
				setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);
				
				clickedView = nmTicket;
				buyButton.setEnabled(TextUtils.isEmpty(BusSharePre.getUserId()) || !"售罄".equals(nmTicketStatus.getText()));
				setStatusTextColor(R.id.buyNMTicketStatus);
			} else if (ticketType == "D") {
				setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_pressed_bg,R.color.font_white);
				setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
				setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);
				
				clickedView = dTicket;
				buyButton.setEnabled(TextUtils.isEmpty(BusSharePre.getUserId()) || !"售罄".equals(dTicketStatus.getText()));
				setStatusTextColor(R.id.buyDTicketStatus);
			} else {
				buyButton.setEnabled(false);
			}
		}
	}

	/**
	 * Clears the highlight on all three options and enables or disables the options and both
	 * buttons together. ticketType and clickedView are not touched, so chooseLastChoosedTicket can
	 * restore the highlight later.
	 */
	public void setEnable(boolean b) {
		setnmTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector,com.base.app.R.color.toolbar_bg);
		setcmTicketBackground(com.base.app.R.drawable.line_detail_buy_current_month_ticket_layout_selector, com.base.app.R.color.toolbar_bg);
		setdTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector, com.base.app.R.color.toolbar_bg);
		
		cmTicket.setEnabled(b);
		nmTicket.setEnabled(b);
		dTicket.setEnabled(b);
		buyButton.setEnabled(b);
		applyButton.setEnabled(b);
	}

	// 控制 单日票 是否可买
	public void setEnableBuyDayTicket(boolean b) {
		// The status text written here is what onClick, setStatusTextColor and
		// chooseLastChoosedTicket compare against to detect sold out. The literal must therefore
		// match theirs exactly.
		if (b) {
			dTicketStatus.setText("有票");
			dTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
		} else {
			dTicketStatus.setText("售罄");
			dTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
		}
	}

	// 控制 月票 是否可买
	public void setEnableBuyMonthTicket(boolean b) {
		if (b) {
			cmTicketStatus.setText("有票");
			cmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
		} else {
			cmTicketStatus.setText("售罄");
			cmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
		}
	}

	public void setEnableBuynmTicket(boolean b) {
		if (b) {
			nmTicketStatus.setText("有票");
			nmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
		} else {
			nmTicketStatus.setText("售罄");
			nmTicketStatus.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
		}
	}

	public String getChoosedTicketType() {
		return ticketType;
	}

	public static enum STATUS {
		EMPTY, INITIAL, CHOOSE, DISABLE
	}

	/**
	 * v is buyButton or applyButton, so one listener can tell the two actions apart. ticketType is
	 * never null here, because clickedView is only set together with it.
	 */
	public interface OnBuyButtonClick {
		void onClick(TextView v, String ticketType, JsonTicketType data);
	}

	public void setOnBuyClickListener(OnBuyButtonClick listener) {
		this.clickListener = listener;
	}
	
	/**
	 * The stored object is what the listener receives as data when the day option is chosen.
	 */
	public void setDayTicketInfo(JsonTicketType ticket) {
		dTicket.setTag(ticket);
	}

	public void setMonthTicketInfo(JsonTicketType ticket) {
		cmTicket.setTag(ticket);
	}

	public void setnmTicketInfo(JsonTicketType ticket) {
		nmTicket.setTag(ticket);
	}
	
	public JsonTicketType getMonthTicketInfo() {
		return (JsonTicketType) cmTicket.getTag();
	}

	public JsonTicketType getnmTicketInfo() {
		return (JsonTicketType) nmTicket.getTag();
	}
	
	/**
	 * Follows the options' enabled state, which only setEnable changes, not their sold-out status.
	 */
	public boolean canBuyTicket() {
		return cmTicket.isEnabled() || nmTicket.isEnabled() || dTicket.isEnabled();
	}

	public void setBuyButtonText(String text) {
		buyButton.setText(text);
	}
}
