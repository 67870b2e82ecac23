/*
 * Shows a splash ad at startup and then moves on to MainActivity. init sets the app status and
 * starts the ad manager; on success loadSplashAd requests an ad into the image view with the skip
 * text view, while init failure, ad dismissal or no ad all lead to JumpToMain. JumpToMain starts
 * MainActivity and finishes the splash so back navigation cannot return to it.
 */
package com.galtatix.calendar.view.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galtatix.adlib.ads.splash.SplashAD;
import com.galtatix.adlib.ads.splash.SplashADListener;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.view.MyImageView;
import com.galtatix.calendar.R;
import com.galtatix.calendar.api.Constant;
import com.galtatix.calendar.base.BaseActivity;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.manager.AppStatusManager;
import com.galtatix.calendar.utils.LogUtils;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.view_adz_layout)
    MyImageView mViewAdLayout;
    @BindView(R.id.view_ad_skip)
    TextView mViewAdSkip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void init() {
        AppStatusManager.getInstance().setAppStatus(1);
        adzInit();
    }

    private void adzInit() {
        // The ad request waits for the manager's init callback, so loadSplashAd never runs before
        // initialization succeeds.
        GDTADManager.getInstance().initWith(this, Constant.GALTATIX_AD_APPID, new GDTADManager.AdInitListener() {
            @Override
            public void OnInitSuccess() {
                loadSplashAd();
            }

            @Override
            public void OnInitError(int errCode, String data) {
                JumpToMain();
            }
        });
    }

    private void loadSplashAd() {
        // The skip text view is handed to the ad and also shown and updated by the exposure and
        // tick callbacks below.
        new SplashAD(this, mViewAdSkip, Constant.GALTATIX_AD_POSID_SPLASH, new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtils.d("ad_log", "onADDismissed");
                JumpToMain();
            }

            @Override
            public void onNoAD(int errCode, String data) {
                LogUtils.d("ad_log", "onNoAD: code:" + errCode + ",msg:" + data);
                JumpToMain();
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
                mViewAdSkip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                mViewAdSkip.setVisibility(View.VISIBLE);
                // Shows the remaining whole seconds. Example: 2600 ms gives 2.6, which Math.round
                // turns into 3.
                mViewAdSkip.setText("剩余" + Math.round((float) millisUntilFinished / 1000) + "秒");
            }
        }, 0, null, mViewAdLayout);
    }


    /**
     * Reached from init error, no ad or dismissal, the only exits from this screen.
     */
    private void JumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
