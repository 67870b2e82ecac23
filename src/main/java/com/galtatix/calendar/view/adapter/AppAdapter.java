package com.galtatix.calendar.view.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galtatix.calendar.base.BaseAdapter;
import com.galtatix.calendar.bean.support.AppEntity;

import java.util.List;

/**
 * The home list's adapter: ad rows come from BaseAdapter; the footer and empty rows show their
 * layouts as they are.
 */
public class AppAdapter extends BaseAdapter {

    public AppAdapter(Context context, Activity activity, List<AppEntity> data) {
        super(data);
        this.mContext = context;
        this.mActivity = activity;
        init();
    }

    @Override
    public void adapterConvert(BaseViewHolder helper, AppEntity item) {
        // AppEntity.END_ITEM and AppEntity.EMPTY_ITEM rows have nothing to fill in.
    }
}
