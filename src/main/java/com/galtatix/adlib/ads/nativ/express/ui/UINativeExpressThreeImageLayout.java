/*
 * Builds a native ad view that shows a title over three rounded images, sends close and click taps
 * to the listener, and loads each image with Glide. The constructor inflates the layout, finds the
 * child views and then runs init, which needs those views to be found first. Each loaded image is
 * sized on the view's message queue from its own aspect ratio. A flag shared by all three loads
 * makes the first image shown report exposure. Missing data, too few image URLs and each failed
 * image load are reported through onRenderFail.
 */
package com.galtatix.adlib.ads.nativ.express.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galtatix.adlib.R;
import com.galtatix.adlib.ads.nativ.express.listener.AdEventListener;
import com.galtatix.adlib.comm.bean.AdzBean;
import com.galtatix.adlib.comm.http.TrackImpl;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.DimensUtils;
import com.galtatix.adlib.comm.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an ad title with three images side by side. Render failure is reported through the
 * listener when there is no ad data, fewer than three image URLs, or an image fails to load.
 */
public class UINativeExpressThreeImageLayout extends RelativeLayout {
    private Context mContext;
    private View mView;
    private AdzBean mAdzBean;
    private MyImageView mViewImage1;
    private MyImageView mViewImage2;
    private MyImageView mViewImage3;
    /**
     * Container whose taps count as ad clicks; its getClickInfo result is sent with the click
     * tracking.
     */
    private MyImageView mViewLayout;
    private ImageView mViewCloseBtn;
    private TextView mViewTitleTv;
    private AdEventListener mAdEventListener;
    /**
     * Sum of the left and right padding of mViewLayout's parent, read once in init and used only
     * to estimate an image width before layout.
     */
    private int parentPadding;
    /**
     * Shared by the three image loads, so onExposed comes from whichever image is shown first; it
     * is written only inside runnables posted to the main thread.
     */
    private boolean isExposed;


    public UINativeExpressThreeImageLayout(Context context, AdzBean adzBean, AdEventListener listener) {
        super(context);
        this.mContext = context;
        this.mAdzBean = adzBean;
        this.mAdEventListener = listener;
        // Inflated with no root, so the XML root's layout attributes are not applied; addView
        // gives it this RelativeLayout's default layout parameters.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_native_express_three_image, null);
        addView(mView);
        // Must run before init, which reads every view found here.
        findView();
        init();
    }

    private void findView() {
        mViewImage1 = mView.findViewById(R.id.item_banner_image1);
        mViewImage2 = mView.findViewById(R.id.item_banner_image2);
        mViewImage3 = mView.findViewById(R.id.item_banner_image3);
        mViewCloseBtn = mView.findViewById(R.id.item_banner_close);
        mViewTitleTv = mView.findViewById(R.id.item_bannner_title);
        mViewLayout = mView.findViewById(R.id.item_banner);
    }

    private void init() {
        // With no ad data, no tap listeners are set and no image is requested.
        if (mAdzBean == null) {
            AdLogger.e("信息流数据异常");
            if (mAdEventListener != null) {
                mAdEventListener.onRenderFail();
            }
            return;
        }
        // parentPadding is read here, before any image load starts, so every load's width estimate
        // uses the same value.
        ViewGroup parentNor = (ViewGroup) mViewLayout.getParent();
        parentPadding = parentNor.getPaddingLeft() + parentNor.getPaddingRight();
        mViewCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdEventListener != null) {
                    mAdEventListener.onAdClosed();
                }
            }
        });
        mViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdEventListener != null) {
                    mAdEventListener.onClick();
                    // Tracking runs only when a listener is present, so a layout without a
                    // listener records no clicks.
                    TrackImpl.getInstance().clickOrExpose(true, mAdzBean, mViewLayout.getClickInfo());
                }
            }
        });
        // Index i of this list is paired with URL i below, so the image order follows the ad's
        // image order.
        List<MyImageView> myImageViewList = new ArrayList<>();
        myImageViewList.add(mViewImage1);
        myImageViewList.add(mViewImage2);
        myImageViewList.add(mViewImage3);
        List<String> urls = new ArrayList<>();
        String title = mAdzBean.getTitle();
        mViewTitleTv.setText(title);
        AdzBean.NativeBean nativBean = mAdzBean.getNativeX();
        // Only the first three images are taken, so a list of four or more still fills three
        // views; with fewer than three, urls stays empty.
        if (nativBean != null && nativBean.getImages() != null && nativBean.getImages().size() >= 3) {
            for (int i = 0; i < 3; i++) {
                String nativeUrl = nativBean.getImages().get(i);
                urls.add(nativeUrl);
            }
        }
        if (urls.size() == 3) {
            for (int i = 0; i < 3; i++) {
                String url = urls.get(i);
                MyImageView imageView = myImageViewList.get(i);
                // An empty URL skips that view silently: it stays blank, and no failure or
                // exposure comes from it.
                if (!url.isEmpty()) {
                    // Each load gets its own target, so the three images arrive and fail
                    // independently; the corner radius is 8 dp converted to pixels.
                    Glide.with(getContext()).load(url).centerCrop().dontAnimate().apply(RequestOptions.bitmapTransform(new RoundedCorners(DimensUtils.dp2px(mContext, 8)))).into(
                            new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // Posted so the size is computed after pending layout passes,
                                    // when getWidth may already hold the measured width.
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                                            // Not laid out yet: estimate a third of the image width minus the parent padding
                                            if (viewWidth == 0) {
                                                viewWidth = (resource.getIntrinsicWidth() - parentPadding) / 3;
                                            }
                                            // Height follows the image's aspect ratio. For a 600
                                            // by 300 image in a view 200 pixels wide inside its
                                            // padding, the ratio is 200/600 and the height is 100,
                                            // before the vertical padding is added back. When the
                                            // view is not yet laid out, a 960-wide image with
                                            // parentPadding 30 gives an estimated width of 310.
                                            float ratio = (float) viewWidth / resource.getIntrinsicWidth();
                                            int viewHeight = Math.round(resource.getIntrinsicHeight() * ratio);
                                            layoutParams.height = viewHeight + imageView.getPaddingTop() + imageView.getPaddingBottom();
                                            imageView.setLayoutParams(layoutParams);
                                            // Set as the background rather than the image source,
                                            // so it is drawn across the whole view bounds
                                            // regardless of padding.
                                            imageView.setBackground(resource);
                                            if (mAdEventListener != null && !isExposed) {
                                                // The first image shown exposes the ad, once.
                                                isExposed = true;
                                                mAdEventListener.onExposed();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // Glide calls this when the image cannot be loaded, and it is
                                    // reported here as a render failure.
                                    AdLogger.e("信息流资源加载异常");
                                    if (mAdEventListener != null) {
                                        // Each of the three loads can fail on its own, so
                                        // onRenderFail may arrive up to three times for one
                                        // layout, even after another image was shown.
                                        mAdEventListener.onRenderFail();
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // Cleared, e.g. as the screen is destroyed: the drawable it
                                    // gave may be reused, so it is shown no longer.
                                    imageView.setBackground(placeholder);
                                }
                            }
                    );
                }
            }
        } else {
            // Reached when the ad has no native block or fewer than three images; no image is
            // requested then.
            AdLogger.e("信息流资源异常");
            if (mAdEventListener != null) {
                mAdEventListener.onRenderFail();
            }
        }
    }
}
