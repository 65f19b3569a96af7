/*
 * Binds a patient's review of the doctor to a row with an avatar, name, date, sex, age, message
 * content and a notice icon. setBean looks up the views on every call and fills them only for
 * DoctorReview beans. ChatComponent handles both the sex display and the content display, and it
 * picks the content display from the review's content type.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.bean.DoctorReviewList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.ui.chat.component.ChatComponent;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

public class ReviewView extends BaseView {

    private TextView mNameTv;
    private TextView mDateTv;

    private TextView mContentTv;
    /**
     * This field is public, so code holding the row can reach the notice icon; setBean reassigns
     * it on every call.
     */
    public ImageView mNoticeIv;

    private CNImageView mAvatarIv;
    private TextView txtSex;
    private TextView txtAge;

    public ReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReviewView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
        mAvatarIv = (CNImageView) findViewById(R.id.avatar);
        mNoticeIv = (ImageView) findViewById(R.id.notice);
        mNameTv = (TextView) findViewById(R.id.name);
        mDateTv = (TextView) findViewById(R.id.date);

        mContentTv = (TextView) findViewById(R.id.content);

        txtSex = (TextView) findViewById(R.id.txt_sex);
        txtAge = (TextView) findViewById(R.id.txt_age);


        if (bean instanceof DoctorReviewList.DoctorReview) {
            DoctorReviewList.DoctorReview res = (DoctorReviewList.DoctorReview) bean;

            mAvatarIv.loadImage(res.getPhoto(),
                    ImageLoaderOptions.getAvatarOptions(res.getSex()));
            // The icon shows only when doctor_notice is exactly the string "1". Any other value,
            // including null, hides it with GONE, so it takes no space.
            mNoticeIv.setVisibility("1".equals(res.getDoctor_notice()) ?
                    View.VISIBLE : View.GONE);
            mNameTv.setText(res.getPatient_name());
            mDateTv.setText(res.getCreate_date());

            txtAge.setText(res.getAge());
            // Sex goes through ChatComponent.setSex with the TextView, while age is written
            // directly with setText.
            ChatComponent.setSex(txtSex,res.getSex());

            //设置不同消息类型的显示内容
            ChatComponent.setContentType(mContentTv,res.getContent_type(),res.getContent());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_review;
    }
}
