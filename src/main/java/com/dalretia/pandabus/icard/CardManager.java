/*
 * Holds the NFC technology lists and intent filter for matching tags, builds semicolon-separated
 * result strings from card fields, and sends a discovered tag to a card reader chosen by the
 * technologies it supports. load tries IsoDep first and hands it to PbocCard, then tries NfcF and
 * hands it to OctopusCard. A tag with neither technology gives null.
 */
package com.dalretia.pandabus.icard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;

import com.dalretia.pandabus.icard.pboc.PbocCard;

@TargetApi(10)
public final class CardManager {
    private static final String SP = "";
    /**
     * Each inner array holds one technology name. MifareClassic and NdefFormatable are given as
     * class-name strings instead of class references.
     */
    public static String[][] TECHLISTS = null;
    public static IntentFilter[] FILTERS;

    static {
        // If construction throws, the exception is swallowed, and any field not yet assigned keeps
        // its null value.
        try {
            TECHLISTS = new String[][]{new String[]{IsoDep.class.getName()}, new String[]{NfcA.class.getName()}, new String[]{NfcB.class.getName()}, new String[]{NfcV.class.getName()}, new String[]{NfcF.class.getName()}, new String[]{Ndef.class.getName()}, new String[]{"android.nfc.tech.MifareClassic"}, new String[]{"android.nfc.tech.NdefFormatable"}};
            FILTERS = new IntentFilter[]{new IntentFilter("android.nfc.action.TECH_DISCOVERED", "*/*")};
        } catch (Exception e) {
        }
    }

    /**
     * Null fields are omitted and each appended field ends with ";". Example: ("M", null, "Bus",
     * "12.50") gives "M;Bus;12.50;". A null cardMode gives null.
     */
    public static String buildResult(String cardMode, String mfgInfo, String appName, String balance) {
        if (cardMode == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        result.append(cardMode).append(";");
        if (mfgInfo != null) {
            result.append(mfgInfo).append(";");
        }
        if (appName != null) {
            result.append(appName).append(";");
        }
        if (balance != null) {
            result.append(balance).append(";");
        }
        return result.toString();
    }

    public static String buildResult(String cardMode, String mfgInfo, String appName, String cardSN, String balance, int cardImage) {
        if (cardMode == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        result.append(cardMode).append(";");
        if (mfgInfo != null) {
            result.append(mfgInfo).append(";");
        }
        if (appName != null) {
            result.append(appName).append(";");
        }
        if (cardSN != null) {
            result.append(cardSN).append(";");
        }
        if (balance != null) {
            result.append(balance).append(";");
        }
        // cardImage comes last with no trailing ";". Example: ("M", "F", null, "SN1", "3.00", 5)
        // gives "M;F;SN1;3.00;5".
        result.append(cardImage);
        return result.toString();
    }

    public static String load(Parcelable tag, Context context) {
        String result = null;
        // The cast throws ClassCastException unless the Parcelable is an android.nfc.Tag.
        Tag t = (Tag) tag;
        IsoDep tag2 = IsoDep.get(t);
        // IsoDep is checked first, so a tag that supports both IsoDep and NfcF goes to PbocCard.
        if (tag2 != null) {
            result = PbocCard.load(tag2, context);
        } else {
            NfcF tag3 = NfcF.get(t);
            if (tag3 != null) {
                result = OctopusCard.load(tag3, context.getResources());
            }
        }
        return result;
    }
}
