/*
 * Draws the view's bitmap as a circle centred in the view, scaled to cover the circle and cropped
 * by a bitmap shader.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 圆形头像：图片(头像位图或布局里的默认头像)按中心裁成圆形。
 */
public class CircleImageView extends CNImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// The drawable must be a BitmapDrawable, or this cast throws.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius uses the shorter half-side, so the circle fits inside the view.
		float radius = Math.min(cx, cy);

		// 居中裁剪：按较短的边缩放
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// Example: a 100x80 view gives radius 40; a 200x100 bitmap scales by max(0.4, 0.8) = 0.8
		// to 160x80 and moves 30 pixels left, which centres it.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}
}
