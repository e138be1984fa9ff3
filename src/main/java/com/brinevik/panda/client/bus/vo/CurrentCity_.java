/*
 * Subclass of CurrentCity that stores a Context. Each getInstance_ call builds a new object rather
 * than returning a shared one. rebind replaces the stored Context and reruns the empty init hook.
 */
package com.brinevik.panda.client.bus.vo;

import android.content.Context;

public final class CurrentCity_
        extends CurrentCity
{

    private Context context_;

    private CurrentCity_(Context context) {
        context_ = context;
        init_();
    }

    public static CurrentCity_ getInstance_(Context context) {
        return new CurrentCity_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
