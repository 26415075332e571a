/*
 * Builds the Q&A screen: a side drawer with the user's profile and a shortcut menu, plus a tabbed
 * pager of question lists with a search box and a daily sign-in. onCreateView runs setupViews and
 * then initData once, because initData needs the tab labels and page fragments that setupViews
 * creates. User and sign-in data come back from network callbacks, are parsed from JSON on a new
 * worker thread, and are stored in fields. A Handler message then applies them to the views.
 * Opening the drawer or signing in while logged out sends the user to the login screen instead, at
 * most once per second.
 */
package com.bm.beimai.fragment;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.ask.AboutConcernActivity;
import com.bm.beimai.activity.ask.Ask_Search_Activity;
import com.bm.beimai.activity.ask.CollectionProblemsActivity;
import com.bm.beimai.activity.ask.LookNewmsg;
import com.bm.beimai.activity.ask.LookUser_Question_Activity;
import com.bm.beimai.activity.ask.MyAnswer;
import com.bm.beimai.activity.ask.MyQuestion;
import com.bm.beimai.activity.ask.MyQuestions;
import com.bm.beimai.activity.ask.RankingListActivity;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.util.ArticleCategories;
import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.ask.result.Result_AskUser;
import com.bm.beimai.entity.ask.result.Result_SignIn;
import com.bm.beimai.entity.ask.result.Result_SignInfo;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.ui.DrawerIndicator;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.view.viewpager.LazyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;

/**
 * Caches its root view, so the views, listeners and loaded data last for as long as the fragment
 * instance does.
 */
public class AskFragment extends BaseFragment {



	/**
	 * Handler message codes: MSG_ASK_USER follows every user-info request, whether it succeeded or
	 * failed, and MSG_SIGN_INFO follows a parsed sign-in info response.
	 */
	private static final int MSG_ASK_USER = 1;
	private static final int MSG_SIGN_INFO = 2;
	private View rootView;
	/**
	 * Written on a worker thread by loadAskUser and read by updateDrawer through the handler;
	 * stays null if parsing gave nothing or no response has been parsed yet.
	 */
	Result_AskUser askUserResult;
	@ViewInject(R.id.drawer_layout)
	private DrawerLayout drawerLayout;

	@ViewInject(R.id.drawer_indicator)
	private ImageView drawerIndicatorView;
	/**
	 * Last drawer offset passed to the indicator; drawerOpened only changes near the ends of the
	 * slide (at least 0.995 or at most 0.005), so a half-finished drag keeps the previous state.
	 */
	private float slideOffset;
	private boolean drawerOpened;
	private DrawerIndicator drawerIndicator;
	private Resources resources;

	@ViewInject(R.id.view_content)
	private LinearLayout viewContentLayout;
	@ViewInject(R.id.drawer_content)
	private LinearLayout drawerContentLayout;
	private View pageDetailView;
	@ViewInject(R.id.lv_ask)
	private ListView askListView;
	private MenuAdapter menuAdapter;
	@ViewInject(R.id.drawerlist_content)
	private FrameLayout drawerListContainer;
	@ViewInject(R.id.tv_ask)
	public TextView askTab;
	/**
	 * Four tab labels whose list index equals the pager position; filled in setupViews and read by
	 * initData and the page listener.
	 */
	private List<TextView> tabViews;

	private AskPagerAdapter pagerAdapter;
	/**
	 * Lets the keyboard search action ignore repeats that come within 300 ms of the last accepted
	 * search.
	 */
	private long lastSearchTime; // 上次搜索时间

	@ViewInject(R.id.vp_menu_detail)
	public LazyViewPager viewPager;
	/**
	 * Pages for the pager, in page order; AskPagerAdapter.getItem indexes straight into this list.
	 */
	public ArrayList<Fragment> fragments;
	@ViewInject(R.id.tv_myask)
	public TextView myAskTab; // 我的提问
	@ViewInject(R.id.fl_ask)
	public FrameLayout askContainer;

