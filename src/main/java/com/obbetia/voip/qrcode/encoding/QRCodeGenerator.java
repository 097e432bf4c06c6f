/*
 * Encodes text as a QR code with zxing and copies the module matrix into a bitmap, pixel by pixel.
 */
package com.obbetia.voip.qrcode.encoding;

import android.content.Context;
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
 * Draws a text (a bind, guide, shop or purchase link) as a square QR code bitmap, black on white.
 */
public class QRCodeGenerator {

	public static Bitmap createQRCode(Context context, String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Sets a one-module quiet zone around the code instead of zxing's default margin of four.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		// The dimensions are read back from the matrix because zxing returns a larger one when
		// size is too small for the code's modules. Text that is too long throws WriterException,
		// and empty text throws IllegalArgumentException.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: pixel (x, y) sits at y * width + x, so x 3, y 2 in
				// a 100-wide matrix lands at index 203.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// RGB_565 needs no alpha for two opaque colours and halves the memory of ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
