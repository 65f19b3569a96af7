/*
 * Banner carousel that shows advert images in a gallery, marks the current one with a row of dots
 * and opens an advert's link in a browser screen when it is tapped. setBanner loads the list into
 * AdvertAdapter, builds the dots and, for two or more items, creates an UpdateTimerTask bound to
 * mHandler. The handler moves the selection one step on each R.id.handler_update_time message,
 * wrapping to the start, and each selection change recolours the dots. mCount, mTimerTask and
 * mSpeed are shared by setBanner, the window attach and detach callbacks and the touch listener.
 * Together these stop the timer while a finger is down or the view is off-window, and restart it
 * afterwards.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.utils.UpdateTimerTask;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.solrazo.app.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 从服务器获取图片链接地址，逐张显示，支持点击图片时触发相关事件
 * 左下角显示对应个数的圆点，并且实现圆点字体在对应图片正确显示
 */
public class SlowGallery extends FrameLayout {
	private AppGallery mGallery;
	private LinearLayout mIndicatorPointLlyt;
	/**
	 * Index of the dot currently drawn blue; setOnSelect turns it back to gray before moving it.
	 */
	private int mLastIndex;
	private AdvertAdapter mAdapter;
	/**
	 * Number of adverts from the last setBanner call; the timer is only started when it is above
	 * one.
	 */
	private int mCount = 0;
	private UpdateTimerTask mTimerTask;
	/**
	 * Speed passed to UpdateTimerTask whenever the timer is recreated after a touch or a reattach;
	 * setBanner overwrites it with the server value.
	 */
	private int mSpeed = 3;

