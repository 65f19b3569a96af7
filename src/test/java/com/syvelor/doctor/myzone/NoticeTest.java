/*
 * Runs one long scenario over NoticeHistoryActivity and NoticeActivity. It covers the editor's
 * required-field toasts and its 600-character cap, two notices published, and mass-send mode with
 * a cancel and an edit in between. It ends with one chosen notice handed to
 * PatientClassifyActivity and a deletion by long press. The list is read through TestBackend's
 * pullList and rows. save fills and submits the editor, then feeds its result back to the history
 * screen so the list can reload.
 */
package com.syvelor.doctor.myzone;

import static com.syvelor.doctor.TestBackend.pullList;
import static com.syvelor.doctor.TestBackend.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.myzone.user.NoticeActivity;
import com.syvelor.doctor.ui.myzone.user.NoticeHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Notices: published and edited (NoticeActivity), listed, deleted and sent to patients (NoticeHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** Titles of the rows shown. */
	private static String shown(NoticeHistoryActivity h) {
		// Joins the title of each row the adapter holds, each followed by '|', so a contains check
		// can find a single title.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(h); i++) {
			sb.append(((NoticeList.Notice) pullList(h).getAdapter().getItem(i)).getBillboard_title()).append('|');
		}
		return sb.toString();
	}

	/**
	 * Fills both fields, saves, waits for the editor to finish, checks the toast and returns the
	 * editor's result, leaving the history screen ready for the next step.
	 */
	private static void save(NoticeHistoryActivity h, NoticeActivity n, String title, String content, String toast) {
		((EditText) n.findViewById(R.id.notice_title)).setText(title);
		((EditText) n.findViewById(R.id.notice_content)).setText(content);
		n.findViewById(R.id.save).performClick();
		TestBackend.waitUntil(() -> n.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		Screens.back(h, n);
	}

	@Test
	public void noticesPublishedEditedDeletedAndSent() {
		TestBackend.login(TestBackend.register());
		NoticeHistoryActivity h = Robolectric.buildActivity(NoticeHistoryActivity.class).setup().get();

		h.findViewById(R.id.right_button).performClick();
		NoticeActivity n = Screens.next(h, NoticeActivity.class);
		n.findViewById(R.id.save).performClick();
		assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.notice_title)).setText("停诊通知");
		n.findViewById(R.id.save).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.notice_content)).setText(new String(new char[700]).replace('\0', '字'));
		assertEquals("600/600字", ((TextView) n.findViewById(R.id.count)).getText().toString());
		save(h, n, "停诊通知", ((EditText) n.findViewById(R.id.notice_content)).getText().toString(), "发布公告成功");
		h.findViewById(R.id.right_button).performClick();
		save(h, Screens.next(h, NoticeActivity.class), "门诊时间", "周三下午门诊", "发布公告成功");
		// Both published notices must be listed before mass mode starts.
		TestBackend.waitUntil(() -> rows(h) == 2);

		// mass mode: one row picked, then cancelled; a row edited (the list reloads); the other row picked
		h.findViewById(R.id.btn_mass).performClick();
		h.findViewById(R.id.btn_send).performClick();
		// In mass mode, a send with nothing picked is refused.
		assertEquals(h.getString(R.string.chat_rmore_send_notice_null), ShadowToast.getTextOfLatestToast());
		Screens.clickRow(pullList(h), 0);
		h.findViewById(R.id.btn_cancel).performClick();
		// After the cancel, a row click opens the editor again rather than ticking the row.
		Screens.clickRow(pullList(h), 1);
		NoticeActivity edit = Screens.next(h, NoticeActivity.class);
		save(h, edit, "停诊通知(改)", "下周一停诊", "保存公告成功");
		TestBackend.waitUntil(() -> shown(h).contains("停诊通知(改)"));
		// Mass mode is entered afresh after the reload caused by the edit, and only then is a row
		// picked.
		h.findViewById(R.id.btn_mass).performClick();
		Screens.clickRow(pullList(h), 1);
		h.findViewById(R.id.btn_send).performClick();
		Intent send = TestBackend.next(h, PatientClassifyActivity.class);
		assertEquals("5", send.getStringExtra("massType"));
		List<?> picked = (List<?>) send.getSerializableExtra("JsParameter.key");
		// The chosen notices travel under JsParameter.key, and only the one row picked after
		// re-entering mass mode is in it.
		assertEquals(1, picked.size());

		// The long-click listener is called directly for row 0. Its confirm dialog's ok deletes
		// that notice, leaving one row.
		pullList(h).getOnItemLongClickListener().onItemLongClick(pullList(h), null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestBackend.waitToast("删除公告成功");
		assertEquals(1, rows(h));
	}
}
