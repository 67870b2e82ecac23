/*
 * Hosts two fragments in one container and switches between them with two tab views, hiding the
 * inactive fragment instead of replacing it so both keep their state. setInitFragment either
 * restores the fragment references and selected tab from saved state or adds both fragments fresh,
 * and onSaveInstanceState writes them back under the same keys so a later restore finds them.
 * onClick is the single tab handler: it moves the selected flag, updates mCurState and swaps
 * fragment visibility in one transaction. Back key presses go through exit, which needs a second
 * press within two seconds to finish every activity through ActivityManager.
 */
package com.galtatix.calendar.view.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtatix.calendar.R;
import com.galtatix.calendar.base.BaseActivity;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.manager.ActivityManager;
import com.galtatix.calendar.view.custom.TabView;
import com.galtatix.calendar.view.fragment.main.FragmentMainOne;
import com.galtatix.calendar.view.fragment.main.FragmentMainTwo;

public class MainActivity extends BaseActivity {

    /**
     * Bundle keys used only with putFragment/getFragment and the saved state; the transaction tags
     * are the fragment class names instead.
     */
    private static final String MAIN_CUR_STATE = "MainActivity.mCurState";
    private static final String MAIN_ONE_TAG = "mFragmentMainOne";
    private static final String MAIN_TWO_TAG = "mFragmentMainTwo";
    /**
     * Values held in mCurState and saved across recreation; setInitFragment treats any other value
     * like STATE_MAIN_ONE.
     */
    private static final int STATE_MAIN_ONE = 0;
    private static final int STATE_MAIN_TWO = 1;

    private FragmentMainOne mFragmentMainOne;
    private FragmentMainTwo mFragmentMainTwo;
    /**
     * Fragment now visible; onClick hides it before showing the chosen one, so it must be set
     * before the first tab switch.
     */
    private Fragment mCurFragment;
    private int mCurState;

    /**
     * Null until setInitFragment runs, which is why onClick checks it before deselecting.
     */
    private TabView mCurrentTabView = null;

    @BindView(R.id.view_one_tablayout)
    TabView mViewOneTablayout;
    @BindView(R.id.view_two_tablayout)
    TabView mViewTwoTablayout;

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always exceed the two second window.
     */
    private long mClickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void init() {
        setInitFragment();
    }

    private void setInitFragment() {
        // Restore path: the fragments are still attached, so only the references and the saved tab
        // are fetched and no transaction is needed.
        if (mSavedInstanceState != null) {
            mFragmentMainOne = (FragmentMainOne) getSupportFragmentManager().getFragment(mSavedInstanceState, MAIN_ONE_TAG);
            mFragmentMainTwo = (FragmentMainTwo) getSupportFragmentManager().getFragment(mSavedInstanceState, MAIN_TWO_TAG);
            mCurState = mSavedInstanceState.getInt(MAIN_CUR_STATE);
        } else {
            // Fresh start: both fragments are added at once with the second hidden, so later
            // switches only toggle visibility.
            mFragmentMainOne = new FragmentMainOne();
            mFragmentMainTwo = new FragmentMainTwo();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.act_content, mFragmentMainOne, FragmentMainOne.class.getName());
            ft.add(R.id.act_content, mFragmentMainTwo, FragmentMainTwo.class.getName());
            ft.hide(mFragmentMainTwo);
            ft.commit();

            mCurState = STATE_MAIN_ONE;
        }

        // mCurrentTabView is set before performClick, so the resulting onClick returns at its
        // same-tab check and the selected flag is set explicitly below.
        switch (mCurState) {
            case STATE_MAIN_ONE:
                mCurFragment = mFragmentMainOne;
                mCurrentTabView = mViewOneTablayout;
                mViewOneTablayout.performClick();
                break;
            case STATE_MAIN_TWO:
                mCurFragment = mFragmentMainTwo;
                mCurrentTabView = mViewTwoTablayout;
                mViewTwoTablayout.performClick();
                break;
            default:
                mCurFragment = mFragmentMainOne;
                mCurrentTabView = mViewOneTablayout;
                mViewOneTablayout.performClick();
                break;
        }

        mCurrentTabView.setonSelected(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null checks cover a save that happens before setInitFragment has created or restored
        // the fragments.
        if (mFragmentMainOne != null)
            getSupportFragmentManager().putFragment(outState, MAIN_ONE_TAG, mFragmentMainOne);
        if (mFragmentMainTwo != null)
            getSupportFragmentManager().putFragment(outState, MAIN_TWO_TAG, mFragmentMainTwo);
        outState.putInt(MAIN_CUR_STATE, mCurState);
    }

    @OnClick({R.id.view_one_tablayout, R.id.view_two_tablayout})
    public void onClick(View view) {
        // For any other view id tempFragment stays null and the method returns below without a
        // transaction.
        Fragment tempFragment = null;
        String TAG = "";

        switch (view.getId()) {
            case R.id.view_one_tablayout:
                // Tapping the already selected tab returns before any state changes.
                if (mCurrentTabView == mViewOneTablayout) {
                    return;
                }

                if (mCurrentTabView != null) {
                    mCurrentTabView.setonSelected(false);
                }

                mCurState = STATE_MAIN_ONE;
                tempFragment = mFragmentMainOne;
                TAG = FragmentMainOne.class.getName();
                mCurrentTabView = mViewOneTablayout;
                break;
            case R.id.view_two_tablayout:
                if (mCurrentTabView == mViewTwoTablayout) {
                    return;
                }

                if (mCurrentTabView != null) {
                    mCurrentTabView.setonSelected(false);
                }

                mCurState = STATE_MAIN_TWO;
                tempFragment = mFragmentMainTwo;
                TAG = FragmentMainTwo.class.getName();
                mCurrentTabView = mViewTwoTablayout;
                break;
        }

        if (tempFragment == null) {
            return;
        }

        // Hide and show go in one transaction so they commit together. Example: on tab one,
        // tapping tab two hides mFragmentMainOne, shows mFragmentMainTwo, and sets mCurState to 1,
        // which onSaveInstanceState then stores.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(mCurFragment);

        if (tempFragment.isAdded()) {
            ft.show(tempFragment);
        } else {
            ft.add(R.id.act_content, tempFragment, TAG);
        }
        ft.commit();

        mCurFragment = tempFragment;
        mCurrentTabView.setonSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never finishes this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //双击退出功能
    private void exit() {
        // Example: mClickTime 0 and a press at 10000 ms gives 10000 > 2000, so the toast shows and
        // mClickTime becomes 10000; a press at 11500 gives 1500 and finishes all activities, while
        // one at 12500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mClickTime) > 2000) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
            mClickTime = System.currentTimeMillis();
        } else {
            ActivityManager.getInstance().finishAll();
        }
    }
}
