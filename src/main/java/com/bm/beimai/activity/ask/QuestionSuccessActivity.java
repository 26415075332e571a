/*
 * Confirms that a question was posted and offers two follow-up screens. Both text buttons route to
 * onClick, which starts MyQuestions or MyQuestion and then finishes this activity, so pressing
 * back does not return to the confirmation.
 */
package com.bm.beimai.activity.ask;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuestionSuccessActivity extends BaseSubActivity {
	
	@ViewInject(R.id.tv_nextquest)
	public TextView nextQuestionView;
	@ViewInject(R.id.tv_returnquest)
	public TextView returnQuestionView;
	
	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.quest_sucess, null);
	}

	@Override
	public String getPageTitle() {
		return "提问";
	}

	@Override
	public void initViews() {
		nextQuestionView.setOnClickListener(this);
		returnQuestionView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nextquest:
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),MyQuestions.class);
			startActivity(intent);
			finish();
			break;
		}

		case R.id.tv_returnquest:
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MyQuestion.class);
			startActivity(intent);
			finish();
			break;
		}

		default:
			break;
		}
	}
}
