/*
 * A bottom sheet dialog that shows a list of strings in a PickerUI wheel with OK and cancel
 * buttons. The constructor stores the options and the listener. onCreate sets the layout, styles
 * the window, then wires the buttons and fills the picker. OK sends the position of the picker's
 * centered item to the listener, and either button then closes the dialog.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;

import java.util.List;

import net.sylator.orderbusapp.R;

public class UnTakeSeatActionSheetDialog extends Dialog implements
		View.OnClickListener {
	private TextView OkButton, cancelButton;
	private PickerUI mPickerUI;
	private OnUntakeSeatDateChooseListener listener;
	private List<String> options;

	public UnTakeSeatActionSheetDialog(Context context, List<String> options,
			OnUntakeSeatDateChooseListener listener) {
		super(context);
		// Called in the constructor so it runs before setContentView in onCreate, which a window
		// feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.options = options;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, or its lookups find nothing.
		setContentView(R.layout.view_untake_seat_action_dialog);
		init();
		findViews();
	}

	private void findViews() {
		cancelButton = (TextView) findViewById(com.base.app.R.id.cancel_action);
		OkButton = (TextView) findViewById(R.id.ok_action);
		cancelButton.setOnClickListener(this);
		OkButton.setOnClickListener(this);
		initPickui();
	}

	private void initPickui() {
		mPickerUI = (PickerUI) findViewById(R.id.picker_ui_view);
		mPickerUI.setItems(getContext(), options, 0, 0);
		mPickerUI
				.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {

					@Override
					public void onItemClickPickerUI(int which, int position,
                                                    String valueResult) {

					}
				});

		// Turns off auto-dismiss, item clicks and blur, so a choice is made only by scrolling and
		// is taken on OK.
		PickerUISettings pickerUISettings = new PickerUISettings.Builder()
				.withItems(options).withAutoDismiss(false)
				.withItemsClickables(false).withUseBlur(false).build();
		mPickerUI.setSettings(pickerUISettings);
		mPickerUI.slide(0);
	}

	private void init() {
		Window dialogWindow = getWindow();
		// 设置窗口背景
		dialogWindow
				.setBackgroundDrawableResource(com.base.app.R.drawable.action_sheet_bg);
		dialogWindow
				.setWindowAnimations(com.base.app.R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full screen width and content height, anchored at the bottom, with the content behind
		// dimmed to 0.3.
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f; // 透明度
		lp.dimAmount = 0.3f;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Cancel only closes the dialog and does not notify the listener.
		if (v.getId() == com.base.app.R.id.cancel_action) {
		} else {
			System.out.println(mPickerUI.getCenterItem());
			// The centered position indexes into the options list passed to the constructor.
			listener.onUntakeSeatDateChoose(mPickerUI.getCenterItem());
		}

		dismiss();
	}

	/**
	 * Receives the index, within the options list, of the item centered when OK was tapped.
	 */
	public interface OnUntakeSeatDateChooseListener {
		public void onUntakeSeatDateChoose(int position);
	}

}
