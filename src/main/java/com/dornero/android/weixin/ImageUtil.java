/*
 * Converts images for WeChat messages. A BitmapDrawable gives back its own bitmap; any other
 * drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size. toByteArray encodes PNG
 * into memory. Passing recycle with the bitmap of a BitmapDrawable therefore frees that drawable's
 * bitmap.
 */
package com.dornero.android.weixin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Images for WeChat messages: a drawable as a bitmap, a bitmap as PNG bytes.
 */
final class ImageUtil {

	private ImageUtil() {
	}

	static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, and max(1, …) keeps the bitmap at least
		// 1×1. A ColorDrawable, for example, becomes a 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The bitmap as PNG; with recycle the bitmap is freed afterwards.
	 */
	static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		// The encoded bytes are already in the stream, so reading them after recycle still works.
		return out.toByteArray();
	}
}
