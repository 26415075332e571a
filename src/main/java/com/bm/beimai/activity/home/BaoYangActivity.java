/*
 * Hosts the routine-maintenance screen: a single MaintenanceFragment in a NoScrollViewPager, plus
 * a car icon that opens car selection and a shopping-cart button whose count is kept current. On
 * each resume it reloads the cart count. When CarSelector.checkCar returns true for the stored
 * car, it also reloads the fragment and re-reads the car model. The fragment reports cart changes
 * through CartCountListener, which refreshes the count and shakes the cart button.
 */
package com.bm.beimai.activity.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.api.ShoppingCartApi;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.fragment.MaintenanceFragment;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.ui.NoScrollViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

/**
 * 常规保养
 *
 */
public class BaoYangActivity extends BaseSubActivity {

	@ViewInject(R.id.vp_content)
	public NoScrollViewPager viewPager;
	// 内容
	private MaintenanceFragment maintenanceFragment;

	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so returning from car selection or the cart shows current
		// data.
		refreshCarData();
		refreshMaintenance();
	}

	private ImageView carIcon;
	private View.OnClickListener clickListener;

	@Override
	public View createContentView() {
		//设置右则车辆图标
		carIcon = setRightIcon2(R.drawable.car, 40, 30, clickListener);
		//车辆选择界面
		carIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//选择车辆
				Intent carWashi = new Intent();
				carWashi.setClass(activity, SelectCar.class);
				activity.startActivity(carWashi);
			}
		});
		// Read here so refreshMaintenance has a car to check on the first resume.
		userCar = App.createInstance().getCarModel();
		return View.inflate(activity, R.layout.bao_yang_activity, null);
	}

	/** 刷新购物车数量 */
	public void refreshCarData() {
		LogUtil.d("更新购物车数据");
		// A failure shows 0; a success parses the result string as the count.
		ShoppingCartApi.newInstance(activity).loadCartCount(null, new ResultCallback() {
			@Override
			public void onFailure(String result) {
				setShopCarCount(0);
			}

			@Override
			public void onSuccess(String result) {
				int count = ParamUtil.toInt(result);
				setShopCarCount(count);
			}
		});
	}

	@Override
	public String getPageTitle() {
		return "常规保养";
	}

	@Override
	public void initViews() {
	}

	private UserCarModel userCar;
	private String text = "";

	private void refreshMaintenance() {
		// The fragment is reloaded only once initData has created it. userCar is then re-read so
		// the next resume checks the latest model.
		if (CarSelector.getInstance().checkCar(activity, userCar, true, true, null, carIcon, null)) {
			if(maintenanceFragment!=null){
				maintenanceFragment.reload();
				userCar = App.createInstance().getCarModel();
			}
		}
	}

	@Override
	public void initData() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// 内容
		maintenanceFragment = new MaintenanceFragment(new MaintenanceFragment.CartCountListener() {
			@Override
			public void onCartCountChanged(int count) {
				refreshCarData();
				// The animation is reset before each start, and setFillAfter keeps its final
				// frame.
				Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_shake);
				shakeAnimation.reset();
				shakeAnimation.setFillAfter(true);
				// buttonView is the cart view returned in initListeners.
				buttonView.startAnimation(shakeAnimation);
			}
		});
		fragments.add(maintenanceFragment);
		MaintenancePagerAdapter adapter = new MaintenancePagerAdapter(fragments);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		// The returned cart view is kept as the target of the shake animation.
		buttonView = setShopCarVisible(true);
	}

	private View buttonView;

	/**
	 * Serves a fixed list of fragments from the activity's support fragment manager.
	 */
	class MaintenancePagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MaintenancePagerAdapter(ArrayList<Fragment> fragments) {
			super(getSupportFragmentManager());
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onClick(View v) {
	}

}
