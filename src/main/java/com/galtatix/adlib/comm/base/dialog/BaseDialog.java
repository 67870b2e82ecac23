/*
 * Lets callers build a dialog's content and listeners on a Builder before any Dialog exists. The
 * Builder inflates the layout itself, so views can be found and clicks wired at once. Its first
 * show() creates the BaseDialog, sizes its window and sets one platform show listener and one
 * dismiss listener, which pass each event on to the Builder's lists. Later show() calls reuse that
 * dialog. Show and dismiss lists are read when the event fires, so listeners added later still
 * run; focus listeners are copied only once, at creation.
 */
package com.galtatix.adlib.comm.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtatix.adlib.comm.base.dialog.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose listeners get the dialog itself. Its Builder holds the content view, so views can
 * be found and wired before the dialog exists; the dialog is made on the first show and shown
 * again by later ones.
 */
public class BaseDialog extends Dialog {

    /**
     * Platform dialog animation, meant to be passed to Builder.setAnimStyle.
     */
    public static final int ANIM_SCALE = android.R.style.Animation_Dialog;

    /**
     * Filled by Builder.show() when the dialog is created; read on each window focus change.
     */
    private final List<OnWindowFocusChangedListener> mFocusListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs after the platform has handled the change, calling the listeners in the order they
        // were added.
        for (OnWindowFocusChangedListener listener : mFocusListeners) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }

    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    public interface OnWindowFocusChangedListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    public static class Builder implements ResourcesAction {
        private final Context mContext;
        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
        private final List<OnWindowFocusChangedListener> mFocusListeners = new ArrayList<>();
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout parent with attachToRoot false keeps the
            // root's layout_ attributes without attaching the view. findViewById and
            // setOnClickListener need this to have been called first.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            mAnimStyle = animStyle;
            return this;
        }

        /**
         * The return type is an unchecked cast to whatever type the caller asks for.
         */
        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public Builder setOnClickListener(int id, OnClickListener listener) {
            // mDialog is read when the click happens, not here, so the listener gets the dialog
            // that show() creates later.
            findViewById(id).setOnClickListener(view -> listener.onClick(mDialog, view));
            return this;
        }

        public Builder addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            return this;
        }

        public Builder addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return this;
        }

        public Builder addOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {
            mFocusListeners.add(listener);
            return this;
        }

        /**
         * Only the first call builds and configures the dialog; each call shows it.
         */
        public BaseDialog show() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                // The window fills the screen in both directions.
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // If setAnimStyle was never called, this is 0.
                mDialog.getWindow().setWindowAnimations(mAnimStyle);
                // A one-time copy: focus listeners added to the Builder after the first show()
                // never reach this dialog.
                mDialog.mFocusListeners.addAll(mFocusListeners);
                // The platform's DialogInterface argument is ignored; listeners get the BaseDialog
                // instead.
                mDialog.setOnShowListener(d -> {
                    for (OnShowListener listener : mShowListeners) {
                        listener.onShow(mDialog);
                    }
                });
                mDialog.setOnDismissListener(d -> {
                    for (OnDismissListener listener : mDismissListeners) {
                        listener.onDismiss(mDialog);
                    }
                });
            }
            mDialog.show();
            return mDialog;
        }

        /**
         * Does nothing before the first show().
         */
        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public Context getContext() {
            return mContext;
        }
    }
}
