/*
 * Enables the submit button when both the new and the repeated password have at least 6 characters
 * from the allowed set. Once a field is long enough, its own regex check deletes the character
 * before that field's cursor if the text holds a bad character or runs past 20 characters.
 */
package com.bm.beimai.mode.listener;

import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

public class ResetPwdTextWatcherImpl extends TextWatcherImpl {
	
	public ResetPwdTextWatcherImpl(
			EditText mPwdEditText, 
			EditText mRePwdEditText, 
			Button mSubmitButton) {
		
		this.mPwdEditText = mPwdEditText;
		this.mRePwdEditText = mRePwdEditText;
		this.mSubmitButton = mSubmitButton;
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		boolean isCanEnable = false;
		/* 1、密码不为空，并且
		 * 2、密码只能为数字、字符和某些特定的符号（!@#$%^&*()），并且
		 * 3、密码的长度最少6位，最多20位
		 * 4、确认密码不为空，并且
		 * 5、确认密码只能为数字、字符和某些特定的符号（!@#$%^&*()），并且
		 * 6、确认密码的长度最少6位，最多20位 */
		
		/** 密码不为空，并且密码只能为数字、字符和某些特定的符号（!@#$%^&*()），密码的长度最少6位，最多20位 */
		isCanEnable = checkPwdMinLength(mPwdEditText.getText()) && checkPwdRegex(mPwdEditText.getText());
		/** 确认密码不为空，并且确认密码只能为数字、字符和某些特定的符号（!@#$%^&*()），确认密码的长度最少6位，最多20位 */
		isCanEnable = isCanEnable && checkPwdMinLength(mRePwdEditText.getText()) && checkRePwdRegex(mRePwdEditText.getText());
		
		setSubmitEnabled(isCanEnable |= false);
	}
}
