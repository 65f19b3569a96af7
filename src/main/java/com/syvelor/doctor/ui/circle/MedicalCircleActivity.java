/*
 * Builds the professional-network hub. Four entries each log an UmengEvents event and then open
 * their page. Below them, a list of Easemob conversations that have messages is sorted newest
 * first and rebuilt on every onResume. Tapping a row opens the chat, taking the peer's name and
 * photo from message attributes. A successful delete reported through DeleteCallback removes that
 * row from the adapter.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.ui.base.ChatBaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.circle.adapter.CircleChatHistoryListViewAdapter;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 人脉圈：同事圈、校友圈、通讯录、推荐医生四个入口，下面是与同行的会话(最新的在上)，点开继续聊，左滑删除
 */
public class MedicalCircleActivity extends ChatBaseActivity implements View.OnClickListener, DeleteCallback,
		AdapterView.OnItemClickListener {

	private TopBarView mTopbar;
	private CircleChatHistoryListViewAdapter mChatAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_circle);

		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("人脉圈");

		findViewById(R.id.colleague_circle).setOnClickListener(this);
		findViewById(R.id.classmate_circle).setOnClickListener(this);
		findViewById(R.id.contact_list).setOnClickListener(this);
		findViewById(R.id.recommend_circle).setOnClickListener(this);

		ListView chatList = (ListView) findViewById(R.id.list);
		mChatAdapter = new CircleChatHistoryListViewAdapter(mActivity);
		mChatAdapter.setDeleteCallback(this);
		chatList.setAdapter(mChatAdapter);
		chatList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume means the list shows new messages and the new order after
		// returning from a chat.
		refreshHXNewMessage();
	}

	/**
	 * 有消息的会话，按最后一条消息的时间倒序
	 */
	@Override
	protected void refreshHXNewMessage() {
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Dropping empty conversations keeps them off the list. It also guarantees that
			// lastTime always finds at least one message.
			if (conversation.getAllMessages().size() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Comparing b to a sorts in descending order: last times of 100 and 200 put the
				// 200 conversation first. Long.compareTo avoids the overflow that casting a long
				// difference to int could cause.
				return Long.valueOf(lastTime(b)).compareTo(lastTime(a));
			}
		});
		mChatAdapter.refreshList(conversations);
	}

	private static long lastTime(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Uses the time of the last message in getAllMessages. It would throw on an empty
		// conversation, which the filter above prevents.
		return messages.get(messages.size() - 1).getMsgTime();
	}

	@Override
	public void onSuccess(int position) {
		// Only the adapter row is removed here; the list is not rebuilt from the chat manager
		// until the next resume.
		mChatAdapter.reomveObjAtPostion(position);
	}

	/**
	 * 打开与该同行的聊天，姓名和头像取自消息里以对方账号为名的属性
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = mChatAdapter.getItem(position);
		// These empty defaults are what the chat receives when no message carries the peer's
		// attribute.
		String name = "";
		String photo = "";
		for (EMMessage message : conversation.getAllMessages()) {
			try {
				// The attribute is keyed by the peer's user name. name is set before headImg is
				// read, so a message with nickName but no headImg still sets name. The loop then
				// goes on, and a later message with both fields overwrites name and photo and
				// stops the loop.
				JSONObject peer = message.getJSONObjectAttribute(conversation.getUserName());
				name = peer.getString("nickName");
				photo = peer.getString("headImg");
				break;
			} catch (Exception e) {
				// 该消息没有对方的资料，看下一条
			}
		}
		// Opens the chat with the conversation's user name as the chat account, whatever name and
		// photo were found.
		SkipActivity.go2EaseChat(mActivity, conversation.getUserName(), name, photo);
	}

	@Override
	public void onClick(View v) {
		// Each entry sends its analytics event before jumping. Ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.colleague_circle:
			UmengEvents.onEvent(mActivity, UmengEvents.COLLEAGUES);
			UIHelper.jumpTo(mActivity, ColleagueCircleActivity.class);
			break;
		case R.id.classmate_circle:
			UmengEvents.onEvent(mActivity, UmengEvents.SCHOOLMATES);
			UIHelper.jumpTo(mActivity, AlumniCircleActivity.class);
			break;
		case R.id.contact_list:
			UmengEvents.onEvent(mActivity, UmengEvents.CONTACT_LIST);
			UIHelper.jumpTo(mActivity, ContactListActivity.class);
			break;
		case R.id.recommend_circle:
			UmengEvents.onEvent(mActivity, UmengEvents.RECOMMENDED_DOCTORS);
			UIHelper.jumpTo(mActivity, RecommendListActivity.class);
			break;
		default:
			break;
		}
	}
}
