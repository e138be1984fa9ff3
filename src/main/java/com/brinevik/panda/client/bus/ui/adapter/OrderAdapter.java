/*
 * Shows a list of orders as ItemOrderView rows. Each row is drawn in the paid or unpaid mode held
 * in isPay, and its buttons are wired to one shared click listener. setData sets the mode and the
 * list together.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonOrderPay;
import com.brinevik.panda.client.bus.ui.item.ItemOrderView;
import com.brinevik.panda.client.bus.ui.item.ItemOrderView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of my orders, unpaid or paid (isPay). The row buttons go to the click listener.
 */
@EBean
public class OrderAdapter extends BaseAdapter {
    @RootContext
    Context context;

    private List<JsonOrderPay> data = new ArrayList<JsonOrderPay>();
    private boolean isPay;
    private View.OnClickListener clickListener;

    /**
     * Changes the mode without redrawing; rows show the new mode only after the next
     * notifyDataSetChanged or setData.
     */
    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(boolean isPay, List<JsonOrderPay> data) {
        this.isPay = isPay;
        // Kept as given (not copied), so removing a row also removes it from the list the
        // fragment keeps in DataMemeryInstance, whose positions OrderPayActivity reads.
        this.data = data != null ? data : new ArrayList<JsonOrderPay>();
        notifyDataSetChanged();
    }

    /**
     * The index must lie in 0..size-1. The rows after it move up one place, so their positions
     * shift.
     */
    public void removeItemAtIndex(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JsonOrderPay getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemOrderView view;
        if (convertView == null) {
            view = ItemOrderView_.build(context);
        } else {
            view = (ItemOrderView) convertView;
        }
        // Set on every call so that a listener changed by setClickListener also reaches recycled
        // rows.
        view.setButtonClickListener(clickListener);
        // The row also receives its list position, the same index that removeItemAtIndex takes.
        view.bind(isPay, getItem(position), position);
        return view;
    }
}
