/*
 * Renders a native ad as a view with a title, one rounded image and a close button, and reports
 * its lifecycle to an AdEventListener. The constructor inflates the layout, finds the child views
 * and then binds data in init(), which depends on those lookups. A tap on the ad area calls
 * onClick and sends a click track with the click info from MyImageView. The close button calls
 * onAdClosed. When Glide delivers the image, the image view's height is set so the image keeps its
 * aspect ratio at the view's inner width, and onExposed follows. A missing bean, a missing image
 * URL or a failed load reports onRenderFail.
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

public class UINativeExpressOneImageLayout extends RelativeLayout {

    private MyImageView mViewLayout;
    private MyImageView mViewImage;
    private TextView mViewTitleTv;
    private ImageView mViewCloseBtn;

    private int parentPadding;

    private Context mContext;
    private AdzBean mAdzBean;
    private AdEventListener mAdEventListener;

    private View mView;

    public UINativeExpressOneImageLayout(Context context, AdzBean adzBean, AdEventListener adEventListener) {
        super(context);
        this.mContext = context;
        this.mAdzBean = adzBean;
        this.mAdEventListener = adEventListener;
        // Inflated without a parent, so the XML root's layout params are dropped before the result
        // becomes the only child.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_native_express_one_image, null);
        addView(mView);
        findView();
        init();
    }

    private void findView() {
        mViewImage = mView.findViewById(R.id.item_banner_image);
        mViewCloseBtn = mView.findViewById(R.id.item_banner_close);
        mViewTitleTv = mView.findViewById(R.id.item_bannner_title);
        mViewLayout = mView.findViewById(R.id.item_banner);
    }

    private void init() {
       // With no bean, no handlers are wired and onRenderFail fires during construction, before
       // the caller holds the view.
       if (mAdzBean == null) {
            AdLogger.e("信息流数据异常");

            if (mAdEventListener != null) {
                mAdEventListener.onRenderFail();
            }
            return;
        }

        ViewGroup parent = (ViewGroup) mViewLayout.getParent();
        // Computed and stored but not read again in this class.
        parentPadding = parent.getPaddingLeft() + parent.getPaddingRight();

        mViewCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdEventListener != null) {
                    mAdEventListener.onAdClosed();
                }
            }
        });

        mViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdEventListener != null) {
                    mAdEventListener.onClick();
                    // Click tracking happens only when a listener exists, right after its onClick.
                    TrackImpl.getInstance().clickOrExpose(true , mAdzBean, mViewLayout.getClickInfo());
                }
            }
        });

        String title = mAdzBean.getTitle();
        mViewTitleTv.setText(title);
        // An empty string means "no image". Only the first URL of a non-empty list is loaded.
        String image = "";
        AdzBean.NativeBean aNative = mAdzBean.getNativeX();
        if (aNative != null) {
            if (aNative.getImages() != null && aNative.getImages().size() > 0) {
                image = (String) aNative.getImages().get(0);
            }
        }
        // The request crops to fill, skips the animation and rounds the corners by 8 dp converted
        // to device pixels.
        if (!image.isEmpty()) {
            //加载图片
            Glide
                   .with(getContext())
                   .load(image)
                   .centerCrop()
                   .dontAnimate()
                   .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimensUtils.dp2px(mContext, 8.0F))))
                   .into(new CustomTarget<Drawable>() {
               @Override
               public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                   // Ratio of width to height, taken from the delivered drawable. For example,
                   // 1200x600 gives 2.0.
                   float scaleRatio = ((float)resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();

                   // Posting runs the sizing after pending layout work, so the view width can be
                   // read.
                   mViewImage.post(new Runnable() {
                       @Override
                       public void run() {
                           int target = mViewImage.getWidth()  - mViewImage.getPaddingLeft() - mViewImage.getPaddingRight();
                           // Example: an inner width of 1000 with a ratio of 2.0 gives a height of
                           // 500, and vertical padding is then added. An unmeasured view with
                           // width 0 gets a height of only its padding.
                           target = Math.round(target / scaleRatio);
                           ViewGroup.LayoutParams params = mViewImage.getLayoutParams();
                           params.height = target + mViewImage.getPaddingTop() + mViewImage.getPaddingBottom();
                           mViewImage.setLayoutParams(params);
                           mViewImage.setBackground(resource);

                           if (mAdEventListener != null) {
                               // Exposure fires only after the image is set and sized, not when
                               // the view is created.
                               mAdEventListener.onExposed();
                           }
                       }
                   });

               }

               @Override
               public void onLoadFailed(@Nullable Drawable errorDrawable) {
                   // Glide calls this when the image cannot be loaded. It is reported as a render
                   // failure.
                   AdLogger.e("信息流资源加载异常");

                   if (mAdEventListener != null) {
                       mAdEventListener.onRenderFail();
                   }
               }

               @Override
               public void onLoadCleared(@Nullable Drawable placeholder) {
                   // Glide calls this when the request is cleared, e.g. as the screen is destroyed;
                   // the drawable it gave may be reused, so it is shown no longer.
                   mViewImage.setBackground(placeholder);
               }
           });
        }else {
            // No image URL means no request and a failed render, although the title is already
            // shown.
            AdLogger.e("信息流资源异常");

            if (mAdEventListener != null) {
                mAdEventListener.onRenderFail();
            }
        }
    }
}
