/*
 * TextView that renders text as HTML with chosen keywords wrapped in font color tags. The String
 * overload builds one regex from the keywords and replaces every match in a single pass, falling
 * back to the plain text if anything throws. The List overload joins items with " - " after an
 * all_stations prefix, colouring items that equal a keyword exactly. Both end in
 * setText(Html.fromHtml(...)), so text is always parsed as HTML.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // Uses the hex color "3e97f0", written without the leading '#', because setTextWithColor
        // adds it.
        setTextWithColor(text, "3e97f0", highLight);
    }

    /***
     * 把text中关键字高亮
     *
     * @param text
     * @param highLight
     */
    public void setTextWithColor(String text, String textColor, String... highLight) {
        // Null or empty text sets nothing, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(text)) {
            try {
                StringBuilder regex = new StringBuilder();
                for (String h : highLight) {
                    // Keywords are matched literally, all in one pass, so inserted tags are not
                    // matched again.
                    if (TextUtils.isEmpty(h)) continue;
                    if (regex.length() > 0) regex.append('|');
                    // Pattern.quote makes regex characters in a keyword match literally; "1+1"
                    // matches only that exact text.
                    regex.append(Pattern.quote(h));
                }
                // With no non-empty keyword the text is left unchanged, but it is still parsed as
                // HTML below.
                if (regex.length() > 0) {
                    Matcher m = Pattern.compile(regex.toString()).matcher(text);
                    StringBuffer out = new StringBuffer();
                    while (m.find()) {
                        // quoteReplacement stops a '$' or '\' in the matched text from being read
                        // as a group reference. Example: "A to B" with keyword "B" becomes "A to
                        // <font color=\"#3e97f0\">B</font>".
                        m.appendReplacement(out, Matcher.quoteReplacement(
                                "<font color=\"#" + textColor + "\">" + m.group() + "</font>"));
                    }
                    m.appendTail(out);
                    text = out.toString();
                }
            } catch (Exception e) {
                // A failed replacement is reported as an analytics event; the text is still shown
                // without highlighting.
                MobclickAgent.onEvent(getContext(), "ERROR_HighLightTextView", text);
            }
            // Runs even after a caught exception, then with the text as it stood before the
            // failure.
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
        // The result starts with the all_stations string and appends each item followed by " - ".
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.all_stations));
        for (String t : text) {
            boolean isHighlight = false;
            for (String h : highLight) {
                // The whole item must equal a keyword; a keyword listed twice appends the item
                // twice.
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
        // Drops the trailing " - " (3 characters). Example: items "A" and "B" with highlight "B"
        // yield prefix + "A - <font color=\"#3e97f0\">B</font>". An empty list shows only the
        // prefix.
        setText(Html.fromHtml(text.isEmpty() ? sb.toString() : sb.toString().substring(0, sb.length() - 3)));
    }
}
