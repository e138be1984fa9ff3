/*
 * PBSearchBarWithMicrophone is a FrameLayout search box inflated from pb_search_box, with an
 * EditText, a clear button, a progress bar and a microphone button. Typing is debounced through a
 * Handler so the listener gets the text only after delayTime without changes. The delete button
 * shows only while text exists and loading is off. The microphone starts a RecognizerUtil that is
 * created lazily. Its parsed result is written with setText, which suppresses the normal debounce,
 * and is then posted to the listener directly. Call release to destroy the recognizer once it has
 * been started.
 */
package com.qy.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.base.app.R;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.android.speech.common.JsonParser;
import com.brinevik.android.speech.lat.RecognizerUtil;

public class PBSearchBarWithMicrophone extends FrameLayout implements View.OnClickListener, TextWatcher {

    private ImageButton microphone;
    private ImageButton del;
    private ProgressBar loading;
    private EditText text;
    private Context mContext;
    String hintText;
    private Drawable microPhoneIcon, clearIcon;

    /**
     * 文本变化监听
     *
     * @param l
     */
    public void setOnTextChangeListener(OnTextChangedListener l) {
        textChangedListener = l;
    }

    /**
     * Cleared by setText while it writes, so programmatic text does not post the debounced
     * notification from afterTextChanged.
     */
    private boolean triggerOnTextChangedListener = true;

    RecognizerUtil speechRecognizer;

    /**
     * 连续输入时控制文本变化事件发生的DELAY时间
     */
    private long delayTime = 500l;
    /**
     * Message code shared by typed and recognised text, so either one cancels the other's pending
     * notification.
     */
    private static final int PB_SEARCH_BOX_DELAY = 0x233B;

    OnTextChangedListener textChangedListener;

    /**
     * Bound to the looper of the constructing thread, and it delivers the string captured when the
     * message was posted.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (textChangedListener != null) {
                textChangedListener.onTextChanged(msg.obj.toString());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 文本变化事件接口回调
     */
    public interface OnTextChangedListener {
        /**
         * 文本变化事件
         *
         * @param text 文本内容
         */
        void onTextChanged(String text);
    }

    /**
     * initAttr must run before init, because init applies the hint and both icons that initAttr
     * reads.
     */
    public PBSearchBarWithMicrophone(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        init();
    }

    /**
     * No attributes are read here, so hintText stays null and both icons use the built-in drawables.
     */
    public PBSearchBarWithMicrophone(Context context) {
        super(context);
        mContext = context;
        microPhoneIcon = getResources().getDrawable(R.drawable.microphone);
        clearIcon = getResources().getDrawable(R.drawable.del);
        init();
    }

