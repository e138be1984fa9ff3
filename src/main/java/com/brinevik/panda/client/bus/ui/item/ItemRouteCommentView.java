/*
 * Renders one route comment row. bind copies the commenter's name, date, text, portrait URL and
 * grade from a JsonRouteCommentData into the child views, and shows the reply line only when there
 * is a reply. The fields are filled by ItemRouteCommentView_ once it inflates the layout, so bind
 * must run on an instance from its build.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonRouteCommentData;
import com.brinevik.panda.client.bus.ui.views.RoundCacheImageView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_route_comment)
public class ItemRouteCommentView extends FrameLayout {

    @ViewById TextView commentUser;
    @ViewById TextView commentDate;
    @ViewById TextView commentContent;
    @ViewById RoundCacheImageView commentUserPortrait;
    @ViewById RatingBar commentRatingBar;
    @ViewById TextView replyContent;

    public ItemRouteCommentView(Context context) {
        super(context);
    }

    public void bind(JsonRouteCommentData model){
        commentUser.setText(model.passengerName);
        commentDate.setText(model.createDate);
        commentContent.setText(model.content);
        commentUserPortrait.setImageUrl(model.passengerImgUrl);
        // grade is set as raw progress rather than as a star rating, so how it displays depends on
        // the bar's max and step in the layout.
        commentRatingBar.setProgress(model.grade);
        // An empty or null reply hides the line. Otherwise the reply is formatted into the
        // reply_comment string resource.
        if (TextUtils.isEmpty(model.replyContent)){
            replyContent.setVisibility(GONE);
        } else {
            replyContent.setVisibility(VISIBLE);
            replyContent.setText(this.getContext().getString(com.base.app.R.string.reply_comment, model.replyContent));
        }
    }
}
