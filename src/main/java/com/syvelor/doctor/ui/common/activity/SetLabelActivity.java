/*
 * Lets the user edit the labels attached to one patient. onCreate reads the patient id and caller
 * type, builds the views, then loadData posts that id and fills mList with the current label names
 * and mHistoryList with the history labels. Each change to mList is followed by updateView, which
 * redraws the current labels with the input field last and then rebuilds the history row. Labels
 * come from typed text, the editor's done action or a tap on a history label, capped at 30. Any
 * edit sets mIsModify so leaving asks first, and save posts mList joined with '|' and returns it
 * as the result.
 */
package com.syvelor.doctor.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.LabelList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.AutoLinefeedViewGroup;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 设置标签页
 */
public class SetLabelActivity extends BaseActivity {

	private EditText mContentEt;
	private AutoLinefeedViewGroup mLayout;// 当前标签
	/**
	 * Names of the labels currently attached, in display order; save sends it, the result Intent
	 * carries it, and the history row colours each chip by whether its name is in it.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private TopBarView mTopbar;
	private AutoLinefeedViewGroup mLlytHistory;// 历史标签
	/**
	 * Only ever set to true, never reset; a successful save finishes the activity instead.
	 */
	private boolean mIsModify = false;// 是否修改过标签
	/**
	 * Event name chosen in initData from the caller's type and recorded by save.
	 */
	private String umeng_event_save = "";
	/**
	 * Replaced by the server's history list in loadData; delLabel removes from this same list in
	 * place, because updateView always passes it to updateHistoryView.
	 */
	private ArrayList<LabelList.Label> mHistoryList = new ArrayList<LabelList.Label>();
	private String mPatientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_label);

		// initData must run first because loadData posts mPatientId, and initView must run before
		// the reply arrives because updateView draws into mLayout and mContentEt.
		initData();
		initView();
		loadData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mPatientId = mBundle.getString("patient_id");

		int type = mBundle.getInt("type");

		// Only types 0, 3 and 6 get their own event names; any other value, for example 1, falls
		// through to the last branch.
		if (type == 0) {
			umeng_event_save = "consultedpatient_label_save";
		} else if (3 == type) {
			umeng_event_save = "concernedpatient_label_save";
		} else if (6 == type) {
			umeng_event_save = "thankedpatient_label_save";
		} else {// 默认是我的患者
			umeng_event_save = "mypatient_label_save";
		}

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		// 增加当前标签
		mContentEt = (EditText) LayoutInflater.from(this).inflate(R.layout.view_edittext_label, null);
		// The field is inflated without a parent and is not in the layout; updateView appends it
		// after the label chips on every redraw, so it always sits at the end of the current row.
		mContentEt.addTextChangedListener(watcher);
		mContentEt.setOnEditorActionListener(listener);
		mContentEt.requestFocus();
		mLayout = (AutoLinefeedViewGroup) findViewById(R.id.layout_current);

		// The save button and the confirm button of both leave dialogs share
		// mRightBtnOnClickListener, so confirming in a dialog runs the same add-then-save path.
		mTopbar.config("分类标签", "保存", true, true, mRightBtnOnClickListener);
		mTopbar.setBackClickListener(mBackClickListener);

		mLlytHistory = (AutoLinefeedViewGroup) findViewById(R.id.layout_history);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only intercepts back when there are unsaved edits; confirm runs the save path, cancel
		// dismisses and finishes without saving, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsModify) {
			final ConfirmDialog dialog = new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog(
					"温馨提示", "您还未保存修改,是否保存后再退出?", mRightBtnOnClickListener);
			dialog.setCancelListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) { // 不保存
					if (null != dialog)
						dialog.dismiss();
					finish();
				}
			});
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取当前标签和历史标签
	 */
	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("patient_id", mPatientId);
		mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_GET_ALL_LABER, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideLoadingDialog();
				try {
					LabelList res = LabelList.parse(arg0.result);
					if (res.isOK()) {
						// Only the label names are kept from the current list; the history list
						// keeps its full Label objects because deletion needs each history_id.
						for (int i = 0; i < res.getNowList().size(); i++) {
							mList.add(res.getNowList().get(i).getLabel_name());
						}
						mHistoryList = res.getHistoryList();
						updateView(mList);
					} else {
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideLoadingDialog();
				AppException.network(arg0).makeToast(mActivity);
			}

		});

	}
	
	/**
	 * 重新更新标签显示数据
	 * 
	 * @param list
	 */
	private void updateView(final ArrayList<String> list) {
		// Clearing the container also detaches mContentEt, which is why it can be added again at
		// the end without already having a parent.
		mLayout.removeAllViews();
		int paddingLeft = getResources().getDimensionPixelSize(R.dimen.space_15);
		int paddingTop = getResources().getDimensionPixelSize(R.dimen.space_5);
		for (int i = 0; i < list.size(); i++) {
			final TextView tv = new TextView(mActivity);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setGravity(Gravity.CENTER);
			tv.setText(list.get(i));
			tv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
			tv.setBackgroundResource(R.drawable.border_label_blue);
			tv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("提示", "是否删除标签？",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Removes only the first entry equal to the chip's text; the
									// following redraw also rebuilds the history row, so a
									// matching history chip turns white again.
									for (int j = 0; j < mList.size(); j++) {
										if (tv.getText().toString().equals(mList.get(j))) {
											mList.remove(j); // 删除文本数据
											updateView(mList);
											mIsModify = true;
											break;
										}
									}

								}
							}).show();

					return true;
				}
			});
			mLayout.addView(tv);
		}

		mLayout.addView(mContentEt);
		
		updateHistoryView(mHistoryList);

	}


	/**
	 * 更新历史标签的界面
	 * 
	 * @param list
	 */
	private void updateHistoryView(final ArrayList<LabelList.Label> list) {
		if (null != list) {
			mLlytHistory.removeAllViews();
			int paddingLeft = getResources().getDimensionPixelSize(R.dimen.space_15);
			int paddingTop = getResources().getDimensionPixelSize(R.dimen.space_5);
			for (int i = 0; i < list.size(); i++) {
				final LabelList.Label mLabel = list.get(i);
				final TextView tv = new TextView(mActivity);
				// A history chip is blue when its name is already a current label and white
				// otherwise, so the two rows stay in step after each redraw.
				if (mList.contains(mLabel.getLabel_name())) {
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setBackgroundResource(R.drawable.border_label_blue);
				} else {
					tv.setTextColor(getResources().getColor(R.color.common_dark_content));
					tv.setBackgroundResource(R.drawable.border_label_white);
				}
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setGravity(Gravity.CENTER);
				tv.setText(mLabel.getLabel_name());
				tv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
				// The index is stored so the delete confirmation can find the entry; it stays
				// valid because the row is rebuilt after every removal.
				tv.setTag(i);
				tv.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("提示", "是否删除标签？",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										int pos = Integer.parseInt(tv.getTag().toString());
										// Nothing changes locally until the server confirms;
										// delLabel then updates both lists.
										delLabel(list, mLabel.getHistory_id(), pos); // 删除选择的标签
									}
								}).show();
						return true;
					}
				});
				tv.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a label that is already current does nothing; with 30 current
						// labels a tap only shows the limit toast.
						if (!mList.contains(mLabel.getLabel_name())) {
							if (mList.size() == 30) {
								AppContext.showToast("最多只能添加30个标签");
							} else {
								mIsModify = true;
								mList.add(mLabel.getLabel_name());
								tv.setTextColor(getResources().getColor(R.color.white));
								tv.setBackgroundResource(R.drawable.border_label_blue);
								updateView(mList);
								mContentEt.requestFocus();
							}
						}

					}
				});
				mLlytHistory.addView(tv);
			}
		}

	}

	/**
	 * 删除历史标签
	 * 
	 * @param list
	 * @param id
	 * @param pos
	 */
	private void delLabel(final ArrayList<LabelList.Label> list, String id, final int pos) {
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("history_id", id);
		mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_DELETE_HISTORY_LABEL, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideLoadingDialog();
				try {
					Result res = Result.parse(arg0.result);
					if (res.isOK()) {
						AppContext.showToast("删除成功");
						// If the deleted history label is also a current label, it leaves mList
						// too and counts as an edit; remove(Object) drops the first equal name.
						if (mList.contains(list.get(pos).getLabel_name())) {
							mList.remove(list.get(pos).getLabel_name());
							updateView(mList);
							mIsModify = true;
						}
						list.remove(pos);
						updateHistoryView(list);
					} else {
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideLoadingDialog();
				AppException.network(arg0).makeToast(mActivity);
			}

		});

	}

	/**
	 * 保存标签
	 * 
	 */
	private void save() {
		StringBuffer sb = new StringBuffer();
		// Each name gets a leading '|' and the first one is then cut, so ["a","b"] gives "|a|b"
		// and then "a|b"; an empty list posts an empty string.
		for (int i = 0; i < mList.size(); i++) {
			sb.append("|").append(mList.get(i));
		}
		if (sb.toString().length() > 0) {
			sb.deleteCharAt(0);
		}
		// 友盟统计保存标签
		UmengEvents.onEvent(mAppContext, umeng_event_save);

		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("labels", sb.toString());
		params.addBodyParameter("patient_id", mPatientId);
		mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_LABER, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideLoadingDialog();
				try {
					Result res = Result.parse(arg0.result);
					if (res.isOK()) {
						AppContext.showToast("保存标签成功");
						Intent data = new Intent();
						// The caller receives the saved names under "labels" only after the server
						// accepts them.
						data.putStringArrayListExtra("labels", mList);
						setResult(Activity.RESULT_OK, data);
						finish();
					} else {
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideLoadingDialog();
				AppException.network(arg0).makeToast(mActivity);
			}

		});

	}

	/**
	 * 添加标签
	 * 
	 * @return 标签添加成功返回true, 失败返回false
	 */
	private boolean addLabel() {
		boolean added = false;
		// The text is trimmed, so input of only spaces counts as empty and shows the "enter a
		// label first" toast.
		String result = mContentEt.getText().toString().trim();
		// The limit is checked before the text, so at 30 labels the typed text stays in the field.
		if (mList.size() == 30) {
			AppContext.showToast("最多只能添加30个标签");
		} else {

			if (!Func.isEmpty(result)) {
				for (int i = 0; i < mList.size(); i++) {
					// A duplicate clears the field and returns false, which also stops the save
					// button from saving.
					if (result.equals(mList.get(i))) {
						AppContext.showToast("该标签已存在");
						mContentEt.setText("");
						return added;
					}
				}
				mList.add(result);
				updateView(mList);
				mContentEt.setText("");
				mContentEt.requestFocus();
				mIsModify = true;
				return true;

			} else {
				AppContext.showToast("先输入标签再添加");
			}
		}
		return added;
	}

	private OnClickListener mBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mIsModify) {
				final ConfirmDialog dialog = new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog(
						"温馨提示", "您还未保存修改,是否保存后再退出?", mRightBtnOnClickListener);
				dialog.setCancelListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) { // 不保存
						if (null != dialog)
							dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			} else {
				finish();
			}

		}

	};

	private OnClickListener mRightBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Text left in the field is added first, and saving goes ahead only if that succeeds;
			// spaces only, a duplicate or a full list all block the save.
			if (!TextUtils.isEmpty(mContentEt.getText())) {
				if (addLabel()) {
					save();
				}
			} else {
				save();
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				// When Func.isInputLabelFuhao reports true the field is cleared, and that setText
				// calls onTextChanged again with empty text, which restores the white background.
				if (Func.isInputLabelFuhao(s.toString())) {
					mContentEt.setText("");
				} else {
					mContentEt.setBackgroundResource(R.drawable.shape_broken_line_gray);
					if (Func.isIndexOfLabelFuhao(s.toString())) {
						// The last character is dropped before addLabel runs, and this setText
						// first calls onTextChanged again with the shorter text.
						mContentEt.setText(s.toString().subSequence(0, s.length() - 1));
						addLabel();
					}
				}
			} else {
				mContentEt.setBackgroundColor(Color.WHITE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private OnEditorActionListener listener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean bln = false;
			// Only the done action adds a label and consumes the event; any other action returns
			// false and keeps its default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				addLabel();
				bln = true;
			}
			return bln;
		}
	};

	}
