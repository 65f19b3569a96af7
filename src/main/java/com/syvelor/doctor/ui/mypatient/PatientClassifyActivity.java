/*
 * Hosts a two-page pager of patient groupings, the disease page and the tag page, switched by two
 * top-bar buttons that also record mCurrentIndex. A group-send mode reveals the bottom send bar
 * and sets mIsCanSelect, then refreshes both fragments' adapters so their rows can show selection;
 * the header text toggles this mode, or the mode is forced on when the incoming bundle carries
 * "JsParameter.key". The send button takes patient and group ids from the fragment of the current
 * page, or "0" for patients when select-all is on, and hands a MassParameter to
 * SendHealthComponet. Searching forwards the typed text to SearchPatientResultActivity.
 */
package com.syvelor.doctor.ui.mypatient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.MassParameter;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.BaseFragmentPagerAdapter;
import com.syvelor.doctor.ui.mypatient.componet.SendHealthComponet;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.CommonViewPager;
import com.syvelor.doctor.widget.SearchView;
import com.solrazo.app.doctor.R;

public class PatientClassifyActivity extends BaseActivity implements SearchView.OnSearchListener {

    /**
     * Top-bar states. mTopbarState holds one of them, so a click on the already-active button does
     * nothing and logs no second event.
     */
    private static final int TOPBAR_STATE_LEFT_ON = 1001;
    private static final int TOPBAR_STATE_RIGHT_ON = 1002;

    /**
     * Page titles in pager order: index 0 pairs with the disease fragment and index 1 with the tag
     * fragment in mFragments.
     */
    private static String[] mTitleList = new String[]{"疾病分类", "标签分类"};

    private Fragment[] mFragments;
    private BaseFragmentPagerAdapter mAdapter;
    private DiseaseClassifyFragment mDiseaseClassifyFragment;
    private TagClassifyFragment mTagClassifyFragment;

    private ImageButton mBackBtn;
    private CommonViewPager mViewPager;
    private TextView mGroupSendTv;
    private TextView mTopBtnLeftTv;
    private TextView mTopBtnRightTv;
    private View mSelectAllLayout;
    private ImageView mCheckIv;    // 全选标志
    private View mBottomLayout;
    private CommonBigButton mSendCbb;    // 群发按钮
    private SearchView mSearchView;    // 搜索

