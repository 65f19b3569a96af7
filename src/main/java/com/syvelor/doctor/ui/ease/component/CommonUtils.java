/*
 * Builds a short text digest for a chat message. Text messages are first checked for case and
 * referral attributes through the helper singleton, whose cast assumes it is a CNHXSDKHelper;
 * image and voice map to fixed string resources, and any other type logs an error and yields an
 * empty string.
 */
package com.syvelor.doctor.ui.ease.component;

import android.content.Context;

import com.solrazo.app.doctor.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	
	/**
	 * 获取消息的摘要
	 */
	public static String getMessageDigest(EMMessage message, Context context) {

        String digest = "";
        switch (message.getType()) {
        case TXT:
        	// 转诊 消息处理
            if(((CNHXSDKHelper) CNHXSDKHelper.getInstance()).isCaseMessage(message)){
                digest = getString(context, R.string.chat_case);
            }else if(((CNHXSDKHelper) CNHXSDKHelper.getInstance()).isReferralMessage(message)){
            	digest = getString(context, R.string.chat_referral);
            }else{
            	 // A plain text message uses the body's own text as its digest.
            	 TextMessageBody txtBody = (TextMessageBody) message.getBody();
                 digest = txtBody.getMessage();
            }
           
            break;
        case IMAGE:
            digest = getString(context, R.string.chat_image);
            break;
        case VOICE:
            digest = getString(context, R.string.chat_voice);
            break;
        default:
            EMLog.e(TAG, "error, unknow type");
            return "";
        }
        return digest;
    }
	
	static String getString(Context context, int resId){
        return context.getResources().getString(resId);
    }
}
