// Missing part of the card reader: a PBOC stored-value transit card read over IsoDep, written from
// how CardManager and ChanganTong call it.
package com.dalretia.pandabus.icard.pboc;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.dalretia.pandabus.tech.Iso7816;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import net.sylator.orderbusapp.R;

public class PbocCard {
    /** The payment system environment, "1PAY.SYS.DDF01". */
    protected static final byte[] DFN_PSE = { '1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1' };

    protected final Iso7816.Tag tag;
    private String number = "";
    private String validity = "";
    private String balance = "";
    private String appId = "";
    private final ArrayList<String> log = new ArrayList<String>();

    protected PbocCard(Iso7816.Tag tag) {
        this.tag = tag;
    }

    /**
     * Reads the card: "name;number;application id;validity;balance in yuan;log", the log being
     * comma-separated "yyyy.MM.dd HH:mm:ss ±yuan" entries. null when the card is not one this reader
     * knows, "" when the card could not be reached.
     */
    public static String load(IsoDep tech, Context context) {
        Iso7816.Tag tag = new Iso7816.Tag(tech);
        try {
            tag.connect();
        } catch (IOException e) {
            return "";
        }
        PbocCard card = ChanganTong.load(tag, context);
        tag.close();
        if (card == null) {
            return null;
        }
        return context.getString(R.string.pboc_changantong) + ";" + card.number + ";" + card.appId + ";"
                + card.validity + ";" + card.balance + ";" + TextUtils.join(",", card.log);
    }

    /** The records of the cyclic file sfi, newest first, up to the first one the card has not. */
    protected static ArrayList<byte[]> readLog(Iso7816.Tag tag, int sfi) {
        ArrayList<byte[]> records = new ArrayList<byte[]>();
        for (int i = 1; i <= 10; i++) {
            Iso7816.Response r = tag.readRecord(sfi, i);
            if (!r.isOkey()) {
                break;
            }
            records.add(r.getBytes());
        }
        return records;
    }

    /** GET BALANCE's 4-byte amount in fen, kept in yuan. */
    protected void parseBalance(Iso7816.Response cash) {
        if (cash.isOkey()) {
            balance = yuan(toInt(cash.getBytes(), 0, 4));
        }
    }

    /**
     * The issuer file (SFI 0x15): the 10-byte application serial at offset 10 is the card number,
     * less its first skip bytes (the issuer's area code); withValidity also keeps the start and
     * expiry dates at offsets 20 and 24.
     */
    protected void parseInfo(Iso7816.Response info, int skip, boolean withValidity) {
        byte[] b = info.getBytes();
        if (!info.isOkey() || b.length < 28) {
            return;
        }
        number = hex(b, 10 + skip, 10 - skip);
        if (withValidity) {
            validity = date(b, 20) + "-" + date(b, 24);
        }
    }

    /**
     * Transaction records of 23 bytes: amount (fen) at 5, type at 9 (01 and 02 are loads), date at
     * 16 and time at 20.
     */
    protected void parseLog(ArrayList<byte[]> records) {
        for (byte[] r : records) {
            if (r.length < 23) {
                continue;
            }
            String sign = (r[9] == 1 || r[9] == 2) ? "+" : "-";
            String time = hex(r, 20, 3);
            log.add(date(r, 16) + " " + time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
                    + time.substring(4) + " " + sign + yuan(toInt(r, 5, 4)));
        }
    }

    protected void setAppId(String appId) {
        this.appId = appId;
    }

    private static int toInt(byte[] b, int start, int len) {
        int v = 0;
        for (int i = start; i < start + len; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    private static String hex(byte[] b, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    /** 4 BCD bytes yyyyMMdd as "yyyy.MM.dd". */
    private static String date(byte[] b, int start) {
        String d = hex(b, start, 4);
        return d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6);
    }

    private static String yuan(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }
}
