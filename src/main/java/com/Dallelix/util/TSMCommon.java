// Missing part of the TSM client: the hex and byte helpers that TSMCloudClient, TSMJerryNfcA and
// TSMRequestItem call, written from those calls.
package com.Dallelix.util;

public class TSMCommon {

	/** "00A4" gives {0x00, (byte) 0xA4}. */
	public static byte[] hexStringToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Upper-case hex of the whole array. */
	public static String bytesToHexString(byte[] b) {
		return bytesToHexString(b, 0, b.length);
	}

	/** Upper-case hex of len bytes from start; "" when the reply is too short to hold them. */
	public static String bytesToHexString(byte[] b, int start, int len) {
		if (start + len > b.length) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < start + len; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/** Big-endian unsigned value of len bytes from start; 0 when the reply is too short. */
	public static int bytesToInt(byte[] b, int start, int len) {
		if (start + len > b.length) {
			return 0;
		}
		int v = 0;
		for (int i = start; i < start + len; i++) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	/** Decimal, zero-padded to width: (1, 2) gives "01". */
	public static String IntToString(byte value, int width) {
		return String.format("%0" + width + "d", value & 0xFF);
	}

	/** Upper-case hex, zero-padded to width: (5, 4) gives "0005". */
	public static String IntToHexString(int value, int width) {
		return String.format("%0" + width + "X", value);
	}

	/** a followed by b. */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
