/*
 * Checks the search results screen as a multi-select that feeds the mass message chat. open starts
 * the screen with a key, a list type and massType 5. sent takes the ReviewChatActivity intent that
 * the send button starts and returns its MassPatientsInfo. Each test waits for the asynchronous
 * result rows before clicking, and together they cover single picks, select all, a new search
 * clearing the choice, and the date filter of type 7.
 */
package com.syvelor.doctor.patients;

import static com.syvelor.doctor.TestBackend.pullList;
import static com.syvelor.doctor.TestBackend.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.mypatient.SearchPatientResultActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Job 4: search results as a multi-select that sends to the mass message. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static SearchPatientResultActivity open(String key, int type) {
		// massType comes back unchanged as the type of the MassPatientsInfo.
		Intent in = new Intent().putExtra("key", key).putExtra("patient.page.type.key", type).putExtra("massType", "5");
		return Robolectric.buildActivity(SearchPatientResultActivity.class, in).setup().get();
	}

	private static MassPatientsInfo sent(Activity a) {
		Intent chat = TestBackend.next(a, ReviewChatActivity.class);
		// The chat opens under the group-send title rather than under a patient's name.
		assertEquals("群发消息", chat.getStringExtra("patient_name"));
		return (MassPatientsInfo) chat.getSerializableExtra("MassPatientsInfo.key");
	}

	@Test
	public void searchPicksPatientsAndSendsMass() {
		TestBackend.login("13800000001");
		final SearchPatientResultActivity a = open("高血压", 9);
		TestBackend.waitUntil(() -> rows(a) == 3);
		a.findViewById(R.id.btn_send).performClick();
		// Sending with nothing checked is refused with a toast.
		assertEquals("请勾选患者再发送", ShadowToast.getTextOfLatestToast());

		// Clicking a row toggles its Patient bean's checked flag; row 1 of the 高血压 results is p3.
		pullList(a).performItemClick(null, 1, 1);
		assertTrue(((Patient) pullList(a).getAdapter().getItem(1)).isChecked());
		a.findViewById(R.id.btn_send).performClick();
		MassPatientsInfo info = sent(a);
		assertEquals("p3", info.getPatient_ids());
		assertEquals("杨帆", info.getPatient_names());
		assertEquals("5", info.getType());
		// A successful send closes the search screen.
		assertTrue(a.isFinishing());

		final SearchPatientResultActivity b = open("高血压", 9);
		TestBackend.waitUntil(() -> rows(b) == 3);
		b.findViewById(R.id.llyt_ckb).performClick();
		assertTrue(((CheckBox) b.findViewById(R.id.ckb_all)).isChecked());
		b.findViewById(R.id.btn_send).performClick();
		// Select all checks every row, and the ids are joined with | in list order.
		assertEquals("p1|p3|p9", sent(b).getPatient_ids());
	}

	@Test
	public void newSearchStartsFromNoChoice() {
		TestBackend.login("13800000001");
		final SearchPatientResultActivity a = open("刘洋", 9);
		TestBackend.waitUntil(() -> rows(a) == 1);
		pullList(a).performItemClick(null, 0, 0);
		// With only one result, checking it also checks select all.
		assertTrue(((CheckBox) a.findViewById(R.id.ckb_all)).isChecked());

		Ui.search(a.findViewById(R.id.searchView), "杨帆");
		TestBackend.waitUntil(() -> rows(a) == 1 && "p3".equals(((Patient) pullList(a).getAdapter().getItem(0)).getPatient_id()));
		// The new search resets every choice, so sending is refused again.
		assertFalse(((CheckBox) a.findViewById(R.id.ckb_all)).isChecked());
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请勾选患者再发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todaysThanksSearchFindsOnlyToday() {
		Calendar c = Calendar.getInstance();
		// Moves one day back, or one day forward on the 1st, so the other date always stays in the
		// current month; on the 1st, for example, it becomes the 2nd.
		c.add(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
		String otherDayThisMonth = new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(c.getTime());
		String today = new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(Calendar.getInstance().getTime());
		Ui.freshDoctor("thanks", "p1", today, "thanks", "p2", otherDayThisMonth);
		final SearchPatientResultActivity a = open("", 7);
		TestBackend.waitUntil(() -> rows(a) > 0);
		// Type 7 lists only p1's thanks, dated today; p2's thanks on the other day of this month
		// is left out.
		assertEquals(1, rows(a));
		assertEquals("p1", ((Patient) pullList(a).getAdapter().getItem(0)).getPatient_id());
	}
}
