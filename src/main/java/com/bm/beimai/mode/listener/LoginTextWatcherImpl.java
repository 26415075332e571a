/*
 * Enables the submit button when the phone field passes the 11-digit checks and the password field
 * has 6 or more characters from the allowed set. The && chain short-circuits, so the password
 * regex check, and the trimming it does, runs only once the phone is valid and the password is
 * long enough.
 */
package com.bm.beimai.mode.listener;

import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

/**
 * 登录界面的监听
 * 
 */
public class LoginTextWatcherImpl extends TextWatcherImpl {
	
	public LoginTextWatcherImpl(
			EditText mPhoneEditText, 
			EditText mPwdEditText,
			Button mSubmitButton) {
		
		this.mPhoneEditText = mPhoneEditText;
		this.mPwdEditText = mPwdEditText;
		this.mSubmitButton = mSubmitButton;
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		boolean isCanEnable = false;
		/* 1、手机号码不为空，并且
		 * 2、手机号码不少于11位，只能是数字
		 * 3、密码不为空，并且
		 * 4、密码只能为数字、字符和某些特定的符号（!@#$%^&*()）
		 * 5、密码的长度最少6位，最多20位 */
		/** 手机号码不为空，并且手机号码不少于11位，只能是数字 */
		isCanEnable = checkPhoneMinLength(mPhoneEditText.getText()) && checkPhoneRegex(mPhoneEditText.getText());
		/** 密码不为空，并且密码只能为数字、字符和某些特定的符号（!@#$%^&*()），密码的长度最少6位，最多20位 */
		isCanEnable = isCanEnable && checkPwdMinLength(mPwdEditText.getText()) && checkPwdRegex(mPwdEditText.getText());
		
		setSubmitEnabled(isCanEnable |= false);
	}
}
