/*
 * Concrete subclass of PBBaseFinder that makes doUi and doUiEX run on the main thread. Each call
 * is posted to a main-looper Handler, which then invokes the base implementation. Instances come
 * only from getInstance_, which creates a new object on every call; rebind swaps the held Context,
 * and init_ does nothing.
 */
package com.brinevik.panda.client.bus.finder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;

public final class PBBaseFinder_
        extends PBBaseFinder
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private PBBaseFinder_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new instance, so every caller gets its own handler and its own executor
     * pool.
     */
    public static PBBaseFinder_ getInstance_(Context context) {
        return new PBBaseFinder_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns immediately, and the failure callback fires later on the main thread, even when this
     * is already called from that thread.
     */
    public void doUiEX(final int findType, final HttpPostException ex, final FinderCallBack callBack) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PBBaseFinder_.super.doUiEX(findType,  ex,  callBack);
            }
        });
    }

    /**
     * Wraps the base doUi in a post, so success and failure callbacks arrive in posting order on
     * the main looper.
     */
    public void doUi(final boolean success, final int findType, final JsonBaseModel model, final FinderCallBack callBack) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PBBaseFinder_.super.doUi( success,  findType,  model,  callBack);
            }
        });
    }

}
