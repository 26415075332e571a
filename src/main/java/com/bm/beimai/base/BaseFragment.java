/*
 * Gives fragments a shared loading dialog. The dialog is created against the host activity in
 * onCreate and is shown or hidden only while that activity is attached. onDestroy dismisses and
 * releases it, so later showLoading calls do nothing.
 */
package com.bm.beimai.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bm.beimai.popup.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    private static String tag = "BaseFragment";

    protected BaseFragment() {
        super();
    }

    protected BaseFragment(String tag) {
        super();
        this.tag = tag;
    }

    private LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
    }

    public Activity hostActivity;

    protected void showLoading() {
        // Skipped when detached, when the activity is finishing, or when the dialog is already up,
        // so repeated calls still show a single dialog.
        if (getActivity()!=null && !getActivity().isFinishing() && loadingDialog!=null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    protected void hideLoading() {
        if (getActivity()!=null && loadingDialog!=null &&  loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        loadingDialog = null;
    }
}
