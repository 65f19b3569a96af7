/*
 * Stand-in for the Qiniu upload client's UploadOptions (see UploadManager). The app passes none
 * (null), so it has no settings here.
 */
package com.qiniu.android.storage;

public final class UploadOptions {
}
