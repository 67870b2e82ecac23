/*
 * Base list adapter over AppEntity rows. It draws ad rows itself and hands every other item type
 * to the subclass's adapterConvert. init must run before binding to register the ad, footer and
 * empty layouts. add, update and del change mList in place and then notify, while refresh replaces
 * the list. Each time an ad row is bound it starts a new NativeExpressAD request, whose callbacks
 * fill or hide that row's container. Closing the ad deletes the row.
 */
package com.galtatix.calendar.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtatix.adlib.ads.nativ.express.NativeExpressAD;
import com.galtatix.adlib.ads.nativ.express.listener.AdEventListener;
import com.galtatix.adlib.ads.nativ.express.listener.NativeExpressADData;
import com.galtatix.calendar.R;
import com.galtatix.calendar.api.Constant;
import com.galtatix.calendar.bean.support.AppEntity;
import com.galtatix.calendar.utils.LogUtils;
import com.galtatix.calendar.view.adapter.OnAdapterItemClickListener;
import com.galtatix.calendar.view.adapter.OnAdapterItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter extends BaseMultiItemQuickAdapter<AppEntity, BaseViewHolder> {


    protected OnAdapterItemClickListener mOnItemClickListener;//item点击监听
    protected OnAdapterItemClickListener2 mOnItemClickListener2;//item点击监听2


    /**
     * The list the adapter shows, first the one given to the constructor. refresh, add, update and
     * del work on it.
     */
    protected List<AppEntity> mList;//通用列表
    /**
     * Passed to NativeExpressAD but never assigned here, so a subclass must set it before any ad
     * row is bound.
     */
    protected Activity mActivity;
    protected Context mContext;

    public BaseAdapter(List<AppEntity> data) {
        super(data);
        mList = getData();
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemClickListener2(OnAdapterItemClickListener2 listener) {
        this.mOnItemClickListener2 = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, AppEntity item) {
        // Only ADZ_ITEM1 is handled here. Footer and empty rows also fall through to
        // adapterConvert, so subclasses must deal with those types.
        switch (item.getItemType()) {
            case AppEntity.ADZ_ITEM1:
                adzItem(helper, item);
                break;
            default:
                adapterConvert(helper, item);
        }
    }

    /**
     * Returns 12 for every viewType. The range check only guards the list lookup; for example,
     * viewType 5 on a 3-item list skips the lookup and still returns 12.
     */
    public int returnSize(int viewType) {
        if (viewType <= mList.size() - 1 && viewType >= 0) {
            mList.get(viewType).getmItemType();
        }

        return 12;
    }

    /**
     * 这个方法在子布局中重写
     */
    public abstract void adapterConvert(BaseViewHolder helper, AppEntity item);


    /**
     * 刷新数据
     */
    public void refresh(List<AppEntity> list) {
        // mList is replaced before setNewData, so later add, update and del act on the new list.
        this.mList = list;
        setNewData(list);
    }

    public List<AppEntity> getAllData() {
        return mList;
    }

    /**
     * 添加数据
     */
    public void add(ArrayList<AppEntity> list) {
        // The start index is read before addAll. For example, 10 rows plus 3 new ones gives an
        // insert of 3 items at index 10.
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    /**
     * 单个实体更新
     */
    public void update(AppEntity module, int position) {
        // position is a list index and must be in range, or set throws.
        mList.set(position, module);
        notifyItemRangeChanged(position, 1);
    }

    public void hasHeaderUpdate(AppEntity module, int position) {
        // For a layout with one header row, the list index is one less than the adapter position.
        // For example, position 3 writes mList[2] and refreshes row 3.
        mList.set(position - 1, module);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * 删除指定Item
     */
    public void del(int position) {
        // notifyItemRemoved is followed by a full notifyDataSetChanged, so every row is bound
        // again, and each ad row starts a new request.
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * 初始化方法，必须调用！！！！！
     */
    public void init() {
        addItemType(AppEntity.ADZ_ITEM1, R.layout.view_adz_layout1);
        addItemType(AppEntity.END_ITEM, R.layout.view_footer_bottomline);
        addItemType(AppEntity.EMPTY_ITEM, R.layout.view_comm_empty_layout);
    }
    /**
     * A single field for the whole adapter, overwritten by every ad row whose load succeeds.
     * onRenderSuccess reads this field, not the row's tag.
     */
    protected NativeExpressADData mNativeExpressADData;

    /**
     * Starts a new ad request every time an ad row is bound. When there is no ad or the result is
     * empty, the row container is hidden. Each row keeps its own ad in its container's tag.
     */
    private void adzItem(BaseViewHolder helper, AppEntity entity) {

        // Looked up on each bind and declared final, so the callbacks below work on this row's
        // container.
        final RelativeLayout mViewAdLayout = helper.itemView.findViewById(R.id.view_adz_layout);

        LogUtils.d("ADLOG", "列表广告开始请求:" + helper.getAdapterPosition());
        new NativeExpressAD(mActivity, Constant.GALTATIX_AD_POSID_NATIVE, new NativeExpressAD.AdLoadListener() {

            @Override
            public void onNoAD(int state, String errmsg) {
                if (mViewAdLayout == null) {
                    return;
                }
                LogUtils.d("ADLOG", "列表广告1加载失败:" + state);
                LogUtils.d("ADLOG", errmsg);
                mViewAdLayout.setVisibility(View.GONE);

            }

            @Override
            public void onLoadSuccess(List<NativeExpressADData> data) {
                LogUtils.d("ADLOG", "列表广告加载成功:" + data.size());
                if (mViewAdLayout == null) {
                    return;
                }
                // An empty result hides the row. Otherwise the first ad is kept, stored in the
                // container's tag and rendered, and its view is added when rendering succeeds.
                mViewAdLayout.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
                if (data.size() > 0) {
                    //如果 ViewGroup 里存在 child view，先清除，再添加
                    if (mViewAdLayout.getChildCount() > 0) {
                        mViewAdLayout.removeAllViews();
                    }
                    mNativeExpressADData = data.get(0);
                    mViewAdLayout.setTag(mNativeExpressADData);
                    //native express广告需要调用render方法，渲染成功后在onRenderSuccess中展示
                    mNativeExpressADData.render();
                }
            }

        }).loadAd(1, new AdEventListener() {
            @Override
            public void onRenderSuccess() {
                //先清除之前的广告view
                if (mViewAdLayout.getChildCount() > 0) {
                    mViewAdLayout.removeAllViews();
                }
                if (mNativeExpressADData.getAdView() != null) {
                    // The ad view is added only while it has no parent, because an Android view
                    // can have only one parent at a time.
                    if (mNativeExpressADData.getAdView().getParent() == null) {
                        mViewAdLayout.addView(mNativeExpressADData.getAdView());
                    }
                }
            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onExposed() {

            }

            @Override
            public void onClick() {
                LogUtils.d("ADLOG", "广告点击");
            }

            @Override
            public void onAdClosed() {
                // The order is: views removed, the tagged ad destroyed, then the row deleted at
                // its current adapter position. That position can differ from the one the row had
                // when it was bound.
                mViewAdLayout.removeAllViews();
                ((NativeExpressADData) mViewAdLayout.getTag()).destroy();
                del(helper.getAdapterPosition());
            }
        });
        // The ad this row showed before it was bound again; its new ad comes later.
        if (mViewAdLayout.getTag() != null) {
            ((NativeExpressADData) mViewAdLayout.getTag()).destroy();
        }

    }
}
