/*
 * Edits the skill text of a DoctorInfoBase passed in under "infobase" and hands the updated object
 * back to the caller. initData must run before initView, because initView prefills the field and
 * the counter from that object. The top bar's confirm button calls ensure, which validates the
 * trimmed text. On success it writes the text into the same object and finishes with RESULT_OK,
 * returning the object under the same key.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.DoctorInfoBase;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

/**
 * 个人简介
 */
public class ProfileActivity extends BaseActivity {
    private DoctorInfoBase mDoctorInfo;

    private TopBarView mTopbar;
    private EditText mContentEt;
    private TextView mLimitContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initData();
        initView();
    }

    private void initData() {
        // initView calls getSkill on this object straight away, so the caller has to supply it.
        mDoctorInfo = (DoctorInfoBase) mBundle.getSerializable("infobase");
    }

    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mContentEt = (EditText) findViewById(R.id.content);
        mLimitContentTv = (TextView) findViewById(R.id.limit_content);

        mTopbar.config("个人简介", "确认", true,true, mRightBtnOnClickListener);
        // The minimum height is a third of the screen height, keeping a large typing area even
        // when the text is empty.
        mContentEt.setMinHeight(ScreenUtils.getScreenHeight(this) / 3);

        if (Func.isNotEmpty(mDoctorInfo.getSkill())) {
            mContentEt.setText(mDoctorInfo.getSkill());
            int nowLength = mDoctorInfo.getSkill().length();
            // Putting the cursor at the end of the prefilled text lets the user keep typing after
            // it.
            mContentEt.setSelection(nowLength);
            mLimitContentTv.setText(nowLength + "/600字");
        } else {
            mLimitContentTv.setText("0/600字");
        }
        mContentEt.addTextChangedListener(mContentEtTextWatcher);
    }

    private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ensure();
        }
    };

    /**
     * 确认
     */
    private void ensure() {
        // Both checks use the trimmed text, so leading and trailing spaces do not count toward the
        // 30-character minimum. Example: 28 letters plus 2 trailing spaces is rejected.
        if (Func.isEmpty(mContentEt.getText().toString().trim())) {
            AppContext.showToast("请填写个人简介再提交");
        } else if (mContentEt.getText().toString().trim().length() < 30) {
            AppContext.showToast("请填写30字或以上个人简介");
        } else {
            InputMethodManagerUtils.hideSoftInput(mContentEt);
            Bundle bundle = new Bundle();
            // The trimmed text is stored in the object that came in, which is then put back into
            // the result bundle.
            mDoctorInfo.setSkill(mContentEt.getText().toString().trim());
            bundle.putSerializable("infobase", mDoctorInfo);
            setResult(RESULT_OK, bundle);
            finish();
        }
    }

    private TextWatcher mContentEtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the raw length, spaces included, while ensure measures trimmed
            // text.
            mLimitContentTv.setText(s.length() + "/600字");
        }
    };
}