	public SlowGallery(Context context) {
		super(context);
		init();
	}

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_slowgallery, this);

		mGallery = (AppGallery) findViewById(R.id.gallery);
		mGallery.setOnTouchListener(onTouchListener);
		mGallery.setOnItemSelectedListener(indexSelectedListener);
		mIndicatorPointLlyt = (LinearLayout) findViewById(R.id.llyt_IndicatorPoint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts auto-advance when the view returns to a window, because onDetachedFromWindow
		// discards the timer.
		if (mCount > 1 && mTimerTask == null) {
			mTimerTask = new UpdateTimerTask(mHandler, mSpeed);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mTimerTask != null) {
			mTimerTask.stop();
			mTimerTask = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * A null advert, a null list or an empty list hides the whole banner. For a single item the
	 * adapter is filled, but no dots are built and any running timer is stopped, so nothing
	 * advances.
	 */
	public void setBanner(HomeResult.Advertise advertise, int width, int height){
		if (advertise == null) {
			this.setVisibility(View.GONE);
			return;
		}

		if (advertise.getList() == null ) {
			this.setVisibility(View.GONE);
			return;
		}

		if ( advertise.getList().size() <= 0) {
			this.setVisibility(View.GONE);
			return;
		}
		this.setVisibility(View.VISIBLE);
		
		List<HomeResult.HomeNotice> list = advertise.getList();

		// The adapter is created once, with the first width and height given; later calls only
		// swap its list, so new sizes are not applied.
		if (mAdapter == null) {
			mAdapter = new AdvertAdapter(getContext(), width, height);
			mGallery.setAdapter(mAdapter);
		}
		mAdapter.refreshList(list);
		mGallery.setOnItemClickListener(onItemClickListener);// 广告点击

		mCount = list.size();

		if (mCount == 1){
			if (mTimerTask != null) {
				mTimerTask.stop();
				mTimerTask = null;
			}
			return;
		}

		// advertise.getSpeed() must be a decimal integer string, or parseInt throws. An existing
		// timer keeps its old speed; the new value only applies when the timer is next recreated.
		int speed = Integer.parseInt(advertise.getSpeed());
		initIndicator(mCount);
		mSpeed = speed;
		if (mTimerTask == null) {
			mTimerTask = new UpdateTimerTask(mHandler, speed);
		}
	}
	
	/**
	 * Creates one gray dot per item, each space_10 square with a space_5 right margin, and makes
	 * the first dot blue. size must be at least one, because getChildAt(0) is used afterwards.
	 */
	private void initIndicator(int size){
		mLastIndex = 0;

		mIndicatorPointLlyt.removeAllViews();
		int width = this.getResources().getDimensionPixelSize(
				R.dimen.space_10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);
		int dimensionPixelSize = getContext().getResources()
				.getDimensionPixelSize(R.dimen.space_5);
		params.rightMargin = dimensionPixelSize;
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.point_gray_draw);
			imageView.setLayoutParams(params);

			mIndicatorPointLlyt.addView(imageView);

		}

		mIndicatorPointLlyt.getChildAt(mLastIndex).setBackgroundResource(
				R.drawable.point_blue_draw);
	}
	
	private void setOnSelect(int position) {
		// Ignores positions that have no dot, so the lookup never goes past the indicator row.
		if (position >= mIndicatorPointLlyt.getChildCount()) {
			return;
		}
		mIndicatorPointLlyt.getChildAt(mLastIndex).setBackgroundResource(
				R.drawable.point_gray_draw);

		mLastIndex = position;
		mIndicatorPointLlyt.getChildAt(mLastIndex).setBackgroundResource(
				R.drawable.point_blue_draw);

	}

	private AdapterView.OnItemSelectedListener indexSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> view, View arg1,
				int position, long arg3) {

			setOnSelect(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == R.id.handler_update_time) {
				if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
					// Advances one item and wraps. With three adverts and item 2 selected, 2 + 1 =
					// 3 is not below 3, so the selection goes back to 0.
					int PicPosition = mGallery.getSelectedItemPosition() + 1;

					if (PicPosition >= mAdapter.getList().size()) {
						mGallery.setSelection(0);
					} else {
						mGallery.setSelection(PicPosition);
					}
				}

			}
			// Returning false passes the message on to the Handler's own handleMessage as well.
			return false;
		}
	});

	/** 滑动时停止自动切换图片 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// A single advert never has a timer, so touches are ignored in that case.
			if (mCount > 1) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 停止自动计时
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}
					break;
				case MotionEvent.ACTION_UP: // 恢复自动计时
				case MotionEvent.ACTION_CANCEL: // 处理异常
					if (mTimerTask == null) {
						mTimerTask = new UpdateTimerTask(mHandler, mSpeed);
					}
					break;

				default:
					break;
				}
			}

			// Returning false lets the gallery still receive the touch and scroll.
			return false;
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Opens the clicked advert's url and title in the browser screen; getContext() must be
			// an Activity for the cast.
			HomeResult.HomeNotice notice = (HomeResult.HomeNotice) mAdapter.getItem(arg2);
			SkipActivity.go2Browser((Activity) getContext(), notice.getUrl(), notice.getTitle());
		}
	};
	
	/**
	 * Renders each advert as an image stretched with FIT_XY. When the adapter is built with a
	 * width and height, those sizes are forced onto every image view.
	 */
	public class AdvertAdapter extends BaseListAdapter2<HomeResult.HomeNotice>  {
		private LayoutInflater inflater;
		private LinearLayout.LayoutParams params = null;
		

		public AdvertAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		public AdvertAdapter(Context context, int width, int height){
			inflater = LayoutInflater.from(context);
			params = new LinearLayout.LayoutParams(width,height);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeResult.HomeNotice notice = mList.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_advert, parent, false);
			}
			// ViewHolderHelper looks up the image view inside the reused or newly inflated row.
			ImageView view = ViewHolderHelper.get(convertView, R.id.imgv_adv);
			
			if(params != null){
				view.setLayoutParams(params);
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageLoader.getInstance().displayImage(notice.getPic(), view);
			return convertView;
		}

		
	}
}
