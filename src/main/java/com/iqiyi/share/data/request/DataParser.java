/*
 * Converts the "data" value of a server reply into a model for its DataRequestType, or hands it
 * back unchanged for types with no model. parse picks the parser by type. List types go through
 * parsePage, which calls parseList, which in turn calls one per-item parser. parseRecommend and
 * parseComment build on parseVideo and parseUser. All methods are static and share no state, so
 * they can be called in any order from any thread.
 */
package com.iqiyi.share.data.request;

import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.InviteCountInfo;
import com.iqiyi.share.model.MbdFollowDataList;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.SampleVideo;
import com.iqiyi.share.model.SampleVideoChild;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.UserSearchResult;
import com.iqiyi.share.model.VideoListPage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "data" value of a reply into the model the list screens expect for its request type.
 * <ul>
 * <li>video: {"tv_id", "album_id", "title", "description", "cover_url", "image_url",
 * "image_width", "image_height", "duration", "play_count", "create_time", "status", "type",
 * "share_url", "share_param", "liked", "author", "like_count", "comment_count", "file_size",
 * "tags", "category"} → MbdVideo</li>
 * <li>user: the profile read by controller.request.RequestManager.parseUser plus "relation",
 * "follow_count", "fans_count", "video_count" → UserInfo</li>
 * <li>item: {"video": video, "user": user} → RecommendData</li>
 * <li>comment: {"id", "content", "create_time", "user": user, "reply_to": user} → Comment</li>
 * <li>page: {"total", "list": [...], "like_count", "follow_count", "fans_count"} →
 * VideoListPage</li>
 * </ul>
 */
public final class DataParser {

	/**
	 * The private constructor keeps this class a holder of static methods; nothing creates an
	 * instance.
	 */
	private DataParser() {
	}

