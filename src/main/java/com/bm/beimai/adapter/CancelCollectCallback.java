package com.bm.beimai.adapter;

import com.bm.beimai.api.ResultCallback;

/**
 * Marks the question at a fixed position as not collected once the request succeeds.
 */
class CancelCollectCallback extends ResultCallback {
	final QuestionAdapter adapter;
	final int position;
	CancelCollectCallback(QuestionAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onSuccess(String successMsg) {
		// Same as the collect callback: the index is fixed at construction, then the adapter
		// redraws.
		adapter.questions.get(position).iscollect = 0;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(String errorMsg) {
	}

}
