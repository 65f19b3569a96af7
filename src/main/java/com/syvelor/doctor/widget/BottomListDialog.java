/*
 * Bottom-anchored, full-width dialog that lists strings in single-select or multi-select mode. It
 * is set up through chained config calls. configIsMulti must come before config(...), because
 * config picks the adapter from isMulti at the moment it is called. In single mode, selectedPos
 * decides which row shows a check, and row clicks go to the listener given to config through
 * ViewHolder.onItemClick. In multi mode, each row's own click handler toggles its position in
 * mSelectedPosList, up to mMaxSelectedCount, and OK passes that list to OnOKClickListener. Cancel
 * and OK both call their listener first and then dismiss.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class BottomListDialog extends Dialog {
    private Context context;
    /**
     * -1 means nothing is selected. getView shows a check only for values >= 0.
     */
    private int selectedPos = -1;
    private OnOKClickListener onOKClickListener;
    private OnCancelClickListener onCancelClickListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ViewHolder mHolder;
    private View mRootView;
    private boolean isMulti = false;
    /**
     * Holds row positions, not strings. Both the multi adapter's clicks and the OK callback read
     * and change this same list object.
     */
    private ArrayList<Integer> mSelectedPosList = new ArrayList<>();

    /**
     * Keeps the caller's list reference. Positions already in it show as checked in multi mode,
     * and later taps add to or remove from that same list.
     */
    public void setSelectedPosList(ArrayList<Integer> selectedPosList) {
        this.mSelectedPosList = selectedPosList;
    }

    public BottomListDialog(Context context) {
        super(context);
        init(context);
    }

    public BottomListDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public BottomListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    /**
     * Window attributes are set before the content view so the dialog opens at the bottom at full
     * width. ViewUtils.inject fills the ViewHolder's annotated fields and binds its click methods
     * from the inflated root.
     */
    private void init(Context context) {
        this.context = context;
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

        this.setCanceledOnTouchOutside(true);

        mRootView = View.inflate(context, R.layout.widget_list_dialog, null);
        setContentView(mRootView);
        mHolder = new ViewHolder();
        ViewUtils.inject(mHolder, mRootView);
    }

    /**
     * Returns this so configuration calls can be chained. The same holds for the other config
     * methods.
     */
    public BottomListDialog configOKClickListener(OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
        return this;
    }

    public BottomListDialog configCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    /**
     * 获取选中的位置（单选）
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Integer.MAX_VALUE leaves the count unlimited until configMaxSelectedCount lowers it.
     */
    private int mMaxSelectedCount = Integer.MAX_VALUE;

    /**
     * Checked against the list size only when a row is added. For example, with max 3 and three
     * rows chosen, a fourth tap shows a toast and adds nothing. A preset list larger than the max
     * is not trimmed.
     */
    public BottomListDialog configMaxSelectedCount(int maxSelectedCount) {
        this.mMaxSelectedCount = maxSelectedCount;
        return this;
    }

    /**
     * 配置选中的位置（单选）
     */
    public BottomListDialog configSelectedPos(int selectedPos) {
        // If no adapter is set yet, the value is simply stored and takes effect once config builds
        // one. Otherwise the refresh moves the check mark right away.
        this.selectedPos = selectedPos;
        BaseAdapter adapter = (BaseAdapter) mHolder.listView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 配置是否多选
     */
    public BottomListDialog configIsMulti(boolean isMulti) {
        // The OK button only matters in multi mode, since single mode reports choices through item
        // clicks.
        this.isMulti = isMulti;
        if (isMulti)
            mHolder.ok.setVisibility(View.VISIBLE);
        else
            mHolder.ok.setVisibility(View.GONE);
        return this;
    }

    public BottomListDialog config(String[] data, int layoutId, AdapterView.OnItemClickListener onItemClickListener) {
        // The listener is stored rather than set on the ListView. ViewHolder.onItemClick forwards
        // to it.
        this.onItemClickListener = onItemClickListener;
        if (isMulti)
            mHolder.listView.setAdapter(new MultiArrayDialogAdapter(context, layoutId, data));
        else
            mHolder.listView.setAdapter(new DialogArrayAdapter(context, layoutId, data));
        return this;
    }

    public BottomListDialog configListOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, leaving the current ListView listener in place.
        if (listener != null) {
            mHolder.listView.setOnItemClickListener(listener);
        }
        return this;
    }

    public BottomListDialog config(ArrayList<String> data, int layoutId, AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (isMulti)
            mHolder.listView.setAdapter(new MultiArrayDialogAdapter(context, layoutId, data));
        else
            mHolder.listView.setAdapter(new DialogArrayAdapter(context, layoutId, data));
        return this;
    }

    public BottomListDialog config(ArrayList<String> data, AdapterView.OnItemClickListener onItemClickListener) {
        // Uses the default row layout view_bottom_dialog.
        return config(data, R.layout.view_bottom_dialog, onItemClickListener);
    }

    public BottomListDialog config(String[] data, AdapterView.OnItemClickListener onItemClickListener) {
        return config(data, R.layout.view_bottom_dialog, onItemClickListener);
    }

    /**
     * Single-select adapter backed by either an array or a list, depending on the constructor.
     * With no data, it reports zero rows.
     */
    public class DialogArrayAdapter extends BaseAdapter {
        private Context context;
        private int layoutId;
        private String[] dataArr;
        private ArrayList<String> dataList;

        public DialogArrayAdapter(Context context, int layoutId, String[] data) {
            this.context = context;
            this.layoutId = layoutId;
            this.dataArr = data;
        }

        public DialogArrayAdapter(Context context, int layoutId, ArrayList<String> data) {
            this.context = context;
            this.layoutId = layoutId;
            this.dataList = data;
        }

        @Override
        public int getCount() {
            return dataArr != null ? dataArr.length : ((dataList != null ? dataList.size() : 0));
        }

        @Override
        public String getItem(int position) {
            // "" is returned only when neither source is set. An out-of-range position still
            // throws from the array or list.
            return dataArr != null ? dataArr[position] : ((dataList != null ? dataList.get(position) : ""));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The layout must
            // contain a TextView with id content and an ImageView with id check.
            View view = View.inflate(context, layoutId, null);
            TextView textView = (TextView) view.findViewById(R.id.content);
            ImageView checkIv = ((ImageView) view.findViewById(R.id.check));
            if (dataArr != null) {
                textView.setText(dataArr[position]);
            } else if (dataList != null) {
                textView.setText(dataList.get(position));
            }
            if (selectedPos >= 0 && position == selectedPos) {
                checkIv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check's space, so text lines up across
                // rows.
                checkIv.setVisibility(View.INVISIBLE);
            }
            // Rows get rounded-group backgrounds by position. With 3 rows, position 0 gets top, 1
            // gets middle and 2 gets bottom.
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.list_dialog_top_item);
            } else if (position == (this.getCount() - 1)) {
                textView.setBackgroundResource(R.drawable.list_dialog_bottom_item);
            } else {
                textView.setBackgroundResource(R.drawable.list_dialog_middle_item);
            }
            // With one row, position 0 first gets the top background and is then switched to the
            // bottom one here.
            if (getCount() == 1) {
                textView.setBackgroundResource(R.drawable.list_dialog_bottom_item);
            }
            return view;
        }
    }

    /**
     * Multi-select adapter. Rows toggle their own selection instead of relying on the ListView's
     * item click.
     */
    private class MultiArrayDialogAdapter extends BaseAdapter {
        private Context context;
        private int layoutId;
        private String[] dataArr;
        private ArrayList<String> dataList;

        public MultiArrayDialogAdapter(Context context, int layoutId, String[] data) {
            this.context = context;
            this.layoutId = layoutId;
            this.dataArr = data;
        }

        public MultiArrayDialogAdapter(Context context, int layoutId, ArrayList<String> data) {
            this.context = context;
            this.layoutId = layoutId;
            this.dataList = data;
        }

        @Override
        public int getCount() {
            return dataArr != null ? dataArr.length : ((dataList != null ? dataList.size() : 0));
        }

        @Override
        public String getItem(int position) {
            return dataArr != null ? dataArr[position] : ((dataList != null ? dataList.get(position) : ""));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, layoutId, null);
            TextView textView = (TextView) view.findViewById(R.id.content);
            ImageView checkIv = ((ImageView) view.findViewById(R.id.check));
            // Each inflated row gets a listener that captures its position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedPosList.contains(position)) {
                        // Removes by the index of the value, because remove(position) on a list of
                        // Integer would treat the position as an index. For example, with list
                        // [5], tapping row 5 gives indexOf(5) = 0, so remove(0) runs.
                        mSelectedPosList.remove(mSelectedPosList.indexOf(position));
                    } else {
                        if (mSelectedPosList.size() < mMaxSelectedCount) {
                            mSelectedPosList.add(position);
                        } else {
                            AppContext.showToast("条目最多可选" + mMaxSelectedCount + "个");
                        }
                    }

                    // Redraws all rows so the check marks match the updated list.
                    MultiArrayDialogAdapter.this.notifyDataSetChanged();
                }
            });
            if (dataArr != null) {
                textView.setText(dataArr[position]);
            } else if (dataList != null) {
                textView.setText(dataList.get(position));
            }
            if (mSelectedPosList.contains(position)) {
                checkIv.setVisibility(View.VISIBLE);
            } else {
                checkIv.setVisibility(View.INVISIBLE);
            }
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.list_dialog_top_item);
            } else if (position == (this.getCount() - 1)) {
                textView.setBackgroundResource(R.drawable.list_dialog_bottom_item);
            } else {
                textView.setBackgroundResource(R.drawable.list_dialog_middle_item);
            }
            if (getCount() == 1) {
                textView.setBackgroundResource(R.drawable.list_dialog_bottom_item);
            }
            return view;
        }
    }

    /**
     * Fields and handler methods are bound by ViewUtils.inject in init, using the ids in the
     * annotations.
     */
    public class ViewHolder {
        @ViewInject(R.id.cancel)
        private TextView cancel;
        @ViewInject(R.id.listView)
        private ListView listView;
        @ViewInject(R.id.ok)
        private TextView ok;

        @OnClick(R.id.cancel)
        public void cancel(View v) {
            // The listener runs before dismiss(), while the dialog is still showing.
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
            dismiss();
        }

        @OnClick(R.id.ok)
        public void ok(View v) {
            if (onOKClickListener != null) {
                // Passes the live selection list, not a copy, so later changes to it are visible
                // to the receiver.
                onOKClickListener.onOKClick(v, mSelectedPosList);
            }
            dismiss();
        }

        @OnItemClick(R.id.listView)
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards to the listener stored by config. Without one, clicks do nothing here.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    public interface OnOKClickListener {
        /**
         * selectedPos is the dialog's own mSelectedPosList.
         */
        void onOKClick(View view, ArrayList<Integer> selectedPos);
    }

    public interface OnCancelClickListener {
        void onClick(View view);
    }
}
