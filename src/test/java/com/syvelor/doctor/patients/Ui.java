package com.syvelor.doctor.patients;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.solrazo.app.doctor.R;

import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;

/** Small test-side shortcuts shared by this package's tests. */
final class Ui {
	private Ui() {
	}

	/** Types into a SearchView and presses the IME search key. */
	static void search(View searchView, String text) {
		EditText et = (EditText) searchView.findViewById(R.id.etxt_search);
		et.setText(text);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The message of the list's empty view, its last footer. */
	static TextView emptyMessage(Activity a) {
		ListView lv = TestBackend.pullList(a);
		return (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.message);
	}

	/** Pulls up for the next page and waits for its reply; returns the load-more footer's hint. */
	static String nextPage(BaseListActivity a) {
		final TextView message = emptyMessage(a);
		message.setText("waiting");
		a.onPullUpToRefresh(null);
		TestBackend.waitUntil(() -> !"waiting".equals(message.getText().toString()));
		ListView lv = TestBackend.pullList(a);
		View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 2, null, lv);
		return ((TextView) ((ViewGroup) more).getChildAt(1)).getText().toString();
	}

	/** A fresh doctor, logged in; rows (table, patient_id, date) give it relations to seed patients. */
	static String freshDoctor(String... rows) {
		BackendServer server = TestBackend.start();
		String phone = TestBackend.register();
		TestBackend.login(phone);
		String id = (String) server.store().find("doctors", "phone", phone).get("doctor_id");
		for (int k = 0; k + 2 < rows.length; k += 3) {
			Map<String, Object> row = BackendServer.obj("id", server.store().newId("t"), "doctor_id", id,
					"patient_id", rows[k + 1], "create_date", rows[k + 2], "consult_date", rows[k + 2],
					"disease_name", "高血压", "treat_belong", "1", "use_drugs", "阿司匹林|二甲双胍", "effect", "谢谢医生",
					"typeList", Arrays.asList(BackendServer.obj("thanks_type", "1", "thanks_label", "鲜花", "thanks_price", "10"),
							BackendServer.obj("thanks_type", "3", "thanks_label", "锦旗", "thanks_price", "100")));
			server.store().add(rows[k], row);
		}
		return id;
	}
}
