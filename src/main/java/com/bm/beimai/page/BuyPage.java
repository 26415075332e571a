/*
 * A page holder whose createView returns null and whose click handler does nothing.
 */
package com.bm.beimai.page;

import android.app.Activity;
import android.view.View;

import com.bm.beimai.base.BaseViewHolder;

public class BuyPage extends BaseViewHolder implements View.OnClickListener {


	public BuyPage(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		return null;
	}

	@Override
	public void onClick(View v) {

	}


}
