/*
 * Edits a doctor's profile: it fills the form from a cached or fetched DoctorInfoBase, collects
 * changes into that object, checks the fields and posts them to the server. Text watchers and the
 * chooser dialogs write into tempDoctor as the user edits. The hospital, department, school and
 * profile screens are started for a result and return an edited "infobase" extra, which
 * onActivityResult takes over before redrawing through updateView. Pick lists for job title,
 * degree, patient type and reply time are fetched lazily: a click on an unloaded list starts the
 * request, and a successful response stores the list and replays the same click to open the
 * dialog. The avatar goes from camera or gallery to a crop step, then to an upload with a token
 * fetched from the server, and its resulting URL is kept in new_photo until submit.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.CParamValueList;
import com.syvelor.doctor.bean.CParamValueList.CParamValue;
import com.syvelor.doctor.bean.DepartmentList;
import com.syvelor.doctor.bean.DoctorInfoBase;
import com.syvelor.doctor.bean.DoctorInfoBase.PatientChoose;
import com.syvelor.doctor.bean.DoctorInfoBase.Title;
import com.syvelor.doctor.bean.HospitalList;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.bean.JobTitleList;
import com.syvelor.doctor.bean.JobTitleList.JobTitle;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.BottomListDialog;
import com.syvelor.doctor.widget.BottomListDialog.OnOKClickListener;
import com.syvelor.doctor.widget.CircleImageView;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.CommonInfoItem;
import com.syvelor.doctor.widget.CommonTwoRowInfoItem;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.DefaultAvatarDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {
    /**
     * Message codes read by mTempDataHandler; a message with either code and a list in msg.obj
     * replaces the matching cached list that is passed on to the hospital or department chooser.
     */
    public static final int ORDER_UPDATE_HOSPITAL_DATA = 11001,
            ORDER_UPDATE_DEPARTMENT_DATA = 11002;
    /**
     * Folder for the camera original and the cropped avatar; it is resolved once when the class
     * loads and always ends with a slash, so file names can be appended directly.
     */
    private static final String FILE_SAVE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/syvelor/pic/";
    private static final int REQUEST_CODE_PICK_CROP_PHOTO = 1102; // 图片裁切
    private static final int REQUEST_CODE_CAMERA_AND_CROP = 1103; // 拍照裁切
    private static final int REQUEST_CODE_CAMERA = 1101; // 拍照
    /**
     * Request codes for the chooser screens; onActivityResult does not branch on most of them,
     * since any OK result carrying an "infobase" extra replaces tempDoctor, and only
     * REQUEST_CODE_DEPART gets extra handling.
     */
    private static final int REQUEST_CODE_HOSPITAL = 101, REQUEST_CODE_DEPART = 102,
            REQUEST_CODE_GRADUATE_SCHOOL = 105, REQUEST_CODE_BRIEF_INTRO = 106;
    private ScrollView mScrollView;
    private View mAvatarLayout;
    private TopBarView mTopbar;
    private CircleImageView mAvatarIv;
    private ImageView mDoctorStateIv;
    private CommonInfoItem mHospitalCii, mDepartmentCii, mJobTitleCii, mHighestDegreeCii,
            mGraduateSchoolCii, mPatientSelectionCii, mRespontTimeCii;
    private CommonTwoRowInfoItem mProfileCii;
    private EditText mNameEt, mProfressorEt, mConsultCostEt;
    private CommonBigButton mSubmitCbb;
    private Handler mTempDataHandler;
    private DepartmentList mTempDepartmentList;
    private HospitalList mTempHospitalList;
    /**
     * Created eagerly, and re-created in uploadPhotoToQiNiu if it is ever null.
     */
    private UploadManager mUploadManager = new UploadManager();
    private JobTitleList mJobTitleList;
    private CParamValueList mDoctorDegreeList, mPatientTypeList, mResponseTimeList;
    private BottomListDialog mSelectDialog;
    /**
     * The item order matters: displayDialog maps position 0 to camera, 1 to gallery, 2 to view
     * large and 3 to delete. The short list keeps only the first two, so positions 2 and 3 can't
     * be reached when there is no photo.
     */
    private String[] mImageChooseItemNameList = {"拍照", "从相册选择", "查看大图", "删除照片"};
    private String[] mImageChooseItemNoPicNameList = {"拍照", "从相册选择"};
    private File mTakePhotoFile;
    private Uri mTakaPhotoUri;
    private File mPickPhotoFile;
    private String mPickPhotoPath;
    private Uri mPickPhotoUri;

    /**
     * URL of the avatar for this edit; it is separate from tempDoctor's stored photo until a
     * submit succeeds, and it is emptied by deletePhone.
     */
    private String new_photo = "";

    /**
     * Working copy of the profile that every watcher, dialog and returned chooser result writes
     * into; submit reads its fields to build the request.
     */
    private DoctorInfoBase tempDoctor = new DoctorInfoBase();

    /**
     * Copies each edit of the name field into tempDoctor; initView attaches it only when the
     * profile hasn't passed review.
     */
    private TextWatcher mNameEtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tempDoctor.setDoctor_name(s.toString());
        }
    };
    private TextWatcher mProfressorEtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tempDoctor.setReplace_teach(s.toString());
        }
    };
    private TextWatcher mConsultCostEtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tempDoctor.setCharge_direct(s.toString());
        }
    };
    /**
     * Submit goes through check, which validates the fields and may ask for confirmation before
     * submit sends anything.
     */
    private View.OnClickListener mSubmitCbbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvents.onEvent(mAppContext, "personal_info_summit");
            check();
        }
    };
    /**
     * After review passes, the avatar can only be viewed. Before that, a default-avatar dialog
     * opens, and its choose button leads to displayDialog and the photo source menu.
     */
    private View.OnClickListener mAvatarIvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.isPassCheck()) {
                seeBigPhoto();
            } else {
                new DefaultAvatarDialog(mActivity,
                        R.style.confirm_dialog_style)
                        .initDialog(mChooseBtnOnClickListener).show();
            }
        }
    };
    private View.OnClickListener mChooseBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayDialog();
        }
    };
    private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvents.onEvent(mAppContext, "personal_info_help");
            Bundle bundle = new Bundle();
            bundle.putString("title", "帮助");
            bundle.putString("url", URLs.URL_SERVICE_EXPLAIN);
            UIHelper.jumpTo(mActivity, WebViewActivity.class, bundle);
        }
    };
    /**
     * Before review passes, opens the hospital chooser with the working profile and any hospital
     * list cached through mTempDataHandler; the edited profile comes back through
     * onActivityResult.
     */
    private View.OnClickListener mHospitalCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.isPassCheck()) {
                AppContext.showToast("审核通过后医院不能更改");
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("infobase", tempDoctor);
                bundle.putSerializable("temp_hospital_list", mTempHospitalList);
                UIHelper.jumpToForResult(mActivity, ChooseHospitalActivity.class, bundle, REQUEST_CODE_HOSPITAL);
            }
        }
    };
    /**
     * Same as the hospital handler, but for the department chooser; a department result also
     * clears the job titles in onActivityResult, because the title list depends on the department.
     */
    private View.OnClickListener mDepartmentCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.isPassCheck()) {
                AppContext.showToast("审核通过后专业科室不能更改");
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("infobase", tempDoctor);
                bundle.putSerializable("temp_department_list", mTempDepartmentList);
                UIHelper.jumpToForResult(mActivity, ChooseDepartmentActivity.class, bundle, REQUEST_CODE_DEPART);
            }
        }
    };
    /**
     * Attached only after review passes, when the name field is made unfocusable, so a tap shows a
     * toast instead of editing.
     */
    private View.OnClickListener mNameCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppContext.showToast("审核通过后姓名不能更改");
        }
    };


    /**
     * Job titles are keyed by the small department, so one must be chosen first. With no cached
     * list the click only starts loadJobTitleList, which replays this click when the list arrives.
     */
    private View.OnClickListener mJobTitleCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.isPassCheck()) {
                AppContext.showToast("审核通过后职称不能更改");
            } else if (Func.isEmpty(tempDoctor.getDept_small())) {
                AppContext.showToast("请先选择专业科室");
            } else {
                // Preselection is read back from the displayed text, which updateView writes as
                // titles joined by commas. For example, content "A,B" with list names [B, C] gives
                // positions [0]; only the first match becomes the dialog's selected position.
                ArrayList<Integer> selectedPosList = new ArrayList<Integer>();
                if (mJobTitleList != null) {
                    ArrayList<String> cons = new ArrayList<String>();
                    for (int i = 0; i < mJobTitleList.getSize(); i++) {
                        String name = mJobTitleList.getList().get(i).getTitle_name();
                        cons.add(name);
                        String selectedTitleAll = mJobTitleCii.getContent();
                        String[] selectedTitles = selectedTitleAll.split(",");
                        for (int x = 0; x < selectedTitles.length; x++) {
                            String selectedTitle = selectedTitles[x];
                            if (selectedTitle.equals(name)) {
                                selectedPosList.add(i);
                                break;
                            }
                        }
                    }
                    // Single-choice dialog: a tap replaces the whole title list in tempDoctor with
                    // one Title built from the tapped row, then closes the dialog.
                    final BottomListDialog dialog = new BottomListDialog(mActivity, R.style.bottom_dialog_chooser_style);
                    dialog.configIsMulti(false);
                    dialog.config(cons, null);
                    dialog.configListOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // A profile loaded without titles may have a null list, so one is
                            // created before clearing and adding to it.
                            if (tempDoctor.getList() == null) {
                                tempDoctor.setList(new ArrayList<Title>());
                            }
                            tempDoctor.getList().clear();
                            Title title = new Title();
                            JobTitle jobTitle = mJobTitleList.getList()
                                    .get(position);
                            title.setTitle_id(jobTitle.getTitle_id());
                            title.setTitle_name(jobTitle.getTitle_name());
                            tempDoctor.getList().add(title);
                            mJobTitleCii.configContent(jobTitle.getTitle_name());
                            if (!mActivity.isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    if (selectedPosList.size() > 0) {
                        dialog.configSelectedPos(selectedPosList.get(0));
                    }
                    if (!mActivity.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    // With no cached list nothing is shown now; the dialog opens from
                    // loadJobTitleList's success callback.
                    loadJobTitleList();
                }
            }
        }
    };
    /**
     * Degree picker with toggle behaviour: tapping the already-selected row clears the degree and
     * its label and leaves the dialog open, while tapping another row stores the value and label
     * and closes it.
     */
    private View.OnClickListener mHighestDegreeCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDoctorDegreeList != null) {
                ArrayList<String> cons = new ArrayList<String>();
                // Stays -1 when the stored degree matches no row value, which leaves the dialog
                // with nothing selected.
                int selectPos = -1;
                for (int i = 0; i < mDoctorDegreeList.getSize(); i++) {
                    cons.add(mDoctorDegreeList.getList().get(i).getParam_name());
                    if (tempDoctor.getDegree().equals(
                            mDoctorDegreeList.getList().get(i).getParam_value())) {
                        selectPos = i;
                    }
                }
                final BottomListDialog dialog = new BottomListDialog(mActivity, R.style.bottom_dialog_chooser_style);
                dialog.configSelectedPos(selectPos);
                dialog.config(cons, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (dialog.getSelectedPos() == position) {
                            mHighestDegreeCii.configContent("");
                            tempDoctor.setDegree("");
                            tempDoctor.setDegree_label("");
                            dialog.configSelectedPos(-1);
                        } else {
                            mHighestDegreeCii.configContent(cons.get(position));
                            CParamValue con = mDoctorDegreeList.getList().get(position);
                            tempDoctor.setDegree(con.getParam_value());
                            tempDoctor.setDegree_label(con.getParam_name());
                            dialog.configSelectedPos(position);
                            dialog.dismiss();

                        }
                    }
                });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            } else {
                loadCParamValues("doctor_degree");
            }
        }
    };
    /**
     * Opens the school selector with the working profile; the school comes back inside the
     * returned "infobase" extra.
     */
    private View.OnClickListener mGraduateSchoolOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("infobase", tempDoctor);
            UIHelper.jumpToForResult(mActivity, SelectSchoolActivity.class, bundle, REQUEST_CODE_GRADUATE_SCHOOL);
        }
    };
    /**
     * Multi-choice picker for patient types, whose result is written into tempDoctor only when the
     * dialog's OK button is pressed.
     */
    private View.OnClickListener mPatientSelectionCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<Integer> selectedPosList = new ArrayList<Integer>();
            if (mPatientTypeList != null) {
                ArrayList<String> cons = new ArrayList<String>();
                for (int i = 0; i < mPatientTypeList.getSize(); i++) {
                    String name = mPatientTypeList.getList().get(i).getParam_name();
                    cons.add(name);
                    String selectedTitleAll = mPatientSelectionCii.getContent();
                    // The displayed content uses "、" as the separator, matching how updateView
                    // joins the names, so splitting on it recovers which rows to pre-check.
                    String[] selectedTitles = selectedTitleAll.split("、");
                    for (int x = 0; x < selectedTitles.length; x++) {
                        String selectedTitle = selectedTitles[x];
                        if (selectedTitle.equals(name)) {
                            selectedPosList.add(i);
                            break;
                        }
                    }
                }
                // When nothing in the displayed text matches, every row starts checked. For
                // example, three types and empty content give [0, 1, 2].
                if (selectedPosList.size() == 0) {
                    for (int i = 0; i < mPatientTypeList.getSize(); i++) {
                        selectedPosList.add(i);
                    }
                }
                final BottomListDialog dialog = new BottomListDialog(mActivity, R.style.bottom_dialog_chooser_style);
                dialog.configIsMulti(true);
                dialog.config(cons, null);
                // Rebuilds the patient-type list from the checked positions in the order the
                // dialog reports them, replacing any earlier selection, then redraws the form.
                dialog.configOKClickListener(new OnOKClickListener() {
                    @Override
                    public void onOKClick(View v,
                                          ArrayList<Integer> selectedPosList) {
                        if (tempDoctor.getPatient_choose() == null) {
                            tempDoctor.setPatient_choose(new ArrayList<PatientChoose>());
                        }
                        tempDoctor.getPatient_choose().clear();
                        for (int i = 0; i < selectedPosList.size(); i++) {
                            PatientChoose patientChoose = new PatientChoose();
                            CParamValue patientType = mPatientTypeList.getList().get(selectedPosList.get(i));
                            patientChoose.setParam_value(patientType.getParam_value());
                            patientChoose.setParam_name(patientType.getParam_name());
                            tempDoctor.getPatient_choose().add(patientChoose);
                        }
                        ArrayList<PatientChoose> patientChooseList = tempDoctor
                                .getPatient_choose();
                        if (patientChooseList != null) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < patientChooseList.size(); i++) {
                                PatientChoose patientChoose = patientChooseList.get(i);
                                sb.append(patientChoose.getParam_name()).append("\n");
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            mPatientSelectionCii.configContent(sb.toString());
                            updateView();
                        }
                    }
                });
                // The preselection is handed over after the OK listener is set and before show, so
                // the dialog opens with these rows checked.
                dialog.setSelectedPosList(selectedPosList);


                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            } else {
                loadCParamValues("patient_choose");
            }
        }
    };
    /**
     * Reply-time picker: it fetches the list first if needed, then behaves like the degree picker,
     * with a tap on the selected row clearing resp_time and its label.
     */
    private View.OnClickListener mRespontTimeCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mResponseTimeList == null) {
                loadCParamValues("resp_time");
            } else if (!mActivity.isFinishing()) {
                ArrayList<String> cons = new ArrayList<String>();
                int selectPos = -1;
                for (int i = 0; i < mResponseTimeList.getSize(); i++) {
                    cons.add(mResponseTimeList.getList().get(i).getParam_name());
                    if (mResponseTimeList.getList().get(i).getParam_value()
                            .equals(tempDoctor.getResp_time())) {
                        selectPos = i;
                    }
                }
                final BottomListDialog dialog = new BottomListDialog(mActivity, R.style.bottom_dialog_chooser_style);
                dialog.configSelectedPos(selectPos);
                dialog.config(cons, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (dialog.getSelectedPos() == position) {
                            mRespontTimeCii.configContent("");
                            tempDoctor.setResp_time("");
                            tempDoctor.setResp_time_value("");
                            dialog.configSelectedPos(-1);
                        } else {
                            mRespontTimeCii.configContent(cons.get(position));
                            CParamValue con = mResponseTimeList.getList().get(position);
                            tempDoctor.setResp_time(con.getParam_value());
                            tempDoctor.setResp_time_value(con.getParam_name());
                            dialog.configSelectedPos(position);
                            dialog.dismiss();

                        }
                    }
                });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    };
    /**
     * Opens the profile editor with the working profile; the edited text returns in the "infobase"
     * extra, and updateView shows it as skill.
     */
    private View.OnClickListener mProfileCiiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("infobase", tempDoctor);
            UIHelper.jumpToForResult(mActivity, ProfileActivity.class, bundle, REQUEST_CODE_BRIEF_INTRO);
        }
    };

    /**
     * initView must run before the profile is shown, because updateView writes into the views it
     * looks up. Cached doctor info is used if present; otherwise it is fetched and shown when the
     * request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        initData();
        initView();
        if (UserUtil.getDoctorInfo() == null) {
            loadDoctorInfo();
        } else {
            tempDoctor = UserUtil.getDoctorInfo();
            new_photo = tempDoctor.getPhoto();
            updateView();
        }
        // Scrolls back to the top after half a second, once layout and any focused field have had
        // a chance to move the scroll position.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 500);
    }


    /**
     * Creates the handler that receives hospital and department lists and caches them in
     * mTempHospitalList and mTempDepartmentList; getHandler exposes it.
     */
    private void initData() {
        mTempDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ORDER_UPDATE_DEPARTMENT_DATA) {
                    mTempDepartmentList = (DepartmentList) msg.obj;
                } else if (msg.what == ORDER_UPDATE_HOSPITAL_DATA) {
                    mTempHospitalList = (HospitalList) msg.obj;
                }
            }
        };
    }

    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mAvatarLayout = findViewById(R.id.avatar_layout);
        mAvatarIv = (CircleImageView) findViewById(R.id.avatar);
        mDoctorStateIv = (ImageView) findViewById(R.id.doctor_state);
        mHospitalCii = (CommonInfoItem) findViewById(R.id.hospital);
        mDepartmentCii = (CommonInfoItem) findViewById(R.id.department);
        mNameEt = (EditText) findViewById(R.id.name);
        mJobTitleCii = (CommonInfoItem) findViewById(R.id.job_title);
        mHighestDegreeCii = (CommonInfoItem) findViewById(R.id.degree);
        mGraduateSchoolCii = (CommonInfoItem) findViewById(R.id.graduate_school);
        mProfressorEt = (EditText) findViewById(R.id.profressor);
        mPatientSelectionCii = (CommonInfoItem) findViewById(R.id.patient_selection);
        mRespontTimeCii = (CommonInfoItem) findViewById(R.id.respont_time);
        mConsultCostEt = (EditText) findViewById(R.id.consult_cost);
        mProfileCii = (CommonTwoRowInfoItem) findViewById(R.id.profile);
        mSubmitCbb = (CommonBigButton) findViewById(R.id.submit);

        mTopbar.config("我的信息", "帮助", true,
                true, mRightBtnOnClickListener);

        // The avatar header keeps a 750:316 width-to-height ratio of the screen width. For
        // example, a 1080-pixel-wide screen gives 1080 / 750 * 316 = 455.04, which truncates to
        // 455 pixels.
        int height = (int) ((ScreenUtils.getScreenWidth(this) / 750.0) * 316.0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mAvatarLayout.setLayoutParams(params);
        mAvatarLayout.setBackgroundResource(R.drawable.info_background);

        mHospitalCii.configLabel("医        院");
        mDepartmentCii.configLabel("专业科室");
        mJobTitleCii.configLabel("职        称");
        mHighestDegreeCii.configLabel("最高学历").configIsDisplayIcon(false);
        mGraduateSchoolCii.configLabel("毕业院校");
        mPatientSelectionCii.configLabel("咨询类型").
                configSingleLine(false);

        mRespontTimeCii.configLabel("回复时限");
        mProfileCii.configLabel("个人简介及疾病擅长").configIsDisplayArrow(true);
        mAvatarIv.setOnClickListener(mAvatarIvOnClickListener);
        mHospitalCii.setOnClickListener(mHospitalCiiOnClickListener);
        mDepartmentCii.setOnClickListener(mDepartmentCiiOnClickListener);

        // After review passes, the name can't be edited, so no watcher is attached and tapping
        // shows a toast instead.
        if (UserUtil.isPassCheck()) {
            mNameEt.setFocusable(false);
            mNameEt.setOnClickListener(mNameCiiOnClickListener);
        } else {
            mNameEt.addTextChangedListener(mNameEtWatcher);
        }

        mJobTitleCii.setOnClickListener(mJobTitleCiiOnClickListener);
        mHighestDegreeCii.setOnClickListener(mHighestDegreeCiiOnClickListener);
        mGraduateSchoolCii.setOnClickListener(mGraduateSchoolOnClickListener);
        mProfressorEt.addTextChangedListener(mProfressorEtWatcher);

        mPatientSelectionCii.setOnClickListener(mPatientSelectionCiiOnClickListener);
        mRespontTimeCii.setOnClickListener(mRespontTimeCiiOnClickListener);
        mConsultCostEt.addTextChangedListener(mConsultCostEtWatcher);
        // Moves the caret to the end of the fee text whenever the field gains focus.
        mConsultCostEt.setOnFocusChangeListener(mOnFocusChangeListener);
        mProfileCii.setOnClickListener(mProfileCiiOnClickListener);
        mSubmitCbb.setOnClickListener(mSubmitCbbOnClickListener);
    }

    public Handler getHandler() {
        return mTempDataHandler;
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Sets the status badge from the message-complete flag: "1" hides it, "2" shows the
        // unauthenticated image, and otherwise, if the info is complete, a reviewed profile shows
        // the stop-consult image only when consultStatu is "2", while a profile still under review
        // shows the checking image. Then every field is refilled from tempDoctor.
        if ("1".equals(UserUtil.getMsgComplete())) {
            mDoctorStateIv.setVisibility(View.GONE);
        } else if ("2".equals(UserUtil.getMsgComplete())) {
            mDoctorStateIv.setVisibility(View.VISIBLE);
            mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_unauthenticated));
        } else if (UserUtil.isMsgComplete()) {
            if (UserUtil.isPassCheck()) {
                if ("2".equals(mAppContext.consultStatu)) {
                    mDoctorStateIv.setVisibility(View.VISIBLE);
                    mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_stop_consult));
                } else {
                    mDoctorStateIv.setVisibility(View.GONE);
                }
            } else {
                mDoctorStateIv.setVisibility(View.VISIBLE);
                mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_checking));
            }
        }

        mAvatarIv.loadImage(new_photo, R.drawable.infobase_avatar);
        String hospital = tempDoctor.getHos_name();
        if (Func.isNotEmpty(hospital)) {
            mHospitalCii.configContent(hospital);
        }
        String department = tempDoctor.getDept_small_name();
        if (Func.isNotEmpty(department)) {
            mDepartmentCii.configContent(department);
        }
        String name = tempDoctor.getDoctor_name();
        mNameEt.setText(name);
        // Joins title names with commas and drops the trailing comma, so titles A and B display as
        // "A,B", the form the job-title handler splits on.
        ArrayList<Title> jobTitleList = tempDoctor.getList();
        if (jobTitleList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < jobTitleList.size(); i++) {
                Title title = jobTitleList.get(i);
                sb.append(title.getTitle_name()).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mJobTitleCii.configContent(sb.toString());
        }
        String degree = tempDoctor.getDegree_label();
        if (Func.isNotEmpty(degree)) {
            mHighestDegreeCii.configContent(degree);
        }
        if (Func.isNotEmpty(tempDoctor.getSchool_name())) {
            mGraduateSchoolCii.configContent(tempDoctor.getSchool_name());
        }
        String professor = tempDoctor.getReplace_teach();
        mProfressorEt.setText(professor);

        // Prefixes every name with "、" and drops the first character, so types A and B display as
        // "A、B"; the patient-type handler splits on the same separator.
        ArrayList<PatientChoose> patientChoose = tempDoctor
                .getPatient_choose();
        if (patientChoose != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < patientChoose.size(); i++) {
                sb.append("、").append(patientChoose.get(i).getParam_name());
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            mPatientSelectionCii.configContent(sb.toString());
        }
        String responseTimeStr = tempDoctor.getResp_time_value();
        if (Func.isNotEmpty(responseTimeStr)) {
            mRespontTimeCii.configContent(responseTimeStr);
        }
        String consultCost = tempDoctor.getCharge_direct();
        if (Func.isNotEmpty(consultCost)) {
            mConsultCostEt.setText(consultCost);
            mConsultCostEt.setSelection(consultCost.length());
        }
        String profile = tempDoctor.getSkill();
        // The tab prefix indents the non-empty profile text; an empty skill shows as blank.
        mProfileCii.configContent(Func.isEmpty(profile) ? "" : "\t\t\t\t" + profile);
    }

    /**
     * Returns true when input is invalid, and then shows a toast for only the first failing field
     * in the order below. The job title, school, patient type and reply time are judged by the
     * displayed text, not by tempDoctor.
     */
    private boolean checkInput() {
        boolean isInputNotLegal = false;
        // Passes when the avatar for this edit is set.
        if (Func.isEmpty(new_photo)) {
            isInputNotLegal = true;
            AppContext.showToast("请上传头像");
        } else if (Func.isEmpty(tempDoctor.getDoctor_name())) {
            isInputNotLegal = true;
            AppContext.showToast("请填写姓名");
        } else if (Func.isEmpty(tempDoctor.getHos_name())) {
            isInputNotLegal = true;
            AppContext.showToast("请选择医院");
        } else if (Func.isEmpty(tempDoctor.getDept_small_name())) {
            isInputNotLegal = true;
            AppContext.showToast("请选择专业科室");
        } else if (Func.isEmpty(mJobTitleCii.getContent())) {
            isInputNotLegal = true;
            AppContext.showToast("请选择职称");
        } else if (Func.isEmpty(mGraduateSchoolCii.getContent())) {
            isInputNotLegal = true;
            AppContext.showToast("请填写毕业院校");
        } else if (Func.isEmpty(mPatientSelectionCii.getContent())) {
            isInputNotLegal = true;
            AppContext.showToast("请选择咨询类型");
        } else if (Func.isEmpty(mRespontTimeCii.getContent())) {
            isInputNotLegal = true;
            AppContext.showToast("请选择回复时限");
        } else {
            // Filling an empty fee field with "0" fires mConsultCostEtWatcher, which writes "0"
            // into charge_direct before it is parsed below; check later sees the same "0" and asks
            // for confirmation.
            if (TextUtils.isEmpty(mConsultCostEt.getText())) {
                mConsultCostEt.setText("0");
            }

            // Text that is not a number leaves money null. A fee above 300 is rejected: "300"
            // compares as 0 and passes, while "300.01" compares as 1 and fails.
            String cost = tempDoctor.getCharge_direct();
            BigDecimal money = null;
            try {
                money = new BigDecimal(cost);
            } catch (NumberFormatException e) {
            }
            BigDecimal max = new BigDecimal(300);
            if (money == null) {
                isInputNotLegal = true;
                AppContext.showToast("请填写正确的收费标准");
            } else if (money.compareTo(max) == 1) {
                isInputNotLegal = true;
                AppContext.showToast("收费标准不能超过300元");
            } else if (Func.isEmpty(tempDoctor.getSkill())) {
                isInputNotLegal = true;
                AppContext.showToast("请填写个人简介");
            }
        }
        return isInputNotLegal;
    }

    /**
     * The working profile is written back to UserUtil only while the message-complete flag is "1",
     * so unsaved edits survive leaving this screen in that state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 数据保存到内存
        if ("1".equals(UserUtil.getMsgComplete())) {
            UserUtil.setDoctorInfo(tempDoctor);
        }
    }

    /**
     * Fetches the profile with the common request parameters. On success it becomes the working
     * copy, its photo becomes new_photo, and it is cached in UserUtil with the success flag set
     * before the form is redrawn.
     */
    private void loadDoctorInfo() {
        RequestParams params = mAppContext.getCRequestParams();
        mAppContext.httpUtils.send(POST, URLs.URL_GET_INFOBASE,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            DoctorInfoBase res = DoctorInfoBase.parse_2(responseInfo.result);
                            if (res.isOK()) {
                                tempDoctor = res;
                                new_photo = tempDoctor.getPhoto();
                                UserUtil.isLoadDoctorInfoSuccess = true;
                                UserUtil.setDoctorInfo(res);
                                updateView();
                            } else {
                                AppContext.showToast(res.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppException.network(error).makeToast(mActivity);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Nothing is sent when checkInput reports a problem. A fee field reading exactly "0",
     * including one just filled in by checkInput, asks for confirmation first, and only the
     * dialog's button calls submit.
     */
    private void check() {
        if (!checkInput()) {
            String money = mConsultCostEt.getText().toString();
            if ("0".equals(money)) {
                new ConfirmDialog(mActivity, R.style.confirm_dialog_style)
                        .initDialog(R.string.AlertTitle,
                                R.string.add_info_money_null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        submit();
                                    }
                                })
                        .show();
            } else {
                submit();
            }

        }

    }

    /**
     * 提交信息
     */
    private void submit() {
        // The cached avatar image is updated only when the avatar changed during this edit.
        if (!new_photo.equals(tempDoctor.getPhoto())) {
            UserUtil.setAvatarBitmap(new_photo);
        }
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("doctor_id", UserUtil.getDoctor_id());
        params.addBodyParameter("photo", new_photo);
        params.addBodyParameter("hospital_id", tempDoctor.getHospital_id());
        params.addBodyParameter("doctor_name", tempDoctor.getDoctor_name());
        params.addBodyParameter("dept_small", tempDoctor.getDept_small());
        params.addBodyParameter("dept_big", tempDoctor.getDept_big());

        // Job-title ids are joined with "|" and the trailing bar is removed, so ids 3 and 7 are
        // sent as "3|7".
        ArrayList<Title> jobtitleList = tempDoctor.getList();
        StringBuilder titleIds = new StringBuilder();
        for (int i = 0; i < jobtitleList.size(); i++) {
            Title mJobTitle = jobtitleList.get(i);
            titleIds.append(mJobTitle.getTitle_id()).append("|");
        }
        if (titleIds.length() > 0) {
            titleIds.deleteCharAt(titleIds.length() - 1);
        }
        params.addBodyParameter("title", titleIds.toString());
        params.addBodyParameter("degree", tempDoctor.getDegree());
        params.addBodyParameter("replace_teach", tempDoctor.getReplace_teach());
        params.addBodyParameter("school_id", tempDoctor.getSchool_id());
        params.addBodyParameter("skill", tempDoctor.getSkill());

        // Patient-type values are sent joined by "|", with the leading bar removed; a null list is
        // sent as an empty string.
        ArrayList<PatientChoose> patientChoose = tempDoctor
                .getPatient_choose();
        StringBuilder sb = new StringBuilder();
        if (patientChoose != null) {
            for (int i = 0; i < patientChoose.size(); i++) {
                sb.append("|").append(patientChoose.get(i).getParam_value());
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
        }
        params.addBodyParameter("patient_choose", sb.toString());
        params.addBodyParameter("resp_time", tempDoctor.getResp_time());
        params.addBodyParameter("charge_direct", tempDoctor.getCharge_direct());
        // On a successful save, the new photo and the current completion flag go into tempDoctor,
        // which is cached. When the flag was "1" it becomes "2" and the qualification screen
        // opens; in either case this screen then finishes.
        mAppContext.httpUtils.send(POST,
                URLs.URL_MODIFY_INFOBASE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            Result res = Result
                                    .parse(responseInfo.result);
                            if (res.isOK()) {
                                AppContext.showToast("资料提交成功");
                                tempDoctor.setPhoto(new_photo);
                                tempDoctor.setMsg_complete(UserUtil.getMsgComplete());
                                UserUtil.setDoctorInfo(tempDoctor);

                                if ("1".equals(UserUtil.getMsgComplete())) {
                                    AppContext.showToast(getResources().getString(R.string.msg_state_2));
                                    UserUtil.setMesComplete("2");
                                    SkipActivity.go2AddQualification(mActivity);
                                }
                                finish();
                            } else {
                                AppContext.showToast(res.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        AppException.network(error).makeToast(MyInfoActivity.this);
                    }
                });
    }

    /**
     * Fetches job titles for tempDoctor's small department and stores them in mJobTitleList. It
     * then replays the job-title click so the dialog opens with the fresh list.
     */
    public void loadJobTitleList() {
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("dept_id", tempDoctor.getDept_small());
        mAppContext.httpUtils.send(POST,
                URLs.URL_GET_JOBTITLES_BYT_DEPART, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            JobTitleList res = JobTitleList
                                    .parse(responseInfo.result);
                            if (res.isOK()) {
                                mJobTitleList = res;
                                mJobTitleCiiOnClickListener
                                        .onClick(mJobTitleCii);
                            } else {
                                AppContext.showToast(res.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppException.network(error).makeToast(mActivity);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Fetches one dictionary list by type. The type chooses which field receives the result and
     * which click is replayed to open its dialog; a type other than the three listed is fetched
     * but not kept.
     */
    public void loadCParamValues(final String type) {
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("type", type);
        mAppContext.httpUtils.send(POST,
                URLs.URL_GET_DICT, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            CParamValueList res = CParamValueList
                                    .parse(responseInfo.result);
                            if (res.isOK()) {
                                if ("doctor_degree".equals(type)) {
                                    mDoctorDegreeList = res;
                                    mHighestDegreeCiiOnClickListener
                                            .onClick(mHighestDegreeCii);
                                } else if ("patient_choose".equals(type)) {
                                    mPatientTypeList = res;
                                    mPatientSelectionCiiOnClickListener
                                            .onClick(mPatientSelectionCii);
                                } else if ("resp_time".equals(type)) {

                                    mResponseTimeList = res;
                                    mRespontTimeCiiOnClickListener
                                            .onClick(mRespontTimeCii);

                                }
                            } else {
                                AppContext.showToast(res.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(MyInfoActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppException.network(error).makeToast(mActivity);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * The soft keyboard is hidden first so it doesn't stay over the form on return. Results other
     * than OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        InputMethodManagerUtils.hideSoftInput(mConsultCostEt);
        if (resultCode == RESULT_OK) {
            // Both crop paths end with the image written to mPickPhotoPath, which handlePhoto then
            // uploads.
            if (requestCode == REQUEST_CODE_PICK_CROP_PHOTO || requestCode == REQUEST_CODE_CAMERA_AND_CROP) {
                handlePhoto();
            }
            // The camera wrote the full photo to mTakaPhotoUri; it is now cropped into
            // mPickPhotoUri.
            if (requestCode == REQUEST_CODE_CAMERA) {
                startActionCrop(mTakaPhotoUri, mPickPhotoUri);
            }
            // 1001 is the request code startActionPick uses; the gallery result is resolved to a
            // file path before cropping.
            if (requestCode == 1001) {
                pickPhotoCrop(data);
            }
            // Any OK result with data can carry an edited profile from a chooser screen, and it
            // replaces the working copy entirely.
            if (data != null) {
                if(data.getExtras() != null){
                    DoctorInfoBase infobase = (DoctorInfoBase) data.getExtras().getSerializable("infobase");
                    if(infobase != null){
                        tempDoctor = infobase;
                    }
                }
                // A new department makes the current titles and cached title list stale, so both
                // are reset and the next job-title click fetches titles for that department.
                if (requestCode == REQUEST_CODE_DEPART){
                    mJobTitleList = null;
                    tempDoctor.setList(new ArrayList<Title>());
                }
                updateView();
            }
        }
    }

    /**
     * Resolves the picked image's content URI to a file path through the MediaStore data column,
     * then crops that file into mPickPhotoUri. It reads the first row of the cursor returned by
     * managedQuery.
     */
    @SuppressWarnings("deprecation")
    private void pickPhotoCrop(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualImageCursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualImageCursor.moveToFirst();
        String img_path = actualImageCursor
                .getString(actual_image_column_index);
        File file = new File(img_path);
        startActionCrop(Uri.fromFile(file), mPickPhotoUri);
    }

    /**
     * Uploads in two steps: it first fetches an upload token from the server, then passes the file
     * to uploadPhotoToQiNiu. The loading dialog shown here is hidden on each failure branch, or on
     * success when the upload finishes.
     */
    private void uploadPhoto(final String filepath) {
        showLoadingDialog();

        final RequestParams params = mAppContext.getCRequestParams();
        mAppContext.httpUtils.send(POST, URLs.URL_QINIU_TOKEN,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Result res = Result.parse(responseInfo.result);
                            if (res.isOK()) {
                                uploadPhotoToQiNiu(filepath, res.uptoken);
                            } else {
                                hideLoadingDialog();
                                AppContext.showToast(res.msg);
                            }
                        } catch (AppException e) {
                            hideLoadingDialog();
                            e.makeToast(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        AppException.network(error).makeToast(mActivity);
                    }
                });
    }

    /**
     * The object key is the file name after the last slash; for example, ".../pic/crop_T.jpg" is
     * stored as "crop_T.jpg".
     */
    private void uploadPhotoToQiNiu(final String filepath, String uptoken) {
        if (mUploadManager == null) {
            mUploadManager = new UploadManager();
        }
        mUploadManager.put(filepath, filepath.substring(filepath.lastIndexOf("/") + 1),
                uptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                                         com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        if (info.statusCode != 200) {
                            hideLoadingDialog();
                            AppContext.showToast("照片上传失败");
                        } else {
                            hideLoadingDialog();
                            AppContext.showToast("照片上传成功");
                            // The public URL keeps the slash from lastIndexOf, so it is built as
                            // base URL + "/crop_T.jpg". The view then shows it and the two local
                            // temporary files are removed.
                            new_photo = URLs.QiNiuBaseURL
                                    + tempDoctor.getAvatarFilePath()
                                    .substring(
                                            tempDoctor.getAvatarFilePath()
                                                    .lastIndexOf("/"));
                            mAvatarIv.loadImage(new_photo,
                                    R.drawable.infobase_avatar);
                            if (mTakePhotoFile != null && mTakePhotoFile.exists()) {
                                mTakePhotoFile.delete();
                            }
                            if (mPickPhotoFile != null && mPickPhotoFile.exists()) {
                                mPickPhotoFile.delete();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Prepares the save folder and fresh file names for this round, then shows the photo source
     * menu. A missing SD card only shows a toast; the menu still opens.
     */
    private void displayDialog() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVE_PATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            AppContext.showToast("系统没有检测到您的SD卡，请检查SD卡是否挂载");
        }

        // Both names share one timestamp T: the camera writes T.jpg, and the crop writes
        // crop_T.jpg, whose path handlePhoto uploads.
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sd.format(new Date());
        String oriFileName = timeStamp + ".jpg";
        String cropFileName = "crop_" + timeStamp + ".jpg";

        mPickPhotoPath = FILE_SAVE_PATH + cropFileName;
        mPickPhotoFile = new File(mPickPhotoPath);
        mPickPhotoUri = Uri.fromFile(mPickPhotoFile);

        mTakePhotoFile = new File(FILE_SAVE_PATH, oriFileName);
        mTakaPhotoUri = Uri.fromFile(mTakePhotoFile);

        mSelectDialog = new BottomListDialog(MyInfoActivity.this, R.style.bottom_dialog_chooser_style);

        String[] nameList = null;
        // The four-item menu appears when either the stored or the new photo exists; otherwise
        // only the camera and gallery items appear.
        if (Func.isEmpty(tempDoctor.getPhoto()) && Func.isEmpty(new_photo)) {
            nameList = mImageChooseItemNoPicNameList;
        } else {
            nameList = mImageChooseItemNameList;
        }
        mSelectDialog.config(nameList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The camera, gallery and delete items are refused after review passes; viewing
                // the large image is always allowed.
                if (position == 0) {
                    if (UserUtil.isPassCheck()) {
                        AppContext.showToast("审核通过后不可以修改头像");
                    } else {
                        startActionCamera(mTakaPhotoUri);
                    }
                } else if (position == 1) {
                    if (UserUtil.isPassCheck()) {
                        AppContext.showToast("审核通过后不可以修改头像");
                    } else {
                        startActionPick();
                    }
                } else if (position == 2) {
                    seeBigPhoto();
                } else if (position == 3) {
                    if (UserUtil.isPassCheck()) {
                        AppContext.showToast("审核通过后不可以修改头像");
                    } else {
                        deletePhone();
                    }
                }
            }
        });
        if (!mActivity.isFinishing()){
            mSelectDialog.show();
        }
    }

    /**
     * 删除头像/照片
     */
    private void deletePhone() {
        // Only the local avatar state is reset; with new_photo empty, checkInput refuses to submit
        // until another avatar is uploaded.
        mAvatarIv.setImageResource(R.drawable.infobase_avatar);
        new_photo = "";
    }

    /**
     * 查看大图
     */
    private void seeBigPhoto() {
        // Prefers the avatar from this edit, falls back to the stored photo, and shows a toast
        // when neither exists.
        if (Func.isNotEmpty(new_photo)) {
            displayBigPhoto(new_photo);
        } else if (Func.isEmpty(new_photo)
                && Func.isNotEmpty(tempDoctor.getPhoto())) {
            displayBigPhoto(tempDoctor.getPhoto());
        } else {
            AppContext.showToast("请先上传头像");
        }
    }

    /**
     * Wraps one URL in the single-item image list that the image viewer is given under the
     * "images" key.
     */
    private void displayBigPhoto(String url) {
        ArrayList<ImageResult> images = new ArrayList<ImageResult>();
        ImageResult imagev = new ImageResult();
        imagev.setUrl(url);
        images.add(imagev);
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        UIHelper.jumpTo(this, ImagesActivity.class, bundle);
    }

    /**
     * 处理选择图片/拍照裁剪返回数据
     */
    private void handlePhoto() {
        // The cropped file's path is stored on the profile and uploaded, and the source menu is
        // closed if the activity is still running.
        tempDoctor.setAvatarFilePath(mPickPhotoPath);
        uploadPhoto(tempDoctor.getAvatarFilePath());
        if (mSelectDialog != null && !mActivity.isFinishing()) {
            mSelectDialog.dismiss();
        }
    }

    private void startActionPickCrop(Uri output) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        startActivityForResult(Intent.createChooser(intent, "选择图片"),
                REQUEST_CODE_PICK_CROP_PHOTO);
    }

    /**
     * Plain gallery pick with no crop extras; its result code is handled in onActivityResult,
     * where the path is resolved and cropped separately.
     */
    private void startActionPick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"),
                1001);
    }

    /**
     * The camera writes the full photo to the given URI, and onActivityResult then sends it
     * through startActionCrop.
     */
    private void startActionCamera(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Asks for a 1:1 crop scaled to 200 by 200, written to output. If either URI is null, no crop
     * starts, so no upload follows.
     */
    private void startActionCrop(Uri data, Uri output) {
        if (data != null && output != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            startActivityForResult(Intent.createChooser(intent, "裁剪图片"),
                    REQUEST_CODE_CAMERA_AND_CROP);

        }
    }

    /**
     * Puts the caret after the last character of the fee text, but only when the text is
     * Spannable, since Selection needs a Spannable.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                CharSequence text = mConsultCostEt.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());

                }

            }
        }
    };
}
