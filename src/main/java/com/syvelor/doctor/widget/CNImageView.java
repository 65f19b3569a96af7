/*
 * ImageView that loads remote images through Universal Image Loader's shared instance, storing the
 * URL as the view's tag before each request. The loadImage overloads differ in options and
 * listener. The url-only form uses avatar options, and the url-plus-resource form builds options
 * from one resource id. Both of these pass whatever displayListener was stored earlier, which may
 * be null. The options-only form passes no listener at all. The getters and setters only change
 * the stored fields and never start a load.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CNImageView extends ImageView {

    public CNImageView(Context context) {
        super(context);
    }

    public CNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DisplayImageOptions displayImageOptions;
    private ImageLoadingListener displayListener;

    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        this.displayImageOptions = options;
        this.displayListener = listener;
        // The tag records the most recently requested URL on this view.
        setTag(url);
        ImageLoader.getInstance().displayImage(url, this, displayImageOptions, displayListener);
    }

    /**
     * Keeps any previously stored listener but does not pass it, so this load reports to no
     * listener.
     */
    public void loadImage(String url, DisplayImageOptions options) {
        this.displayImageOptions = options;
        setTag(url);
        ImageLoader.getInstance().displayImage(url, this, displayImageOptions);
    }

    /**
     * Overwrites any stored options with the avatar options, so a later getDisplayImageOptions
     * returns those.
     */
    public void loadImage(String imageUrl) {
        this.setTag(imageUrl);
        this.displayImageOptions = ImageLoaderOptions.getAvatarOptions();
        ImageLoader.getInstance().displayImage(imageUrl, this, displayImageOptions, displayListener);
    }

    public void loadImage(String url, int nopic) {
        setTag(url);
        // The same resource id is passed for all three arguments of getOptions.
        this.displayImageOptions = ImageLoaderOptions.getOptions(nopic, nopic, nopic);
        ImageLoader.getInstance().displayImage(url, this, displayImageOptions, displayListener);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptions;
    }

    /**
     * Affects only getDisplayImageOptions. Every loadImage overload sets its own options before
     * loading.
     */
    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public ImageLoadingListener getDisplayListener() {
        return displayListener;
    }

    /**
     * Used by the url-only and url-plus-resource overloads, and replaced by the first overload's
     * listener argument.
     */
    public void setDisplayListener(ImageLoadingListener displayListener) {
        this.displayListener = displayListener;
    }
}
