package com.syvelor.doctor.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.ui.circle.component.DeleteChatComponent;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.syvelor.doctor.widget.CircleImageView;
import com.solrazo.app.doctor.R;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Chat history rows showing each peer's name, avatar, last-message preview and unread marker.
 * Service conversations are left out.
 */
public class CircleChatHistoryListViewAdapter extends BaseListAdapter2<EMConversation> {

	private Context mContext;
	private LayoutInflater mInflater;
	private DeleteCallback deleteCallback;

	public CircleChatHistoryListViewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.findViewById(R.id.swipe) == null) {
			convertView = mInflater.inflate(R.layout.view_circle_chat_history,parent, false);
		}
		try{
			final CircleImageView avatar = ViewHolderHelper.get(convertView, R.id.avatar);
			TextView name_tv =  ViewHolderHelper.get(convertView, R.id.name_tv);
			TextView remark_tv =  ViewHolderHelper.get(convertView, R.id.remark_tv);
			ImageView notice_iv =  ViewHolderHelper.get(convertView, R.id.notice);
			// 获取当前用户
			String userName = ""; 
			String userPhoto = "";
			EMConversation conversation = mList.get(position);
			
			// The peer's details come from the first message carrying an attribute named after the
			// peer's user name, a JSON object with nickName and headImg. If none has it, both stay
			// empty, and parse failures are only logged.
			try {//获取当前对话的姓名和头像
				for(int i = 0 ; i < conversation.getAllMessages().size() ; i++){
					EMMessage message = conversation.getAllMessages().get(i);
					if(message.getStringAttribute(conversation.getUserName()) != null){
						userName = message.getJSONObjectAttribute(conversation.getUserName()).getString("nickName");
						userPhoto = message.getJSONObjectAttribute(conversation.getUserName()).getString("headImg");
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty conversation throws here, and the outer catch then returns the view without
			// refreshing its fields.
			EMMessage msg = conversation.getAllMessages().get(conversation.getAllMessages().size() - 1);
			// 服务号和医助的会话不展示
			if(UserUtil.getServiceId().equals(msg.getUserName()) || Func.isYqrmService(conversation.getUserName()) || "医助小暖".equals(userName))return new View(mContext);
			// 获取聊天内容
			final String content = getText(msg);
			// 设置最后一次聊天和用户名字
			remark_tv.setText(content);
			name_tv.setText(userName);
			// 设置头像
			avatar.loadImage(userPhoto);
			if (conversation.getUnreadMsgCount() > 0) {// 有未读消息时显示提示
				notice_iv.setVisibility(View.VISIBLE);
			} else {
				notice_iv.setVisibility(View.GONE);
			}
			// The position tag lets the delete handling find which row was acted on.
			convertView.setTag(R.id.view_tag_position, position);
			DeleteChatComponent.delete(mContext, deleteCallback, convertView, conversation.getUserName());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Non-text messages get a fixed placeholder. An error yields an empty preview.
	 */
	private String getText(EMMessage msg){
		String content = "";
		try{
			if (msg.getType() == EMMessage.Type.TXT) {
				content = ((TextMessageBody) msg.getBody()).getMessage();
			} else if (msg.getType() == EMMessage.Type.IMAGE) {
				content = "[图片]";
			} else if (msg.getType() == EMMessage.Type.VOICE) {
				content = "[语音]";
			} else  {
				content = "...";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return content;
	}

	public void setDeleteCallback(DeleteCallback deleteCallback) {
		this.deleteCallback = deleteCallback;
	}

}
