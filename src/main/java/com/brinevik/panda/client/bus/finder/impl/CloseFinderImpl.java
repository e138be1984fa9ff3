/*
 * Delegates to HttpConnectRest.closeHttp, with no state of its own, no background task and no
 * callback.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.finder.CloseFinder;

import org.androidannotations.annotations.EBean;

/**
 *
 * 类描述:关闭http链接
 */
@EBean
public class CloseFinderImpl implements CloseFinder {
    @Override
    public void CloseHttp()
    {
        HttpConnectRest.closeHttp();
    }
}
