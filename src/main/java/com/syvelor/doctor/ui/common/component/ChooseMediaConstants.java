/*
 * Constants shared by media-picking screens: two media-type codes, an extra key for a file path,
 * and six distinct request codes for startActivityForResult.
 */
package com.syvelor.doctor.ui.common.component;

public class ChooseMediaConstants {

    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final int MEDIA_TYPE_VIDEO = 2;

    public static final String MEDIA_FILE_PATH = "media.file.path";

    /**
     * The image codes sit in the 31000s and the video codes in the 32000s, so one onActivityResult
     * can tell all six flows apart.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 31001;
    public static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 31002;
    public static final int CAPTURE_CROP_IMAGE_ACTIVITY_REQUEST_CODE = 31003;
    public static final int SELECT_CROP_IMAGE_ACTIVITY_REQUEST_CODE = 31004;

    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 32001;
    public static final int SELECT_VIDEO_ACTIVITY_REQUEST_CODE = 32002;

}
