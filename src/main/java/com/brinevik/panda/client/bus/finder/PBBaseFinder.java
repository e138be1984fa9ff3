/*
 * Base finder that turns request outcomes into FinderCallBack calls on the Android main thread.
 * Success goes to onFindDataCallBack and failure to onFailedCallBack; an HttpPostException is
 * first wrapped in a JsonBaseModel carrying success=false and the exception's error code and
 * message. There are two routes to the main thread: the @UiThread methods doUi and doUiEX are
 * posted by the PBBaseFinder_ subclass, while doInUi and doEXInUi post through uiHandler
 * themselves. executorService is a cached thread pool that subclasses can use for blocking work.
 */
package com.brinevik.panda.client.bus.finder;

import android.os.Handler;
import android.os.Looper;

import com.base.app.finder.BaseFinderImpl;
import com.base.app.finder.FinderCallBack;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class PBBaseFinder extends BaseFinderImpl {

    /**
     * Bound to the main looper, so runnables posted from any background thread run on the UI
     * thread.
     */
    Handler uiHandler  = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests do not
     * queue behind each other.
     */
    protected ExecutorService executorService = Executors.newCachedThreadPool();

    @UiThread
    protected void doUiEX(final int findType, final HttpPostException ex, final FinderCallBack callBack) {
        // Builds a failure model from the exception so that HTTP errors and server-reported
        // failures reach callers through the same onFailedCallBack path.
        JsonBaseModel exModel = new JsonBaseModel();
        exModel.success = false;
        exModel.msgCode = ex.getErrorCode();
        exModel.msg = ex.getErrorMessage();
        callBack.onFailedCallBack(findType, exModel);
    }

    @UiThread
    protected void doUi(boolean success, int findType, JsonBaseModel model, FinderCallBack callBack) {

        if (success) {
            callBack.onFindDataCallBack(findType, model);
        } else {
            callBack.onFailedCallBack(findType, model);
        }
    }

    /**
     * Does its own posting, so it switches to the UI thread even on a plain PBBaseFinder; the
     * parameters are final because the anonymous Runnable captures them.
     */
    protected void doInUi(final boolean success, final int findType, final JsonBaseModel model, final FinderCallBack callBack) {
        uiHandler.post(
                new Runnable() {
                    public void run() {

                        if (success) {
                            callBack.onFindDataCallBack(findType, model);
                        } else {
                            callBack.onFailedCallBack(findType, model);
                        }
                    }
                });
    }

    /**
     * The exception's code and message are read inside the Runnable, so the model is built on the
     * UI thread when the post runs, not at call time.
     */
    protected void doEXInUi(final int findType, final HttpPostException ex, final FinderCallBack callBack) {
        uiHandler.post(
                new Runnable() {
                    public void run() {
                        JsonBaseModel exModel = new JsonBaseModel();
                        exModel.success = false;
                        exModel.msgCode = ex.getErrorCode();
                        exModel.msg = ex.getErrorMessage();
                        callBack.onFailedCallBack(findType, exModel);
                    }
                });
    }

}
