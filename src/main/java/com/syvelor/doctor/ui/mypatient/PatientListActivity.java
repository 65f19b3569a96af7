/*
 * Shows one list of patients whose endpoint, request body, title and row-click target depend on
 * the integer "patient.page.type.key" from the starting intent. initView reads that type, and
 * initParam fills loadUrl, date, type, the title and the record type. The overrides supply the URL
 * and body parameters to the list base class and merge each response into mPatientList. Summary
 * pages also show day and month counts, and tapping a row opens PatientRecordActivity with the
 * record type.
 */
package com.syvelor.doctor.ui.mypatient;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.bean.PatientList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.PatientDayAndMonthCount;
import com.syvelor.doctor.ui.view.PatientView;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

public class PatientListActivity extends BaseListActivity {

    private static final String tag = PatientListActivity.class.getSimpleName();

    private PatientList mPatientList = new PatientList();

    /**
     * Day/month counter strip. initParam makes it visible only for page types 0, 3, 6 and unknown
     * types, and setViewCount writes to it only while it is visible.
     */
    private PatientDayAndMonthCount countLayout;

    private int pageType = 0;
    private String loadUrl = "";
    private String title = "";
    /**
     * date and type stay empty on summary pages and are then sent as empty strings; detail pages
     * set them in initParam.
     */
    private String date = "";
    private String type = "";

    /**
     * Sent to the record screen as "pageType": 1 for consult pages, 2 for attention, 3 for thanks.
     */
    private int patient_record_type = 0;
    /**
     * Empty except on the three summary pages, so row clicks on detail pages log no event.
     */
    private String umeng_event = "";

    @Override
    protected void initView() {
        super.initView();
        pageType = getIntent().getIntExtra("patient.page.type.key", 0);
        countLayout = (PatientDayAndMonthCount) findViewById(R.id.rlyt_count);
        countLayout.setType(pageType);

        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(R.string.search_hint_name_label_disease);

        // initParam must run before setTitleCount, because it sets the title the count is appended
        // to.
        initParam();
        setTitleCount(0);
    }

    @Override
    protected BaseListAdapter getBaseListAdapter() {
        return new BaseListAdapter(mListView, mActivity, mPatientList, PatientView.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_list;
    }

    @Override
    protected String onGetDataUrl() {
        return loadUrl;
    }

    @Override
    protected void onGetRequestParms(RequestParams params) {
        // Example: page type 5 sends date "1" and type "1" to the month patient URL.
        params.addBodyParameter("date", date);
        params.addBodyParameter("type", type);
    }

    @Override
    protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
        PatientList res = PatientList.parse(result);
        if (res.isOK()) {
            Log.d(tag, "http result:" + result);
            // A missing or "0" count on a refresh puts back the plain title.
            // A non-numeric value makes parseInt throw NumberFormatException.
            if (Func.isNotEmpty(res.getCollection_count()) && !"0".equals(res.getCollection_count())) {
                setTitleCount(Integer.parseInt(res.getCollection_count()));
            } else if (isRefresh) {
                setTitleCount(0);
            }
            setViewCount(res.getDay_count(), res.getMonth_count());
            // A refresh replaces the list; a later page appends to it.
            if (isRefresh) {
                mPatientList.getList().clear();
            }
            mPatientList.getList().addAll(res.getList());
            mAdapter.notifyDataSetChanged();
        } else {
            // On a failed result the list is left as it was.
            onErrorCompleted();
        }
        // Paging stops after a response with zero items.
        mPlv.setHasMoreData(res.getSize() != 0);
        // Empty message appears whenever the combined list is empty, including after a failure.
        if (mPatientList.getSize() == 0) {
            onNothing(getString(R.string.null_patients), true);
        }
    }

