/*
 * Draws the app's five-tab bottom bar and keeps it in step with a ViewPager whose page positions
 * are the tab indices 0 to 4. Clicking a tab passes an event name to UmengEvents.onEvent,
 * highlights that tab through setCurrentItem and moves the pager to the same position. The
 * consult, review and patient tabs first require UserUtil.checkDoctorState to return true.
 * Highlighting always starts from clearMenuBg, which resets all five labels, and then switches one
 * label to its pressed icon and select color. setViewPager must be called before tabs are clicked,
 * since the listeners call mViewPager.setCurrentItem. setUnreplyCount fills the badge on the
 * consult tab from two counts kept by UserUtil.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

public class MainBottomBarView extends LinearLayout {

	/**
	 * Tab indices, each equal to the ViewPager position that tab shows; setCurrentItem maps them
	 * to the highlight methods.
	 */
	public final static int HOMEPAGE_SELECT_BG_HOME = 0; // 首页
	public final static int HOMEPAGE_SELECT_BG_ZX = 1; // 我的咨询
	public final static int HOMEPAGE_SELECT_BG_HF = 2; // 患教
	public final static int HOMEPAGE_SELECT_BG_MYPATIENT = 3; // 我的患者
	public final static int HOMEPAGE_SELECT_BG_MYZONE = 4; // 我的
	
	private Context mContext;
	
	private ViewPager mViewPager;
	/**
	 * Index last passed to setCurrentItem; the visible highlight itself lives in the label
	 * drawables and colors, not here.
	 */
	private int menu_tag = 0;

	private RelativeLayout homeRlyt;
	private RelativeLayout consultRlyt;
	private RelativeLayout reviewRlyt;
	private RelativeLayout myPatientRlyt;
	private RelativeLayout myzoneRlyt;

	private TextView mConsultTv; //我的咨询
	private TextView mUnreplyConsultCountTv;// 我的咨询未回复数量
	
	private TextView mReviewEducationTv;//患者回访
	private TextView mUnreplyReviewCountTv; // 患者回访未回复数量
	
	private TextView mPatientThankTv; //我的患者

	private TextView myZoneTxt; //我的
	private TextView homeTxt;

	/**
	 * Text color that clearMenuBg gives every label; the five fields below are the per-tab colors
	 * used only when that tab is selected.
	 */
	private int bottomBarColorUnselect;

	private int homepageColorSelect;
	private int consultColorSelect;
	private int visitColorSelect;
	private int mypatientColorSelect;
	private int myzoneColorSelect;

	public MainBottomBarView(Context context) {
		super(context);
		init(context);
	}

	public MainBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainBottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates the bar layout into this view, resolves all colors once and binds the five tab
	 * containers. The listener fields are assigned by their initializers, which run after super()
	 * and before init, so they are not null when attached at the end.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.widget_main_bottom_bar, this);

		bottomBarColorUnselect = getResources().getColor(R.color.bottom_bar_color_unselect);

		homepageColorSelect = getResources().getColor(R.color.bottom_bar_color_select_homepage);
		consultColorSelect = getResources().getColor(R.color.bottom_bar_color_select_consult);
		visitColorSelect = getResources().getColor(R.color.bottom_bar_color_select_visit);
		mypatientColorSelect = getResources().getColor(R.color.bottom_bar_color_select_mypatient);
		myzoneColorSelect = getResources().getColor(R.color.bottom_bar_color_select_myzone);

		homeRlyt = (RelativeLayout) findViewById(R.id.rlyt_home);
		consultRlyt = (RelativeLayout) findViewById(R.id.rlyt_consult);
		reviewRlyt = (RelativeLayout) findViewById(R.id.rlyt_review);
		myPatientRlyt = (RelativeLayout) findViewById(R.id.rlyt_mypatient);
		myzoneRlyt = (RelativeLayout) findViewById(R.id.rlyt_myzone);

		mConsultTv = (TextView) findViewById(R.id.txt_consult);
		mUnreplyConsultCountTv = (TextView) findViewById(R.id.txt_unread_consult_count);

		mReviewEducationTv = (TextView) findViewById(R.id.txt_review_education);
		mUnreplyReviewCountTv = (TextView) findViewById(R.id.txt_unread_review_count); 

		mPatientThankTv = (TextView) findViewById(R.id.txt_patient_thank);

		myZoneTxt = (TextView) findViewById(R.id.txt_myzone);
		homeTxt = (TextView) findViewById(R.id.txt_home);

		// 加上监听
		homeRlyt.setOnClickListener(mHomePageOnClickListener);
		consultRlyt.setOnClickListener(mSzConsultTvOnClickListener);
		reviewRlyt.setOnClickListener(mReviewEducationTvOnClickListener);
		myPatientRlyt.setOnClickListener(mMyPatientOnClickListener);
		myzoneRlyt.setOnClickListener(myZoneOnClickListener);
	}
	
	/**
	 * Must be set before a tab click reaches mViewPager; the listeners move this pager but never
	 * read its current page.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	/**
	 * Turns empty stored values into "0", parses both as ints and shows their sum on the consult
	 * badge. For example "2" and "" give 2 and the badge shows "2", while a total of 0 hides the
	 * badge with GONE. A non-numeric stored value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setUnreplyCount() {
		String visitCount = UserUtil.getReviewNotice_count();
		if(Func.isEmpty(visitCount)){
			visitCount = "0";
		}
		String consultCount = UserUtil.getConsultNotice_count();
		if(Func.isEmpty(consultCount)){
			consultCount = "0";
		}
		int allCount = Integer.parseInt(visitCount) + Integer.parseInt(consultCount);
		if (allCount > 0) {
			mUnreplyConsultCountTv.setVisibility(View.VISIBLE);
			mUnreplyConsultCountTv.setText(allCount+"");
		} else {
			mUnreplyConsultCountTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only toggles visibility; the badge text stays as setUnreplyCount last set it. Pass
	 * View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setUnreplyConsultCount(int visibility) {
		mUnreplyConsultCountTv.setVisibility(visibility);
	}
	/**
	 * The review badge gets no text from this class; callers can only show or hide it.
	 */
	public void setUnReplyReviewCount(int visibility) {
		mUnreplyReviewCountTv.setVisibility(visibility);
	}
	
	/**
	 * Changes only the highlight, not the pager. Values outside 0 to 4 fall to clearMenuBg,
	 * leaving no tab highlighted.
	 */
	public void setCurrentItem(int curIndex) {
		menu_tag = curIndex;
		switch (menu_tag) {
		case HOMEPAGE_SELECT_BG_HOME:
			setHomepageBackground();
			break;
		case HOMEPAGE_SELECT_BG_ZX:
			setConsultBackground();
			break;
		case HOMEPAGE_SELECT_BG_HF:
			setReviewBackground();
			break;
		case HOMEPAGE_SELECT_BG_MYPATIENT:
			setMyPatientBackground();
			break;
		case HOMEPAGE_SELECT_BG_MYZONE:
			setMyzoneBackground();
			break;
		default:
			clearMenuBg();
			break;
		}
	}

	/**
	 * 点击我的咨询
	 */
	private View.OnClickListener mSzConsultTvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//还原之前的Tab状态到我的主页
			if (!UserUtil.checkDoctorState(mContext)) {
				// Reached when UserUtil.checkDoctorState returns false: this tab is not selected
				// and, if UserUtil.isMsgComplete is also false, the pager goes to page 4 instead.
				// This listener does not change the bar's highlight in that case.
				if(!UserUtil.isMsgComplete()){
					mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_MYZONE);
				}
				return;
			}
			
			UmengEvents.onEvent(getContext(), "after_consultation");
			// The bar is highlighted before the pager moves; both use the same index 1.
			setCurrentItem(HOMEPAGE_SELECT_BG_ZX);
			mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_ZX);
		}
	};
	
	/**
	 * 点击患教管理
	 */
	private View.OnClickListener mReviewEducationTvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//还原之前的Tab状态到我的主页
			if (!UserUtil.checkDoctorState(mContext)) {
				// Same gate as the consult tab: no switch unless the doctor state check passes.
				if(!UserUtil.isMsgComplete()){
					mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_MYZONE);
				}
				return;
			}
			
			UmengEvents.onEvent(getContext(), "patient_education");
			setCurrentItem(HOMEPAGE_SELECT_BG_HF);
			mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_HF);
		}
	};

	private View.OnClickListener mMyPatientOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!UserUtil.checkDoctorState(mContext)) {
				// Same gate again; only the page index differs.
				if(!UserUtil.isMsgComplete()){
					mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_MYZONE);
				}
				return;
			}
			UmengEvents.onEvent(getContext(), "my_patient");
			setCurrentItem(HOMEPAGE_SELECT_BG_MYPATIENT);
			mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_MYPATIENT);
		}
	};

	private View.OnClickListener mHomePageOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The home and my tabs have no state check and always switch.
			UmengEvents.onEvent(getContext(), "home_page");
			setCurrentItem(HOMEPAGE_SELECT_BG_HOME);
			mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_HOME);
		}
	};

	private View.OnClickListener myZoneOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(getContext(), "me");
			setCurrentItem(HOMEPAGE_SELECT_BG_MYZONE);
			mViewPager.setCurrentItem(HOMEPAGE_SELECT_BG_MYZONE);
		}
	};


	/**
	 * Resets all five labels to their normal top icon and the unselected color; each
	 * set*Background method calls it first so only one label ends up highlighted.
	 */
	private void clearMenuBg() {
		homeTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_homepage_nor, 0, 0);
		homeTxt.setTextColor(bottomBarColorUnselect);

		mConsultTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_consult_nor, 0, 0);
		mConsultTv.setTextColor(bottomBarColorUnselect);

		mReviewEducationTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_visit_nor, 0, 0);
		mReviewEducationTv.setTextColor(bottomBarColorUnselect);

		mPatientThankTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mypatient_nor, 0, 0);
		mPatientThankTv.setTextColor(bottomBarColorUnselect);

		myZoneTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_myzone_nor, 0, 0);
		myZoneTxt.setTextColor(bottomBarColorUnselect);

	}

	//1. 首页
	private void setHomepageBackground() {
		clearMenuBg();
		// Each highlight method pairs its tab's pressed icon with that tab's own select color.
		homeTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_homepage_press, 0, 0);
		homeTxt.setTextColor(homepageColorSelect);
	}
	
	//2. 我的咨询
	private void setConsultBackground() {
		clearMenuBg();
		mConsultTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_consult_press, 0, 0);
		mConsultTv.setTextColor(consultColorSelect);
	}
	
	//3. 患者回访
	private void setReviewBackground() {
		clearMenuBg();
		mReviewEducationTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_visit_press, 0, 0);
		mReviewEducationTv.setTextColor(visitColorSelect);
	}
	
	//4. 我的患者
	private void setMyPatientBackground() {
		clearMenuBg();
		mPatientThankTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mypatient_press, 0, 0);
		mPatientThankTv.setTextColor(mypatientColorSelect);
	}

	//5. 我的
	private void setMyzoneBackground() {
		clearMenuBg();
		myZoneTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_myzone_press, 0, 0);
		myZoneTxt.setTextColor(myzoneColorSelect);
	}
}
