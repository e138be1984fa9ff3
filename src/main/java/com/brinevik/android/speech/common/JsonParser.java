/*
 * Joins the top candidate of each dictation segment into one string. Malformed JSON returns
 * whatever was joined before the error.
 */
package com.brinevik.android.speech.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果的 JSON：把 ws 里每个词的第一个候选 w 连起来。
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is read, so an empty cw array throws and ends the loop.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
