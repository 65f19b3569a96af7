/*
 * Lets the doctor bind or edit one withdrawal account of one of three kinds: Alipay, bank card or
 * WeChat. Each kind has its own form panel. onCreate reads any existing accounts, a remark and a
 * bank-name list from mBundle, binds the views, then prefills the forms.
 * mCurrentWithdrawAccountType decides which panel is shown, which checker runs and which server
 * type code the bind button sends. A valid form is posted to the bind-account URL, and on success
 * the screen returns RESULT_OK and closes.
 */
package com.syvelor.doctor.ui.myzone.money;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.WithdrawAccountInfo;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.IDValidator;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.SelectBankDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.WithdrawAccountTypeChooseDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定提现账号页面
 */
public class BoundAccountActivity extends BaseActivity {
    /**
     * These local type constants only drive which panel is active; the bind click handler maps
     * them to the server codes "1", "2" and "3".
     */
    private static final int TYPE_ALI_PAY = 1001;//支付宝
    private static final int TYPE_UNION_PAY = 1002;//银联卡
    private static final int TYPE_WECHAT_PAY = 1003;//微信
    private TopBarView mTopbar;//标题
    private View mWithdrawAccountTypeLayout;//提现账号类型
    private TextView mAccountTypeTv;//提现账号类型
    private CommonBigButton mBoundCbb;//绑定

    //支付宝账号信息
    private View mALiLayout;
    private TextView mAliNameTv;//支付宝名称
    private EditText mAliAccountEt;//支付宝账号
    private EditText mAliIdCardEt;//身份证

    //银联卡账号信息
    private View mUnionLayout;
    private TextView mUnionNameTv;//姓名
    /**
     * This is clickable text rather than an input; tapping it opens the bank list dialog, and its
     * text is both checked as the bank and sent as bank_name.
     */
    public TextView mUnionBankTv;//开户银行
    private EditText mUnionCityEt;//开户城市
    private EditText mUnionBankBranchEt;//开户支行
    private EditText mUnionAccountEt;//卡号
    private EditText mUnionIdCardEt;//身份证

    //微信账号信息
    private View mWechatLayout;
    private TextView mWechatNameTv;//姓名
    private EditText mWechatAccountEt;//微信账号
    private EditText mWechatIdCardEt;//身份证

    /**
     * Starts as Alipay, so with no prefilled account the bind button validates and submits the
     * Alipay form; only setWithdrawAccountType changes it afterwards.
     */
    private int mCurrentWithdrawAccountType = TYPE_ALI_PAY;//当前提现账号类型
    private TextView mRemarkTv;//备注

