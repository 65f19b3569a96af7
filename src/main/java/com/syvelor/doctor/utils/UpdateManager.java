/*
 * Runs an in-app update. Callers configure it through the chained init methods, then
 * showNoticeDialog asks the user, and showDownloadDialog opens a progress dialog and calls
 * downloadAPK. downloadAPK copies the APK from mApkUrl to a fixed file under /sdcard/updateAPK on
 * a new thread, which reports through mHandler with DOWNLOADING, DOWNLOADED or DOWNLOAD_FAILED.
 * The handler moves the progress bar, dismisses the dialog and runs installAPK, or shows a failure
 * toast. When force update is set, neither dialog offers a decline or cancel button.
 */
package com.syvelor.doctor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.utils.cache.FileUtils;
import com.syvelor.doctor.widget.CustomDialog;
import com.solrazo.app.doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新管理类
 * 
 * 
 */
public class UpdateManager {

    private static final int DOWNLOADING = 1; // 正在下载
    private static final int DOWNLOADED = 2; // 下载完毕
    private static final int DOWNLOAD_FAILED = 3; // 下载失败

    /**
     * Used for the dialogs, toasts and the install intent. The DOWNLOADED branch casts it to
     * BaseActivity, so it must be one by the time a download finishes.
     */
    private Context mContext;
    private AlertDialog alertDialog2; // 下载显示的对话框
    private ProgressBar mProgress;
    private String mApkUrl;
    private TextView mContent;
    private CustomDialog mUpdateDialog; // 提示更新对话框
    private String newVersionCode;
    private String mUpdateDescription = "有新的版本更新";
    private static final String savePath = "/sdcard/updateAPK/";
    /**
     * Every download writes to this same path and replaces the previous file.
     */
    private static final String saveFileName = savePath
            + "SyveLor_Android.apk";
    /**
     * A percentage from 0 to 100, written by the download thread and read by mHandler.
     */
    private int progress; // 当前取到的值
    /**
     * Set by the cancel button on the UI thread and read by the download thread after each chunk.
     */
    private boolean cancelFlag = false; // 是否取消标志位
    private boolean mIsForceUpdate = false;// 是否强制更新

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * The init methods return this so they can be chained. They must run before the dialogs, and a
     * null URL makes downloadAPK show a toast instead of downloading.
     */
    public UpdateManager initUrl(String url) {
        this.mApkUrl = url;
        return this;
    }

    public UpdateManager initUpdateDescription(String description) {
        this.mUpdateDescription = description;
        return this;
    }

    public UpdateManager initForceUpdate(boolean isForceUpdate) {
        this.mIsForceUpdate = isForceUpdate;
        return this;
    }

    public UpdateManager initVersionName(String verSionName) {
        this.newVersionCode = verSionName;
        return this;
    }

    // 外部接口让主Activity调用更新的方法
    public void showNoticeDialog() {
        // 提示框
        CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
        // A version name that was never set prints as "null" here.
        dialog.setTitle("发现新版本 ：" + newVersionCode);
        dialog.setMessage(mUpdateDescription);
        dialog.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        // With no decline button, and with the dialog made non-cancelable below, a forced update
        // leaves only the update button.
        if (!mIsForceUpdate) {
            dialog.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    //如果是启动页提示更新，则跳转到主界面
                    if(mContext instanceof AppStartActivity){
                    	((AppStartActivity)mContext).jump();
                    }
                }
            });
        }
        mUpdateDialog = dialog.create();
        if (mUpdateDialog != null) {
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.show();
        }
    }

    // 显示下载进度框
    public void showDownloadDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("正在更新");
        // 给下载对话框增加进度条
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.widget_version_update, null);
        // mProgress and mContent are assigned only here, so this dialog must exist before any
        // DOWNLOADING message arrives; calling downloadAPK on its own leaves them null.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mContent = (TextView) v.findViewById(R.id.update_content);
        dialog.setView(v);
        if (!mIsForceUpdate) {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    cancelFlag = true; // 取消下载
                    if (mContext instanceof AppStartActivity) {
                        ((AppStartActivity) mContext).jump();
                    }
                }
            });
        }
        alertDialog2 = dialog.create();
        alertDialog2.setCancelable(false);
        alertDialog2.show();

        // 下载文件
        downloadAPK();
    }

    // 下载APK文件
    public void downloadAPK() {
        if (mApkUrl == null) {
            Toast.makeText(mContext, "没有找到下载最新版本的地址", Toast.LENGTH_LONG)
                    .show();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(mApkUrl);
                        conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        // This is -1 when the server sends no length, and the progress formula
                        // below then reports 0.
                        int length = conn.getContentLength();
                        is = conn.getInputStream();
                        File file = new File(savePath);
                        if (!file.exists()) {
                            // mkdir creates only the last directory level.
                            file.mkdir();
                        }
                        String apkFile = saveFileName;
                        File ApkFile = new File(apkFile);
                        fos = new FileOutputStream(ApkFile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        for (;;) {
                            int numread = is.read(buf);
                            count += numread;
                            // Example: 512000 of 1024000 bytes read gives 50. A message goes out
                            // for each read of up to 1024 bytes, including the final one.
                            progress = length > 0 ? (int) (((float) count / length) * 100) : 0; // 更新进度条
                            mHandler.sendEmptyMessage(DOWNLOADING); // 更新进度
                            // read returns -1 at end of stream, and this is the only place that
                            // sends DOWNLOADED and so triggers installation.
                            if (numread <= 0) { // 下载完成
                                mHandler.sendEmptyMessage(DOWNLOADED); // 安装文件
                                break;
                            }
                            fos.write(buf, 0, numread);
                            // Cancelling exits after the current chunk is written and without
                            // DOWNLOADED, so the partial file stays but is not installed.
                            if (cancelFlag) { // 点击取消按钮
                                break;
                            }
                        }
                        fos.close();
                        is.close();
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FAILED); // 下载失败
                        e.printStackTrace();
                    } finally {
                        // Runs on both paths, closing the streams and the connection even when an
                        // exception skipped the closes above.
                        FileUtils.close(fos);
                        FileUtils.close(is);
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    // 下载完毕后自动安装新的apk
    public void installAPK() {
        File apkFile = new File(saveFileName);
        if (!apkFile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    // 用消息机制更新进度条
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING: // 正在下载
                    mProgress.setProgress(progress);
                    mContent.setText(progress + "%");
                    break;
                case DOWNLOADED: // 下载完成
                    // isFinishing keeps the dismiss away from an activity that is going away, but
                    // installation still proceeds.
                    if (alertDialog2 != null && !((BaseActivity) mContext).isFinishing()) {
                        alertDialog2.dismiss();
                    }
                    installAPK();
                    break;
                case DOWNLOAD_FAILED: // 下载失败
                    Toast.makeText(mContext, "更新失败,请退出应用重新启动", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
}
