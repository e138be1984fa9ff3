/*
 * Shows a full-width dialog anchored to the bottom of the screen. Its body is a caller-supplied
 * layout with a LinearLayout root and an optional title, and one click listener is shared by every
 * direct child of that root. The constructor inflates the layout and fills in the title. onCreate
 * installs the view, styles the window and tags each child with its index, so the listener tells
 * the items apart by tag.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.R;

public class ActionSheetDialog extends Dialog {
    private LayoutInflater inflater;
    /**
     * 布局文件ID
     */
    private int layout;
    /**
     * 所有第一级内容， 最终会设置为Dialog 的 contentView
     */
    private LinearLayout contentView;
    /**
     * 表项 点击监听， 内部会进行捆绑
     */
    private View.OnClickListener listener;

    /**
     * @param layout     布局文件ID
     * @param title      标题
     * @param onItemClick 点击监听， 点击事件会附有一个tag， 0，1，2 依次代表第 0，1，2 个子视图
     */
    public ActionSheetDialog(Context context, int layout, String title, View.OnClickListener onItemClick) {
        super(context);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(context);
        this.layout = layout;
        // The cast requires the layout's root to be a LinearLayout; it is inflated with no parent
        // and attached only when onCreate sets it as content.
        contentView = (LinearLayout) inflater.inflate(this.layout, null);
        // The title view is looked up by resource name at runtime; getIdentifier gives 0 when the
        // app has no action_dialog_title id, and that case leaves the title unset.
        int titleId = getContext().getResources().getIdentifier("action_dialog_title", "id", getContext().getPackageName());
        if (titleId > 0) {
            TextView titleTv = (TextView) contentView.findViewById(titleId);
            if (titleTv != null)
                titleTv.setText(title);
        }
        listener = onItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        init();
        // 为每个表项添加点击事件
        setOnClickListener(listener);
    }

    private void setOnClickListener(View.OnClickListener listener) {
        // Only direct children are tagged, so with three children the listener sees tags 0, 1 and
        // 2; a title view placed directly in the root is counted and gets the listener too.
        int count = contentView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = contentView.getChildAt(i);
            v.setTag(i);
            v.setOnClickListener(listener);
        }
    }

    private void init() {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.action_sheet_bg);

        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width and wrapped height, with the bottom gravity below, make the sheet span the
        // screen edge to edge and rise only as tall as its items.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void dismiss() {
        contentView = null;
        inflater = null;
        listener = null;
        super.dismiss();
    }

    public View getSheet(int id) {
        return contentView.findViewById(id);
    }
}
