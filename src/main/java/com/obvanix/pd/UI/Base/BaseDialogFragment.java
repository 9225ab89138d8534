package com.obvanix.pd.UI.Base;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Base of the pd dialogs. Subclasses call the three hooks themselves from onCreateView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * support-v4 r7 has no dismissAllowingStateLoss. Closing the dialog makes DialogFragment's
     * onDismiss remove this fragment with commitAllowingStateLoss; without a dialog the fragment
     * is removed here the same way.
     */
    public void dismissAllowingStateLoss() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        } else {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
