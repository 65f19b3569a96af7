/*
 * Lets the user pick several phone contacts to invite. It reads the device contacts through
 * ContactUtil and also stores them on mAppContext.contactMember. Contacts whose phone number
 * matches an entry of the incoming "list" extra are preselected, and all are shown in
 * InviteContactListAdapter with a letter sidebar for jumping. Typing or searching filters by name
 * substring or by the start of the name's getSelling text, then sorts with
 * ContactMemberPinyinComparator. The confirm button returns every selected contact from the full
 * list, not only the filtered view, under "list".
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.myzone.user.adapter.InviteContactListAdapter;
import com.syvelor.doctor.utils.ContactUtil;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.sort.CharacterParser;
import com.syvelor.doctor.widget.sort.ContactMemberPinyinComparator;
import com.syvelor.doctor.widget.sort.SideBar;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteContactListActivity extends BaseActivity  implements SideBar.OnTouchingLetterChangedListener{
    private ListView mContactListView;
    private TextView mPromptTv;
    private TextView mMessageTv;
    private TopBarView mTopbar;
    private InviteContactListAdapter mAdapter;
    private SideBar mSideBar;
    /**
     * Contacts chosen earlier; only their phone numbers are used, to preselect matching entries.
     */
    private ArrayList<ContactMember> mChooseList = new ArrayList<ContactMember>();
    /**
     * Full contact list. filterData puts these same objects into its result lists, so a flag
     * changed on a filtered row is seen here.
     */
    private ArrayList<ContactMember> mContactMemberList = new ArrayList<ContactMember>();;
    private SearchView searchView;
    
    /** 字符转拼音工具类*/
     private CharacterParser characterParser;
     /** 拼音排序 */
    private ContactMemberPinyinComparator pinyinComparator;
    
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initData();
        initView();
    };
    
    private void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactMemberPinyinComparator();
        
        // The "list" extra must be present, since its size is read at once.
        mChooseList = (ArrayList<ContactMember>) mIntent.getExtras().get("list");
        
        Log.i("demo_dev", mChooseList.size()+"");
        
        // For each contact, the chosen list is scanned and the scan stops at the first equal phone
        // number. Contacts with no match keep the select flag they already had, and each chosen
        // phone number must be non-null.
        mContactMemberList = mAppContext.contactMember = ContactUtil.getContact(mActivity);
        for (int i = 0; i < mContactMemberList.size(); i++) {
            for (int j = 0; j < mChooseList.size(); j++) {
                if (mChooseList.get(j).getContact_phone().equals(mContactMemberList.get(i).getContact_phone())) {
                    mContactMemberList.get(i).setSelect(true);
                    break;
                }
            }
        }
        
    }
    
    private void initView() {
        mTopbar = (TopBarView)findViewById(R.id.topbar);
        mContactListView = (ListView) findViewById(R.id.contact_list);
        mPromptTv = (TextView) findViewById(R.id.prompt);
        mMessageTv = (TextView) findViewById(R.id.message);
        mSideBar = (SideBar) findViewById(R.id.sidebar);

        mTopbar.config("通讯录", "确定", true, true, mRightBtnOnClickListener);
        mSideBar.setTextView(mPromptTv);
        mAdapter = new InviteContactListAdapter(mActivity);
        // The first display is in the order ContactUtil returned; sorting happens only in
        // filterData.
        mAdapter.refreshList(mContactMemberList);
        mContactListView.setAdapter(mAdapter);
        mSideBar.setOnTouchingLetterChangedListener(this);
        
        if (mContactMemberList.size() == 0) {
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText("没有联系人");
        }
        
        searchView = (SearchView)findViewById(R.id.searchView);
        searchView.setOnSearchListener(searchListener);
        // Both the search action and every text change run filterData, so the list follows each
        // keystroke.
        searchView.addTextChangedListener(watcher);
    }
    
    private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Scans the full list, so selections hidden by the current filter are still returned.
            ArrayList<ContactMember> list = new ArrayList<ContactMember>();
            for (int i = 0; i < mContactMemberList.size(); i++) {
                if (mContactMemberList.get(i).isSelect()) {
                    list.add(mContactMemberList.get(i));
                }
            }
            // With nothing selected, a toast is shown and the screen stays open.
            if (list.size() == 0) {
                AppContext.showToast("请选择联系人再确定");
            } else {
                Intent intent = new Intent();
                intent.putExtra("list", list);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
    
    private SearchView.OnSearchListener searchListener = new SearchView.OnSearchListener() {
        public void onSearch() {
          String inputKey = searchView.getText().toString();
          filterData(inputKey);      
        }
    };
    
    private TextWatcher watcher = new TextWatcher() {
    
     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
       filterData(s.toString());
     }
     
     @Override
     public void beforeTextChanged(CharSequence s, int start, int count,
       int after) {
     }
     
     @Override
     public void afterTextChanged(Editable s) {
     }
    };

    @Override
    public void onTouchingLetterChanged(String s) {
        // The touched letter's first character is looked up as a section; -1 means no contact
        // falls under it, so the list does not scroll.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if(position != -1){
            mContactListView.setSelection(position);
        }
        
    }
    
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<ContactMember> filterDateList = new ArrayList<ContactMember>();
        
        if(TextUtils.isEmpty(filterStr)){
            // An empty filter uses the full list itself, so the sort below reorders
            // mContactMemberList in place.
            filterDateList = mContactMemberList;
        }else{
            filterDateList.clear();
            for(ContactMember sortModel : mContactMemberList){
             String name = sortModel.getName();
             // A contact matches if its name contains the text anywhere, or if the getSelling
             // result of its name starts with it. Typed letters can therefore match names that do
             // not contain those letters.
             if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                 filterDateList.add(sortModel);
             }
            }
        }
    
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is handed a new list, sorted by the comparator, on each call.
        mAdapter.refreshList(filterDateList);
    
    }

}