    private void initParam() {
        // Three families of three types. A summary page (0, 3, 6) has its own URL and counter
        // strip. It is followed by a day page (date "0") and a month page (date "1"), which share
        // URL_GET_MONTH_PATIENT and differ by type "0", "1" or "2" for consult, attention and
        // thanks. E.g. page 7 gives the thanks-day title, date "0", type "2" and record type 3.
        switch (pageType) {
            case 0:
                countLayout.setVisibility(View.VISIBLE);
                countLayout.setDayLabelText(R.string.title_patient_consult_day);
                countLayout.setMonthLabelText(R.string.title_patient_consult_month);
                title = getString(R.string.title_patient_consult);
                loadUrl = URLs.URL_GET_CONSULT_PATIENT_LIST;
                patient_record_type = 1;
                umeng_event = "click_consultedpetient_item";
                break;
            case 1:
                title = getString(R.string.title_patient_consult_day);
                loadUrl = URLs.URL_GET_MONTH_PATIENT;
                patient_record_type = 1;
                date = "0";
                type = "0";
                break;
            case 2:
                title = getString(R.string.title_patient_consult_month);
                loadUrl = URLs.URL_GET_MONTH_PATIENT;
                patient_record_type = 1;
                date = "1";
                type = "0";
                break;
            case 3:
                countLayout.setVisibility(View.VISIBLE);
                countLayout.setDayLabelText(R.string.title_patient_attention_day);
                countLayout.setMonthLabelText(R.string.title_patient_attention_month);
                title = getString(R.string.title_patient_attention);
                loadUrl = URLs.URL_GET_ATTENTION_PATIENT_LIST;
                patient_record_type = 2;
                umeng_event = "click_concernedpetient_item";
                break;
            case 4:
                title = getString(R.string.title_patient_attention_day);
                loadUrl = URLs.URL_GET_MONTH_PATIENT;
                patient_record_type = 2;
                date = "0";
                type = "1";
                break;
            case 5:
                title = getString(R.string.title_patient_attention_month);
                loadUrl = URLs.URL_GET_MONTH_PATIENT;
                patient_record_type = 2;
                date = "1";
                type = "1";
                break;
            case 6:
                countLayout.setVisibility(View.VISIBLE);
                countLayout.setDayLabelText(R.string.title_patient_thinks_day);
                countLayout.setMonthLabelText(R.string.title_patient_thinks_month);
                title = getString(R.string.title_patient_thinks);
                loadUrl = URLs.URL_GET_THANKS;
                patient_record_type = 3;
                umeng_event = "click_thankedpetient_item";
                break;
            case 7:
                title = getString(R.string.title_patient_thinks_day);
                loadUrl = URLs.URL_GET_MONTH_PATIENT;
                patient_record_type = 3;
                date = "0";
                type = "2";
                break;
            case 8:
                title = getString(R.string.title_patient_thinks_month);
                loadUrl = URLs.URL_GET_MONTH_PATIENT;
                patient_record_type = 3;
                date = "1";
                type = "2";
                break;
            default:
                // Unknown types fall back to the consult list, with the counter strip shown but no
                // label texts set and no click event.
                countLayout.setVisibility(View.VISIBLE);
                title = getString(R.string.title_patient_consult);
                loadUrl = URLs.URL_GET_CONSULT_PATIENT_LIST;
                patient_record_type = 1;
                break;
        }
    }

    private void setTitleCount(int count) {
        // Example: a count of 12 gives the title followed by "(12)"; 0 or a negative count shows
        // the bare title.
        StringBuffer sbBuffer = new StringBuffer(title);
        if (count > 0) {
            sbBuffer.append("(");
            sbBuffer.append(count);
            sbBuffer.append(")");
        }
        mTopbar.config(sbBuffer.toString());
    }

    private void setViewCount(String dayCount, String monthCount) {
        // Detail pages keep the strip hidden, so they ignore the counts.
        if (countLayout.getVisibility() == View.VISIBLE) {
            // 今天
            StringBuffer dayBuffer = new StringBuffer();
            // A missing count shows as "0" followed by the R.string.ren unit text.
            if (Func.isEmpty(dayCount)) {
                dayBuffer.append("0");
            } else {
                dayBuffer.append(dayCount);
            }
            dayBuffer.append(getString(R.string.ren));
            countLayout.setDayCountText(dayBuffer.toString());

            // 本月
            StringBuffer monthBuffer = new StringBuffer();
            if (Func.isEmpty(monthCount)) {
                monthBuffer.append("0");
            } else {
                monthBuffer.append(monthCount);
            }
            monthBuffer.append(getString(R.string.ren));
            countLayout.setMonthCountText(monthBuffer.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // The click position indexes mPatientList directly.
        Patient res = (Patient) mPatientList.getList().get(position);
        Bundle bundle = new Bundle();
        // Record screen receives the patient's ids and the family's record type.
        bundle.putString("doctor_id", res.getDoctor_id());
        bundle.putString("patient_id", res.getPatient_id());
        bundle.putInt("pageType", patient_record_type);
        UIHelper.jumpTo(mActivity, PatientRecordActivity.class, bundle);
        if (!Func.isEmpty(umeng_event)) {
            UmengEvents.onEvent(mAppContext, umeng_event);
        }
    }

    @Override
    public void onSearch() {
        String inputKey = searchView.getText().toString();
        // A new bundle is built for each search and carries the current page type, so results stay
        // in the same family.
        Bundle bundle = new Bundle();
        bundle.putString("key", inputKey);
        bundle.putInt("patient.page.type.key", pageType);
        searchView.setText("");
        InputMethodManagerUtils.hideSoftInput(searchView);
        UIHelper.jumpTo(this, SearchPatientResultActivity.class, bundle);
    }

}
