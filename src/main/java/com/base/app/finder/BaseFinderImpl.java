/*
 * Holds an optional FinderCallBack and forwards found-data results to it, dropping them silently
 * while no callback is set.
 */
package com.base.app.finder;

public class BaseFinderImpl {
	private FinderCallBack callBack;

	public FinderCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(FinderCallBack callBack) {
		this.callBack = callBack;
	}

	public void onFindDataCallBack(int handle, Object obj) {
		if (callBack != null) {
			callBack.onFindDataCallBack(handle, obj);
		}
	}

}
