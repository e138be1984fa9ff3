/*
 * Moves AddressFinderImpl's request work off the caller thread and its callbacks onto the main
 * thread. Each address method is overridden to queue the superclass body on BackgroundExecutor,
 * using the same id as its @Background annotation. doUi and doUiEX are overridden to post the
 * superclass versions through a Handler on the main Looper. The superclass bodies call doUi and
 * doUiEX through normal dispatch, so a request runs on a worker and its result is handed over on
 * the main thread.
 */
package com.brinevik.panda.client.bus.finder.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostAddressAddModel;
import com.brinevik.panda.client.bus.model.post.PostAddressDeleteModel;
import com.brinevik.panda.client.bus.model.post.PostAddressGetModel;
import com.brinevik.panda.client.bus.model.post.PostAddressUpdateModel;

import org.androidannotations.api.BackgroundExecutor;

public final class AddressFinderImpl_ extends AddressFinderImpl {
	private Context context_;

	/**
	 * The Handler is bound to the main Looper when the instance is built, so every post below runs
	 * on the main thread whichever thread calls doUi or doUiEX.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private AddressFinderImpl_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Returns a new instance on every call with nothing cached, so each caller gets its own
	 * Handler.
	 */
	public static AddressFinderImpl_ getInstance_(Context context) {
		return new AddressFinderImpl_(context);
	}

	private void init_() {
	}

	/**
	 * Replaces the stored context; init_ has an empty body, so nothing else is reset.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void doUi(final boolean success, final int findType, final JsonBaseModel model, final FinderCallBack callBack) {
		// The superclass doUi is reached only from the posted Runnable, so it always runs later on
		// the main thread, never inline on the worker that produced the result.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				AddressFinderImpl_.super.doUi(success, findType, model, callBack);
			}
		});
	}

	@Override
	public void doUiEX(final int findType, final HttpPostException ex, final FinderCallBack callBack) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				AddressFinderImpl_.super.doUiEX(findType, ex, callBack);
			}
		});
	}

	@Override
	public void addAddress(final PostAddressAddModel model, final FinderCallBack callBack) {
		// A delay of 0 queues the task at once. The id string matches the @Background id, which
		// lets BackgroundExecutor cancel pending tasks by id.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("38", 0, "") {
			@Override
			public void execute() {
				try {
					AddressFinderImpl_.super.addAddress(model, callBack);
				} catch (Throwable e) {
					// Any Throwable, including unchecked parse errors that the superclass does not
					// catch, is handed to the default uncaught handler as if it had escaped this
					// worker thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void updateAddress(final PostAddressUpdateModel model, final FinderCallBack callBack) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("40", 0, "") {
			@Override
			public void execute() {
				try {
					AddressFinderImpl_.super.updateAddress(model, callBack);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void getAddress(final PostAddressGetModel model, final FinderCallBack callBack) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("39", 0, "") {
			@Override
			public void execute() {
				try {
					AddressFinderImpl_.super.getAddress(model, callBack);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void deleteAddress(final PostAddressDeleteModel model, final FinderCallBack callBack) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("41", 0, "") {
			@Override
			public void execute() {
				try {
					AddressFinderImpl_.super.deleteAddress(model, callBack);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
