package com.bm.beimai.adapter;

import com.bm.beimai.api.ResultCallback;

/**
 * Marks the question at a fixed position as collected once the request succeeds.
 */
class CollectSuccessCallback extends ResultCallback {
	final QuestionAdapter adapter;
	final int position;
	CollectSuccessCallback(QuestionAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onSuccess(String successMsg) {
		// The position is fixed when this callback is built. The flag goes to whatever item sits
		// at that index when the reply arrives; the adapter then redraws the icon.
		adapter.questions.get(position).iscollect = 1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * On failure the flag is left as it was.
	 */
	@Override
	public void onFailure(String errorMsg) {
		
	}

}
