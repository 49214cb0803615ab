/*
 * Builds the HTTP request for a DataRequestType, sends it through the data-layer RequestManager,
 * and turns the answer into model objects for a RecommendCallback. Only the sign-card type has a
 * request built here. parseCards maps each card to a VideoModel holding a user, price, cover and
 * an optional MbdVideo. The controller-layer RequestManager is imported only for its parseUser
 * helper, which is why the field's type is written out in full.
 */
package com.iqiyi.share.data.loader;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.VideoModel;
import com.iqiyi.share.system.DataRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一种数据并解析好交给 RecommendCallback：成功时为 (种类, 结果)，失败时为 (种类, 错误码, 说明)。
 * <ul>
 * <li>DATA_REQUEST_TYPE_SIGN：签到页的卡片，结果为 VideoModel 列表。回复的 data 为卡片的数组（或
 * {"list": 数组}），每张 {"price", "cover", "user": 用户（见 RequestManager.parseUser）, "video":
 * {"id", "title", "description", "cover", "duration", "play_count", "like_count", "comment_count",
 * "share_url", "create_time"}}。</li>
 * </ul>
 */
public class DataLoader {

	private final com.iqiyi.share.data.request.RequestManager requestManager;

	public DataLoader(Context context) {
		requestManager = new com.iqiyi.share.data.request.RequestManager(context);
	}

	public void requestData(final DataRequestType type, final RecommendCallback callback) {
		HttpRequest request;
		switch (type) {
			case DATA_REQUEST_TYPE_SIGN:
				request = new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_SIGN_CARDS));
				break;
			default:
				// An unsupported type fails at once on the calling thread with code -1, and no
				// request is sent.
				if (callback != null) {
					callback.onRequestFailed(type, -1, "unsupported: " + type);
				}
				return;
		}
		requestManager.sendRequest(type, request, new RequestListener() {
			@Override
			public void onRequestSuccess(DataRequestType requestType, Object data) {
				if (callback != null) {
					// The raw data is parsed before the callback, so the result is always a list,
					// possibly empty.
					callback.onRequestResult(requestType, parseCards(data));
				}
			}

			@Override
			public void onRequestFailed(DataRequestType requestType, int code, String message) {
				if (callback != null) {
					callback.onRequestFailed(requestType, code, message);
				}
			}
		});
	}

	static List<VideoModel> parseCards(Object data) {
		JSONArray array = null;
		// Accepts either a bare array or an object whose list field holds the array; anything else
		// gives an empty list.
		if (data instanceof JSONArray) {
			array = (JSONArray) data;
		} else if (data instanceof JSONObject) {
			array = ((JSONObject) data).optJSONArray("list");
		}
		List<VideoModel> cards = new ArrayList<VideoModel>();
		if (array == null) {
			return cards;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null) {
				continue;
			}
			UserInfo user = RequestManager.parseUser(json.optJSONObject("user"));
			// Cards without a parsable user are skipped, so the result can be shorter than the
			// array.
			if (user == null) {
				continue;
			}
			VideoModel card = new VideoModel();
			card.setUser(user);
			// Missing numbers default to 0 and missing strings stay null. For example
			// {"price":5,"user":{...}} with no video gives a card with price 5, a null cover and a
			// null video.
			card.setPrice(json.optInt("price"));
			card.setCoverPath(json.optString("cover", null));
			card.setVideo(parseVideo(json.optJSONObject("video")));
			cards.add(card);
		}
		return cards;
	}

	private static MbdVideo parseVideo(JSONObject json) {
		if (json == null) {
			return null;
		}
		MbdVideo video = new MbdVideo();
		video.setVideoId(json.optString("id", null));
		video.setTitle(json.optString("title", null));
		video.setDescription(json.optString("description", null));
		video.setCoverUrl(json.optString("cover", null));
		video.setDuration(json.optInt("duration"));
		video.setPlayCount(json.optInt("play_count"));
		video.setLikeCount(json.optInt("like_count"));
		video.setCommentCount(json.optInt("comment_count"));
		video.setShareUrl(json.optString("share_url", null));
		video.setCreateTime(json.optLong("create_time"));
		return video;
	}
}
