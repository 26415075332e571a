/*
 * Enables the submit button only when the phone field holds at least 11 characters, all digits,
 * and the code field at least 5 digits. The regex checks also delete the character before the
 * cursor when the input is invalid or too long.
 */
package com.bm.beimai.mode.listener;

import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

/**
 * 忘记密码的监听
 * 
 */
public class ForgetPwdTextWatcherImpl extends TextWatcherImpl {

	public ForgetPwdTextWatcherImpl(
			EditText mPhoneEditText,
			EditText mCodeEditText,
			Button mSubmitButton) {
		
		this.mPhoneEditText = mPhoneEditText;
		this.mCodeEditText = mCodeEditText;
		this.mSubmitButton = mSubmitButton;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		/* 1. 手机号码不为空，并且
		 * 2. 手机号码不少于11位，只能是数字
		 * 3. 验证码不为空，并且
		 * 4. 验证码不少于5位，只能为数字 */
		/** 手机号码不为空，并且手机号码不少于11位，只能是数字 */
		boolean isCanEnable = checkPhoneMinLength(mPhoneEditText.getText()) && checkPhoneRegex(mPhoneEditText.getText());
		/** 验证码不为空，并且验证码不少于5位，只能为数字 */
		isCanEnable = isCanEnable && checkCodeMinLength(mCodeEditText.getText()) && checkCodeRegex(mCodeEditText.getText()); 
		
		setSubmitEnabled(isCanEnable |= false);
	}
}
