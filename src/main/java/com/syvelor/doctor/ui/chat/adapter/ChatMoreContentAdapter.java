/*
 * Adapter that turns a list of integer action codes into the buttons of the chat input's
 * extra-content panel. getView reuses or inflates one row layout. A switch on the code at each
 * position then sets the icon above the label, the label text and one of six shared click
 * listeners. Each listener casts the constructor's context to an Activity and opens a camera,
 * gallery, case, patient, notice or article screen. All but the gallery pass a distinct request
 * code: 31001, 1003, 1004, 1005 or 1006.
 */
package com.syvelor.doctor.ui.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvelor.doctor.constants.WebURLs;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.chat.activity.SendNoticeActivity;
import com.syvelor.doctor.ui.circle.AddCaseInfoActivity;
import com.syvelor.doctor.ui.circle.ChoosePatientActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.solrazo.app.doctor.R;

public class ChatMoreContentAdapter extends BaseListAdapter2<Integer> {

    private LayoutInflater inflater;
    /**
     * Kept only for the listeners, which cast it to Activity, so building the adapter with a
     * non-Activity context makes any button click throw ClassCastException.
     */
    private Context context;

    public ChatMoreContentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row and is reused as is. Inflating against parent
        // with attachToRoot false gives a new row its layout params without adding it to the
        // parent.
        if(null == convertView){
            convertView = inflater.inflate(R.layout.list_item_chat_content,parent,false);
        }
        Integer type = mList.get(position);
        TextView txtMore = (TextView) ViewHolderHelper.get(convertView, R.id.txt_chat_more_content);
        OnClickListener onClickListener = null;
        // Codes map to: 1 pick picture, 2 take picture, 3 notice, 4 case, 5 patient info, 6
        // article. For example a list of [2, 1, 6] shows camera, gallery and article buttons in
        // that order.
        switch (type){
            case 2:
                txtMore.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.chat_input_box_more_content_take_pic,0,0);
                txtMore.setText(R.string.chat_more_content_camear);
                onClickListener = mTakePicBtnOnClickListener;
                break;
            case 1:
                txtMore.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.chat_input_box_more_content_pick_pic,0,0);
                txtMore.setText(R.string.chat_more_content_pic);
                onClickListener = mPictureBtnOnClickListener;
                break;
            case 4:
                txtMore.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.chat_input_box_more_content_case,0,0);
                txtMore.setText(R.string.chat_more_content_case);
                onClickListener = mCaseBtnOnClickListener;
                break;
            case 3:
                txtMore.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.chat_input_box_more_content_notice,0,0);
                txtMore.setText(R.string.chat_more_content_notice);
                onClickListener = mSendNoticeBtnOnClickListener;
                break;
            case 5:
                txtMore.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.chat_input_box_more_content_introduct,0,0);
                txtMore.setText(R.string.chat_more_content_painent_info);
                onClickListener = mIntroductBtnOnClickListener;
                break;
            case 6:
                txtMore.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.chat_input_box_more_content_article,0,0);
                txtMore.setText(R.string.chat_more_content_article);
                onClickListener = mSendArticleBtnOnClickListener;
                break;
            // An unknown code leaves onClickListener null and touches neither icon nor text.
            default:
                break;
        }
        // The listener is set on every bind, null included, which replaces whatever a recycled row
        // was bound to earlier, so a reused view never fires the previous position's action.
        txtMore.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Listeners are created once per adapter and shared by all rows; none of them reads the
     * clicked view.
     */
    private OnClickListener mTakePicBtnOnClickListener = new OnClickListener(){
        public void onClick(View v) {
            SkipActivity.go2Camera((Activity)context, 31001);
        }
    };

    private OnClickListener mPictureBtnOnClickListener = new OnClickListener(){
        public void onClick(View v) {
            // No request code is passed for the gallery, unlike the other five launchers.
            SkipActivity.go2GalleryView((Activity)context);
        }
    };

    private OnClickListener mCaseBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UIHelper.jumpToForResult((Activity)context, AddCaseInfoActivity.class, 1003);
        }
    };

    private OnClickListener mIntroductBtnOnClickListener = new OnClickListener(){
        public void onClick(View v) {
            UIHelper.jumpToForResult((Activity)context, ChoosePatientActivity.class, 1004);
        }
    };

    private OnClickListener mSendNoticeBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UIHelper.jumpToForResult((Activity)context, SendNoticeActivity.class, 1005);
        }


    };

    private OnClickListener mSendArticleBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The article page opens in the browser screen at the URL WebURLs builds for argument
            // "1", with 1006 as its request code.
            SkipActivity.go2BrowserForResult((Activity)context, WebURLs.getMyArticleUrl("1"), 1006);
        }


    };


}