    /**
     * Each icon falls back to the built-in drawable when its attribute is absent. The hint stays
     * null unless msb_hint is set.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.MicroPhoneSearchBar);
        if (a.hasValue(R.styleable.MicroPhoneSearchBar_msb_icon_phone)) {
            microPhoneIcon = a.getDrawable(R.styleable.MicroPhoneSearchBar_msb_icon_phone);
        } else {
            microPhoneIcon = getResources().getDrawable(R.drawable.microphone);
        }

        if (a.hasValue(R.styleable.MicroPhoneSearchBar_msb_icon_clear)) {
            clearIcon = a.getDrawable(R.styleable.MicroPhoneSearchBar_msb_icon_clear);
        } else {
            clearIcon = getResources().getDrawable(R.drawable.del);
        }

        if (a.hasValue(R.styleable.MicroPhoneSearchBar_msb_hint)) {
            hintText = a.getString(R.styleable.MicroPhoneSearchBar_msb_hint);
        }
        a.recycle();
    }

    private void init() {
        // Attaches the layout to this FrameLayout, so the child views are found within the
        // inflated tree.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.pb_search_box, this, true);

        text = (EditText) v.findViewById(R.id.pb_search_bar_text);

        if (!TextUtils.isEmpty(hintText)) {
            text.setHint(hintText);
        }

        text.setSingleLine();
        text.requestFocus();
        text.addTextChangedListener(this);
        text.setOnClickListener(this);

        del = (ImageButton) v.findViewById(R.id.pb_search_bar_del);
        del.setImageDrawable(clearIcon);
        loading = (ProgressBar) v.findViewById(R.id.pb_search_bar_loading);
        microphone = (ImageButton) v.findViewById(R.id.pb_search_bar_microphone);
        microphone.setImageDrawable(microPhoneIcon);

        del.setOnClickListener(this);
        microphone.setOnClickListener(this);

        // The delete button and loading bar both start hidden, which matches an empty field.
        del.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    public void setHint(String hint) {
        text.setHint(hint);
    }

    public void setHintColor(int color) {
        text.setHintTextColor(color);
    }

    /**
     * The delete button stays hidden for empty text. With text, it is hidden while loading and
     * shown once loading is turned off.
     */
    public void showLoading(boolean show) {
        int visiable = show ? View.VISIBLE : View.GONE;
        loading.setVisibility(visiable);
        if (TextUtils.isEmpty(text.getText())) {
            del.setVisibility(View.GONE);
        } else {
            del.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The EditText calls its TextWatcher synchronously during setText, so the flag is off for
     * exactly those callbacks. handleClearButton still runs because onTextChanged ignores the
     * flag. A null argument throws at setSelection.
     */
    public void setText(String text) {
        triggerOnTextChangedListener = false;
        this.text.clearFocus();
        this.text.setText(text);
        this.text.setSelection(text.length());
        triggerOnTextChangedListener = true;
    }


    @Override
    public void onClick(View v) {
        // Clicks on the text field itself match neither id and do nothing.
        if (v.getId() == R.id.pb_search_bar_microphone) {
            startSpeechRecognizer();
        } else if (v.getId() == R.id.pb_search_bar_del) {
            // Emptying the text goes through the normal TextWatcher path, which hides the delete
            // button and posts an empty string to the listener.
            text.setText("");
            text.requestFocus();
            text.setFocusable(true);
        }
    }

    /**
     * The recognizer is created once and reused. Its dialog listener is replaced on every start.
     */
    private void startSpeechRecognizer() {
        if (speechRecognizer == null) {
            speechRecognizer = new RecognizerUtil(mContext);
        }

        speechRecognizer.setRecognizerDialogListener(new RecognizerDialogListener() {

            @Override
            public void onResult(RecognizerResult result, boolean ls) {
                System.out.println(ls);
                System.out.println(result.getResultString());
                // Results are used only when ls is false, and a call with ls true is ignored here.
                if (!ls) {
                    String resultContent = JsonParser
                            .parseIatResult(result.getResultString());
                    if (!TextUtils.isEmpty(resultContent)) {
                        setText(resultContent);
                        // Because setText skipped afterTextChanged, the debounced notification is
                        // posted here with the same code and delay.
                        sHandler.removeMessages(PB_SEARCH_BOX_DELAY);
                        android.os.Message msg = sHandler.obtainMessage(PB_SEARCH_BOX_DELAY,
                                resultContent);
                        sHandler.sendMessageDelayed(msg, delayTime);

                    }

                }
            }

            @Override
            public void onError(SpeechError err) {
                System.out.println(err.getErrorDescription());
                // Shows a short toast that appends the error message to a retry prompt.
                PBToast.showShortToast(mContext, "识别失败，请重试" + err.getMessage());
            }
        });

        speechRecognizer.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handleClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only user edits post here. Text written by setText is posted separately by the speech
        // path.
        if (triggerOnTextChangedListener) {
            sHandler.removeMessages(PB_SEARCH_BOX_DELAY);
            android.os.Message msg = sHandler.obtainMessage(PB_SEARCH_BOX_DELAY,
                    s.toString());
            sHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    void handleClearButton() {
        System.out.println("---->>>" + text.getText().toString());
        if (TextUtils.isEmpty(text.getText().toString())) {
            del.setVisibility(View.GONE);
        } else {
            // isShown is also false when an ancestor is hidden, in which case the button is set
            // visible again.
            if (!del.isShown())
                del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     * @param v
     * @return 始终返回true
     */
    public boolean hideKeyboard(Activity activity, View v) {
        // Does nothing when v is null and swallows any exception, so the return value is true in
        // every case.
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        return true;
    }


    public String getText() {
        return text.getText().toString();
    }

    /**
     * Safe to call when the microphone was never used, because the recognizer then is still null
     * and nothing is destroyed.
     */
    public void release() {
        if (speechRecognizer != null) {
            speechRecognizer.onDestroy();
        }
    }

    /**
     * Exposes the inner EditText. Watchers added to it directly are not affected by the setText
     * suppression flag.
     */
    public EditText getEditText() {
        return text;
    }
}
