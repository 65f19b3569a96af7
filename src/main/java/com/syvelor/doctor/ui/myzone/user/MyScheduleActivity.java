/*
 * Shows the user's weekly duty schedule as a 7-by-3 grid of days and morning/afternoon/evening
 * slots, and lets them pause or resume consultation. onCreate binds the grid views into nested
 * lists, highlights today and the current part of the day, wires cell clicks, then loads the
 * schedule over HTTP and fills the cells. Tapping a cell opens UpdateScheduleActivity with the
 * cell's contents, and its result rewrites that one cell in place. The top-bar button confirms,
 * then posts the flipped consultation status and mirrors the new value into the shared AppContext.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ScheduleList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MyScheduleActivity extends BaseActivity {
	/**
	 * Request code for UpdateScheduleActivity; onActivityResult only acts on results carrying this
	 * code with RESULT_OK.
	 */
	private static final int REQUEST_CODE_UPDATE_SCHEDULE = 2001;
	/**
	 * Hour boundaries used by initTimeViwe: 5 to 12 counts as morning, 12 to 18 as afternoon,
	 * anything else as evening.
	 */
	private static final int TIME_MORNING = 5;
	private static final int TIME_AFTERNOON = 12;
	private static final int TIME_NIGHT = 18;
	private static final int SCHEDULE_STATE_IDLE_ICON = R.drawable.schedule_state_idle;
	private static final int TEXT_COLOR = R.color.common_blue;
	/**
	 * Indexed by grid column, Monday at 0 through Sunday at 6, so Calendar's SUNDAY (1) must map
	 * to index 6, not 0.
	 */
	private static final int[] weekImageIds = {R.drawable.schedule_week_monday_big, R.drawable.schedule_week_tuesday_big
		, R.drawable.schedule_week_wednesday_big, R.drawable.schedule_week_thursday_big, R.drawable.schedule_week_friday_big
		, R.drawable.schedule_week_saturday_big, R.drawable.schedule_week_sunday_big};
	/**
	 * Codes exchanged with UpdateScheduleActivity as "week_desc"; the position in this array is
	 * the grid column, so the order must match mViewList and mPlaceTextViewList.
	 */
	private static final String[] DAY_OF_WEEK_ARR = {"MON", "TUE", "WED", "THR", "FRI", "SAT", "SUN",};
	/**
	 * Codes exchanged as "time_desc"; position 0, 1, 2 is the row within a day and matches the _0,
	 * _1, _2 suffix of the cell views.
	 */
	private static final String[] DAY_PART_ARR = {"AM", "PM", "AT"};
	
	private TextView mMorningTv;
	private TextView mAfternoonTv;
	private TextView mEveningTv;
	private LinearLayout ll_0_0;
	private LinearLayout ll_0_1;
	private LinearLayout ll_0_2;
	private LinearLayout ll_1_0;
	private LinearLayout ll_1_1;
	private LinearLayout ll_1_2;
	private LinearLayout ll_2_0;
	private LinearLayout ll_2_1;
	private LinearLayout ll_2_2;
	private LinearLayout ll_3_0;
	private LinearLayout ll_3_1;
	private LinearLayout ll_3_2;
	private LinearLayout ll_4_0;
	private LinearLayout ll_4_1;
	private LinearLayout ll_4_2;
	private LinearLayout ll_5_0;
	private LinearLayout ll_5_1;
	private LinearLayout ll_5_2;
	private LinearLayout ll_6_0;
	private LinearLayout ll_6_1;
	private LinearLayout ll_6_2;
	private ArrayList<LinearLayout> mondayLayout = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> tuesdayLayout = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> wednesdayLayout = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> thursdayLayout = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> fridayLayout = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> saturdayLayout = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> sundayLayout = new ArrayList<LinearLayout>();
	/**
	 * Clickable cell containers, indexed [day][part] with day 0 as Monday; filled by initViewList
	 * and read by initViewListener.
	 */
	private ArrayList<ArrayList<LinearLayout>> mViewList = new ArrayList<ArrayList<LinearLayout>>();
	private TextView tv_0_0;
	private TextView tv_0_1;
	private TextView tv_0_2;
	private TextView tv_1_0;
	private TextView tv_1_1;
	private TextView tv_1_2;
	private TextView tv_2_0;
	private TextView tv_2_1;
	private TextView tv_2_2;
	private TextView tv_3_0;
	private TextView tv_3_1;
	private TextView tv_3_2;
	private TextView tv_4_0;
	private TextView tv_4_1;
	private TextView tv_4_2;
	private TextView tv_5_0;
	private TextView tv_5_1;
	private TextView tv_5_2;
	private TextView tv_6_0;
	private TextView tv_6_1;
	private TextView tv_6_2;
	private TextView week_0;
	private TextView week_1;
	private TextView week_2;
	private TextView week_3;
	private TextView week_4;
	private TextView week_5;
	private TextView week_6;
	
	private ArrayList<TextView> mondayPlace = new ArrayList<TextView>();
	private ArrayList<TextView> tuesdayPlace = new ArrayList<TextView>();
	private ArrayList<TextView> wednesdayPlace = new ArrayList<TextView>();
	private ArrayList<TextView> thursdayPlace = new ArrayList<TextView>();
	private ArrayList<TextView> fridayPlace = new ArrayList<TextView>();
	private ArrayList<TextView> saturdayPlace = new ArrayList<TextView>();
	private ArrayList<TextView> sundayPlace = new ArrayList<TextView>();
	/**
	 * Cell text views indexed [day][part], parallel to mViewList; each view's tag holds the slot's
	 * work type, or null for an empty slot.
	 */
	private ArrayList<ArrayList<TextView>> mPlaceTextViewList = new ArrayList<ArrayList<TextView>>();
	
	/**
	 * Last successfully parsed server response; replaced only when a load returns an OK result.
	 */
	private ScheduleList mScheduleList = new ScheduleList();
	
	private TopBarView mTopbar;
	/**
	 * Consultation status from the server; "1" is treated as consultation on and anything else as
	 * off, both for the button label and for the value posted on toggle.
	 */
	private String mConsultStatus;
	/**
	 * Top-bar right button: asks for confirmation, with the question worded by the current status,
	 * and only calls changeConsultState when the dialog's confirm action fires.
	 */
	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("提示", 
					"1".equals(mConsultStatus) ? "是否确认暂停咨询？" : "是否确认开启咨询？", 
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeConsultState();
				}
			}).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_schedule);
		
		// initDate must run before initView and initViewListener, because both iterate the nested
		// lists that initDate fills; with empty lists no cell would get the idle background or a
		// click listener.
		initDate();
		initView();
		initViewListener();
		loadSchedule();
	}
	
	/**
	 * Looks up every grid view once; the date_d_p ids are cell text views and ll_d_p their
	 * containers, where d is the day (0 = Monday) and p the part of the day.
	 */
	private void initWidget() {
		tv_0_0 = (TextView) findViewById(R.id.date_0_0);
		tv_1_0 = (TextView) findViewById(R.id.date_1_0);
		tv_2_0 = (TextView) findViewById(R.id.date_2_0);
		tv_3_0 = (TextView) findViewById(R.id.date_3_0);
		tv_4_0 = (TextView) findViewById(R.id.date_4_0);
		tv_5_0 = (TextView) findViewById(R.id.date_5_0);
		tv_6_0 = (TextView) findViewById(R.id.date_6_0);
		
		tv_0_1 = (TextView) findViewById(R.id.date_0_1);
		tv_1_1 = (TextView) findViewById(R.id.date_1_1);
		tv_2_1 = (TextView) findViewById(R.id.date_2_1);
		tv_3_1 = (TextView) findViewById(R.id.date_3_1);
		tv_4_1 = (TextView) findViewById(R.id.date_4_1);
		tv_5_1 = (TextView) findViewById(R.id.date_5_1);
		tv_6_1 = (TextView) findViewById(R.id.date_6_1);
		
		
		tv_0_2 = (TextView) findViewById(R.id.date_0_2);
		tv_1_2 = (TextView) findViewById(R.id.date_1_2);
		tv_2_2 = (TextView) findViewById(R.id.date_2_2);
		tv_3_2 = (TextView) findViewById(R.id.date_3_2);
		tv_4_2 = (TextView) findViewById(R.id.date_4_2);
		tv_5_2 = (TextView) findViewById(R.id.date_5_2);
		tv_6_2 = (TextView) findViewById(R.id.date_6_2);
		
		ll_0_0 = (LinearLayout)findViewById(R.id.ll_0_0);
		ll_0_1 = (LinearLayout)findViewById(R.id.ll_0_1);
		ll_0_2 = (LinearLayout)findViewById(R.id.ll_0_2);
		ll_1_0 = (LinearLayout)findViewById(R.id.ll_1_0);
		ll_1_1 = (LinearLayout)findViewById(R.id.ll_1_1);
		ll_1_2 = (LinearLayout)findViewById(R.id.ll_1_2);
		ll_2_0 = (LinearLayout)findViewById(R.id.ll_2_0);
		ll_2_1 = (LinearLayout)findViewById(R.id.ll_2_1);
		ll_2_2 = (LinearLayout)findViewById(R.id.ll_2_2);
		ll_3_0 = (LinearLayout)findViewById(R.id.ll_3_0);
		ll_3_1 = (LinearLayout)findViewById(R.id.ll_3_1);
		ll_3_2 = (LinearLayout)findViewById(R.id.ll_3_2);
		ll_4_0 = (LinearLayout)findViewById(R.id.ll_4_0);
		ll_4_1 = (LinearLayout)findViewById(R.id.ll_4_1);
		ll_4_2 = (LinearLayout)findViewById(R.id.ll_4_2);
		ll_5_0 = (LinearLayout)findViewById(R.id.ll_5_0);
		ll_5_1 = (LinearLayout)findViewById(R.id.ll_5_1);
		ll_5_2 = (LinearLayout)findViewById(R.id.ll_5_2);
		ll_6_0 = (LinearLayout)findViewById(R.id.ll_6_0);
		ll_6_1 = (LinearLayout)findViewById(R.id.ll_6_1);
		ll_6_2 = (LinearLayout)findViewById(R.id.ll_6_2);
		week_0 = (TextView) findViewById(R.id.week_0);
		week_1 = (TextView) findViewById(R.id.week_1);
		week_2 = (TextView) findViewById(R.id.week_2);
		week_3 = (TextView) findViewById(R.id.week_3);
		week_4 = (TextView) findViewById(R.id.week_4);
		week_5 = (TextView) findViewById(R.id.week_5);
		week_6 = (TextView) findViewById(R.id.week_6);
	}
	
	/**
	 * Groups the looked-up views into per-day lists of three and then into the outer lists, so
	 * cell [d][p] is reached by index rather than by field name.
	 */
	private void initViewList() {
		mondayLayout.add(ll_0_0);
		mondayLayout.add(ll_0_1);
		mondayLayout.add(ll_0_2);
		
		tuesdayLayout.add(ll_1_0);
		tuesdayLayout.add(ll_1_1);
		tuesdayLayout.add(ll_1_2);
		
		wednesdayLayout.add(ll_2_0);
		wednesdayLayout.add(ll_2_1);
		wednesdayLayout.add(ll_2_2);
		
		thursdayLayout.add(ll_3_0);
		thursdayLayout.add(ll_3_1);
		thursdayLayout.add(ll_3_2);
		
		fridayLayout.add(ll_4_0);
		fridayLayout.add(ll_4_1);
		fridayLayout.add(ll_4_2);
		
		saturdayLayout.add(ll_5_0);
		saturdayLayout.add(ll_5_1);
		saturdayLayout.add(ll_5_2);
		
		sundayLayout.add(ll_6_0);
		sundayLayout.add(ll_6_1);
		sundayLayout.add(ll_6_2);
		
		mViewList.add(mondayLayout);
		mViewList.add(tuesdayLayout);
		mViewList.add(wednesdayLayout);
		mViewList.add(thursdayLayout);
		mViewList.add(fridayLayout);
		mViewList.add(saturdayLayout);
		mViewList.add(sundayLayout);
		
		mondayPlace.add(tv_0_0);
		mondayPlace.add(tv_0_1);
		mondayPlace.add(tv_0_2);
		
		tuesdayPlace.add(tv_1_0);
		tuesdayPlace.add(tv_1_1);
		tuesdayPlace.add(tv_1_2);
		
		wednesdayPlace.add(tv_2_0);
		wednesdayPlace.add(tv_2_1);
		wednesdayPlace.add(tv_2_2);
		
		thursdayPlace.add(tv_3_0);
		thursdayPlace.add(tv_3_1);
		thursdayPlace.add(tv_3_2);
		
		fridayPlace.add(tv_4_0);
		fridayPlace.add(tv_4_1);
		fridayPlace.add(tv_4_2);
		
		saturdayPlace.add(tv_5_0);
		saturdayPlace.add(tv_5_1);
		saturdayPlace.add(tv_5_2);
		
		sundayPlace.add(tv_6_0);
		sundayPlace.add(tv_6_1);
		sundayPlace.add(tv_6_2);
	   
		mPlaceTextViewList.add(mondayPlace);
		mPlaceTextViewList.add(tuesdayPlace);
		mPlaceTextViewList.add(wednesdayPlace);
		mPlaceTextViewList.add(thursdayPlace);
		mPlaceTextViewList.add(fridayPlace);
		mPlaceTextViewList.add(saturdayPlace);
		mPlaceTextViewList.add(sundayPlace);
		
		// Forces every cell onto one line with a trailing ellipsis, so long addresses or content
		// cannot stretch the grid.
		for(int i = 0; i < mPlaceTextViewList.size(); i++) {
			ArrayList<TextView> list = mPlaceTextViewList.get(i);
			
			for(int j = 0; j < list.size(); j++) {
				list.get(j).setSingleLine(true);
				list.get(j).setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}
	
	/**
	 * Needs initDate to have run first, since initTimeViwe paints the backgrounds of the cells in
	 * mPlaceTextViewList.
	 */
	private void initView() {
		mTopbar = (TopBarView)findViewById(R.id.topbar);
		mMorningTv = (TextView)findViewById(R.id.morning);
		mAfternoonTv = (TextView)findViewById(R.id.afternoon);
		mEveningTv = (TextView)findViewById(R.id.evening);
		
		// The right button's label is left empty here; updateView sets it once the server reports
		// the consultation status.
		mTopbar.config("我的日程", "", true, true, mRightBtnOnClickListener);
		
		initTimeViwe();
		setFirstView("pref.first.schedule.key");
	}
	
	/**
	 * Highlights the current part of the day, marks today's column header with its date and a day
	 * image, and resets every cell to the idle background before any data arrives.
	 */
	private void initTimeViwe() {
		Calendar calendar = Calendar.getInstance();
		  
		long now = calendar.getTimeInMillis(); // 此刻时间
        
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 设置成0点  
        calendar.set(Calendar.MINUTE, 0);  
        calendar.set(Calendar.SECOND, 0);  
        // Minutes and seconds are zeroed first so each boundary is an exact hour today;
        // milliseconds are left as they were.
        calendar.set(Calendar.HOUR_OF_DAY, TIME_MORNING); // 设置成5点
        long morningTime =  calendar.getTimeInMillis();
    	
        calendar.set(Calendar.HOUR_OF_DAY, TIME_AFTERNOON); // 设置成12点  
    	long afternoonTime = calendar.getTimeInMillis();
    	
    	calendar.set(Calendar.HOUR_OF_DAY, TIME_NIGHT); // 设置成18点  
    	long nightTime = calendar.getTimeInMillis();
    	
        // Bounds are inclusive and checked in order, so exactly 12:00 counts as morning; for
        // example 03:00 or 20:00 match neither range and fall to evening.
        if(now >= morningTime && now <= afternoonTime) {
       	 mMorningTv.setTextColor(getResources().getColor(R.color.common_blue)); 
        } else if(now >= afternoonTime && now <= nightTime) {
       	 mAfternoonTv.setTextColor(getResources().getColor(R.color.common_blue)); 
        } else {
       	 mEveningTv.setTextColor(getResources().getColor(R.color.common_blue)); 
        }
        
        // The date label uses its own calendar fixed to GMT+8, separate from the default-zone
        // calendar used for the part-of-day highlight above.
        Calendar c = Calendar.getInstance();
    	c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    	
    	String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
    	String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
    	String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
    	String mWay =String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        
        // DAY_OF_WEEK runs 1 = Sunday through 7 = Saturday, so 1 goes to week_6 and 2 to 7 go to
        // week_0 through week_5; for example a Wednesday (4) on 3 May sets week_2 to "5-3" with
        // weekImageIds[2].
        if("1".equals(mWay)){
        	week_6.setText(mMonth + "-" + mDay);
        	week_6.setBackgroundResource(weekImageIds[6]);
        }else if("2".equals(mWay)){
        	week_0.setText(mMonth + "-" + mDay);
        	week_0.setBackgroundResource(weekImageIds[0]);
        }else if("3".equals(mWay)){
        	week_1.setText(mMonth + "-" + mDay);
        	week_1.setBackgroundResource(weekImageIds[1]);
        }else if("4".equals(mWay)){
        	week_2.setText(mMonth + "-" + mDay);
        	week_2.setBackgroundResource(weekImageIds[2]);
        }else if("5".equals(mWay)){
        	week_3.setText(mMonth + "-" + mDay);
        	week_3.setBackgroundResource(weekImageIds[3]);
        }else if("6".equals(mWay)){
        	week_4.setText(mMonth + "-" + mDay);
        	week_4.setBackgroundResource(weekImageIds[4]);
        }else if("7".equals(mWay)){
        	week_5.setText(mMonth + "-" + mDay);
        	week_5.setBackgroundResource(weekImageIds[5]);
        }
        // Every cell starts idle; updateView and onActivityResult clear this background only for
        // cells that hold a slot.
        for(int i = 0; i < mPlaceTextViewList.size(); i++) {
			for(int j = 0; j < mPlaceTextViewList.get(i).size(); j++) {
				mPlaceTextViewList.get(i).get(j).setBackgroundResource(R.drawable.schedule_state_idle);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reads the day and part codes back from the result extras and maps them to grid indices;
		// a code not found in the arrays leaves its index at -1.
		if(requestCode == REQUEST_CODE_UPDATE_SCHEDULE && resultCode == RESULT_OK) {
			mBundle = data.getExtras();
			
			int weekLocation = -1; 
			int timeLocation = -1;
			
			for(int i = 0; i < DAY_OF_WEEK_ARR.length; i++) {
				if(DAY_OF_WEEK_ARR[i].equals(mBundle.getString("week_desc"))) {
					weekLocation = i;
				}
			}
			
			for(int i = 0; i < DAY_PART_ARR.length; i++) {
				if(DAY_PART_ARR[i].equals(mBundle.getString("time_desc"))) {
					timeLocation = i;
				}
			}
			
			// A non-empty "is_delete" empties the cell, drops its work-type tag and restores the
			// idle background.
			if(Func.isNotEmpty(mBundle.getString("is_delete"))) {
				mPlaceTextViewList.get(weekLocation).get(timeLocation).setText("");
				mPlaceTextViewList.get(weekLocation).get(timeLocation).setTag(null);
				mPlaceTextViewList.get(weekLocation).get(timeLocation).setBackgroundResource(SCHEDULE_STATE_IDLE_ICON);
			} else {
				// Applies the edit only when both codes were recognised, painting the cell like a
				// filled one from updateView.
				if(weekLocation != -1 && timeLocation != -1) {
					mPlaceTextViewList.get(weekLocation).get(timeLocation).setTextColor(getResources().getColor(TEXT_COLOR));
					mPlaceTextViewList.get(weekLocation).get(timeLocation).setBackgroundDrawable(null);
					// The tag keeps the work type so a later tap on this cell sends it back to the
					// editor as "type".
					mPlaceTextViewList.get(weekLocation).get(timeLocation).setTag(mBundle.getString("work_type"));
							
					// OPS and BED get fixed labels; any other type shows the free text returned as
					// "content".
					if("OPS".equals(mBundle.getString("work_type"))) {
						mPlaceTextViewList.get(weekLocation).get(timeLocation).setText("手术");
					} else if("BED".equals(mBundle.getString("work_type"))) {
						mPlaceTextViewList.get(weekLocation).get(timeLocation).setText("病房");
					} else {
						mPlaceTextViewList.get(weekLocation).get(timeLocation).setText(mBundle.getString("content"));
					}
				}
			}
		}
	}
	
	/**
	 * Gives each of the 21 cells a listener that captures its own day and part indices; the final
	 * copies are needed because the anonymous class cannot capture the loop variables.
	 */
	private void initViewListener() {
		for(int i = 0; i < mViewList.size(); i++) {
			final int week = i;
			ArrayList<LinearLayout> layoutList = mViewList.get(i);
			
			for(int j = 0; j < layoutList.size(); j++) {
				final int time = j;
				LinearLayout layout = layoutList.get(j);
				
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a fresh Bundle per tap, so a "type" left over from an earlier
						// cell is never sent for an empty one.
						mBundle = new Bundle();
						
						mBundle.putString("content", mPlaceTextViewList.get(week).get(time).getText().toString());
						// Empty cells have a null tag, so "type" is simply absent for them.
						if(mPlaceTextViewList.get(week).get(time).getTag() != null) {
							mBundle.putString("type", mPlaceTextViewList.get(week).get(time).getTag().toString());
						}
						
						mBundle.putString("week_desc", DAY_OF_WEEK_ARR[week]);
						mBundle.putString("time_desc", DAY_PART_ARR[time]);
						
						// Starts the editor for a result; the reply is handled in onActivityResult
						// under REQUEST_CODE_UPDATE_SCHEDULE.
						UIHelper.jumpToForResult(mActivity, UpdateScheduleActivity.class, mBundle, REQUEST_CODE_UPDATE_SCHEDULE);
					}
				});
			}
		}
	}
	
	/**
	 * Applies a loaded schedule: updates the consultation status in the activity and in
	 * AppContext, sets the button label, then fills each valid slot.
	 */
	private void updateView(ScheduleList data) {
		mAppContext.consultStatu = data.getService_status();
		mConsultStatus = data.getService_status();
		if("1".equals(mConsultStatus)) {
			mTopbar.setRightBtnText("咨询暂停");
		} else {
			mTopbar.setRightBtnText("咨询开启");
		}
		
		ArrayList<ScheduleList.Schedule> list = data.getList();
	
		for(int i = 0; i < list.size(); i++) {
			ScheduleList.Schedule schedule = list.get(i);
			// Positions arrive as strings and are parsed as decimal integers; the same indexing as
			// the grid applies, for example week 2 and time 1 is Wednesday afternoon.
			int weekLocation = Integer.valueOf(schedule.getWeek_location()).intValue(); 
			int timeLocation = Integer.valueOf(schedule.getTime_location()).intValue();
			
			// Out-of-range positions are skipped, so one bad entry does not stop the remaining
			// slots from being drawn.
			if(weekLocation < 0 || weekLocation >= mPlaceTextViewList.size()) { // 数据不合法
				continue;
			}
			
			if(timeLocation < 0 || timeLocation >= mPlaceTextViewList.get(weekLocation).size()) {// 数据不合法
				continue;
			}
			
			mPlaceTextViewList.get(weekLocation).get(timeLocation).setTextColor(getResources().getColor(TEXT_COLOR));
			mPlaceTextViewList.get(weekLocation).get(timeLocation).setBackgroundDrawable(null);
			mPlaceTextViewList.get(weekLocation).get(timeLocation).setTag(schedule.getWork_type());
			// OPD and OTH slots show their address when one is given; every other slot, or one
			// without an address, shows the server's work-type name.
			if("OPD".equals(list.get(i).getWork_type()) && Func.isNotEmpty(schedule.getAddr())) {
				mPlaceTextViewList.get(weekLocation).get(timeLocation).setText(schedule.getAddr());
			} else if("OTH".equals(list.get(i).getWork_type()) && Func.isNotEmpty(schedule.getAddr())) {
				mPlaceTextViewList.get(weekLocation).get(timeLocation).setText(schedule.getAddr());
			} else {
				mPlaceTextViewList.get(weekLocation).get(timeLocation).setText(list.get(i).getWork_type_name());
			}
		}
	}
	
	/**
	 * Binds all views and builds the index lists; onCreate runs this ahead of everything else.
	 */
	private void initDate() {
		initWidget();
		initViewList();
	}
	
	// 加载值班表
	public void loadSchedule() {
		// Posts the common request parameters supplied by AppContext to the schedule endpoint; the
		// loading dialog is shown in onStart and hidden on both success and failure.
		RequestParams params = mAppContext.getCRequestParams();
		mAppContext.httpUtils.send(HttpMethod.POST, URLs.URL_GET_SCHEDULE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					// Parse errors surface as AppException and are shown as a toast; a parsed but
					// not OK result shows the server's message and leaves the grid unchanged.
					ScheduleList res = ScheduleList.parse(responseInfo.result);
					if (res.isOK()) {
						mScheduleList = res;
						updateView(mScheduleList);
					}else {
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Wraps the transport error in an AppException so it is reported like other
				// errors.
				AppException.network(error).makeToast(mActivity);
				hideLoadingDialog();
			}
		});
	}
		
	/**
	 * Posts the opposite of the current status: "2" when it is "1", otherwise "1". The local
	 * status and button label change only after the server answers OK.
	 */
	private void changeConsultState() {
		UmengEvents.onEvent(mAppContext, "calendar_pause");
		RequestParams params = mAppContext.getCRequestParams();
		
		if("1".equals(mConsultStatus)) {
			params.addBodyParameter("status", "2");
		} else {
			params.addBodyParameter("status", "1");
		}
		
		mAppContext.httpUtils.send(HttpMethod.POST, URLs.URL_MODIFY_SERVICE_STATUS, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					Result res = Result.parse(responseInfo.result);
					if (res.isOK()) {
						// Flips the status the same way the request did, updating the field, the
						// button label and AppContext.consultStatu together so later screens read
						// the new value.
						if("1".equals(mConsultStatus)) {
							mConsultStatus = "2";
							AppContext.showToast("咨询已暂停");
							mTopbar.setRightBtnText("咨询开启");
							mAppContext.consultStatu = "2";
						} else {
							mConsultStatus = "1";
							AppContext.showToast("咨询已开启");
							mTopbar.setRightBtnText("咨询暂停");
							mAppContext.consultStatu = "1";
						}
					}else {
						// On a rejected request the status stays as it was and the server's
						// message is shown.
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				AppException.network(error).makeToast(mActivity);
			}
		});
	}
}
