/*
 * Shows question messages and system messages on two ViewPager pages driven by a two-button tab
 * group. Checking a tab moves the pager to its page, and swiping selects the matching tab, so the
 * tab and the page stay in step. initListeners builds both MessageFragment pages and installs the
 * adapter. Tapping a question message opens Look_Question_Activity, passing the message's sid as
 * "askid".
 */
package com.bm.beimai.activity.ask;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.adapter.TabFragmentAdapter;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.MyMsg;
import com.bm.beimai.fragment.MessageFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.app.common.util.LogUtil;

public class LookNewmsg extends BaseSubActivity {

	@ViewInject(R.id.rb_look_newmsg_ask)
	public RadioButton askTab;
	@ViewInject(R.id.rb_look_newmsg_system)
	public RadioButton systemTab;
	@ViewInject(R.id.rg_look_newmsg_ask_group)
	public RadioGroup tabGroup;
	@ViewInject(R.id.vp_look_newmsg_content)
	public ViewPager viewPager;
	ArrayList<Fragment> fragments = new ArrayList<>();
	
	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.activity_look_newmsg, null);
	}

	@Override
	public String getPageTitle() {
		return "我的消息";
	}

	@Override
	public void initViews() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int tabId) {
				// This tab-to-page mapping must match the order in which initListeners adds the
				// fragments: the question tab is page 0 and the system tab is page 1.
				switch (tabId) {
				case R.id.rb_look_newmsg_system:
					showSystemMessages();
					break;
				case R.id.rb_look_newmsg_ask:
				
					showAskMessages();
					break;

				default:
					break;
				}
			}
		});
		
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				switch (position) {
				case 0:
					askTab.setChecked(true);
					break;
				case 1:
					systemTab.setChecked(true);
					break;
				}
			}
			
		});
		// Starts on the question tab; checking it fires the listener, which moves the pager to
		// page 0.
		askTab.setChecked(true);
	}

	@Override
	public void initData() {
		
	}
	
	private void showSystemMessages() {
		viewPager.setCurrentItem(1);
	}

	private void showAskMessages() {
		viewPager.setCurrentItem(0);
	}
	@Override
	public void initListeners() {
		setEmptyText("没有相关的消息..");
		MessageFragment askFragment = new MessageFragment(5);
		askFragment.setOnItemClickListener(new MessageFragment.OnItemClickListener() {
			
			@Override
			public void onItemClick(View arg0, int arg1, Object arg2) {
				MyMsg msg = (MyMsg) arg2;
				LogUtil.d("问题id:"+msg.sid);
				Intent intent = new Intent(activity, Look_Question_Activity.class);
				intent.putExtra("askid", msg.sid+"");
				activity.startActivity(intent);
			}
		});
		
		// Added first, so it becomes page 0 and matches askTab.
		fragments.add(askFragment);
		MessageFragment systemFragment = new MessageFragment(4);
		systemFragment.setOnItemClickListener(new MessageFragment.OnItemClickListener() {
			@Override
			public void onItemClick(View arg0, int arg1, Object arg2) {
				
			}
		});
		fragments.add(systemFragment);
		
		TabFragmentAdapter tabAdapter = new TabFragmentAdapter(this.getSupportFragmentManager(), fragments);
		viewPager.setAdapter(tabAdapter);
	}

	@Override
	public void setEmptyText(String text) {
		// The view is looked up on each call; if the layout has no empty_text view, the text is
		// simply not shown.
		TextView tView = (TextView) findViewById(R.id.empty_text);
		if (tView != null)
			tView.setText(text);
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
}
