/*
 * Walks the profile's hospital picker under Robolectric: opening it from MyInfoActivity, choosing
 * a city in ChooseCityActivity, and asking for a hospital that is not listed. The chosen city
 * flows back to the hospital screen, whose rows are then compared with the hospitals the backend
 * store holds for that city. The add-hospital form must refuse an empty name and, once filled,
 * close and leave one request in the store.
 */
package com.syvelor.doctor.myzone;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.CityList;
import com.syvelor.doctor.ui.myzone.user.AddHospitalActivity;
import com.syvelor.doctor.ui.myzone.user.ChooseCityActivity;
import com.syvelor.doctor.ui.myzone.user.ChooseHospitalActivity;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hospital picker of the profile: hospitals of a city chosen in ChooseCityActivity; asking for a missing one. */
@RunWith(RobolectricTestRunner.class)
public class HospitalPickerTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Test
	public void hospitalsOfAChosenCityAndAMissingHospitalAskedFor() {
		TestBackend.login(TestBackend.register());
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		a.findViewById(R.id.hospital).performClick();
		ChooseHospitalActivity h = Screens.next(a, ChooseHospitalActivity.class);

		h.findViewById(R.id.loc).performClick();
		ChooseCityActivity c = Screens.next(h, ChooseCityActivity.class);
		ListView cities = (ListView) c.findViewById(R.id.city_list);
		// The city list fills asynchronously, so the row search waits for a non-empty adapter.
		TestBackend.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		String city = "上海";
		int row = 0;
		// The row is found by name, so the test does not rely on the order of the city list.
		while (!city.equals(((CityList.City) cities.getAdapter().getItem(row)).getName())) {
			row++;
		}
		Screens.clickRow(cities, row);
		// Returning to the hospital screen applies the chosen city, which becomes its location
		// label.
		Screens.back(h, c);
		assertEquals(city, ((TextView) h.findViewById(R.id.loc)).getText().toString());
		// The expected count comes from the backend store, so the list must show exactly as many
		// rows as the store holds hospitals for that city.
		int inCity = TestBackend.start().store().where("hospitals", "city_name", city).size();
		TestBackend.waitUntil(() -> TestBackend.rows(h) == inCity);

		h.findViewById(R.id.right_button).performClick();
		AddHospitalActivity add = Screens.next(h, AddHospitalActivity.class);
		add.findViewById(R.id.right_button).performClick();
		// Submitting with an empty hospital name is refused with a toast.
		assertEquals("请填写医院名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.hospital_name)).setText("县人民医院");
		((EditText) add.findViewById(R.id.name)).setText("李医生");
		add.findViewById(R.id.right_button).performClick();
		// The screen closes after the request is handled, so the wait must come before the toast
		// and store checks.
		TestBackend.waitUntil(() -> add.isFinishing());
		assertEquals(add.getString(R.string.add_hospital_success), ShadowToast.getTextOfLatestToast());
		// Exactly one request row with the typed hospital name was stored.
		assertEquals(1, TestBackend.start().store().where("hospital_requests", "hos_name", "县人民医院").size());
	}
}
