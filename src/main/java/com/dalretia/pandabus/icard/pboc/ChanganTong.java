/*
 * Reads one kind of PBOC transit card. It selects the payment system environment and then the
 * service application by name, reads the info record, balance and log records, and passes them to
 * the PbocCard parsers. It returns null if either select fails.
 */
package com.dalretia.pandabus.icard.pboc;

import android.content.Context;

import com.dalretia.pandabus.tech.Iso7816;

import java.util.ArrayList;

final class ChanganTong extends PbocCard {
    private static final byte[] DFN_SRV = {-96, 0, 0, 0, 3, -122, -104, 7, 1};

    /**
     * context is accepted here but not used.
     */
    private ChanganTong(Iso7816.Tag tech, Context context) {
        super(tech);
    }

    static final ChanganTong load(Iso7816.Tag tech, Context context) {
        if (!tech.selectByName(DFN_PSE).isOkey()) {
            return null;
        }
        Iso7816.Response APPID = tech.selectByName(DFN_SRV);
        if (!APPID.isOkey()) {
            return null;
        }
        // These reads come after the second select, so they apply to the selected service
        // application.
        Iso7816.Response INFO = tech.readBinary(21);
        Iso7816.Response CASH = tech.getBalance(true);
        ArrayList<byte[]> LOG = readLog(tech, 24);
        ChanganTong pboc = new ChanganTong(tech, context);
        pboc.parseBalance(CASH);
        pboc.parseInfo(INFO, 4, false);
        pboc.parseLog(LOG);
        // The app id is the text form of the service select response.
        pboc.setAppId(APPID.toString());
        return pboc;
    }
}
