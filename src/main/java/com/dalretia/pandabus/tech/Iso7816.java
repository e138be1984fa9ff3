// Missing part of the card reader: ISO 7816-4 commands sent over IsoDep, written from how PbocCard
// and ChanganTong call them.
package com.dalretia.pandabus.tech;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

public class Iso7816 {

    /** A card's reply: data followed by the two status bytes SW1 SW2. */
    public static class Response {
        private final byte[] bytes;

        Response(byte[] bytes) {
            this.bytes = bytes;
        }

        /** SW1 SW2 = 90 00. A reply lost on the way (no bytes) is not. */
        public boolean isOkey() {
            return bytes.length >= 2 && bytes[bytes.length - 2] == (byte) 0x90
                    && bytes[bytes.length - 1] == 0;
        }

        /** The data without the status bytes. */
        public byte[] getBytes() {
            return Arrays.copyOf(bytes, Math.max(bytes.length - 2, 0));
        }

        /** Upper-case hex of the data. */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (byte b : getBytes()) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        }
    }

    /** A card on the reader. */
    public static class Tag {
        private final IsoDep tech;

        public Tag(IsoDep tech) {
            this.tech = tech;
        }

        public void connect() throws IOException {
            tech.connect();
        }

        public void close() {
            try {
                tech.close();
            } catch (IOException e) {
            }
        }

        /** SELECT by DF name. */
        public Response selectByName(byte[] name) {
            byte[] cmd = new byte[name.length + 6];
            cmd[1] = (byte) 0xA4;
            cmd[2] = 0x04;
            cmd[4] = (byte) name.length;
            System.arraycopy(name, 0, cmd, 5, name.length);
            return send(cmd);
        }

        /** READ BINARY of the whole elementary file with the short id sfi. */
        public Response readBinary(int sfi) {
            return send(new byte[] { 0x00, (byte) 0xB0, (byte) (0x80 | sfi), 0x00, 0x00 });
        }

        /** READ RECORD number index of the file with the short id sfi. */
        public Response readRecord(int sfi, int index) {
            return send(new byte[] { 0x00, (byte) 0xB2, (byte) index, (byte) ((sfi << 3) | 4), 0x00 });
        }

        /** GET BALANCE of the electronic purse (isEP) or of the electronic deposit. */
        public Response getBalance(boolean isEP) {
            return send(new byte[] { (byte) 0x80, 0x5C, 0x00, (byte) (isEP ? 2 : 1), 0x04 });
        }

        private Response send(byte[] cmd) {
            try {
                return new Response(tech.transceive(cmd));
            } catch (IOException e) {
                return new Response(new byte[0]);
            }
        }
    }
}
