/*
 * Fills one row showing a bus line from a JsonLineRoute: route name, start and end stops with
 * times, the joined stop list, a tag icon and an order-status badge. The view fields are assigned
 * by ItemAllLineView_ after inflation, so a bind overload may only run once that subclass has been
 * built. The two bind overloads differ only in how the stop list is shown: as plain joined text,
 * or passed to HighLightTextView.setTextWithColor with the strings to highlight.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonLineRoute;
import com.brinevik.panda.client.bus.ui.views.HighLightTextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_all_line)
public class ItemAllLineView extends FrameLayout {

    /**
     * These are the case labels in the switch on routeTag, which compiles only because they are
     * final ints with constant initialisers; dropping final or computing them at runtime would
     * break the switch.
     */
    final int TAG_FAV = -1;
    final int TAG_NEW = 2;
    final int TAG_HOT = 0;
    final int TAG_NOR = 4;

    public ItemAllLineView(Context context) {
        super(context);
    }

    @ViewById
    TextView routeName;
    @ViewById
    TextView startTime;
    @ViewById
    HighLightTextView stationStart;
    @ViewById
    TextView endTime;
    @ViewById
    HighLightTextView stationEnd;
    @ViewById
    HighLightTextView lineDetail;
    @ViewById
    ImageView lineTicketBuy;
    @ViewById
    ImageView lineTag;

    /**
     * Binds without highlighting. model.stopNames must be non-null, since its size is read
     * directly. A call bind(model) with no extra arguments resolves here rather than to the
     * varargs overload.
     */
    public void bind(JsonLineRoute model) {

        routeName.setText(model.routeName);
        stationStart.setText(model.startStopName);
        stationEnd.setText(model.endStopName);

        // 所有站点
        StringBuffer sb = new StringBuffer();
        // Joins the stops after the all_stations prefix with " - " between them: ["A","B","C"]
        // gives prefix + "A - B - C", and an empty list leaves only the prefix.
        sb.append(getResources().getString(com.base.app.R.string.all_stations));
        int size = model.stopNames.size();
        for (int i = 0; i < size; i++) {
            String stopName = model.stopNames.get(i);
            sb.append(stopName);
            if (i != size - 1) {
                sb.append(" - ");
            }
        }

        // 出发时间
        startTime.setText(model.startTime);
        // 达到时间
        endTime.setText(model.endTime);
        // 所有站点
        lineDetail.setText(sb.toString());
        // 标签
        switch (model.routeTag) {
            case TAG_FAV:
                lineTag.setImageResource(com.base.app.R.drawable.line_tag_fav);
                break;
            case TAG_HOT:
                lineTag.setImageResource(com.base.app.R.drawable.line_tag_hot);
                break;
            case TAG_NEW:
                lineTag.setImageResource(com.base.app.R.drawable.line_tag_new);
                break;
            // TAG_NOR and any unlisted tag both set the no_color resource, so a later bind call on
            // the same view replaces an icon left by an earlier call.
            case TAG_NOR:
                lineTag.setImageResource(com.base.app.R.color.no_color);
                break;
            default:
                lineTag.setImageResource(com.base.app.R.color.no_color);
        }

        // 1：已购票;0：已约车
        if (model.orderStatus == 1) {
            lineTicketBuy.setVisibility(VISIBLE);// 已购票
            lineTicketBuy.setImageResource(com.base.app.R.drawable.ticket_bought);
        } else if (model.orderStatus == 0) {
            lineTicketBuy.setVisibility(VISIBLE);// 已约车
            lineTicketBuy.setImageResource(com.base.app.R.drawable.ticket_order);
        } else {
            // INVISIBLE, not GONE, keeps the badge's space, so the surrounding layout keeps the
            // same size whether or not a badge is shown.
            lineTicketBuy.setVisibility(INVISIBLE);// 未购票 占位
        }

    }

    /**
     * Same as bind(model), except the stop list goes to setTextWithColor together with rText, the
     * strings to highlight, and no all_stations prefix is added.
     */
    public void bind(JsonLineRoute model, String... rText) {

        routeName.setText(model.routeName);
        stationStart.setText(model.startStopName);
        stationEnd.setText(model.endStopName);

        // 出发时间
        startTime.setText(model.startTime);
        // 达到时间
        endTime.setText(model.endTime);
        // 所有站点
        lineDetail.setTextWithColor(model.stopNames, rText);
        // 标签
        switch (model.routeTag) {
            case TAG_FAV:
                lineTag.setImageResource(com.base.app.R.drawable.line_tag_fav);
                break;
            case TAG_HOT:
                lineTag.setImageResource(com.base.app.R.drawable.line_tag_hot);
                break;
            case TAG_NEW:
                lineTag.setImageResource(com.base.app.R.drawable.line_tag_new);
                break;
            case TAG_NOR:
                lineTag.setImageResource(com.base.app.R.color.no_color);
                break;
            default:
                lineTag.setImageResource(com.base.app.R.color.no_color);
        }

        // 1：已购票;0：已约车
        if (model.orderStatus == 1) {
            lineTicketBuy.setVisibility(VISIBLE);// 已购票
            lineTicketBuy.setImageResource(com.base.app.R.drawable.ticket_bought);
        } else if (model.orderStatus == 0) {
            lineTicketBuy.setVisibility(VISIBLE);// 已约车
            lineTicketBuy.setImageResource(com.base.app.R.drawable.ticket_order);
        } else {
            lineTicketBuy.setVisibility(INVISIBLE);// 未购票 占位
        }

    }
}
