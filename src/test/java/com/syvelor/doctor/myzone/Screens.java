package com.syvelor.doctor.myzone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.widget.BottomListDialog;

import org.robolectric.shadows.ShadowDialog;

/** Following the app from screen to screen in the tests of the doctor's own zone. */
final class Screens {
	private Screens() {
	}

	/** Opens the screen that from started last, as the app asked for it. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return TestBackend.open(cls, parceled(TestBackend.next(from, cls)));
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parceled(shadowOf(child).getResultIntent()));
		TestBackend.waitUntil(() -> true);
	}

	/** The intent as another screen gets it: its extras copied through a Parcel, as the system does. */
	static Intent parceled(Intent i) {
		if (i == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		try {
			i.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	static void clickRow(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Waits until a list dialog is up (after the list it shows has loaded). */
	static void waitForList() {
		TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomListDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a row of the list dialog shown last. */
	static void pickInDialog(int pos) {
		Dialog d = ShadowDialog.getLatestDialog();
		clickRow((ListView) d.findViewById(R.id.listView), pos);
	}
}
