// Stand-in for a transit IC card (a device; no real card here): a PBOC-style stored-value card that
// answers the APDUs the card reader (Iso7816 via PbocCard/ChanganTong) and the TSM script send, from
// its own state: application serial, balance, load counter, transaction log and the load key it
// shares with its issuer (the data-exchange replacement is given the same key). Loads are guarded by
// MACs over that key (HMAC-SHA256, first 4 bytes): MAC1 from the card, MAC2 from the issuer, then the
// card's TAC, kept per load counter for GET TRANSACTION PROOF.
package nfccard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TransitCard {
    /** The transport application's DF name. */
    public static final String AID = "A00000000386980701";
    private static final byte[] PSE = "1PAY.SYS.DDF01".getBytes();

    private final byte[] serial;
    private final byte[] key;
    private int balance;
    private int counter;
    /** Transaction records of 23 bytes, newest first, at most 10 (the card's cyclic file). */
    private final LinkedList<byte[]> log = new LinkedList<byte[]>();
    private final Map<Integer, byte[]> proofs = new HashMap<Integer, byte[]>();
    private boolean appSelected;
    /** INITIALIZE FOR LOAD waiting for its CREDIT: amount(4) random(4) terminal(6). */
    private byte[] pending;
    private int commandsLeft = -1;

    /** serial: the 20 hex digits of the application serial; key: the load key, hex. */
    public TransitCard(String serial, int balanceFen, String keyHex) {
        this.serial = hex(serial);
        this.balance = balanceFen;
        this.key = hex(keyHex);
    }

    /** The chip's UID: the last 4 bytes of the serial. */
    public byte[] uid() {
        return Arrays.copyOfRange(serial, 6, 10);
    }

    public String serial() {
        return hex(serial, 0, 10);
    }

    public synchronized int balance() {
        return balance;
    }

    public synchronized int counter() {
        return counter;
    }

    /** A ride paid with the card: the fare comes off the balance and is logged (type 06). */
    public synchronized void spend(int fen, String yyyyMMddHHmmss) {
        balance -= fen;
        addRecord(0, fen, 6, new byte[6], hex(yyyyMMddHHmmss));
    }

    /** The card is taken away after this many more commands (then every command fails). */
    public synchronized void leaveAfter(int commands) {
        commandsLeft = commands;
    }

    /** One command in, one reply out (data then SW1 SW2); IOException once the card has left. */
    public synchronized byte[] transceive(byte[] c) throws IOException {
        if (commandsLeft == 0) {
            throw new IOException("Tag was lost.");
        }
        if (commandsLeft > 0) {
            commandsLeft--;
        }
        int ins = c[1] & 0xFF;
        if (c[0] == 0x00 && ins == 0xA4 && c[2] == 0x04) {
            byte[] name = Arrays.copyOfRange(c, 5, 5 + c[4]);
            appSelected = Arrays.equals(name, hex(AID));
            if (!appSelected && !Arrays.equals(name, PSE)) {
                return sw(0x6A82);
            }
            return ok(cat(new byte[] { 0x6F, (byte) (name.length + 2), (byte) 0x84, (byte) name.length }, name));
        }
        if (!appSelected) {
            return sw(0x6985);
        }
        if (c[0] == 0x00 && ins == 0xB0 && (c[2] & 0xFF) == 0x95) {
            return ok(issuerFile());
        }
        if (c[0] == 0x00 && ins == 0xB2 && (c[3] & 0xFF) == ((0x18 << 3) | 4)) {
            int n = c[2] & 0xFF;
            return n >= 1 && n <= log.size() ? ok(log.get(n - 1)) : sw(0x6A83);
        }
        if (c[0] == (byte) 0x80 && ins == 0x5C && c[3] == 0x02) {
            return ok(int4(balance));
        }
        if (c[0] == (byte) 0x80 && ins == 0x50 && c[2] == 0x00 && c[3] == 0x02) {
            return initForLoad(c);
        }
        if (c[0] == (byte) 0x80 && ins == 0x52) {
            return creditForLoad(c);
        }
        if (c[0] == (byte) 0x80 && ins == 0x5A && c.length == 8) {
            byte[] proof = proofs.get(((c[5] & 0xFF) << 8) | (c[6] & 0xFF));
            return proof == null ? sw(0x6A88) : ok(proof);
        }
        return sw(0x6D00);
    }

    // 80 50 00 02 0B | key index(1) amount(4) terminal(6) | 10
    private byte[] initForLoad(byte[] c) {
        if (c[4] != 0x0B || c.length != 17) {
            return sw(0x6700);
        }
        byte[] amount = Arrays.copyOfRange(c, 6, 10);
        byte[] random = new byte[4];
        new SecureRandom().nextBytes(random);
        pending = cat(cat(amount, random), Arrays.copyOfRange(c, 10, 16));
        byte[] mac1 = mac("1", random, int2(counter), int4(balance), amount);
        return ok(cat(cat(int4(balance), int2(counter)), cat(new byte[] { 0x01, 0x00 }, cat(random, mac1))));
    }

    // 80 52 00 00 0B | date(4) time(3) MAC2(4) | 04
    private byte[] creditForLoad(byte[] c) {
        if (pending == null || c[4] != 0x0B || c.length != 17) {
            return sw(0x6985);
        }
        byte[] amount = Arrays.copyOfRange(pending, 0, 4);
        byte[] date = Arrays.copyOfRange(c, 5, 9);
        byte[] time = Arrays.copyOfRange(c, 9, 12);
        byte[] mac2 = Arrays.copyOfRange(c, 12, 16);
        byte[] expected = mac("2", Arrays.copyOfRange(pending, 4, 8), int2(counter), amount, date, time);
        byte[] terminal = Arrays.copyOfRange(pending, 8, 14);
        pending = null;
        if (!Arrays.equals(mac2, expected)) {
            return sw(0x9302);
        }
        int fen = toInt(amount);
        balance += fen;
        counter++;
        addRecord(counter, fen, 1, terminal, cat(date, time));
        byte[] tac = mac("T", int2(counter), amount, int4(balance), date, time);
        proofs.put(counter, cat(mac2, tac));
        return ok(tac);
    }

    private void addRecord(int atc, int fen, int type, byte[] terminal, byte[] dateTime) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(atc >> 8);
        r.write(atc);
        r.write(0);
        r.write(0);
        r.write(0);
        r.write(int4(fen), 0, 4);
        r.write(type);
        r.write(terminal, 0, 6);
        r.write(dateTime, 0, 7);
        log.addFirst(r.toByteArray());
        if (log.size() > 10) {
            log.removeLast();
        }
    }

    // issuer id(8) app type(1) version(1) serial(10) start date(4) expiry date(4) reserved(2)
    private byte[] issuerFile() {
        byte[] f = new byte[30];
        System.arraycopy(serial, 0, f, 0, 2);
        f[8] = 0x02;
        f[9] = 0x01;
        System.arraycopy(serial, 0, f, 10, 10);
        System.arraycopy(hex("20240101"), 0, f, 20, 4);
        System.arraycopy(hex("20341231"), 0, f, 24, 4);
        return f;
    }

    private byte[] mac(String kind, byte[]... parts) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(key, "HmacSHA256"));
            m.update(kind.getBytes());
            for (byte[] p : parts) {
                m.update(p);
            }
            return Arrays.copyOf(m.doFinal(), 4);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] data) {
        return cat(data, new byte[] { (byte) 0x90, 0x00 });
    }

    private static byte[] sw(int sw) {
        return new byte[] { (byte) (sw >> 8), (byte) sw };
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte[] int4(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }

    private static byte[] int2(int v) {
        return new byte[] { (byte) (v >> 8), (byte) v };
    }

    private static int toInt(byte[] b) {
        int v = 0;
        for (byte x : b) {
            v = (v << 8) | (x & 0xFF);
        }
        return v;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hex(byte[] b, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
