/*
 * Supplies the process-wide instance of FinderController and wires its injected finders.
 * getInstance_ builds it on the first call from the application context, so no Activity is held.
 * init_ then fetches each finder's own singleton with that same context.
 */
package com.brinevik.panda.client.bus.controller;

import android.content.Context;

import com.brinevik.panda.client.bus.finder.impl.AddressFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.AllLineFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.BusPositionFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.BuyTicketFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.CloseFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.MyTicketFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.MyWalletFinderImpl_;
import com.brinevik.panda.client.bus.finder.impl.UserFinderImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinderController_
    extends FinderController
{

    private Context context_;
    private static FinderController_ instance_;

    private FinderController_(Context context) {
        context_ = context;
    }

    public static FinderController_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped for null during construction and init_,
            // then restored, so building the singleton does not register with whatever notifier
            // the caller had active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FinderController_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mAllLineFinder = AllLineFinderImpl_.getInstance_(context_);
        mWalletFinder = MyWalletFinderImpl_.getInstance_(context_);
        mBuyTicketFinder = BuyTicketFinderImpl_.getInstance_(context_);
        mMyTicketFinder = MyTicketFinderImpl_.getInstance_(context_);
        mBusPositionFinder = BusPositionFinderImpl_.getInstance_(context_);
        mAddressFinder = AddressFinderImpl_.getInstance_(context_);
        mCloseFinder = CloseFinderImpl_.getInstance_(context_);
        mUserFinder = UserFinderImpl_.getInstance_(context_);
    }

}
