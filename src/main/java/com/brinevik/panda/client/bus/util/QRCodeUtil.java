/*
 * Encodes the text with ZXing's QRCodeWriter into a BitMatrix of the requested size. Each module
 * is then copied into a pixel array and into an ARGB_8888 bitmap. The one-argument form asks for
 * 400 by 400.
 */
package com.brinevik.panda.client.bus.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a ticket's QR code (ZXing) as a black-on-white bitmap.
 */
public class QRCodeUtil {

	private static final int DEFAULT_SIZE = 400;

	public static Bitmap getQrBitmap(String content) {
		return getQrBitmap(content, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	/**
	 * Null when the content cannot be encoded.
	 */
	public static Bitmap getQrBitmap(String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 keeps non-ASCII text intact, and a margin of 1 keeps the quiet zone around the
		// code to one module.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// Pixels are stored row by row, to match setPixels with stride width. With width 400,
		// pixel (3, 2) is index 803.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
