/*
 * Offers a two-item bottom dialog (camera, gallery), starts the chosen picker through
 * SkipActivity, and later turns the returned result into a local file path. create only starts the
 * picker. The caller's onActivityResult, in the activity or the fragment, must pass its arguments
 * on to getFilePath. Path resolution tries a file Uri, then the media store's DATA column, then a
 * copy of the content stream into the app's cache directory, and returns null whenever none of
 * these yields a file.
 */
package com.syvelor.doctor.ui.common.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.syvelor.doctor.widget.BottomListDialog;
import com.solrazo.app.doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照(31001) 或 从相册选择(31002)，结果由 getFilePath 转成本地文件路径
 */
public class ChooseBitmapComponet {

	/**
	 * 弹出选择框，结果回到 activity 的 onActivityResult
	 */
	public static void create(Activity activity) {
		// With no fragment and no cancel listener, results reach the activity and a dismissed
		// dialog reports nothing.
		create(activity, null, null);
	}

	/**
	 * 弹出选择框。fragment 不为空时结果回到该 fragment；选择框被取消或相机/相册打不开时调用
	 * cancelListener（网页选择文件时要据此释放等待中的回调）。
	 */
	public static void create(final Activity activity, final Fragment fragment,
			final DialogInterface.OnCancelListener cancelListener) {
		final BottomListDialog dialog = new BottomListDialog(activity, R.style.bottom_dialog_chooser_style);
		String[] items = { activity.getString(R.string.Camera), activity.getString(R.string.Gallery) };
		dialog.config(items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dismiss, not cancel: the pick now ends in onActivityResult
				dialog.dismiss();
				// go2Camera and go2GalleryView report whether the picker could be started.
				boolean started;
				if (position == 0) {
					started = fragment != null ? SkipActivity.go2Camera(fragment, ChooseMediaConstants.MEDIA_TYPE_IMAGE)
							: SkipActivity.go2Camera(activity, ChooseMediaConstants.MEDIA_TYPE_IMAGE);
				} else {
					started = fragment != null ? SkipActivity.go2GalleryView(fragment)
							: SkipActivity.go2GalleryView(activity);
				}
				// Without this call the caller would keep waiting, since no onActivityResult
				// follows a picker that never opened.
				if (!started && cancelListener != null) {
					cancelListener.onCancel(dialog);
				}
			}
		});
		// A cancelled dialog and a click on its cancel button both end in cancelListener. When the
		// listener is null, neither is reported.
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
			dialog.configCancelClickListener(new BottomListDialog.OnCancelClickListener() {
				@Override
				public void onClick(View view) {
					cancelListener.onCancel(dialog);
				}
			});
		}
		// No dialog is shown for a finishing activity, and in that case no listener is called
		// either.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 取得拍照或选择的图片路径，失败返回 null。
	 * 31001：相机写入的文件（地址在 media.file.path 中）；31002：相册返回的 Uri。
	 */
	public static String getFilePath(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == ChooseMediaConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			// Read from user preferences with an empty default. An empty value means no capture
			// path was stored.
			String uri = UserPreferencesUtils.getInstance(activity).getString(ChooseMediaConstants.MEDIA_FILE_PATH, "");
			if (uri == null || uri.length() == 0) {
				return null;
			}
			return getPath(activity, Uri.parse(uri));
		} else if (requestCode == ChooseMediaConstants.SELECT_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (data == null || data.getData() == null) {
				return null;
			}
			return getPath(activity, data.getData());
		}
		// Any other request code gives null, so callers can pass every result through this method.
		return null;
	}

	private static String getPath(Context context, Uri uri) {
		// A file Uri counts only if the file still exists on disk.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			String path = uri.getPath();
			return path != null && new File(path).exists() ? path : null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = queryDataColumn(context, uri);
			if (path != null && new File(path).exists()) {
				return path;
			}
			// 文档类 Uri（ACTION_OPEN_DOCUMENT）没有文件路径，复制一份到缓存目录
			return copyToCache(context, uri);
		}
		return null;
	}

	private static String queryDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndex gives -1 when the provider has no DATA column, which the next
				// check turns into null.
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// A failed query is logged and treated like a missing column, so getPath falls back to
			// copying the stream.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// The name comes from the current time in milliseconds and always ends in .jpg,
			// whatever the stream holds.
			File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed on every path. A failure while closing is only logged and
			// does not change the returned value.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
