/*
 * Consultation screen with a two-page ViewPager: the chat page and the detail page, switched by a
 * SwitchButtonComponent, under a top bar titled with the patient name. The title receiver is
 * registered for the whole onCreate-to-onDestroy lifetime, while the new-message receiver is
 * registered only between onResume and onPause. Activity results go to both fragments, and new
 * messages for chat id "0" go to the chat fragment.
 */
package com.syvelor.doctor.ui.chat.fragment.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.BaseFragmentPagerAdapter;
import com.syvelor.doctor.ui.chat.component.SwitchButtonComponent;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class ConsultActivity extends BaseActivity {

    private TopBarView mTopbar;
    private ViewPager mViewPager;
    private SwitchButtonComponent mButtonComponent;

    private String[] mTitleList = null;
    private Fragment[] mFragmentList;
    private ConsultChatFragment mChatFragment;
    private ConsultDetailFragment mConsultDetailFragment;

    protected String mPatientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.title.state");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mTitleReceiver,filter);
        setContentView(R.layout.activity_chat_fragment);
        mPatientName = mBundle.getString("patient_name");
        initView();
        initFragment();
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("new.message.action");
        // Registered here and unregistered in onPause, so new-message broadcasts arrive only while
        // the activity is resumed.
        registerReceiver(jiGuangNewMessageReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(jiGuangNewMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTitleReceiver);
    }

    private void initView(){
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mTopbar.config(mPatientName);
        // Title order must match the fragment order in initFragment: chat first, detail second.
        mTitleList = new String[] {getString(R.string.title_consult_dialog),getString(R.string.title_consult_detail)};
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mButtonComponent = new SwitchButtonComponent(mActivity);
        mButtonComponent.setViewPager(mViewPager);
        mButtonComponent.setText(mTitleList[0],mTitleList[1]);
    }

    private void initFragment(){
        mChatFragment = new ConsultChatFragment();
        mConsultDetailFragment = new ConsultDetailFragment();
        mFragmentList = new Fragment[]{mChatFragment,mConsultDetailFragment};

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitleList, mFragmentList);
        mViewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring page stays alive.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setOnPageChangeListener(mViewPagerOnPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int curIndex) {
            // Keeps the switch buttons in step when the user swipes between pages.
            mButtonComponent.setCurrentItem(curIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both fragments; ChatFragment ignores request codes it does not
        // list.
        if(mChatFragment != null) {
            mChatFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(mConsultDetailFragment != null){
            mConsultDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void refreshNewMessage(String chatId,String message) {
        // Only chat id "0" reaches the chat fragment; messages for other ids are ignored here.
        if("0".equals(chatId)){
            mChatFragment.refreshNewMessage(message);
        }
    }

    private BroadcastReceiver mTitleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("refresh.title.state".equals(action)){
                // The "text" extra becomes the top bar's remark text.
                String text = intent.getStringExtra("text");
                mTopbar.setRemarkText(text);
            }
        }
    };

}
