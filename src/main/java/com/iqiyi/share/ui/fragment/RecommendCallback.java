/*
 * Receives the decoded recommended-material list for EffectPlayerFragment, stores it in
 * recommendMaterials and rebuilds the material views. A failure is only logged.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.utils.QLog;

import java.util.List;

/**
 * 推荐的 MV 素材取回后加到 MV 条中。
 */
class RecommendCallback implements DecodeListener {

	private final EffectPlayerFragment fragment;

	RecommendCallback(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(RequestType type, Object result) {
		// Results of any other type, or those arriving after the activity is gone, are ignored, so
		// recommendMaterials keeps its previous value.
		if (fragment.activity == null || !(result instanceof List)) {
			return;
		}
		fragment.recommendMaterials = (List) result;
		fragment.refreshMaterialViews();
	}

	@Override
	public void onRequestFailed(RequestType type, int errorCode, String message) {
		QLog.d("EffectPlayerFragment", "recommended MVs not loaded: " + errorCode + " " + message);
	}
}
