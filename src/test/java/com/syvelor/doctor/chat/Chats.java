package com.syvelor.doctor.chat;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.ui.base.BaseListAdapter;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;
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
		message(id, "1", "2", "ask_content", firstMessage);
		return id;
	}

	/** A message of the consult: who_replay 1 the patient, 2 the doctor; its content_type and the field it fills. */
	static void message(String consultId, String who, String type, String field, String value) {
		store.add("consult_messages", BackendServer.obj("msg_id", store.newId("cm"), "consulting_id", consultId, "who_replay", who,
				"content_type", type, field, value, "record_time", Store.now()));
	}

	/** A plain activity to start screens from, as the app's own callers do. */
	static Activity host() {
		return Robolectric.setupActivity(Activity.class);
	}

	static BaseListAdapter rows(Activity a) {
		return (BaseListAdapter) ((HeaderViewListAdapter) TestBackend.pullList(a).getAdapter()).getWrappedAdapter();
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
