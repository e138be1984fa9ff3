/*
 * Declares the app's stored settings for AndroidAnnotations: each method names a preference key,
 * its type and the default returned when the key is absent. The generated Prefs_ class supplies
 * the typed read fields and editor used at run time.
 */
package com.brinevik.panda.client.bus.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope gives one preferences file for the whole app, named after the interface, matching
 * the "Prefs" file that Prefs_ opens.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {
    @DefaultBoolean(false)
    boolean chargeWx();

    @DefaultString("")
    String loginId();
    @DefaultString("")
    String loginPwd();

    /**
     * Stored as a string with "0" as the value before anything is saved.
     */
    @DefaultString("0")
    String sex();

    @DefaultString("")
    String voucherId();

    @DefaultString("")
    String userId();

    @DefaultString("")
    String userHeadUrl();
    @DefaultString("")
    String username();
    @DefaultString("")
    String regUserId();
    @DefaultString("")
    String regUsername();

    @DefaultString("")
    String regLoginId();

    @DefaultBoolean(false)
    boolean routeRemind();

    @DefaultBoolean(false)
    boolean newRouteRemind();

    @DefaultBoolean(false)
    boolean recruitRemind();

    @DefaultBoolean(false)
    boolean registerRemind();

    @DefaultBoolean(false)
    boolean myTicketRemind();

    /**
     * Defaults to true, so a fresh install reads true until something writes false.
     */
    @DefaultBoolean(true)
    boolean firstLauncer();

    @DefaultString("")
    String stopId();
    @DefaultString("")
    String routeId();

    @DefaultString("")
    String imagePath();
    @DefaultString("")
    String imageName();

    @DefaultInt(0)
    int messageCount();

    @DefaultString("")
    String lastMessageId();

    @DefaultString("")
    String orderNumber();

    @DefaultString("")
    String orderSatus();

    @DefaultString("")
    String bannerJson();

    @DefaultBoolean(false)
    boolean predetemine_delete();

    /**
     * Unlike the other reminder flags this one defaults to true, so it reads as on until set off.
     */
    @DefaultBoolean(true)
    boolean alarmBusArrive();
}
