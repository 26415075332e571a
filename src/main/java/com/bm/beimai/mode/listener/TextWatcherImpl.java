/*
 * Base TextWatcher whose before and on callbacks do nothing. Subclasses set the protected field
 * references in their constructors and override afterTextChanged to chain the check methods, then
 * pass the result to setSubmitEnabled. The regex checks both test the text and edit a field: on a
 * bad character or overlong input, they delete the character before that field's cursor. Each
 * regex check edits a fixed field, not the Editable it is given, so callers pass that same field's
 * text.
 */
package com.bm.beimai.mode.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bm.beimai.R;

/**
 * TextWatcher的默认实现
 * 
 */
public class TextWatcherImpl implements TextWatcher {
	
	private static final String TAG = "TextWatcherImpl";
	protected EditText mPhoneEditText;
	protected EditText mPwdEditText;
	protected EditText mRePwdEditText;
	protected EditText mCodeEditText;
	protected EditText mOldPwdEditText;
	protected CheckBox mLicenseCheckBox;
	protected Button mSubmitButton;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {}
	
	/** 
	 * 校验：密码的规则<p>
	 * 密码的正则规则：只能为数字、字符和某些特定的符号（!@#$%^&*()）<p>
	 */
	public boolean checkPwdRegex(Editable s) {
		// matches() must cover the whole string, so the trailing $ adds nothing and an empty
		// string passes. Emptiness is rejected by checkPwdMinLength instead.
		String pattern = "[0-9a-zA-Z!@#\\$\\%\\^&\\*\\(\\)]*$";
		boolean isCanEnable = false;
		if (s.toString().matches(pattern)) {
			isCanEnable = true;
		} else {
			//字符不合法
			delete(mPwdEditText);
			return isCanEnable;
		}
		
		// 密码的长度不能超过20个
		if (s.length() > 20) {
			delete(mPwdEditText);
		}
		return isCanEnable;
	}
	
	/** 
	 * 校验：确认密码的规则<p>
	 * 密码的正则规则：只能为数字、字符和某些特定的符号（!@#$%^&*()）<p>
	 */
	public boolean checkRePwdRegex(Editable s) {
		String pattern = "[0-9a-zA-Z!@#\\$\\%\\^&\\*\\(\\)]*$";
		
		boolean isCanEnable = false;
		if (s.toString().matches(pattern)) {
			isCanEnable = true;
		} else {
			delete(mRePwdEditText);
			return isCanEnable;
		}
		if (s.length() > 20) {
			//密码的长度不能超过20个
			delete(mRePwdEditText);
		}
		return isCanEnable;
	}
	
	/** 
	 * 校验：原密码的规则<p>
	 * 密码的正则规则：只能为数字、字符和某些特定的符号（!@#$%^&*()）<p>
	 */
	public boolean checkOldPwdRegex(Editable s) {
		String pattern = "[0-9a-zA-Z!@#\\$\\%\\^&\\*\\(\\)]*$";
		
		boolean isCanEnable = false;
		if (s.toString().matches(pattern)) {
			isCanEnable = true;
		} else {
			delete(mOldPwdEditText);
			return isCanEnable;
		}
		if (s.length() > 20) {
			//密码的长度不能超过20个
			delete(mOldPwdEditText);
		}
		return isCanEnable;
	}
	
	/** 
	 * 检查最少长度<p>
	 * 密码的最少长度为：6<p>
	 */
	public boolean checkPwdMinLength(Editable s) {
		boolean isCanEnable = false;
		// Length 5 gives false and 6 gives true. There is no upper bound here; the regex checks
		// enforce it.
		if (s.length() >= 6) {
			isCanEnable = true;
		}
		return isCanEnable;
	}
	
	/** 
	 * 检查手机的最少长度<p>
	 * 手机的最少长度为：11<p>
	 */
	public boolean checkPhoneMinLength(Editable s) {
		boolean isCanEnable = false;
		if (s.length() >= 11) {
			isCanEnable = true;
		}
		return isCanEnable;
	}
	
	/** 
	 * 校验：手机号码的规则<p>
	 * 手机号码的正则规则：只能为数字<p>
	 */
	public boolean checkPhoneRegex(Editable s) {
		String pattern = "^[0-9]+$";
		
		boolean isCanEnable = false;
		if (s.toString().matches(pattern)) {
			isCanEnable = true;
		} else {
			delete(mPhoneEditText);
			return isCanEnable;
		}
		
		// Phone numbers are held to 11 digits: a 12th typed digit matches the pattern, so the
		// character before the cursor is removed and true is still returned.
		if (s.length() > 11) {
			delete(mPhoneEditText);
		}
		
		return isCanEnable;
	}
	
	/** 
	 * 校验：验证码的规则<p>
	 * 验证码的正则规则：只能为数字<p>
	 */
	public boolean checkCodeRegex(Editable s) {
		String pattern = "^[0-9]+$";
		
		boolean isCanEnable = false;
		if (s.toString().matches(pattern)) {
			isCanEnable = true;
		} else {
			delete(mCodeEditText);
			return isCanEnable;
		}
		
		if (s.length() > 5) {
			delete(mCodeEditText);
		}
		
		return isCanEnable;
	}
	
	/** 
	 * 检查验证码的最少长度<p>
	 * 验证码的最少长度为：5<p>
	 */
	public boolean checkCodeMinLength(Editable s) {
		boolean isCanEnable = false;
		if (s.length() >= 5) {
			isCanEnable = true;
		}
		return isCanEnable;
	}
	
	/** 
	 * 删除光标前的一个字符
	 */
	public void delete(EditText e) {
		//先获得光标所在的位置
		int pos = e.getSelectionStart();
		// At position 0 there is nothing before the cursor, so nothing is removed.
		if (pos > 0) {
			e.getText().delete(pos - 1, pos);
		}
	}
	
	/**
	 * 是否能够点击提交按钮
	 */
	public void setSubmitEnabled(boolean boolValue)
	{
		// Does nothing when a subclass gave no button. When it acts, it pairs the enabled state
		// with a red background and the disabled state with gray.
		if (mSubmitButton != null) {
			mSubmitButton.setEnabled(boolValue);
			
			int colorValue = mSubmitButton.getContext().getResources().getColor(boolValue ? R.color.red_color : R.color.bg_Gray);
			mSubmitButton.setBackgroundColor(colorValue);
		}
	}
}
