/*
 * Acts as one shared entry point that hands out the finder objects. Eight finders are injected
 * through @Bean and assigned by FinderController_. The banner, route and activity finders are
 * created with new on their first getter call and reused afterwards. Six getters also store their
 * varargs threadId in one shared field, each call replacing the last, and cancaleBackground resets
 * that field to null; nothing in this class reads it.
 */
package com.brinevik.panda.client.bus.controller;

import com.brinevik.panda.client.bus.finder.ActivityFinder;
import com.brinevik.panda.client.bus.finder.AddressFinder;
import com.brinevik.panda.client.bus.finder.AllLineFinder;
import com.brinevik.panda.client.bus.finder.BannerFinder;
import com.brinevik.panda.client.bus.finder.BusPositionFinder;
import com.brinevik.panda.client.bus.finder.BuyTicketFinder;
import com.brinevik.panda.client.bus.finder.CloseFinder;
import com.brinevik.panda.client.bus.finder.MyTicketFinder;
import com.brinevik.panda.client.bus.finder.MyWalletFinder;
import com.brinevik.panda.client.bus.finder.RouteFinder;
import com.brinevik.panda.client.bus.finder.UserFinder;
import com.brinevik.panda.client.bus.finder.impl.ActivityFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.AddressFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.AllLineFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.BannerFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.BusPositionFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.BuyTicketFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.CloseFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.MyTicketFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.MyWalletFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.RouteFinderImpl;
import com.brinevik.panda.client.bus.finder.impl.UserFinderImpl;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * With singleton scope, FinderController_.getInstance_ hands back one instance per process, so the
 * injected finders and the lazily built ones are shared by all callers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class FinderController {
    @Bean(AllLineFinderImpl.class)
    AllLineFinder mAllLineFinder;

    @Bean(MyWalletFinderImpl.class)
    MyWalletFinder mWalletFinder;

    @Bean(BuyTicketFinderImpl.class)
    BuyTicketFinder mBuyTicketFinder;

    @Bean(MyTicketFinderImpl.class)
    MyTicketFinder mMyTicketFinder;

    @Bean(BusPositionFinderImpl.class)
    BusPositionFinder mBusPositionFinder;

    @Bean(AddressFinderImpl.class)
    AddressFinder mAddressFinder;

    @Bean(CloseFinderImpl.class)
    CloseFinder mCloseFinder;

    @Bean(UserFinderImpl.class)
    UserFinder mUserFinder;

    /**
     * Holds the varargs from the latest getter call. Calling with no arguments stores an empty
     * array, not null: getUserFinder() leaves length 0, and getUserFinder(3, 5) leaves {3, 5}.
     */
    private int[] threadId;
    
    BannerFinder bannerFinder;

    RouteFinder routeFinder;

    ActivityFinder activityFinder;

    /**
     * Returns the injected finder without touching threadId, as getMyWalletFinder also does.
     */
    public CloseFinder getCloseFinder() {
        return mCloseFinder;
    }

    public AllLineFinder getAllLineFinder(int... threadId) {
        this.threadId = threadId;
        return mAllLineFinder;
    }

    public BusPositionFinder getBusPositionFinder(int... threadId) {
        this.threadId = threadId;
        return mBusPositionFinder;
    }

    public UserFinder getUserFinder(int... threadId) {
        this.threadId = threadId;
        return mUserFinder;
    }

    public MyTicketFinder getMyTicketFinder(int... threadId) {
        this.threadId = threadId;
        return mMyTicketFinder;
    }

    public BuyTicketFinder getBuyTicketFinder(int... threadId) {
        this.threadId = threadId;
        return mBuyTicketFinder;
    }

    public AddressFinder getAddressFinder(int... threadId) {
        this.threadId = threadId;
        return mAddressFinder;
    }

    /**
     * The length check has an empty body, so the only effect is clearing threadId.
     */
    public void cancaleBackground() {
        if (threadId != null && threadId.length > 0) {}
        threadId = null;
    }

    public MyWalletFinder getMyWalletFinder() {
        return this.mWalletFinder;
    }

    /**
     * Built with new rather than injected, so FinderController_.init_ never sets it. The first
     * call creates it and later calls return the same object.
     */
    public BannerFinder getBannerFinder() {
        if (bannerFinder == null) {
            bannerFinder = new BannerFinderImpl();
        }
        return bannerFinder;
    }

    public RouteFinder getRouteFinder() {
        if (routeFinder == null) {
            routeFinder = new RouteFinderImpl();
        }
        return routeFinder;
    }

    public ActivityFinder getActivityFinder() {
        if (activityFinder == null) {
            activityFinder = new ActivityFinderImpl();
        }
        return activityFinder;
    }
}
