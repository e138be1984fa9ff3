/*
 * Callback receiving success or failure results, each tagged by an integer handle.
 */
package com.base.app.finder;

public interface FinderCallBack {
	public void onFindDataCallBack(int handle, Object obj);

	public void onFailedCallBack(int handle, Object obj);
}
