/*
 * A base activity that provides a loading dialog, keyboard helpers and a no-network banner. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, watches connectivity
 * changes. When no active network is available it adds a clickable bar to the window through
 * WindowManager, removes the bar when the network returns, and reports each change to an optional
 * NetworkChangeListener. The bar view, its layout params and the window manager are created lazily
 * on the first show and reused afterwards.
 */
package com.bm.beimai.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bm.beimai.R;
import com.bm.beimai.popup.LoadingDialog;
import org.app.common.util.DisplayUtil;

public class BaseFragmentActivity extends FragmentActivity {
    private LoadingDialog loadingDialog;
    private static String tag = "BaseFragmentActivity";

    public BaseFragmentActivity() {
        super();
    }

    public BaseFragmentActivity(String tag) {
        super();
        this.tag = tag;
    }

    /**
     * Banner state: created on the first showNoNetworkBar call and kept until the activity is
     * destroyed.
     */
    View netBarView;
    WindowManager.LayoutParams netBarParams;
    WindowManager windowManager;

    void showNoNetworkBar() {
        // Removes any bar already attached, so repeated no-network broadcasts never stack a second
        // copy.
        hideNoNetworkBar();

        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(
                    Context.WINDOW_SERVICE);
        }
        if (netBarParams == null) {
            netBarParams = buildNetBarParams();
        }
        if (netBarView == null) {
            netBarView = View.inflate(getApplicationContext(),R.layout.item_not_have_net_hint_bar,null);
            // Tapping the bar opens the system settings screen.
            netBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        // A second guard so addView always receives a view that has no parent.
        if (netBarView.getParent() != null) {
            windowManager.removeViewImmediate(netBarView);
        }
        windowManager.addView(netBarView, netBarParams);
    }

    void hideNoNetworkBar() {
        if (netBarView != null && netBarView.getParent() != null && windowManager != null) {
            windowManager.removeViewImmediate(netBarView);
        }
    }

    public WindowManager.LayoutParams buildNetBarParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // An application-level window tied to this activity; the flags below let key input and
        // touches outside the bar go to the activity's window underneath.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        params.format = 1;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, anchored top-left and pushed down by DisplayUtil.dpToPx of 45, so the bar
        // sits below the top edge instead of covering it.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.y = DisplayUtil.dpToPx(this, 45);
        return params;
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isNetworkConnected);
    }

    /**
     * At most one listener is kept; setNetworkListener replaces it, and null turns notifications
     * off.
     */
    private NetworkChangeListener networkListener;

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(networkReceiver, intentFilter);
    }

    private NetworkInfo networkInfo;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The network counts as up only when an active network exists and reports itself
            // available; in every other case the bar is shown and false is reported.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // 隐藏显示无网络时候的顶部状态条显示
                    hideNoNetworkBar();
                    if (networkListener != null) {
                        networkListener.onNetworkChanged(true);
                    }
                } else {
                    // 显示无网络时候的顶部状态条显示
                    showNoNetworkBar();

                    if (networkListener != null) {
                        networkListener.onNetworkChanged(false);
                    }
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // home或者其他按键

                String reason = intent.getStringExtra("reason");
                if (!TextUtils.equals(reason, "homekey") && TextUtils.equals(reason, "recentapps")) {
                }
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built before the receiver is registered, and both live until onDestroy.
        loadingDialog = new LoadingDialog(this);
        registerNetworkReceiver();
    }

    protected void showLoading() {
        // Guarded against a finishing activity and against showing the same dialog twice.
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        loadingDialog = null;

        // Undoes the registration made in onCreate; the bar is also taken out of the window
        // manager afterwards.
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }

        hideNoNetworkBar();
    }

    /**
     * Takes the clicked View, so it can be wired as an android:onClick handler in layouts.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    public void setNetworkListener(NetworkChangeListener listener) {
        networkListener = listener;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because the window token comes from the focused
        // view.
        if (imm.isActive()) {
            IBinder windowToken = getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken();
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 延迟弹出软键盘
     */
    protected void showKeyboard(final View view) {

        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the UI thread. The show runs 100 ms later and is skipped if the
        // view or its context is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if(view.getContext()!=null){
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);//使软键盘显示
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        }, 100);
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling has run.
        super.onBackPressed();
        hideKeyboard();
    }
}