	@ViewInject(R.id.bt_sign)
	public Button signButton; // 签到
	@ViewInject(R.id.tv_num)
	public TextView signNumView; // 签到数字
	@ViewInject(R.id.rl_Sign)
	public RelativeLayout signLayout; // 显示签到界面

	@ViewInject(R.id.et_search)
	public EditText searchEdit;
	@ViewInject(R.id.iv_search)
	public ImageView searchIcon;

	/**
	 * 签到信息Key
	 */
	public String signInfoKey;

	public String searchKeyword;
	public String pendingText;
	public String pendingTitle;
	public int pendingCount;
	/**
	 * Parsed on a worker thread in loadSignInfo and read by the MSG_SIGN_INFO branch of the
	 * handler.
	 */
	private Result_SignInfo signInfo;
	/**
	 * Page selected and highlighted by initData; must be 0 to 3 because tabViews holds four
	 * labels.
	 */
	public int currentTab = 0;
	/**
	 * 记录上次点击的tab
	 */
	View selectedTabHolder = new View(App.instance);
	/**
	 * The drawer's profile views below stay null until updateDrawer first inflates the drawer
	 * content.
	 */
	ImageView avatarView = null;
	TextView levelView = null;
	TextView userNameView = null;
	TextView adoptNumView = null;
	TextView fansNumView = null;
	TextView attentionNumView = null;
	ImageView msgIconView = null; // 消息栏图标
	ImageView calendarIconView = null; // 日历图标
	TextView msgCountView = null; // 消息有几条
	/**
	 * Shared by the drawer slide listener and signIn: login opens only if more than 1000 ms have
	 * passed, so a prompt at t=5000 blocks another until after t=6000.
	 */
	long lastPromptTime = 0; // 上次提示登录时间
	/**
	 * Holds the latest sign-in dialog; the confirm button dismisses whatever this field refers to
	 * at click time.
	 */
	AlertDialog dialog = null; // 签到dialog
	private Activity activity = null;

	/**
	 * Worker threads send empty messages here, so parsed results reach the views on the handler's
	 * looper thread and not on the thread that parsed them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ASK_USER:
				updateDrawer();
				break;
			case MSG_SIGN_INFO:
				// A failed parse or an empty item list returns early, leaving the sign-in count
				// and button as they were.
				if (signInfo == null) {
					return;
				}
				if (signInfo.item == null || signInfo.item.isEmpty()) {
					return;
				}
				signNumView.setText("" + signInfo.item.get(0).signnum);
				// Only the first item counts: signed == 0 shows the sign-in area, and any other
				// value hides it.
				if (signInfo.item.get(0).signed == 0) { // 还没有签到,显示签到图标
					signLayout.setVisibility(View.VISIBLE);
				} else {
					signLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Later calls return the cached view and skip injection, setup and loading, so these
		// happen once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.askpage, container, false);
			ViewUtils.inject(this, rootView);
			activity = getActivity();
			// setupViews must come first: initData reads tabViews and builds the adapter over
			// fragments.
			setupViews();
			initData();
		}
		return rootView;
	}

	/**
	 * 显示我的提问界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_myask)
	public void openMyQuestions(View v) {
		// Opens the my-questions list from the tab above the pager.
		Intent intent = new Intent();
		intent.setClass(activity, MyQuestions.class);
		activity.startActivity(intent);
	}

	/**
	 * 初始化布局
	 */
	public void setupViews() {
		// Sets up the drawer listener and the indicator toggle, builds one list fragment per
		// category, and inflates the tabbed page area once.
		resources = activity.getResources();
		drawerIndicator = new DrawerIndicator(resources);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int state) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The keyboard is hidden as soon as any drag of the drawer starts.
				hideKeyboard();

