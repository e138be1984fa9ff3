/*
 * Lists vouchers in an AndroidAnnotations bean, each row an ItemVoucherView bound in its user
 * centre form. setData copies the given vouchers into the adapter's own list and stores voucherId
 * with them; a null list leaves both the old list and the old id in place.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonPassengerVoucherGainModel;
import com.brinevik.panda.client.bus.ui.item.ItemVoucherView;
import com.brinevik.panda.client.bus.ui.item.ItemVoucherView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VoucherAdapter extends BaseAdapter {
    @RootContext
    Context context;

    private List<JsonPassengerVoucherGainModel.Voucher> data = new
            ArrayList<JsonPassengerVoucherGainModel.Voucher>();
    private String voucherId; // 红包ID

    public void setData(List<JsonPassengerVoucherGainModel.Voucher> data, String
            voucherId) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            this.voucherId = voucherId;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JsonPassengerVoucherGainModel.Voucher getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemVoucherView view;
        if (convertView == null)
            view = ItemVoucherView_.build(context);
        else
            view = (ItemVoucherView) convertView;

        // Rows are reused from convertView when possible, so the binding and the divider are both
        // set on every call.
        view.bindByUserCenter(getItem(position));
        // The divider shows on all rows but the last; with 3 vouchers, positions 0 and 1 show it
        // and position 2 hides it.
        view.showDivider(position != getCount() - 1);

        return view;
    }
}
