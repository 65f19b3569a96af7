package com.syvelor.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

/** Test fixture: a fresh doctor with a consult of a seed patient in the backend's store, and list access. */
final class Chats {
	static Store store;
	static String doctorId;

	private Chats() {
	}

	/** Registers and logs in a fresh doctor. */
	static String doctor() {
		store = TestBackend.start().store();
		String phone = TestBackend.register();
		TestBackend.login(phone);
		doctorId = Store.s(store.find("doctors", "phone", phone), "doctor_id");
		return doctorId;
	}

	/** An open consult (like seed c1) of the doctor with patient p1 and one patient message; returns its id. */
	static String consult(String firstMessage) {
		Map<String, Object> c = new LinkedHashMap<String, Object>(store.find("consults", "id", "c1"));
		String id = store.newId("c");
		c.put("id", id);
		c.put("doctor_id", doctorId);
		c.remove("deadline");
		store.add("consults", c);
		patientSays(id, firstMessage);
		return id;
	}

	static void patientSays(String consultId, String text) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("msg_id", store.newId("cm"));
		m.put("consulting_id", consultId);
		m.put("who_replay", "1");
		m.put("content_type", "2");
		m.put("ask_content", text);
		m.put("record_time", Store.now());
		store.add("consult_messages", m);
	}

	/** A plain activity to start screens from, as the app's own callers do. */
	static Activity host() {
		return Robolectric.setupActivity(Activity.class);
	}

	static Intent next(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	static BaseListAdapter rows(Activity a) {
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
		return (BaseListAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	static ChatNewMessage row(Activity a, int i) {
		return (ChatNewMessage) rows(a).getItem(i);
	}

	static ChatNewMessage last(Activity a) {
		return row(a, rows(a).getCount() - 1);
	}

	/** The rows are loaded and none is still sending. */
	static boolean settled(Activity a, int count) {
		BaseListAdapter r = rows(a);
		if (r.getCount() != count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (row(a, i).getSendState() != ChatNewMessage.SendState.SEND_SUCCESS) {
				return false;
			}
		}
		return true;
	}
}