    private String mRemark;//备注信息
    /**
     * These default empty beans let updateView and boundWithdrawAccount call getters without null
     * checks when the bundle carries no account; initData replaces them when it does.
     */
    private WithdrawAccountInfo.AliAccount mAliAccount = new WithdrawAccountInfo.AliAccount();
    private WithdrawAccountInfo.UnionAccount mUnionAccount = new WithdrawAccountInfo.UnionAccount();
    private WithdrawAccountInfo.WechatAccount mWechatAccount = new WithdrawAccountInfo.WechatAccount();
    private WithdrawAccountTypeChooseDialog mWithdrawAccountTypeDialog;//选择提现账号类型弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_account);
        // Order matters: initData fills the beans before updateView reads them, and initView must
        // bind every view before updateView writes into it.
        initData();
        initView();
        updateView();
    }

    /**
     * Bank names handed to the bank dialog; the list stays empty when the bundle has no "list"
     * entry.
     */
    private ArrayList<String> mBankList = new ArrayList<>();

    private void initData() {
        // Each key is copied only when present, so a missing entry keeps the field default instead
        // of overwriting it with null.
        if (mBundle.getString("remark") != null) {
            mRemark = mBundle.getString("remark");
        }
        if (mBundle.getSerializable("ali") != null) {
            mAliAccount = (WithdrawAccountInfo.AliAccount) mBundle.getSerializable("ali");
        }
        if (mBundle.getSerializable("union") != null) {
            mUnionAccount = (WithdrawAccountInfo.UnionAccount) mBundle.getSerializable("union");
        }
        if (mBundle.getSerializable("wechat") != null) {
            mWechatAccount = (WithdrawAccountInfo.WechatAccount) mBundle.getSerializable("wechat");
        }
        if (mBundle.getStringArrayList("list") != null) {
            mBankList = mBundle.getStringArrayList("list");
        }
    }

    /**
     * 回显账号信息
     */
    private void updateView() {
        //微信账号信息回显
        if (Func.isNotEmpty(mWechatAccount.getAccount_id())) {
            mWechatAccountEt
                    .setText(mWechatAccount.getAccount_id());
            mWechatIdCardEt
                    .setText(mWechatAccount.getCard_id());
            setWithdrawAccountType(TYPE_WECHAT_PAY);
            // The button switches to the save label whenever any existing account is loaded.
            mBoundCbb.setText("保存");
        }

        //支付宝账号信息回显
        if (Func.isNotEmpty(mAliAccount.getAccount_id())) {
            mAliAccountEt
                    .setText(mAliAccount.getAccount_id());
            mAliIdCardEt
                    .setText(mAliAccount.getCard_id());
            setWithdrawAccountType(TYPE_ALI_PAY);
            mBoundCbb.setText("保存");
        }

        //银行卡账号信息回显
        if (Func.isNotEmpty(mUnionAccount.getAccount_id())) {
            mUnionBankBranchEt
                    .setText(mUnionAccount.getBank_branch());
            // The bank name is copied only when non-empty; otherwise the bank text view is left
            // unchanged.
            if (Func.isNotEmpty(mUnionAccount.getBank_name())) {
                mUnionBankTv.setText(mUnionAccount.getBank_name());
            }
            mUnionCityEt
                    .setText(mUnionAccount.getBank_city());
            mUnionAccountEt
                    .setText(mUnionAccount.getAccount_id());
            mUnionIdCardEt
                    .setText(mUnionAccount.getCard_id());

            setWithdrawAccountType(TYPE_UNION_PAY);
            mBoundCbb.setText("保存");
        }

        // The remark view is made visible only when a remark exists; otherwise its visibility
        // stays as the layout sets it.
        if (Func.isNotEmpty(mRemark)) {
            mRemarkTv.setText(mRemark);
            mRemarkTv.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mWithdrawAccountTypeLayout = findViewById(R.id.withdraw_account_type_layout);
        mAccountTypeTv = (TextView) findViewById(R.id.account_type);
        mBoundCbb = (CommonBigButton) findViewById(R.id.bound);

        mALiLayout = findViewById(R.id.ali);
        mAliNameTv = (TextView) findViewById(R.id.ali_name);
        mAliAccountEt = (EditText) findViewById(R.id.ali_account);
        mAliIdCardEt = (EditText) findViewById(R.id.ali_id_card);

        mUnionLayout = findViewById(R.id.union);
        mUnionNameTv = (TextView) findViewById(R.id.union_name);
        mUnionBankTv = (TextView) findViewById(R.id.union_bank);
        mUnionCityEt = (EditText) findViewById(R.id.union_city);
        mUnionBankBranchEt = (EditText) findViewById(R.id.union_bank_branch);
        mUnionAccountEt = (EditText) findViewById(R.id.union_account);
        mUnionIdCardEt = (EditText) findViewById(R.id.union_id_card);

        mWechatLayout = findViewById(R.id.wechat);
        mWechatNameTv = (TextView) findViewById(R.id.wechat_name);
        mWechatAccountEt = (EditText) findViewById(R.id.wechat_account);
        mWechatIdCardEt = (EditText) findViewById(R.id.wechat_id_card);

        mRemarkTv = (TextView) findViewById(R.id.remark);

        mTopbar.config("绑定账号");
        // The name fields show the doctor name from UserUtil rather than user input, and this text
        // is what gets sent as name.
        mAliNameTv.setText(UserUtil.getDoctor_name());
        mUnionNameTv.setText(UserUtil.getDoctor_name());
        mWechatNameTv.setText(UserUtil.getDoctor_name());

        mWithdrawAccountTypeLayout.setOnClickListener(mWithdrawAccountTypeLayoutOnClickListener);
        mBoundCbb.setOnClickListener(mBoundCbbOnClickListener);
        mUnionBankTv.setOnClickListener(mUnionBankEtOnClickListener);
    }

    private SelectBankDialog mBankChooseDialog;
    private View.OnClickListener mUnionBankEtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new dialog is built on each tap and given the bank list read from the bundle.
            mBankChooseDialog = new SelectBankDialog(mActivity, R.style.Dialog);
            mBankChooseDialog.setList(mBankList);
            mBankChooseDialog.show();
        }
    };

    /**
     * 点击切换提现账号类型对话框
     */
    private View.OnClickListener mWithdrawAccountTypeLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is rebuilt on each tap. Each of the three choices switches the panel and
            // type, then dismisses the dialog held in mWithdrawAccountTypeDialog.
            mWithdrawAccountTypeDialog = new WithdrawAccountTypeChooseDialog(mActivity,
                    R.style.withdraw_dialog);
            mWithdrawAccountTypeDialog.setWechatOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWithdrawAccountType(TYPE_WECHAT_PAY);
                    //隐藏提现账号类型选择对话框
                    if (mWithdrawAccountTypeDialog != null) {
                        mWithdrawAccountTypeDialog.dismiss();
                    }
                }
            });
            mWithdrawAccountTypeDialog.setAliOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWithdrawAccountType(TYPE_ALI_PAY);
                    //隐藏提现账号类型选择对话框
                    if (mWithdrawAccountTypeDialog != null) {
                        mWithdrawAccountTypeDialog.dismiss();
                    }
                }
            });
            mWithdrawAccountTypeDialog.setUnionOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWithdrawAccountType(TYPE_UNION_PAY);
                    //隐藏提现账号类型选择对话框
                    if (mWithdrawAccountTypeDialog != null) {
                        mWithdrawAccountTypeDialog.dismiss();
                    }
                }
            });
            mWithdrawAccountTypeDialog.show();
        }
    };

    /**
     * 点击绑定账号
     */
    private View.OnClickListener mBoundCbbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the local type to the server code: Alipay 1, bank card 2, WeChat 3. Nothing is
            // sent unless the matching checker returns true.
            if (mCurrentWithdrawAccountType == TYPE_ALI_PAY) {//支付宝提现
                if (checkAliInfo()) {
                    boundWithdrawAccount("1");
                }
            } else if (mCurrentWithdrawAccountType == TYPE_UNION_PAY) {//银联卡提现
                if (checkUnionInfo()) {
                    boundWithdrawAccount("2");
                }
            } else if (mCurrentWithdrawAccountType == TYPE_WECHAT_PAY) {//微信提现
                if (checkWechatInfo()) {
                    boundWithdrawAccount("3");
                }
            }
        }
    };

    /**
     * 设置提现账号类型
     */
    private void setWithdrawAccountType(int type) {
        // Shows exactly one of the three panels, sets the label and left icon, and records the
        // type; any other value changes nothing.
        if (type == TYPE_WECHAT_PAY) {
            mAccountTypeTv.setText("微支付");
            mAccountTypeTv.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.wechat_pay), null, null, null);
            mWechatLayout.setVisibility(View.VISIBLE);
            mALiLayout.setVisibility(View.GONE);
            mUnionLayout.setVisibility(View.GONE);

            mCurrentWithdrawAccountType = TYPE_WECHAT_PAY;
        } else if (type == TYPE_ALI_PAY) {
            mAccountTypeTv.setText("支付宝");
            mAccountTypeTv.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ali_pay), null, null, null);
            mWechatLayout.setVisibility(View.GONE);
            mALiLayout.setVisibility(View.VISIBLE);
            mUnionLayout.setVisibility(View.GONE);

            mCurrentWithdrawAccountType = TYPE_ALI_PAY;
        } else if (type == TYPE_UNION_PAY) {
            mAccountTypeTv.setText("银行卡");
            mAccountTypeTv.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.union_pay), null, null, null);
            mWechatLayout.setVisibility(View.GONE);
            mALiLayout.setVisibility(View.GONE);
            mUnionLayout.setVisibility(View.VISIBLE);

            mCurrentWithdrawAccountType = TYPE_UNION_PAY;
        }
    }

    /**
     * 绑定提现账号
     */
    private void boundWithdrawAccount(String type) {
        // Starts from the common request params of mAppContext and adds the type code. It then
        // adds only the fields of the chosen form, each trimmed.
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("type", type);
        // This map carries only the account kind, for the analytics event sent just before the
        // request.
        HashMap<String, String> map = new HashMap<>();
        if ("1".equals(type)) {//支付宝
            // list_id is added only when the prefilled account has one, so a first-time bind sends
            // no list_id.
            if (Func.isNotEmpty(mAliAccount.getList_id())) {
                params.addBodyParameter("list_id", mAliAccount.getList_id());
            }
            params.addBodyParameter("name", mAliNameTv
                    .getText().toString().trim());
            params.addBodyParameter("account_id", mAliAccountEt
                    .getText().toString().trim());
            params.addBodyParameter("card_id", mAliIdCardEt
                    .getText().toString().trim());
            map.put("type", "alipay");
        } else if ("2".equals(type)) {//银联卡
            if (Func.isNotEmpty(mUnionAccount.getList_id())) {
                params.addBodyParameter("list_id", mUnionAccount.getList_id());
            }
            params.addBodyParameter("name", mUnionNameTv
                    .getText().toString().trim());
            params.addBodyParameter("bank_name", mUnionBankTv
                    .getText().toString().trim());
            // The city input is sent under the key bank_address.
            params.addBodyParameter("bank_address", mUnionCityEt
                    .getText().toString().trim());
            params.addBodyParameter("bank_branch", mUnionBankBranchEt
                    .getText().toString().trim());
            params.addBodyParameter("account_id", mUnionAccountEt
                    .getText().toString().trim());
            params.addBodyParameter("card_id", mUnionIdCardEt
                    .getText().toString().trim());
            map.put("type", "unionpay");
        } else if ("3".equals(type)) {//微信
            if (Func.isNotEmpty(mWechatAccount.getList_id())) {
                params.addBodyParameter("list_id", mWechatAccount.getList_id());
            }
            params.addBodyParameter("name", mWechatNameTv
                    .getText().toString().trim());
            params.addBodyParameter("account_id", mWechatAccountEt
                    .getText().toString().trim());
            params.addBodyParameter("card_id", mWechatIdCardEt
                    .getText().toString().trim());
            map.put("type", "wechatpay");
        }

        // The event is logged on each submit attempt before the server answers, so it counts
        // failed binds too.
        UmengEvents.onEvent(mAppContext, "summit_binding_account", map);//绑定账户统计
        mAppContext.httpUtils.send(POST, URLs.URL_BOUND_ACCOUNT,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is hidden again in both onSuccess and onFailure.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        Result res = null;
                        try {
                            // Result.parse can throw AppException, which is shown as a toast. A
                            // parsed but rejected result shows the server msg and keeps the screen
                            // open.
                            res = Result.parse(responseInfo.result);
                            if (res.isOK()) {
                                AppContext.showToast("绑定账号成功");
                                // RESULT_OK tells the calling screen that a bind succeeded before
                                // this one finishes.
                                setResult(RESULT_OK);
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
                        // Transport errors are wrapped as a network AppException and shown as a
                        // toast, and the form stays filled.
                        AppException.network(error)
                                .makeToast(mActivity);
                    }
                });
    }

    /**
     * 检查微信账号信息的正确性
     *
     * @return true:账号信息正确
     */
    private boolean checkWechatInfo() {
        // The checks run in order and stop at the first failure, which shows its own toast. The
        // account must be non-empty, and the ID number must be non-empty and pass IDValidator.
        boolean result = false;

        if (Func.isEmpty(mWechatAccountEt.getText().toString())) {
            AppContext.showToast("请填写账号");
        } else if (Func.isEmpty(mWechatIdCardEt.getText().toString())) {
            AppContext.showToast("请填写身份证");
        } else if (!IDValidator.validate(mWechatIdCardEt.getText().toString())) {
            AppContext.showToast("请填写正确的身份证");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 检查支付宝账号信息的正确性
     *
     * @return true:账号信息正确
     */
    private boolean checkAliInfo() {
        // Uses the same order as the WeChat check: account, then a non-empty ID, then an ID that
        // passes IDValidator; only the first failure is reported.
        boolean result = false;

        if (Func.isEmpty(mAliAccountEt.getText().toString())) {
            AppContext.showToast("请填写账号");
        } else if (Func.isEmpty(mAliIdCardEt.getText().toString())) {
            AppContext.showToast("请填写身份证");
        } else if (!IDValidator.validate(mAliIdCardEt.getText().toString())) {
            AppContext.showToast("请填写正确的身份证");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 检查银联账号信息的正确性
     *
     * @return true:账号信息正确
     */
    private boolean checkUnionInfo() {
        // Checks the bank, city, branch, card number and ID in that order, stopping at the first
        // gap with its toast. Only the city is trimmed before its empty check, so a city made of
        // spaces is rejected while the other fields are tested as typed.
        boolean result = false;

        if (Func.isEmpty(mUnionBankTv.getText().toString())) {
            AppContext.showToast("请填写开户银行");
        } else if (Func.isEmpty(mUnionCityEt.getText().toString().trim())) {
            AppContext.showToast("请填写开户城市");
        } else if (Func.isEmpty(mUnionBankBranchEt.getText().toString())) {
            AppContext.showToast("请填写开户支行");
        } else if (Func.isEmpty(mUnionAccountEt.getText().toString())) {
            AppContext.showToast("请填写卡号");
        } else if (Func.isEmpty(mUnionIdCardEt.getText().toString())) {
            AppContext.showToast("请填写身份证");
        } else if (!IDValidator.validate(mUnionIdCardEt.getText().toString())) {
            AppContext.showToast("请填写正确的身份证");
        } else {
            result = true;
        }

        return result;
    }
}
