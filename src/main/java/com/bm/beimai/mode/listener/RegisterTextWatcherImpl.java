/*
 * Enables the submit button when the phone, password, repeated password and code fields are each
 * non-blank after trimming, and the license box is checked. No format or length rules apply here,
 * and no characters are deleted.
 */
package com.bm.beimai.mode.listener;

import android.text.Editable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 注册界面的监听
 * 
 */
public class RegisterTextWatcherImpl extends TextWatcherImpl {
	
	public RegisterTextWatcherImpl(
			EditText mPhoneEditText, 
			EditText mPwdEditText, 
			EditText mRePwdEditText,
			EditText mCodeEditText,
			CheckBox mLicenseCheckBox,
			Button mSubmitButton) {
		
		this.mPhoneEditText = mPhoneEditText;
		this.mPwdEditText = mPwdEditText;
		this.mRePwdEditText = mRePwdEditText;
		this.mCodeEditText = mCodeEditText;
		this.mLicenseCheckBox = mLicenseCheckBox;
		this.mSubmitButton = mSubmitButton;
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		/* 1.手机号码不为空
		 * 2.密码不为空
		 * 3.确认密码不为空
		 * 4.验证码不为空
		 * 5.协议复选框必须选择 */
		boolean isCanEnable = false;
		
		/** 手机号码不为空 */
		isCanEnable = mPhoneEditText.getText().toString().trim().length() != 0;
		/** 密码不为空 */
		isCanEnable = isCanEnable && mPwdEditText.getText().toString().trim().length() != 0;
		/** 确认密码不为空 */
		isCanEnable = isCanEnable && mRePwdEditText.getText().toString().trim().length() != 0;
		/** 验证码不为空 */
		isCanEnable = isCanEnable && mCodeEditText.getText().toString().trim().length() != 0;
		/** 协议复选框必须选择 */
		isCanEnable = isCanEnable && mLicenseCheckBox.isChecked();
		
		setSubmitEnabled(isCanEnable |= false);
	}
}
