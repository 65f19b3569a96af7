/*
 * Writes a bitmap to a JPEG file and announces the file to the media scanner, and draws a copy of
 * a bitmap clipped to a rounded rectangle.
 */
package com.syvelor.doctor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

	/**
	 * 保存图片到SD卡 (JPEG), 并通知图库
	 */
	public static void saveImageToSD(Context context, String filePath, Bitmap bitmap,
			int quality) throws IOException {
		// A null bitmap returns before any folder or file is made, so nothing is scanned either.
		if (bitmap == null) {
			return;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// If the folder still does not exist here, the FileOutputStream constructor throws and the
		// IOException reaches the caller.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		// Reached only when writing and closing threw nothing, so the gallery hears only of
		// complete files.
		if (context != null) {
			Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scan.setData(Uri.fromFile(file));
			context.sendBroadcast(scan);
		}
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the opaque round rectangle was drawn; the grey
		// colour never shows, only its alpha matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
