/*
 * Shows one user message in a row, copying its title, creation date and content into three text
 * views. The view fields must be assigned before bind is called.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonUserMessage;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_user_message)
public class ItemMessageView extends FrameLayout {

    public ItemMessageView(Context context) {
        super(context);
    }

    @ViewById
    TextView title;

    @ViewById
    TextView time;

    @ViewById
    TextView content;

    public void bind(JsonUserMessage message) {

        title.setText(message.title);
        time.setText(message.createDate);
        content.setText(message.content);
    }
}
