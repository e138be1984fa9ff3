/*
 * Shows one of the passenger's prepared route requests in a LinearLayout row, copying four strings
 * from the request into four text views.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequest;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_myprepare_route_request)
public class ItemMyPrepareRouteRequestView extends LinearLayout {

    @ViewById
    TextView home_value;
    @ViewById
    TextView company_value;
    @ViewById
    TextView start_value;
    @ViewById
    TextView end_value;

    public ItemMyPrepareRouteRequestView(Context context) {
        super(context);
    }

    /**
     * The home field shows startAddr and the company field shows endAddr. The start and end fields
     * show the outbound departureTime and the returnDepartureTime, not the start and end of one
     * trip.
     */
    public void bind(JsonPassengerMyPrepareRouteRequest request) {

        // home
        home_value.setText(request.startAddr);
        // company
        company_value.setText(request.endAddr);
        // start
        start_value.setText(request.departureTime);
        // end
        end_value.setText(request.returnDepartureTime);

    }

}
