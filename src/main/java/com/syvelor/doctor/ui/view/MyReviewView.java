/*
 * Binds one row shared by four bean types: sent advice, sent education, advice template and
 * education article. setBean finds the child views, then the instanceof chain picks one of two
 * looks. Sent items show the point marker and a read count and hide the check image. Templates and
 * articles hide both and show a check image drawn from is_auth. Each branch sets all three
 * visibilities it touches, so a row reused across these types takes on the new look fully.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.bean.AdviseTemplateList;
import com.syvelor.doctor.bean.EducationArticleList;
import com.syvelor.doctor.bean.MyAdviseList;
import com.syvelor.doctor.bean.MyEducationList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

public class MyReviewView extends BaseView {

	private TextView mTitleTv,mContentTv,mReadTv;
	private ImageView mCheckIv,mPointIv; 
	
	public MyReviewView(Context context) {
		super(context);
		init(context);
	}

	public MyReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected int getLayoutId(){ 
		return R.layout.view_my_review;
	} 

	@Override
	public void setBean(Result bean, int position, int scrollState) { 
		mPointIv = (ImageView) findViewById(R.id.point);
		mTitleTv = (TextView) findViewById(R.id.title);
		mContentTv = (TextView) findViewById(R.id.content);
		mReadTv = (TextView) findViewById(R.id.remark);
		mCheckIv = (ImageView) findViewById(R.id.check);
		
		
		// A bean of none of these four types leaves the row unchanged.
		if (bean instanceof MyAdviseList.MyAdvise) {
			MyAdviseList.MyAdvise res =  (MyAdviseList.MyAdvise) bean;
			
			mPointIv.setVisibility(View.VISIBLE);
			mTitleTv.setText(res.getTitle());
			mContentTv.setText("发送对象: "+res.getDisease_name()+"患者");
			
			mReadTv.setVisibility(View.VISIBLE);
			// Read count over authorized count: 3 and 10 give "3/10阅读".
			mReadTv.setText(res.getRead_num()+"/"+res.getAuthorized_num()+"阅读");
			mCheckIv.setVisibility(View.GONE);
		}else if (bean instanceof AdviseTemplateList.AdviseTemplate) {
			AdviseTemplateList.AdviseTemplate res = (AdviseTemplateList.AdviseTemplate) bean;
			
			mPointIv.setVisibility(View.GONE);
			mTitleTv.setText(res.getTitle());
			// Templates append two tabs and the creation date after the target text.
			mContentTv.setText("发送对象: "+res.getDisease_name()+"患者\t\t"+res.getCreate_date());
			
			mReadTv.setVisibility(View.GONE);
			mCheckIv.setVisibility(View.VISIBLE);
			// Only the string "1" shows check_on; anything else, null included, shows check_off.
			if("1".equals(res.getIs_auth())){
				mCheckIv.setImageResource(R.drawable.check_on);
			}
			else{
				mCheckIv.setImageResource(R.drawable.check_off);
			}
		}else if(bean instanceof MyEducationList.MyEducation){
			MyEducationList.MyEducation res = (MyEducationList.MyEducation) bean;
			
			mPointIv.setVisibility(View.VISIBLE);
			mTitleTv.setText(res.getTitle());
			mContentTv.setText("发送对象: "+res.getDisease_name()+"患者");
			
			mReadTv.setVisibility(View.VISIBLE);
			// This is the same look as the sent-advice branch, with the read count taken from the
			// education bean.
			mReadTv.setText(res.getRead_num()+"/"+res.getAuthorized_num()+"阅读");
			mCheckIv.setVisibility(View.GONE);
		}else if(bean instanceof EducationArticleList.EducationArticle){
			EducationArticleList.EducationArticle res = (EducationArticleList.EducationArticle) bean;
			
			mPointIv.setVisibility(View.GONE);
			mTitleTv.setText(res.getTitle());
			mContentTv.setText("发送对象: "+res.getDisease_name()+"患者\t\t"+res.getCreate_date());
			
			mReadTv.setVisibility(View.GONE);
			mCheckIv.setVisibility(View.VISIBLE);
			if("1".equals(res.getIs_auth())){
				mCheckIv.setImageResource(R.drawable.check_on);
			}
			else{
				mCheckIv.setImageResource(R.drawable.check_off);
			}
		}
	}

}
