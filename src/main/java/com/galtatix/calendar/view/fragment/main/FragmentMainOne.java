/*
 * The first page of the home screen. It sets up a 12-column grid that is driven by AppAdapter over
 * the shared mList, and 1.5 seconds later refills it with five ADZ_ITEM1 entries. A click on the
 * video layout shows a loading indicator and builds an express reward video ad. The ad's load,
 * show, error and no-ads callbacks close that indicator. initRecycler uses mViewRecyclerView, so
 * the view must already be bound when initView runs.
 */
package com.galtatix.calendar.view.fragment.main;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtatix.adlib.ads.rewardvideo.ExpressRewardVideoAD;
import com.galtatix.adlib.ads.rewardvideo.ExpressRewardVideoAdListener;
import com.galtatix.calendar.R;
import com.galtatix.calendar.base.BaseFragment;
import com.galtatix.calendar.bean.support.AppEntity;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.utils.Loading;
import com.galtatix.calendar.utils.ToastUtils;
import com.galtatix.calendar.view.adapter.AppAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首页第一页
 */
public class FragmentMainOne extends BaseFragment {
    @BindView(R.id.view_recyclerView)
    RecyclerView mViewRecyclerView;
    /**
     * The adapter receives this same list. onSendRefresh clears and refills it in place, then
     * hands it to refresh.
     */
    private ArrayList<AppEntity> mList = new ArrayList<>();
    private GridLayoutManager mLayoutManager;
    private AppAdapter mAdapter;
    private ExpressRewardVideoAD mExpressRewardVideoAD;

    @Override
    protected int setContentView() {
        return R.layout.fragment_main_one;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initView() {
        initRecycler();
    }

    /**
     * 初始化列表
     */
    private void initRecycler() {
        mViewRecyclerView.setNestedScrollingEnabled(false);
        // Each row has 12 spans. The width of an item comes from returnSize (see below), so a span
        // size of 6 would fill half a row and 12 a full row.
        mLayoutManager = new GridLayoutManager(mContext, 12);
        mViewRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AppAdapter(mContext, getActivity(), mList);
        mAdapter.bindToRecyclerView(mViewRecyclerView);
        mAdapter.isFirstOnly(false);
        mAdapter.setSpanSizeLookup((gridLayoutManager, position) -> mAdapter.returnSize(position));
        onSendRefresh();
    }

    /**
     * 刷新
     */
    private void onSendRefresh() {
        // Without an explicit Looper, the Handler posts to the thread that creates it. The
        // runnable touches the adapter and the RecyclerView 1500 ms later.
        new Handler().postDelayed(() -> {
            // Clearing first makes each refresh replace the entries rather than append, so there
            // are always exactly five items afterwards.
            mList.clear();
            for (int i = 0; i < 5; i++) {
                mList.add(new AppEntity(AppEntity.ADZ_ITEM1));
            }
            mAdapter.refresh(mList);
            // Returns the list to its top after new data arrives.
            mViewRecyclerView.scrollToPosition(0);
        }, 1500);
    }

    @OnClick({R.id.view_video_layout})
    public void onClick(View v) {
        if (v.getId() == R.id.view_video_layout) {
            // The indicator stays up until one of the callbacks below closes it. onVideoCached,
            // onExpose and the others leave it alone.
            Loading.Show(mContext);
            // Each click builds a new ad and overwrites the previous reference.
            mExpressRewardVideoAD = new ExpressRewardVideoAD(getActivity(), "YOUR_AD_SLOT_ID", new ExpressRewardVideoAdListener() {
                @Override
                public void onAdLoaded() {
                    Loading.Close();
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onShow() {
                    Loading.Close();
                }

                @Override
                public void onExpose() {

                }

                @Override
                public void onReward(Map<String, Object> map) {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onError(int code, String message) {
                    Loading.Close();
                    ToastUtils.showToast(message);
                }

                @Override
                public void noAds() {
                    Loading.Close();
                    ToastUtils.showToast("没有广告");
                }
            });

        }
    }
}
