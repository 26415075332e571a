/*
 * Runs the checks for the old, new and repeated password fields on each text change. Each field
 * needs at least 6 characters, and once that holds, the field's regex check deletes the character
 * before its cursor if the text is invalid or past 20 characters. The constructor sets no submit
 * button.
 */
package com.bm.beimai.mode.listener;

import android.text.Editable;
import android.widget.EditText;

public class UpdatePwdTextWatcherImpl extends TextWatcherImpl {
	
	
	public UpdatePwdTextWatcherImpl(
			EditText mOldPwdEditText,
			EditText mPwdEditText, 
			EditText mRePwdEditText) {
		
		this.mOldPwdEditText = mOldPwdEditText;
		this.mPwdEditText = mPwdEditText;
		this.mRePwdEditText = mRePwdEditText;
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		boolean isCanEnable = false;
		/* 1、原密码不为空，并且
		 * 2、原密码只能为数字、字符和某些特定的符号（!@#$%^&*()），并且
		 * 3、原密码的长度最少6位，最多20位
		 * 4、新密码不为空，并且
		 * 5、新密码只能为数字、字符和某些特定的符号（!@#$%^&*()），并且
		 * 6、新密码的长度最少6位，最多20位 
		 * 7、确认密码不为空，并且
		 * 8、确认密码只能为数字、字符和某些特定的符号（!@#$%^&*()），并且
		 * 9、确认密码的长度最少6位，最多20位 */
		
		/** 原密码不为空，并且原密码只能为数字、字符和某些特定的符号（!@#$%^&*()），原密码的长度最少6位，最多20位 */
		isCanEnable = checkPwdMinLength(mOldPwdEditText.getText()) && checkOldPwdRegex(mOldPwdEditText.getText());
		/** 新密码不为空，并且新密码只能为数字、字符和某些特定的符号（!@#$%^&*()），新密码的长度最少6位，最多20位 */
		isCanEnable = isCanEnable && checkPwdMinLength(mPwdEditText.getText()) && checkPwdRegex(mPwdEditText.getText());
		/** 确认密码不为空，并且确认密码只能为数字、字符和某些特定的符号（!@#$%^&*()），确认密码的长度最少6位，最多20位 */
		isCanEnable = isCanEnable && checkPwdMinLength(mRePwdEditText.getText()) && checkRePwdRegex(mRePwdEditText.getText());
	}
}