	/**
	 * @param data the reply's "data" value (JSONObject, JSONArray, plain value or null)
	 * @return the model for the request type; data itself for types without a model
	 */
	public static Object parse(DataRequestType type, Object data) {
		// Without a type there is no way to pick a model, so the raw value passes through
		// untouched.
		if (type == null) {
			return data;
		}
		// json is null when data is an array, a plain value or null, so each object-only case
		// below checks it before reading fields.
		JSONObject json = data instanceof JSONObject ? (JSONObject) data : null;
		switch (type) {
		case DATA_REQUEST_TYPE_GET_MY_LIST:
		case DATA_REQUEST_TYPE_GET_OTHER_VIDEO_LIST:
		case DATA_REQUEST_TYPE_GET_LIKE_VIDEO_LIST:
			// parsePage never returns null; null or plain data yields an empty page with a total
			// of 0.
			return parsePage(data, ITEM_VIDEO);
		case DATA_REQUEST_TYPE_GET_MY_FOLLOW_LIST:
		case DATA_REQUEST_TYPE_GET_OTHER_FOLLOW_LIST:
		case DATA_REQUEST_TYPE_GET_MY_FAN_LIST:
		case DATA_REQUEST_TYPE_GET_OTHER_FANS_LIST:
			return parsePage(data, ITEM_USER);
		case DATA_REQUEST_TYPE_GET_COMMENT_LIST:
		case DATA_REQUEST_TYPE_GET_MESSAGE_COMMENT_LIST:
			return parsePage(data, ITEM_COMMENT);
		case DATA_REQUEST_TYPE_GET_RECOMMEND_VIDEO_LIST:
		case DATA_REQUEST_TYPE_GET_TAG_VIDEOS:
			return parsePage(data, ITEM_RECOMMEND);
		// This case parses users like the follow lists, but only the total and the list are copied
		// into the UserSearchResult; the page counters are dropped.
		case DATA_REQUEST_TYPE_GET_LIKE_LIST: {
			VideoListPage page = parsePage(data, ITEM_USER);
			UserSearchResult result = new UserSearchResult();
			result.setTotalCount(page.getTotalCount());
			result.setList(page.getList());
			return result;
		}
		// A missing array becomes an empty list because parseList accepts null; when data is not
		// an object, none of the three setters runs.
		case DATA_REQUEST_TYPE_GET_FOLLOW_VIDEO_LIST: {
			MbdFollowDataList list = new MbdFollowDataList();
			if (json != null) {
				list.setFollowList(parseList(json.optJSONArray("follow_list"), ITEM_RECOMMEND));
				list.setRecommendList(parseList(json.optJSONArray("recommend_list"), ITEM_RECOMMEND));
				list.setExtraList(parseList(json.optJSONArray("extra_list"), ITEM_RECOMMEND));
			}
			return list;
		}
		// A RecommendData is built only when the object carries a "video" object; an array, or an
		// object without one, passes through as is.
		case DATA_REQUEST_TYPE_INIT:
		case DATA_REQUEST_TYPE_GET_PLAY_INFO_RECOMMEND:
			if (json != null && json.optJSONObject("video") != null) {
				return parseRecommend(json);
			}
			return data;
		// For an object this gives its "url", or null when the key is absent; otherwise plain
		// turns the value into a string, for example a bare string stays itself.
		case DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION:
		case DATA_REQUEST_TYPE_VIDEO_REDIRECTION:
			return json != null ? json.optString("url", null) : plain(data);
		// Uses the same object-or-plain rule as the url case above, reading "relation" instead.
		case DATA_REQUEST_TYPE_GET_FOLLOW_STATE:
		case DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM:
		case DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM:
			return json != null ? json.optString("relation", null) : plain(data);
		// Keys that are absent read as 0 through optInt, so a non-object reply gives an info with
		// both counts at 0.
		case DATA_REQUEST_TYPE_GET_INVITE_COUNT: {
			InviteCountInfo info = new InviteCountInfo();
			if (json != null) {
				info.setInviteCount(json.optInt("invite_count"));
				info.setTotalCount(json.optInt("total_count"));
			}
			return info;
		}
		case DATA_REQUEST_TYPE_SEND_INVITE_VIDEO:
			// The count is boxed to fit the Object return and is 0 when data is not an object or
			// has no "total_count".
			return Integer.valueOf(json != null ? json.optInt("total_count") : 0);
		case DATA_REQUEST_TYPE_ADD_COMMENT:
			// Only an object reply yields a Comment; anything else gives null.
			return json != null ? parseComment(json) : null;
		case DATA_REQUEST_TYPE_SAMPLE_VIDEO: {
			SampleVideo sample = new SampleVideo();
			if (json != null) {
				sample.setDesc(json.optString("desc", null));
				// Entries of "videos" that are not objects are skipped, and a missing "videos"
				// still sets an empty list.
				List children = new ArrayList();
				JSONArray videos = json.optJSONArray("videos");
				for (int i = 0; videos != null && i < videos.length(); i++) {
					JSONObject item = videos.optJSONObject(i);
					if (item != null) {
						SampleVideoChild child = new SampleVideoChild();
						child.setDesc(item.optString("desc", null));
						child.setVideoUrl(item.optString("video_url", null));
						child.setImgUrl(item.optString("img_url", null));
						children.add(child);
					}
				}
				sample.setVideoChildren(children);
			}
			return sample;
		}
		default:
			return data;
		}
	}

	/**
	 * These select the per-item parser in parseList; any other value falls through to the video
	 * parser.
	 */
	private static final int ITEM_VIDEO = 0;
	private static final int ITEM_USER = 1;
	private static final int ITEM_COMMENT = 2;
	private static final int ITEM_RECOMMEND = 3;

	/**
	 * A page object, or a bare array taken as a page holding all items.
	 */
	private static VideoListPage parsePage(Object data, int itemKind) {
		VideoListPage page = new VideoListPage();
		// For a bare array, the total is the number of parsed items, so skipped entries do not
		// count. For example, three entries with one null give a total of 2. The counters keep
		// their defaults.
		if (data instanceof JSONArray) {
			List list = parseList((JSONArray) data, itemKind);
			page.setList(list);
			page.setTotalCount(list.size());
			return page;
		}
		// An empty JSONObject stands in for null or plain data, so the same path yields an empty
		// page with a total of 0.
		JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
		List list = parseList(json.optJSONArray("list"), itemKind);
		page.setList(list);
		// When "total" is absent, the parsed item count is used; for example, five items and no
		// "total" give 5.
		page.setTotalCount(json.optInt("total", list.size()));
		page.setLikeCount(json.optInt("like_count"));
		page.setFollowCount(json.optInt("follow_count"));
		page.setFansCount(json.optInt("fans_count"));
		return page;
	}

