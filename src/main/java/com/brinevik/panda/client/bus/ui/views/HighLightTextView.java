package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * TextView that renders keywords in a color by wrapping them in font tags and parsing the result
 * as HTML.
 */
public class HighLightTextView extends TextView {


    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /***
     * 把text中关键字高亮
     *
     * @param text
     * @param highLight
     */
    public void setText(String text, String... highLight) {
        // Default highlight color, given as hex without '#'; the '#' is added when building the
        // tag.
        setTextWithColor(text, "3e97f0", highLight);
    }

    /***
     * 把text中关键字高亮
     *
     * @param text
     * @param highLight
     */
    public void setTextWithColor(String text, String textColor, String... highLight) {
        // With null or empty text nothing is set, and the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            try {
                for (String h : highLight) {
                    // replaceAll treats h as a regex and '$' in it as a group reference, so such
                    // keywords can throw.
                    text = text.replaceAll(h, "<font color=\"#" + textColor + "\">" + h + "</font>");
                }
            } catch (Exception e) {
                // A failed replacement is reported as an analytics event; the keywords replaced so
                // far are kept, and the text is still shown.
                MobclickAgent.onEvent(getContext(), "ERROR_HighLightTextView", text);
            }
            // The whole text is parsed as HTML, so markup characters already in it are interpreted
            // too.
            setText(Html.fromHtml(text));
        }

    }

    /***
     * 把text中关键字高亮
     *
     * @param text
     * @param highLight
     */
    public void setTextWithColor(List<String> text, String... highLight) {
        // Output starts with the all_stations string, then every station is followed by " - ".
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.all_stations));
        for (String t : text) {
            boolean isHighlight = false;
            for (String h : highLight) {
                // A station matching several entries of highLight is appended once per match.
                if (h.equals(t)) {
                    isHighlight = true;
                    sb.append("<font color=\"#3e97f0");
                    sb.append("\">");
                    sb.append(h);
                    sb.append("</font>");
                    sb.append(" - ");
                }
            }
            if (!isHighlight) {
                sb.append(t);
                sb.append(" - ");
            }
        }
        // Drops the final " - ". With ["A","B"] and highlight "B" this gives prefix + "A - " +
        // colored "B".
        setText(Html.fromHtml(sb.toString().substring(0, sb.length() - 3)));
    }
}
