/*
 * A list adapter over a ResultList. Each row view is built once by reflection from the given
 * class, which needs a public constructor taking a Context and must be a BaseView. The row is
 * configured with this adapter, the list and the data. Every bind then calls setBean with the
 * row's item, its position and the list's current scroll state.
 */
package com.syvelor.doctor.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ResultList;
import com.syvelor.doctor.ui.view.BaseView;
import com.solrazo.app.doctor.R;

public class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected AbsListView mAbsListView;
    protected ResultList mResultList;

    protected Class mItemViewClazz;

    public <T> BaseListAdapter(AbsListView absListView, Context context, ResultList data, Class<T> itemViewClazz) {
        this.mAbsListView = absListView;
        this.context = context;
        this.mResultList = data;
        this.mItemViewClazz = itemViewClazz;
    }

    @Override
    public int getCount() {
        // Row count and items come straight from the shared ResultList, so a change to it shows
        // after notifyDataSetChanged.
        return mResultList.getSize();
    }

    @Override
    public Result getItem(int position) {
        return mResultList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the data shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            try {
                //反射生成View对象
                convertView = (View) mItemViewClazz.getConstructor(Context.class).newInstance(context);
                ((BaseView)convertView).config(this, mResultList, mAbsListView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(convertView instanceof BaseView){
            BaseView view = (BaseView) convertView;
            // Reads the scroll state stored on the list view under this tag, and falls back to 0
            // (SCROLL_STATE_IDLE) when none is set.
            Integer scrollState = (Integer) mAbsListView.getTag(R.id.listview_scrollstate);
            if (scrollState == null) {
                scrollState = new Integer(0);
            }
            view.setBean(getItem(position), position, scrollState);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns the live list. Callers who change it must call notifyDataSetChanged afterwards.
     */
    public ResultList getData() {
        return mResultList;
    }
}
