// Missing part of the card reader: a FeliCa (Octopus) card read over NfcF, written from how
// CardManager calls it.
package com.dalretia.pandabus.icard;

import android.content.res.Resources;
import android.nfc.tech.NfcF;

import java.io.IOException;
import java.util.Locale;

import net.sylator.orderbusapp.R;

final class OctopusCard {

    /**
     * "name;IDm;;;balance in HKD;" from block 0 of the purse service 0x0117 (value in tenths of a
     * dollar, stored 35 dollars up); "" when the card could not be read.
     */
    static String load(NfcF tech, Resources res) {
        byte[] idm = tech.getTag().getId();
        // Read Without Encryption: one service (code little-endian), one block (2-byte element).
        byte[] cmd = new byte[16];
        cmd[0] = 16;
        cmd[1] = 0x06;
        System.arraycopy(idm, 0, cmd, 2, 8);
        cmd[10] = 1;
        cmd[11] = 0x17;
        cmd[12] = 0x01;
        cmd[13] = 1;
        cmd[14] = (byte) 0x80;
        cmd[15] = 0;
        byte[] r;
        try {
            tech.connect();
            r = tech.transceive(cmd);
            tech.close();
        } catch (IOException e) {
            try {
                tech.close();
            } catch (IOException ignored) {
            }
            return "";
        }
        if (r.length < 17 || r[10] != 0) {
            return "";
        }
        int value = ((r[13] & 0xFF) << 24) | ((r[14] & 0xFF) << 16) | ((r[15] & 0xFF) << 8) | (r[16] & 0xFF);
        StringBuilder id = new StringBuilder();
        for (byte b : idm) {
            id.append(String.format("%02X", b & 0xFF));
        }
        return res.getString(R.string.octopus_card) + ";" + id + ";;;"
                + String.format(Locale.US, "%.1f", (value - 350) / 10.0) + ";";
    }
}