				TokenInfo tokenInfo = App.createInstance().getTokenInfo();
				LogUtil.d("slideOffset=" + slideOffset);
				// When logged out (no token or userid 0), any offset above 0 opens login if the
				// 1000 ms gap has passed and pulls the drawer back; offset 0 still reaches the
				// else branch, so the indicator can settle while the drawer closes.
				if(slideOffset != 0 && (tokenInfo == null || tokenInfo.userid == 0)) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					if(lastPromptTime + 1000 < System.currentTimeMillis()) {
						LogUtil.d("ask 跳转 到 login");
						startActivity(intent);
						lastPromptTime = System.currentTimeMillis();
					}
					closeDrawer();
				} else {
					AskFragment.this.slideOffset = slideOffset;
					if (slideOffset >= .995) {
						drawerOpened = true;
						drawerIndicator.setOpened(drawerOpened);
					} else if (slideOffset <= .005) {
						drawerOpened = false;
						drawerIndicator.setOpened(drawerOpened);
					}
					drawerIndicator.setSlideOffset(AskFragment.this.slideOffset);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Tabs are hidden while the drawer is open and shown again once it closes.
				setTabsVisible(true);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				setTabsVisible(false);
			}
		});

		drawerIndicatorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the indicator toggles the drawer and sets the tabs' visibility at once,
				// without waiting for the open or close callbacks.
				if (isDrawerOpen()) {
					closeDrawer();
					setTabsVisible(true);
				} else {
					openDrawer();
					setTabsVisible(false);
				}
			}
		});

		fragments = new ArrayList<Fragment>();
		Fragment fragment;
		// 向FragmentList里添加Fragment
		for (int i = 0; i < ArticleCategories.categories.length; i++) {
			if(i==0){
			 fragment = new AskListFragment(0);
			 fragments.add(fragment);
			}else if(i==1){
				fragment = new AskListFragment(2);
				 fragments.add(fragment);
			}else if(i==2){
				fragment = new AskListFragment(1);
				 fragments.add(fragment);
			}else{
			fragment = new AskListFragment(3);
			fragments.add(fragment);
			}
		}
		

		// Inflated only once; ViewUtils.inject runs again on this tree so annotated fields and
		// click handlers whose views live in this layout get bound.
		if (pageDetailView == null) {
			pageDetailView = View.inflate(activity,
					R.layout.ask_pagedetil, null);
			ViewUtils.inject(this, pageDetailView);
			viewContentLayout.addView(pageDetailView);
			// Order here fixes the tab-to-page mapping: tv_tab_01 is page 0 through tv_tab_04 is
			// page 3.
			tabViews = new ArrayList<TextView>();
			TextView tvTab0 = (TextView) pageDetailView
					.findViewById(R.id.tv_tab_01);
			TextView tvTab1 = (TextView) pageDetailView
					.findViewById(R.id.tv_tab_02);
			TextView tvTab2 = (TextView) pageDetailView
					.findViewById(R.id.tv_tab_03);
			TextView tvTab3 = (TextView) pageDetailView
					.findViewById(R.id.tv_tab_04);
			tabViews.add(tvTab0);
			tabViews.add(tvTab1);
			tabViews.add(tvTab2);
			tabViews.add(tvTab3);
		}
	}

	/**
	 * Reports false when the drawer layout was never injected.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout == null ? false : drawerLayout
				.isDrawerOpen(Gravity.START);
	}

	public void openDrawer() {
		if (drawerLayout == null) {
			LogUtil.warn("drawer == null");
		} else {
			drawerLayout.openDrawer(Gravity.START);
			LogUtil.warn("openDrawerLayout");
		}
	}

	public void closeDrawer() {
		if (drawerLayout == null) {
			LogUtil.warn("drawer == null");
		} else {
			LogUtil.info("closeDrawerLayout");
			drawerLayout.closeDrawer(Gravity.START);
		}
	}

	/*
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		// Does nothing without an activity or a focused view, because a window token is needed to
		// hide the keyboard.
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				IBinder windowToken = (activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken());
				if (windowToken != null) {
					imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * Hides the my-questions tab and the ask container while the drawer covers the screen.
	 */
	private void setTabsVisible(boolean visible) {
		if (visible) {
			myAskTab.setVisibility(View.VISIBLE);
			askContainer.setVisibility(View.VISIBLE);
		} else {
			myAskTab.setVisibility(View.GONE);
			askContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Each view that currently has a parent is detached and appended to its target layout; a view
	 * with no parent is left untouched.
	 */
	public void moveViewsToContainers() {
		if (viewContentLayout != null && pageDetailView != null) {
			if (pageDetailView.getParent() != null) {
				((ViewGroup) pageDetailView.getParent())
						.removeView(pageDetailView);
				viewContentLayout.addView(pageDetailView);
			}
		}
		if (drawerContentLayout != null && drawerContentView != null) {
			if (drawerContentView.getParent() != null) {
				((ViewGroup) drawerContentView.getParent())
						.removeView(drawerContentView);
				drawerContentLayout.addView(drawerContentView);
			}
		}
	}

	/**
	 * Starts both network loads first, since they only finish later through callbacks, and then
	 * wires the pager, tab colors and search box.
	 */
	public void initData() {
		LogUtil.d("initData");
		long time = System.currentTimeMillis();
		loadAskUser();
		loadSignInfo();
		// The adapter is created once and built on the fragment manager returned by
		// getFragmentManager.
		if (pagerAdapter == null) {
			pagerAdapter = new AskPagerAdapter(getFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		}
		viewPager.setCurrentItem(currentTab);
		// Highlights the starting tab and stores it in the holder's tag as the tab to reset on the
		// next page change.
		tabViews.get(currentTab).setTextColor(App.instance.getResources().getColor(R.color.beimai_color));
		selectedTabHolder.setTag(tabViews.get(currentTab));
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Colors the new tab, resets the one stored in the tag to opaque black
				// (0xff000000), and then stores the new tab.
				tabViews.get(position).setTextColor(App.instance.getResources().getColor(R.color.beimai_color));
				if (selectedTabHolder.getTag() != null) {
					((TextView) selectedTabHolder.getTag()).setTextColor(0xff000000);
				}
				selectedTabHolder.setTag(tabViews.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});


		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {


			// 键盘的监听
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Intent intent = new Intent();
				// Input is trimmed, so text made only of spaces counts as empty and only shows a
				// toast.
				if (searchEdit.getText().toString().trim().equals("")) {
					ToastUtil.show(activity, "请输入搜索内容");
				} else {
					// Example: two actions 100 ms apart start one search. The keyboard is hidden
					// and true is returned in every case, which consumes the editor action.
					if(lastSearchTime + 300<System.currentTimeMillis()){
						lastSearchTime = System.currentTimeMillis();
					intent.setClass(activity,
							Ask_Search_Activity.class);
					intent.putExtra("content", searchEdit
							.getText().toString().trim());
					activity.startActivity(intent);
					}
				}
				hideKeyboard();
				return true;
			}
		});

		long costTime = System.currentTimeMillis() - time;

	}

	/**
	 * 加载签到信息
	 */
	private void loadSignInfo() {
		// When logged in, the key becomes the user id as text; otherwise it keeps its earlier
		// value, which starts as null, and the request is still sent.
		if (App.createInstance().getTokenInfo() != null) {
			signInfoKey = "" + App.createInstance().getTokenInfo().userid;
		}
		AskApi.create(activity).getSignInfo(signInfoKey,
				new ResultCallback() {

					@Override
					public void onSuccess(final String result) {
						LogUtil.d("请求到的签到信息:" + result);
						// Parsing runs on a new thread, and only the handler message touches the
						// views.
						new Thread(new Runnable() {

							@Override
							public void run() {
								signInfo = JsonUtil.fromJson(result, Result_SignInfo.class);
								handler.sendEmptyMessage(MSG_SIGN_INFO);
							}
						}).start();
					}

					@Override
					public void onFailure(String message) {
						LogUtil.d("请求签到信息失败:" + message);
					}
				});
	}

	/**
	 * 初始化提问列表界面
	 */
	private void initAskList() {
		// The menu layout is inflated and injected once, which binds askListView, and then added
		// to the drawer's list container.
		if (askListLayout == null) {
			askListLayout = View.inflate(activity,
					R.layout.ask_list, null);
			ViewUtils.inject(this, askListLayout);
			drawerListContainer.addView(askListLayout);
		}
		LogUtil.d("添加列表信息");
		// The adapter and click listener are attached only once, even though updateDrawer calls
		// this every time user data arrives.
		if (menuAdapter == null) {
			menuAdapter = new MenuAdapter();
			askListView.setAdapter(menuAdapter);
			askListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions 0 to 4 match the order of tabTitles: questions, answers,
							// saved questions, followed users and ranking.
							switch (position) {
							case 0:
								Intent intent0 = new Intent();
								intent0.setClass(activity, MyQuestion.class);
								activity.startActivity(intent0);
								break;
							case 1:
								Intent intent1 = new Intent();
								intent1.setClass(activity, MyAnswer.class);
								activity.startActivity(intent1);
								break;
							case 2:
								Intent intent = new Intent();
								intent.setClass(activity,
										CollectionProblemsActivity.class);
								activity.startActivity(intent);
								break;
							case 3:
								Intent intent3 = new Intent();
								intent3.setClass(activity,
										AboutConcernActivity.class);
								activity.startActivity(intent3);
								break;
							case 4:
								Intent intent4 = new Intent();
								intent4.setClass(activity, RankingListActivity.class);
								activity.startActivity(intent4);
								break;
							case 5:
								Intent intent5 = new Intent();
								intent5.setClass(activity, MyQuestions.class);
								activity.startActivity(intent5);
								break;
							}
						}
					});
		}
	}

	/**
	 * Shows one row per tabTitles entry; items and ids are not used, so getItem returns null and
	 * getItemId returns 0.
	 */
	class MenuAdapter extends BaseAdapter {
		public MenuAdapter() {
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A recycled row is reused only if its tag holds a holder; otherwise a new row is
			// inflated.
			if (view == null || view.getTag() == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(
						R.layout.ask_list_item, null);
				holder.titleView = (TextView) view
						.findViewById(R.id.tv_ask_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.titleView.setText(tabTitles[position]);

			return view;
		}

		public class ViewHolder {
			private TextView titleView;
		}
	}

	private View askListLayout;
	private View drawerContentView;

	/**
	 * First call inflates the drawer profile, finds its views, attaches the click listeners and
	 * adds it to the drawer; each call then makes sure the menu exists before showing user data.
	 */
	private void updateDrawer() {
		if (drawerContentView == null) {
			drawerContentView = View.inflate(activity,
					R.layout.drawer_content, null);
			avatarView = (ImageView) drawerContentView
					.findViewById(R.id.miv_user_header);
			levelView = (TextView) drawerContentView
					.findViewById(R.id.tv_level);
			userNameView = (TextView) drawerContentView
					.findViewById(R.id.tv_user_name);
			adoptNumView = (TextView) drawerContentView
					.findViewById(R.id.tv_adopnum);
			fansNumView = (TextView) drawerContentView
					.findViewById(R.id.tv_fansnum);
			attentionNumView = (TextView) drawerContentView
					.findViewById(R.id.tv_attentionnum);
			msgIconView = (ImageView) drawerContentView
					.findViewById(R.id.iv_msg);
			calendarIconView = (ImageView) drawerContentView
					.findViewById(R.id.iv_data);
			msgCountView = (TextView) drawerContentView
					.findViewById(R.id.tv_msgNum);
			ViewUtils.inject(this, drawerContentView);
			drawerContentLayout.addView(drawerContentView);

			msgIconView.setOnClickListener(new View.OnClickListener() {//做跳转到查看消息页面的操作

				@Override
				public void onClick(View v) {
					LogUtil.d("查看消息");

					Intent intent = new Intent(activity, LookNewmsg.class);

					activity.startActivity(intent);
				}
			});

			calendarIconView.setOnClickListener(new View.OnClickListener() {
				// 点击日历，开始签到
				@Override
				public void onClick(View v) {
					LogUtil.d("点击日历,查看签到记录");
					// The calendar icon starts the same sign-in flow as the sign button.
					signIn();
				}
			});

			avatarView.setOnClickListener(new View.OnClickListener() {//做跳转到查看问题页的操作
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, LookUser_Question_Activity.class);
					// The user id extra is added only when logged in; otherwise the activity
					// starts without it.
					if(App.createInstance().getTokenInfo() != null) {
						intent.putExtra("userId", "" + App.createInstance().getTokenInfo().userid);
					}
					activity.startActivity(intent);
				}
			});
		}

		initAskList();

		// Missing or empty user data leaves the drawer built but showing its previous values.
		if (askUserResult == null || askUserResult.item == null || askUserResult.item.isEmpty()) {
			LogUtil.d("用户信息为空");
			return;
		}

		// Only the first user item is shown.
		AskUser user = askUserResult.item.get(0);
		LogUtil.d("用户id信息:" + user.userid);

		NetRequestHelper.newInstance().displayImage(avatarView, user.avatar); // 显示头像
		levelView.setText("" + user.levelid);
		userNameView.setText("" + user.niname);
		adoptNumView.setText("" + user.adoptionnum);
		fansNumView.setText("" + user.fansnum);
		attentionNumView.setText("" + user.attentionnum);
		// The message badge shows only for a positive count, so 0 or a negative value hides it.
		if (user.newmsgcount > 0) { // 消息条数
			msgCountView.setVisibility(View.VISIBLE);
			msgCountView.setText("" + user.newmsgcount);
		} else {
			msgCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载提问用户信息
	 */
	private void loadAskUser() {
		// Posts an empty body with the token. A failure still sends MSG_ASK_USER, so the drawer
		// and menu get built even when the request fails.
		String url = BuildInfo.API_BASE_URL + "/Ask/AskUser";
		NetRequestHelper.newInstance().postDataWithToken(url, "", true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onSuccess(final String result) {
						LogUtil.d("问的用户信息:" + result);
						new Thread(new Runnable() {

							@Override
							public void run() {
								askUserResult = JsonUtil.fromJson(result,
										Result_AskUser.class);
								handler.sendEmptyMessage(MSG_ASK_USER);
							}
						}).start();
					}

					@Override
					public void onFailure(HttpException t, String strMsg) {
						LogUtil.d("失败:" + strMsg);
						handler.sendEmptyMessage(MSG_ASK_USER);
					}
				});
	}

	/**
	 * 我的提问按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_my_questions)
	public void onQuestionsClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MyQuestions.class);
		activity.startActivity(intent);
	}

	/**
	 * tab1点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_tab_01)
	public void onTab0Click(View v) {
		// Changing the page fires onPageSelected, which updates the tab colors.
		viewPager.setCurrentItem(0);
	}

	/**
	 * tab2点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_tab_02)
	public void onTab1Click(View v) {
		viewPager.setCurrentItem(1);
	}

	/**
	 * tab3点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_tab_03)
	public void onTab2Click(View v) {
		viewPager.setCurrentItem(2);
	}

	/**
	 * tab4点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_tab_04)
	public void onTab3Click(View v) {
		viewPager.setCurrentItem(3);
	}

	/**
	 * 签到按钮点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_sign)
	public void onSignClick(View v) {
		signIn();
	}

	/**
	 * 排行榜按钮点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_rank)
	public void onRankClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, RankingListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 搜索按钮点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_search)
	public void onSearchClick(View v) {
		// Unlike the keyboard action, this path has no 300 ms gap, so each click with text starts
		// a search.
		if (searchEdit.getText().toString().trim().equals("")) {

			Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent(activity,
					Ask_Search_Activity.class);
			intent.setClass(activity, Ask_Search_Activity.class);
			intent.putExtra("content", searchEdit.getText().toString().trim()
					+ "");
			activity.startActivity(intent);
			hideKeyboard();
		}

	}

	/**
	 * Logged-out users are sent to login under the same 1000 ms gap as the drawer; otherwise shows
	 * loading and posts the sign-in request.
	 */
	private void signIn() {
		TokenInfo tokenInfo = App.createInstance().getTokenInfo();
		if (tokenInfo == null || tokenInfo.userid == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			if (lastPromptTime + 1000 < System.currentTimeMillis()) {
				LogUtil.d("ask 跳转 到 login");
				startActivity(intent);
				lastPromptTime = System.currentTimeMillis();
			}
		} else {
			showLoading();
			String url = BuildInfo.API_BASE_URL + "/Ask/SignIn";
			NetRequestHelper.newInstance().postDataWithToken(url, "", true,
					new NetRequestHelper.RequestCallback() {

						@Override
						public void onSuccess(String result) {
							LogUtil.d("签到成功" + result);
							Result_SignIn res = JsonUtil.fromJson(result,
									Result_SignIn.class);
							if (res != null) {
								// Success needs err == 0 and at least one item, and shows the
								// gained experience, such as "+5" for addexp 5, then hides the
								// sign-in area; any other error shows the server message.
								if (res.err == 0 && !res.item.isEmpty()) {
									showSignDialog(true, "+" + res.item.get(0).addexp);
									signLayout.setVisibility(View.GONE); // 设置不可见
								} else {
									showSignDialog(false, res.msg);
								}
							}
							// Loading is hidden whether or not a result could be parsed; a null
							// parse shows no dialog.
							hideLoading();

						}

						@Override
						public void onFailure(HttpException t, String strMsg) {
							LogUtil.d("签到失败" + strMsg);
							hideLoading();
							// A transport failure gets a fixed message instead of a server one.
							showSignDialog(false, "签到失败,连接服务器失败");
						}
					});
		}
	}

	// 签到结果弹出框，成功时显示获得的经验，失败时显示提示信息
	private void showSignDialog(boolean successed, String value) {

		// No dialog is built once the activity is finishing.
		if(activity.isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		View v = View.inflate(activity, R.layout.ask_dialog,
				null);

		TextView tvHint = (TextView) v.findViewById(R.id.tv_hint);
		TextView tvNumber = (TextView) v.findViewById(R.id.tv_number);
		TextView tvEmpirical = (TextView) v.findViewById(R.id.tv_empirical);

		TextView btSure = (TextView) v.findViewById(R.id.bt_sure);

		// Success puts the value in the number field; failure puts it in the hint and hides the
		// number and experience labels.
		if (successed) {
			tvNumber.setText(value + "");
		} else {
			tvHint.setText(value + ""); // 设置签到失败的提示语
			tvEmpirical.setVisibility(View.GONE);
			tvNumber.setVisibility(View.GONE);
		}
		btSure.setOnClickListener(new View.OnClickListener() {// 对话框的确定按钮

			@Override
			public void onClick(View v) {
				LogUtil.d("对话框,点击确定按钮");
				dialog.dismiss();
			}
		});
		// 添加自定义视图
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setView(v, 0, 0, 0, 0);

		dialog.show();

	}

	// 侧栏菜单标题
	private String[] tabTitles = { "我的提问", "我的回答", "收藏的问题", "关注的迈友", "排行榜" };

	@Override
	public void onResume() {
		super.onResume();
		// Reloads user info on each resume so the drawer's counts and message badge refresh; on
		// first display this runs along with the load in initData.
		loadAskUser();
	}

	/**
	 * Page count comes from the same category count that sized fragments, so getItem stays within
	 * the list.
	 */
	class AskPagerAdapter extends FragmentPagerAdapter {
		public AskPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return ArticleCategories.categories.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

}
