/*
 * Shows one place search result. bind passes the item's title, a fixed colour string and the
 * search terms to the highlighting text view, and puts the snippet on the second line.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brinevik.panda.client.bus.ui.views.HighLightTextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_poi)
public class ItemSearchPoiView extends FrameLayout {

    @ViewById HighLightTextView poiTitle;
    @ViewById TextView poiSnippet;

    public ItemSearchPoiView(Context context) {
        super(context);
    }

    /**
     * hight may be empty. How each term is marked in the title is up to
     * HighLightTextView.setTextWithColor.
     */
    public void bind(final PoiItem item, String... hight){
        poiTitle.setTextWithColor(item.getTitle(), "3e97f0", hight);
        poiSnippet.setText(item.getSnippet());
    }
}