	/**
	 * Entries that are not JSON objects are skipped, and so is any item whose parser returns null,
	 * such as a recommend item without "video"; a null array gives an empty list.
	 */
	private static List parseList(JSONArray array, int itemKind) {
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			Object model;
			switch (itemKind) {
			case ITEM_USER:
				model = parseUser(item);
				break;
			case ITEM_COMMENT:
				model = parseComment(item);
				break;
			case ITEM_RECOMMEND:
				model = parseRecommend(item);
				break;
			default:
				model = parseVideo(item);
				break;
			}
			if (model != null) {
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * Absent string keys become null, absent numbers become 0 and an absent "liked" becomes false.
	 */
	public static MbdVideo parseVideo(JSONObject json) {
		if (json == null) {
			return null;
		}
		MbdVideo video = new MbdVideo();
		// One "tv_id" fills both the video id and the tv id, so the two always match after
		// parsing.
		String tvId = json.optString("tv_id", null);
		video.setVideoId(tvId);
		video.setTvId(tvId);
		video.setAlbumId(json.optString("album_id", null));
		video.setTitle(json.optString("title", null));
		video.setDescription(json.optString("description", null));
		video.setCoverUrl(json.optString("cover_url", null));
		video.setImageUrl(json.optString("image_url", null));
		video.setImageWidth(json.optInt("image_width"));
		video.setImageHeight(json.optInt("image_height"));
		video.setDuration(json.optInt("duration"));
		video.setPlayCount(json.optInt("play_count"));
		video.setCreateTime(json.optLong("create_time"));
		video.setStatus(json.optInt("status"));
		video.setType(json.optInt("type"));
		video.setShareUrl(json.optString("share_url", null));
		video.setShareParam(json.optString("share_param", null));
		video.setLiked(json.optBoolean("liked"));
		video.setAuthor(json.optString("author", null));
		video.setLikeCount(json.optInt("like_count"));
		video.setCommentCount(json.optInt("comment_count"));
		video.setFileSize(json.optLong("file_size"));
		video.setTags(json.optString("tags", null));
		video.setCategory(json.optString("category", null));
		return video;
	}

	/**
	 * The base profile comes from controller.request.RequestManager.parseUser, not from this
	 * package's RequestManager; when it returns null, this returns null too.
	 */
	public static UserInfo parseUser(JSONObject json) {
		UserInfo user = RequestManager.parseUser(json);
		if (user == null) {
			return null;
		}
		// Relation is set only when the key exists, so without it whatever the base parse left
		// stays; the three counters below are always overwritten, as 0 when absent.
		if (json.has("relation")) {
			user.setRelation(json.optString("relation"));
		}
		user.setFollowCount(json.optInt("follow_count"));
		user.setFansCount(json.optInt("fans_count"));
		user.setVideoCount(json.optInt("video_count"));
		return user;
	}

	/**
	 * Without a "video" object the item is null and parseList drops it; "user" is parsed whatever
	 * it holds.
	 */
	public static RecommendData parseRecommend(JSONObject json) {
		if (json == null || json.optJSONObject("video") == null) {
			return null;
		}
		RecommendData data = new RecommendData();
		data.setVideo(parseVideo(json.optJSONObject("video")));
		data.setUser(parseUser(json.optJSONObject("user")));
		return data;
	}

	/**
	 * The author and the replied-to user both go through parseUser; an absent "create_time" reads
	 * as 0.
	 */
	public static Comment parseComment(JSONObject json) {
		if (json == null) {
			return null;
		}
		Comment comment = new Comment();
		comment.setId(json.optString("id", null));
		comment.setContent(json.optString("content", null));
		comment.setCreateTime(json.optLong("create_time"));
		comment.setUser(parseUser(json.optJSONObject("user")));
		comment.setReplyTo(parseUser(json.optJSONObject("reply_to")));
		return comment;
	}

	/**
	 * Maps null and JSONObject.NULL to null and anything else to its toString; for example, the
	 * Integer 3 gives "3".
	 */
	private static String plain(Object data) {
		return data == null || data == JSONObject.NULL ? null : data.toString();
	}
}
