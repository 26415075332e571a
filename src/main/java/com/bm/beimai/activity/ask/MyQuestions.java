/*
 * Collects the text of a new question and passes it on to NextQuestionActivity. The "下一步" button
 * calls submitQuestion, which trims the input and shows a toast when it is empty. Otherwise it
 * registers this activity with ActivityManager, saves the text to preferences under "content", and
 * starts the next screen with the text and tag true as extras. Each resume runs the app's login
 * check.
 */
package com.bm.beimai.activity.ask;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.ToastUtil;

/**
 *我要提问
 */
public class MyQuestions extends BaseSubActivity implements View.OnClickListener {
	@ViewInject(R.id. et_content)
	public EditText contentEditText;
	private String content;
	@Override
	public View createContentView() {
		// Registers this screen in ActivityManager as both activity and data, under the class name
		// prefixed with ASK, before the view is inflated.
		ActivityManager.getInstance().putActivity("ASK" + this.getClass().getSimpleName(), this);
		ActivityManager.getInstance().putData("ASK" + this.getClass().getSimpleName(), this);
		return View.inflate(activity, R.layout. myquestions, null);
	}

	@Override
	public String getPageTitle() {
		return "提问";
	}

	@Override
	public void initViews() {
		setRightText("下一步",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitQuestion();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 *提交提问的内容
	 */
	public void submitQuestion(){
		// Trimming makes whitespace-only input count as empty.
		content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content))
			ToastUtil.show(activity,"请输入提问内容");
		else{
			// A second registration under the bare class name, made only when a question is
			// actually submitted.
			ActivityManager.getInstance().putActivity(this.getClass().getSimpleName(), this);
			ActivityManager.getInstance().putData(this.getClass().getSimpleName(), this);
			// The text is kept both in preferences and in the intent extra.
			PrefsUtils.setString(getApplicationContext(), "content", content);
			Intent intent = new Intent(getApplicationContext(), NextQuestionActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("tag", true);
			startActivity(intent);
			AppUtils.hideKeyboard(MyQuestions.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen checks login again.
		App.createInstance().checkLogin(this, true);
	}
}