    private int mTopbarState = TOPBAR_STATE_LEFT_ON;
    protected boolean mIsCanSelect = false;    // 是否可以选择
    protected boolean mIsSelectAll = false;    // 是否全选
    /**
     * Stays -1 only until initView calls changeTopbarState, which sets it to 0. The selection
     * getters return empty strings for any value other than 0 or 1.
     */
    private int mCurrentIndex = -1;    // 当前的序列号
    /**
     * Set when the activity opens with group-send extras. It keeps the header text hidden and lets
     * displayGroupSendBtn open the send bar directly.
     */
    private boolean isDefaultSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_classify);
        // Fragments are created after initView. displaySelectAllLayout and updateFragmentData
        // dereference both fragment fields, so they are usable only once initFragments has run.
        initView();
        initFragments();
        initListener();
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.back);
        mTopBtnLeftTv = (TextView) findViewById(R.id.top_btn_left_tv);
        mTopBtnRightTv = (TextView) findViewById(R.id.top_btn_right_tv);
        mGroupSendTv = (TextView) findViewById(R.id.group);
        mViewPager = (CommonViewPager) findViewById(R.id.view_pager);
        mSelectAllLayout = findViewById(R.id.select_all);
        mCheckIv = (ImageView) findViewById(R.id.check);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mSendCbb = (CommonBigButton) findViewById(R.id.btn_send);

        // Each top button takes a quarter of the screen width, e.g. 270 px on a 1080 px screen.
        mTopBtnLeftTv.setWidth(ScreenUtils.getScreenWidth(this) / 4);
        mTopBtnRightTv.setWidth(ScreenUtils.getScreenWidth(this) / 4);

        // Starts on the disease tab, which sets mCurrentIndex to 0 and logs the disease_category
        // event.
        changeTopbarState(TOPBAR_STATE_LEFT_ON);

        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(this);

        // 带有群发参数时默认进入选择状态
        if (mBundle != null && mBundle.getSerializable("JsParameter.key") != null) {
            // Forced selection mode is set here without refreshing adapters, because the fragments
            // do not exist yet at this point.
            isDefaultSelect = true;
            mGroupSendTv.setVisibility(View.GONE);
            mIsCanSelect = true;
        }
    }

    /**
     * In normal mode, showing the option makes the header visible and clickable and resets to the
     * non-selecting state, while hiding it only hides the header. In forced mode only true has an
     * effect: it opens the send bar, and false leaves the current state.
     */
    public void displayGroupSendBtn(boolean isDisplay) {
        if (!isDefaultSelect) {    // 一般情况默认不显示选择内容
            mGroupSendTv.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
            if (isDisplay) {
                mGroupSendTv.setOnClickListener(mGroupSendTvOnClickListener);
                displaySelectAllLayout(false);
            }
        } else {
            if (isDisplay) {
                displaySelectAllLayout(true);
            }
        }
    }

    /**
     * 显示或隐藏全选得布局
     **/
    private void displaySelectAllLayout(boolean isDisplay) {
        // Header reads cancel-send while selecting and send otherwise. The select-all row is
        // hidden in both cases, while the bottom bar follows isDisplay.
        mGroupSendTv.setText(isDisplay ? "取消群发" : "群发");
        mSelectAllLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        // The toggle listener reads this flag, so each header click alternates between the two
        // states.
        mIsCanSelect = isDisplay;
        // 刷新
        if (mDiseaseClassifyFragment.mAdapter != null) {
            mDiseaseClassifyFragment.mAdapter.notifyDataSetChanged();
        }
        if (mTagClassifyFragment.mAdapter != null) {
            mTagClassifyFragment.mAdapter.notifyDataSetChanged();
        }
    }

    private void initFragments() {
        mDiseaseClassifyFragment = new DiseaseClassifyFragment();
        mTagClassifyFragment = new TagClassifyFragment();

        mFragments = new Fragment[]{mDiseaseClassifyFragment, mTagClassifyFragment};
        // Titles and fragments are paired by array index.
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitleList, mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    private void initListener() {
        mBackBtn.setOnClickListener(mBackBtnOnClickListener);
        mTopBtnLeftTv.setOnClickListener(mTopbarLeftBtnOnClickListener);
        mTopBtnRightTv.setOnClickListener(mTopbarRightBtnOnClickListener);

        mSelectAllLayout.setOnClickListener(mSelectAllLayoutOnClickListener);
        mSendCbb.setOnClickListener(mSendNoticeCbbOnClickListener);
    }

    private View.OnClickListener mGroupSendTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mIsCanSelect) {    // 正在选择
                displaySelectAllLayout(false);
            } else {
                displaySelectAllLayout(true);
            }
        }
    };

    private View.OnClickListener mSelectAllLayoutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {    // 更改全选按钮
            changeChooseAllViewState();
        }
    };

    /**
     * 群发
     **/
    private View.OnClickListener mSendNoticeCbbOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Patients is "0" under select-all and otherwise the current page's selection. Groups
            // always come from the current page, so both strings can be non-empty in one send.
            String patients = getCurrentSelectPatient();
            String groups = getCurrentSelectGroup();
            if (Func.isEmpty(patients) && Func.isEmpty(groups)) {
                AppContext.showToast(R.string.null_choose_patients);
            } else {
                // 判断是疾病和标签
                String flag = String.valueOf(mCurrentIndex == 0 ? 1 : 0);
                MassParameter parameter = new MassParameter();
                parameter.setPatient_ids(patients);
                parameter.setType(flag);
                parameter.setIds(groups);

                // With no bundle, no JsParameter or mass type is forwarded. Once onSearch has
                // created mBundle, the else branch runs instead, and its lookups return null for
                // keys that were never put.
                if (mBundle == null) {
                    SendHealthComponet.massHralth(PatientClassifyActivity.this, parameter, null, "", false);
                } else {
                    SendHealthComponet.massHralth(PatientClassifyActivity.this, parameter, mBundle.getSerializable("JsParameter.key"), mBundle.getString("massType"), false);
                }

            }
        }
    };

    /**
     * 更换全选状态
     **/
    public void changeChooseAllViewState() {
        // Passing the current value makes changeChooseAllView flip it. The new value then goes to
        // both fragments, so each page shows the same select-all state.
        changeChooseAllView(mIsSelectAll);
        updateFragmentData();
    }

    public void updateFragmentData() {
        mDiseaseClassifyFragment.setAllSelect(mIsSelectAll);
        mTagClassifyFragment.setAllSelect(mIsSelectAll);
    }

    /**
     * 更换全选按钮
     *
     * @param isAllSelected 是否全选
     **/
    public void changeChooseAllView(boolean isAllSelected) {
        // Acts as a toggle: the argument is the state before the click, so true turns the flag off
        // with the unchecked icon and false turns it on with the checked icon.
        if (isAllSelected) {
            mIsSelectAll = false;
            mCheckIv.setImageResource(R.drawable.check_off);
        } else {
            mIsSelectAll = true;
            mCheckIv.setImageResource(R.drawable.check_on);
        }
    }

    private String getCurrentSelectPatient() {
        String patients = "";
        // Select-all sends "0" instead of a list, whichever page is active.
        if (mIsSelectAll) {    // 全选
            patients = "0";
        } else {
            switch (mCurrentIndex) {
                case 0:    // 疾病分类
                    patients = mDiseaseClassifyFragment.getSelectList();
                    break;
                case 1:    // 标签分类
                    patients = mTagClassifyFragment.getSelectList();
                    break;
                default:
                    break;
            }
        }
        return patients;
    }

    private String getCurrentSelectGroup() {
        String groups = "";
        switch (mCurrentIndex) {
            case 0:    // 疾病分类, 获取疾病分组中的选中的数据
                groups = mDiseaseClassifyFragment.getGroupList();
                break;
            case 1:    // 标签分类, 获取标签列表中的
                groups = mTagClassifyFragment.getGroupList();
                break;
            default:
                break;
        }
        return groups;
    }

    private View.OnClickListener mTopbarLeftBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only a real switch updates the state, the pager and the analytics.
            if (mTopbarState != TOPBAR_STATE_LEFT_ON) {
                mTopbarState = TOPBAR_STATE_LEFT_ON;
                changeTopbarState(mTopbarState);
            }
        }
    };

    private View.OnClickListener mTopbarRightBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mTopbarState != TOPBAR_STATE_RIGHT_ON) {
                mTopbarState = TOPBAR_STATE_RIGHT_ON;
                changeTopbarState(mTopbarState);
            }
        }
    };

    /**
     * Sets colours and backgrounds of both buttons, moves the pager, records the index used by
     * send and logs one analytics event. Any state other than the two constants changes nothing.
     */
    private void changeTopbarState(int state) {
        if (state == TOPBAR_STATE_LEFT_ON) {
            mTopBtnLeftTv.setTextColor(getResources().getColor(R.color.common_blue));
            mTopBtnRightTv.setTextColor(getResources().getColor(R.color.white));
            mTopBtnLeftTv.setBackgroundResource(R.drawable.border_center_left_on);
            mTopBtnRightTv.setBackgroundResource(R.drawable.border_center_right_off);
            mViewPager.setCurrentItem(0);
            mCurrentIndex = 0;
            UmengEvents.onEvent(mAppContext, "disease_category");
        } else if (state == TOPBAR_STATE_RIGHT_ON) {
            mTopBtnLeftTv.setTextColor(getResources().getColor(R.color.white));
            mTopBtnRightTv.setTextColor(getResources().getColor(R.color.common_blue));
            mTopBtnLeftTv.setBackgroundResource(R.drawable.border_center_left_off);
            mTopBtnRightTv.setBackgroundResource(R.drawable.border_center_right_on);
            mViewPager.setCurrentItem(1);
            mCurrentIndex = 1;
            UmengEvents.onEvent(mAppContext, "label_category");
        }
    }

    /**
     * 返回按钮的监听
     **/
    private View.OnClickListener mBackBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.finish();
        }
    };

    @Override
    public void onSearch() {
        // Keyboard is hidden before the text is read.
        InputMethodManagerUtils.hideSoftInput(mSearchView);
        String inputKey = mSearchView.getText().toString();
        if(mBundle == null) {
            // mBundle is reused, so any group-send extras received at start travel to the results
            // screen along with the search key.
            mBundle = new Bundle();
        }
        mBundle.putString("key", inputKey);
        // Page type 9 is sent with the key.
        mBundle.putInt("patient.page.type.key", 9);
        // Clearing the box means returning to this screen shows an empty field.
        mSearchView.setText("");
        UIHelper.jumpTo(this, SearchPatientResultActivity.class, mBundle);
    }
}
