/*
 * Factory wrapper for the close finder: getInstance_ builds a new instance holding the context on
 * every call, and rebind replaces that context; no method is rerouted.
 */
package com.brinevik.panda.client.bus.finder.impl;

import android.content.Context;

/**
 * 类描述:关闭http链接
 */
public final class CloseFinderImpl_ extends CloseFinderImpl {
    private Context context_;

    private CloseFinderImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static CloseFinderImpl_ getInstance_(Context context) {
        return new CloseFinderImpl_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }


}
