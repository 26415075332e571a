/*
 * A template base for portrait sub-pages. onCreate inflates a shared frame with a title bar, an
 * optional navigation strip, a content slot, an empty-state layer and right-side actions. It then
 * asks the subclass for its content view and calls initViews, initData and initListeners in that
 * order. Subclasses drive the frame through setters for the title, the right text, two right
 * icons, the cart icon with its count badge, the empty state and the inherited loading dialog. The
 * activity also registers with EventBus and ActivityManager, reports page start and end to Umeng
 * analytics, hides the soft keyboard on resume and pause, and runs the ActionListener for
 * OrderEvents of type 7.
 */
package com.bm.beimai.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.api.ShoppingCartApi;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.ActivityManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.app.common.util.DisplayUtil;
import org.app.common.util.LogUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 子页面基类，标题栏右上方的功能控件：
 * 1.右上方一个功能图标
 * 2.右上方两个功能图标
 * 3.右上方一个文本
 */
public abstract class BaseSubActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The same object as this, kept as a field for use inside listeners and helpers.
     */
    public Activity activity;
    public BitmapUtils bitmapUtils;
    public FrameLayout contentContainer;
    public TextView titleView;
    public TextView rightTextView;
    public ImageView rightIcon1;
    public ImageView rightIcon2;
    /**
     * Run when an OrderEvent of type 7 arrives; it is set through setActionListener.
     */
    public ActionListener actionListener;
    public boolean loadingEnabled = true;

    public interface ActionListener {
        public void onAction();
    }

    private View contentView;
    private LinearLayout loadingLayout;
    private FrameLayout emptyLayout;
    private RelativeLayout titleBar;
    private ImageView shopCarIcon;
    private TextView shopCarCountView;

    private TextView emptyTextView;
    private FrameLayout navigationBar;

    /**
     * The page name reported to Umeng in onResume and onPause; subclasses overwrite it to get
     * their own entry.
     */
    protected String pageName = "BaseSubActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the lock is already in place when the base class builds
        // its dialog and registers its receiver.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
        super.onCreate(savedInstanceState);

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The key suffix is the current thread's CPU time in milliseconds. For example, a class
        // named DetailActivity with a value of 4821 is stored under DetailActivity4821, and the
        // same key is used for both putActivity and putData.
        long threadid = SystemClock.currentThreadTimeMillis();

        ActivityManager.getInstance().putActivity(getClass().getSimpleName() + threadid,
                this);
        ActivityManager.getInstance().putData(
                getClass().getSimpleName() + threadid, this);

        activity = this;
        bitmapUtils = new BitmapUtils(activity);

        setContentView(R.layout.sub_base_activity);

        titleBar = (RelativeLayout) findViewById(R.id.rl_sub_base_title);
        titleView = (TextView) findViewById(R.id.tv_sub_base_title);
        navigationBar=(FrameLayout)findViewById(R.id.fl_sub_base_navigation_bar);
        contentContainer = (FrameLayout) findViewById(R.id.fr_sub_base_content);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_sub_base_loading);

        emptyLayout = (FrameLayout) findViewById(R.id.fl_sub_base_empty);
        emptyTextView = (TextView) findViewById(R.id.empty_text);

        rightTextView = (TextView) findViewById(R.id.tv_sub_base_right_text_1);
        rightIcon1 = (ImageView) findViewById(R.id.iv_sub_base_right_icon_1);
        rightIcon2 = (ImageView) findViewById(R.id.iv_sub_base_right_icon_2);
        shopCarIcon = (ImageView) findViewById(R.id.iv_sub_base_right_shopcar);
        shopCarCountView = (TextView) findViewById(R.id.tv_sub_base_right_shopcarnum);

        // Because of the string concatenation, a null page title is displayed as the text null.
        titleView.setText("" + getPageTitle());
        contentView = createContentView();
        // xUtils binds the subclass's annotated view fields against contentView, so those fields
        // are ready before initViews runs.
        ViewUtils.inject(this, contentView);
        // Clearing first leaves only the subclass content in the slot.
        contentContainer.removeAllViews();
        contentContainer.addView(contentView);

        // The hook order is fixed: views, then data, then listeners, all after the frame and
        // content are attached.
        initViews();
        initData();
        initListeners();
    }

    /**添加一个筛选栏UI
     * @param layoutId 筛选栏UI的id，0表示不添加UI
     * @return 返回添加的筛选栏ViewGroup，用于内部操作
     */
    public FrameLayout addNavigationView(int layoutId){
        // The bar is shown even when layoutId is 0. Every non-zero call appends another inflated
        // child rather than replacing the previous one.
        navigationBar.setVisibility(View.VISIBLE);
        if(layoutId!=0) {
            navigationBar.addView(View.inflate(activity, layoutId, null));
        }
        return navigationBar;
    }


    /**隐藏中间部分的View
     */
    public void setContentHidden(boolean hide) {
        if (contentContainer != null) {
            if (hide) {
                // INVISIBLE keeps the content's space in the layout, unlike the GONE used by the
                // empty-state methods.
                contentContainer.setVisibility(View.INVISIBLE);
            } else {
                contentContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加右上角一个TextView
     */
    public TextView setRightText(String text, View.OnClickListener listener) {
        setRightTextVisible(true);
        rightTextView.setText(text);
        // A null listener leaves any earlier click listener in place.
        if (listener != null) {
            rightTextView.setOnClickListener(listener);
        }
        return rightTextView;
    }

    public void setRightTextVisible(boolean visible) {
        if (visible) {
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    public ImageView setShopCarVisible(boolean show) {
        if (show) {
            shopCarIcon.setVisibility(View.VISIBLE);
            // Each call with true installs a fresh listener that opens MyShopingCarActivity.
            shopCarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("跳转到购物车页面");
                    Intent intent = new Intent(activity, MyShopingCarActivity.class);
                    activity.startActivity(intent);
                }
            });

        } else {
            shopCarIcon.setVisibility(View.GONE);
        }
        return shopCarIcon;
    }

    public void setShopCarCount(int count) {
        LogUtil.d("设置购物车数据"+count);
        //设置数字
        setShopCarVisible(true);
        // Example: 0 hides the badge, 25 shows 25, and 1500 first sets 1500, which the check below
        // then replaces with 999+. The cart icon is shown in every case.
        if (count > 0) {
            shopCarCountView.setVisibility(View.VISIBLE);
            shopCarCountView.setText("" + count);
        } else {
            shopCarCountView.setVisibility(View.GONE);
        }
        if(count > 999){
            shopCarCountView.setText("999+");
        }
    }

    public void loadShopCarCount(ResultCallback callback) {
        // Passing shopCarCountView lets the api update the badge itself when the response arrives.
        // The icon is made visible right away, before the count returns.
        ShoppingCartApi.newInstance(getParent()).loadCartCount(shopCarCountView, callback);
        setShopCarVisible(true);
    }

    /**
     * @param icon     图标
     * @param listener 点击事件
     */
    public void setRightIcon1(int icon, View.OnClickListener listener) {
        setRightIcon1(icon, 0, 0, listener);
    }

    /**
     * 设置单个icon，如果height和width不为0，则按照给定的dp大小显示
     *
     * @param icon     图标
     * @param listener 点击事件
     */
    public ImageView setRightIcon1(int icon, int width, int height, View.OnClickListener listener) {
        ViewGroup.LayoutParams params = rightIcon1.getLayoutParams();
        // A width or height of 0 keeps the size from the layout, while other values are treated as
        // dp and converted to pixels; e.g. width 24 with height 0 changes only the width.
        if (width != 0) {
            params.width = DisplayUtil.dpToPx(activity, width);
        }
        if (height != 0) {
            params.height = DisplayUtil.dpToPx(activity, height);
        }
        rightIcon1.setLayoutParams(params);

        rightIcon1.setVisibility(View.VISIBLE);

        rightIcon1.setImageResource(icon);
        // Replaces the click listener even when listener is null, unlike setRightText.
        rightIcon1.setOnClickListener(listener);

        return rightIcon1;
    }

    public void setRightIcon2(int icon, View.OnClickListener listener) {
        setRightIcon2(icon, 0, 0, listener);
    }

    /**
     * 设置第2个icon
     *
     * @param icon     图标
     * @param listener 点击事件
     */
    public ImageView setRightIcon2(int icon, int width, int height, View.OnClickListener listener) {
        ViewGroup.LayoutParams params = rightIcon2.getLayoutParams();
        if (width != 0) {
            params.width = DisplayUtil.dpToPx(activity, width);
        }
        if (height != 0) {
            params.height = DisplayUtil.dpToPx(activity, height);
        }
        rightIcon2.setLayoutParams(params);
        rightIcon2.setVisibility(View.VISIBLE);

        rightIcon2.setImageResource(icon);
        rightIcon2.setOnClickListener(listener);
        return rightIcon2;
    }

    /**
     * 动态加载网络地址图片到右上角
     */
    public void setRightIcon1Url(String url, View.OnClickListener listener) {
        rightIcon1.setVisibility(View.VISIBLE);
        // BitmapUtils loads the image from the URL asynchronously, so the icon can appear before
        // its picture does.
        bitmapUtils.display(rightIcon1, url);
        rightIcon1.setOnClickListener(listener);
    }

    /**
     * 动态加载网络地址图片到右上角
     */
    public void setRightIcon2Url(String url, View.OnClickListener listener) {
        setRightIcon2Url(url, 0, 0, listener);
    }

    /**
     * @param width    图片宽度dp
     * @param height   图片高度dp
     */
    public ImageView setRightIcon2Url(String url, int width, int height, View.OnClickListener listener) {
        ViewGroup.LayoutParams params = rightIcon2.getLayoutParams();
        if (width != 0) {
            params.width = DisplayUtil.dpToPx(activity, width);
        }
        if (height != 0) {
            params.height = DisplayUtil.dpToPx(activity, height);
        }
        rightIcon2.setVisibility(View.VISIBLE);

        bitmapUtils.display(rightIcon2, url);
        rightIcon2.setOnClickListener(listener);

        return rightIcon2;
    }

    public void setEmptyView(View emptyView) {
        // Replaces the current empty-state content rather than adding to it.
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
    }

    /**
     * 打气进去一个空view
     */
    public View inflateEmptyView(int emptyStateId) {
        // Inflated with no parent, so the layout_ attributes on the root are not applied.
        View emptyView = View.inflate(activity, emptyStateId, null);
        setEmptyView(emptyView);
        return emptyView;
    }


    /**
     * 显示空状态界面
     */
    public void showEmptyState() {
        // setEmptyVisible first makes every child visible and shows the layer. This method then
        // hides every child again, so the result is a plain white layer while the content
        // container is removed from the layout.
        setEmptyVisible(true);
        final int childCount = emptyLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            emptyLayout.getChildAt(i).setVisibility(View.GONE);
        }
        emptyLayout.setBackgroundColor(Color.WHITE);
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * 隐藏空状态界面
     */
    public void hideEmptyState() {
        // Reverses showEmptyState: the layer is gone, its children are visible again, its
        // background is transparent and the content is shown.
        setEmptyVisible(false);
        final int childCount = emptyLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            emptyLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
        emptyLayout.setBackgroundColor(Color.TRANSPARENT);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置空提示字
     */
    public void setEmptyText(String emptyText) {
        if (emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }
    }

    /**
     * 显示空状态view
     */
    public void setEmptyVisible(boolean show) {
        // Children are reset to visible on every call, whichever way show points, which undoes the
        // hiding done by showEmptyState.
        final int childCount = emptyLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            emptyLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }

        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public boolean isEmptyVisible() {
        // Logs the loading layout's state, but the result depends only on the empty layer.
        LogUtil.d("加载状态:"+loadingLayout.getVisibility());
        return emptyLayout.getVisibility() == View.VISIBLE;
    }

    public void setLoadingVisible(boolean show) {
        // Delegates to showLoadingView and hideLoadingView, which use the inherited loading
        // dialog.
        if (show) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    public boolean isLoadingVisible() {
        // Reports the visibility of loadingLayout from the frame; the dialog used by
        // showLoadingView is tracked separately.
        LogUtil.d("加载状态:"+loadingLayout.getVisibility());
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void setTitleText(String str) {
        if (titleView != null) {
            titleView.setText("" + str);
            // Single-line mode plus the selected state are what let the marquee ellipsize scroll;
            // without setSelected(true) a long title would not move.
            titleView.setSingleLine(true);
            titleView.setSelected(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    public abstract String getPageTitle();

    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    @Override
    public void onBack(View v) {
        // Overrides the base onBack: instead of calling onBackPressed, it queues the keyboard hide
        // and finishes the activity directly.
        hideKeyboardFor(this);
        finish();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public abstract void onClick(View v);

    public abstract View createContentView();


    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageName is read at this point, so a subclass must set it before onResume to be tracked
        // under its own name.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // Any open keyboard is hidden 50 ms later, on resume and again on pause.
        hideKeyboardDelayed(this,50);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        hideKeyboardDelayed(this,50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, mirroring the guard in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe
    public void onEventMainThread(OrderEvent event) {
        // Only type 7 is handled and other types are ignored; without an ActionListener the event
        // has no effect.
        switch (event.type) {
            case 7:
                if (actionListener != null) {
                    actionListener.onAction();
                }
                break;
        }
    }


    public void hideKeyboardFor(Activity activity) {
        // A 0 ms delay still goes through the handler, so the keyboard is hidden on a later pass
        // of the message loop, not inside this call.
        hideKeyboardDelayed(activity, 0);
    }

    /**
     * Created along with the activity on the main thread, so the runnables posted to it run there.
     */
    Handler handler = new Handler();
    boolean pendingFlag = false;
    long lastTime = 0;

    public void hideKeyboardDelayed(Activity activity, long delayTime) {
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns without effect when the input method is inactive or nothing holds focus. The
            // token is captured now, so the delayed hide targets the window that was focused at
            // call time.
            if (imm.isActive()) {
                // 开启了输入法才执行
                final IBinder windowToken = activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken();
                if (windowToken != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, delayTime);
                }
            }
        }
    }

    /**
     * 显示接口数据加载中的loading界面
     */
    public void showLoadingView() {
        showLoading();
    }

    public void setActionListener(boolean enable, ActionListener actionListener) {
        // Stores both values; passing null detaches the current listener.
        loadingEnabled = enable;
        this.actionListener = actionListener;
    }

    /**
     * 关闭接口数据加载中的loading界面
     */
    public void hideLoadingView() {

        hideLoading();
    }

}
