/*
 * Wraps the position finder so that each find method is queued on BackgroundExecutor under the
 * same id as its @Background annotation, and each result or error call is reposted to the main
 * looper. The caller invokes a find method here, and the base body runs on a worker. Its doUi or
 * doUiEX call lands on the overrides here, and the base delivery then runs on the UI thread.
 * getInstance_ builds a new instance on every call.
 */
package com.brinevik.panda.client.bus.finder.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostBusPositionModel;
import com.brinevik.panda.client.bus.model.post.PostCommonRealtimeGainModel;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 
 * 类描述:车辆位置Impl
 * 
 */
public final class BusPositionFinderImpl_ extends BusPositionFinderImpl {
  private Context context_;
  /**
   * Bound to the main looper when the object is built, so posted runnables run on the UI thread
   * whichever thread calls doUi.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private BusPositionFinderImpl_(Context context) {
    context_ = context;
    init_();
  }

  public static BusPositionFinderImpl_ getInstance_(Context context) {
    return new BusPositionFinderImpl_(context);
  }

  private void init_() {}

  /**
   * Replaces the context on an existing instance; init_ is empty, so only the field changes.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void doUi(final boolean success, final int findType,
      final JsonBaseModel model, final FinderCallBack callBack) {
    handler_.post(new Runnable() {
      @Override
      public void run() {
        // The qualified super call skips this override; calling doUi here would post again without
        // end.
        BusPositionFinderImpl_.super.doUi(success, findType, model, callBack);
      }
    });
  }

  @Override
  public void doUiEX(final int findType, final HttpPostException ex,
      final FinderCallBack callBack) {
    handler_.post(new Runnable() {
      @Override
      public void run() {
        BusPositionFinderImpl_.super.doUiEX(findType, ex, callBack);
      }
    });
  }

  @Override
  public void findBusPosition(final PostBusPositionModel req,
      final FinderCallBack callBack) {
    // Id "9" matches the base method's @Background id, and the delay argument is zero, so the task
    // is queued at once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("9", 0, "") {
      @Override
      public void execute() {
        try {
          BusPositionFinderImpl_.super.findBusPosition(req, callBack);
        } catch (Throwable e) {
          // Anything the base body throws that it does not catch itself, such as a parse error,
          // goes to the process-wide default uncaught exception handler instead of vanishing on
          // the worker.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
          Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void findLineDetailBusPosition(final PostCommonRealtimeGainModel req,
      final FinderCallBack callBack) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("43", 0, "") {
      @Override
      public void execute() {
        try {
          BusPositionFinderImpl_.super.findLineDetailBusPosition(req, callBack);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
              Thread.currentThread(), e);
        }
      }
    });

  }

  /**
   * Wrapped like the others, although the base body makes no request.
   */
  @Override
  public void findBusTime(final Object obj, final FinderCallBack callBack) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("10", 0,
    "") {
      @Override
      public void execute() {
        try {
          BusPositionFinderImpl_.super.findBusTime(obj, callBack);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
          Thread.currentThread(), e);
        }
      }
    });
  }


}
