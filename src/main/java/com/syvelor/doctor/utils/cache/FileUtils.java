package com.syvelor.doctor.utils.cache;

import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件: where the camera writes a new photo or video.
 */
public class FileUtils {

	private static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * A file:// Uri of a new file on external storage for a photo (1) or a video (2).
	 *
	 * @throws IOException when external storage is not mounted or the folder cannot be made
	 */
	public static Uri getOutputMediaFileUri(int type) throws IOException {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	private static File getOutputMediaFile(int type) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("external storage is not mounted");
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "SyveLor");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		if (type == MEDIA_TYPE_VIDEO) {
			return new File(dir, "VID_" + timeStamp + ".mp4");
		}
		return new File(dir, "IMG_" + timeStamp + ".jpg");
	}

	/** Closes the stream if there is one; a failure to close is only logged. */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
