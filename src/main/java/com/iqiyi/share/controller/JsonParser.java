/*
 * Converts server JSON responses, plus a few raw JSON array strings, into the app's model objects.
 * Each conversion is an independent static method; they share no state and can be called in any
 * order. Most methods check keys with has() before reading them and return null when a required
 * key or the nested data object is missing, so callers must null-check. The status-only methods
 * return the top-level code and turn an empty code into null. The video, friend, message and push
 * list parsers always return a container. parseCloudVideo is reused for video lists and message
 * details, and parseMessage backs both parseMessageList overloads.
 */
package com.iqiyi.share.controller;

import android.text.TextUtils;

import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.FileIdResponse;
import com.iqiyi.share.model.FilePieceResponse;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.FriendList;
import com.iqiyi.share.model.InitModel;
import com.iqiyi.share.model.LoginUserSetting;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.model.MessageList;
import com.iqiyi.share.model.PushMessageModel;
import com.iqiyi.share.model.PushMessageModelList;
import com.iqiyi.share.model.UpdateMetaModel;
import com.iqiyi.share.model.UpdateProfileModel;
import com.iqiyi.share.model.UpgradeStatus;
import com.iqiyi.share.model.UserAuditResponse;
import com.iqiyi.share.model.UserInfoModel;
import com.iqiyi.share.model.VideoAddCommentResponse;
import com.iqiyi.share.model.VideoCommentItem;
import com.iqiyi.share.model.VideoCommentListResponse;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 定义JSON解析方法类
 */
public class JsonParser {

    /**
     * Description: 解析获取到的上传文件ID
     *
     *
     * @return FileIdResponse
     * @throws JSONException
     */
    public  static FileIdResponse parseGetUploadFileID(JSONObject json) throws JSONException {
        FileIdResponse response = null;
        // Only the nested data object is read. A response without data, or whose data lacks either
        // file_id or upload_url, yields null. If data is present but is not an object,
        // getJSONObject throws JSONException instead of returning null.
        if (json.has("data")) {
            JSONObject jsonObj = json.getJSONObject("data");
            if (jsonObj != null && jsonObj.has("file_id")
                    && jsonObj.has("upload_url")) {
                response = new FileIdResponse();
                response.setFileId(jsonObj.getString("file_id"));
                response.setUploadUrl(jsonObj.getString("upload_url"));
            }
        }
        return response;
    }
    
    /**
     * Unlike the data-wrapped parsers, the piece fields are read from the top level, and a null
     * response is accepted here and gives null. All three keys must exist. file_range_accepted is
     * read with getInt, so a value that cannot be read as a number throws JSONException.
     */
    public static FilePieceResponse parseUploadFilePiece(JSONObject json) throws JSONException {
        FilePieceResponse objResponse = null;
        if (null != json && json.has("range_md5") && json.has("file_range_accepted") && json.has("file_id")) {
            objResponse = new FilePieceResponse();
            objResponse.setRangeMd5(json.getString("range_md5"));
            objResponse.setFileRangeAccept(json.getInt("file_range_accepted"));
            objResponse.setFileId(json.getString("file_id"));
        }
        return objResponse;
    }
    public static String parsePostUpdateMeta(JSONObject json) throws JSONException {
        String fileId=null;
        // file_id is returned only when code is also present. The value of code is never checked,
        // so any code together with a file_id yields that id. An empty file_id is returned as is,
        // unlike in parseUploadFinished.
        if (json.has("code")&&json.has("file_id")) {
            fileId=json.getString("file_id");
        }
        return fileId;
    }
    public static String parseUploadFinished(JSONObject json) throws JSONException {
        String fileId=null;
        // A missing or empty file_id both come back as null, so callers test a single value; for
        // example {"file_id":""} gives null.
        if (json.has("file_id")) {
            fileId=json.getString("file_id");
            if (TextUtils.isEmpty(fileId)) {
                fileId=null;
            }
        }
        return fileId;
    }
    /**
     * 解析重新分享（再次提交元数据）的返回：data 中按平台给出的分享结果码，缺少时沿用外层 code
     */
    public static UpdateMetaModel parseRePostUpdateMeta(JSONObject json) throws JSONException {
        UpdateMetaModel objResponse = null;
        // Without a top-level code, nothing is built and null is returned.
        if (json.has("code")) {
            String code = json.getString("code");
            objResponse = new UpdateMetaModel();
            // The outer code seeds both platform codes first, so a per-platform code in data
            // overrides only its own field. For example, {"code":"1","data":{"weibo_code":"2"}}
            // gives weibo 2 and weixin 1.
            objResponse.setWeiboCode(code);
            objResponse.setWeixinCode(code);
            if (json.has("data")) {
                // optJSONObject returns null instead of throwing when data is not an object, so a
                // string or array data keeps the outer code for both platforms.
                JSONObject jsonObj = json.optJSONObject("data");
                if (jsonObj != null) {
                    if (jsonObj.has("weibo_code")) {
                        objResponse.setWeiboCode(jsonObj.getString("weibo_code"));
                    }
                    if (jsonObj.has("weixin_code")) {
                        objResponse.setWeixinCode(jsonObj.getString("weixin_code"));
                    }
                }
            }
        }
        return objResponse;
    }
    public static UserAuditResponse parseUserAudit(JSONObject json) throws JSONException {
        UserAuditResponse objResponse = null;
        if (json.has("data")) {
            JSONObject jsonObj = json.getJSONObject("data");
            // authtoken and snsList must both exist to build a response. authtoken is copied even
            // when empty, while an empty snsList leaves the model's sns list unset.
            if (jsonObj != null && jsonObj.has("authtoken")
                    && jsonObj.has("snsList")) {
                objResponse = new UserAuditResponse();
                objResponse.setAuthtoken(jsonObj.getString("authtoken"));
                String snsList=jsonObj.getString("snsList");
                if (!TextUtils.isEmpty(snsList)) {
                    objResponse.setSnsList(snsList);
                }
            }
        }
        return objResponse;
    }
    public static UpgradeStatus parseAppUpdate(JSONObject json) throws JSONException {
        UpgradeStatus objResponse = null;
        if (json.has("data")) {
            JSONObject jsonObj = json.getJSONObject("data");
            // All four upgrade fields are required together. If any is missing, the result is null
            // rather than a partial status.
            if (jsonObj != null && jsonObj.has("upgrade_status")
                    && jsonObj.has("upgrade_url") && jsonObj.has("upgrade_info")
                    && jsonObj.has("upgrade_version")) {
                objResponse = new UpgradeStatus();
                objResponse.setStatus(jsonObj.getString("upgrade_status"));
                objResponse.setUrl(jsonObj.getString("upgrade_url"));
                objResponse.setInfo(jsonObj.getString("upgrade_info"));
                objResponse.setVersion(jsonObj.getString("upgrade_version"));
                // Alert is always set to "1" here, whereas parseInit copies the alert value from
                // the server.
                objResponse.setAlert("1");
            }
        }
        return objResponse;
    }
    public static InitModel parseInit(JSONObject json) throws JSONException {
        InitModel objResponse = null;
        if (json.has("data")) {
            JSONObject jsonObj = json.getJSONObject("data");
            // The whole init payload, including alert and weixin_url, must be present or null is
            // returned. The setting block is the only optional part inside it.
            if (jsonObj != null && jsonObj.has("token")
                    && jsonObj.has("setting") && jsonObj.has("upgrade_status")
                    && jsonObj.has("upgrade_url") && jsonObj.has("upgrade_info")
                    && jsonObj.has("upgrade_version") && jsonObj.has("alert") && jsonObj.has("weixin_url")) {
                objResponse = new InitModel();
                UpgradeStatus objUpdate= new UpgradeStatus();
                objUpdate.setStatus(jsonObj.getString("upgrade_status"));
                objUpdate.setUrl(jsonObj.getString("upgrade_url"));
                objUpdate.setInfo(jsonObj.getString("upgrade_info"));
                objUpdate.setVersion(jsonObj.getString("upgrade_version"));
                objUpdate.setAlert(jsonObj.getString("alert"));
                String token=jsonObj.getString("token");
                // setting is first read as a string so that an empty value skips the nested parse.
                // A non-empty value that is not a JSON object makes getJSONObject throw.
                String settingString = jsonObj.getString("setting");
                if(!TextUtils.isEmpty(settingString))
                {
                    JSONObject settingJSON=jsonObj.getJSONObject("setting");
                    // The login setting is attached only when all eight keys exist. Otherwise the
                    // model carries no setting, but the token, upgrade status and weixin url below
                    // are still set.
                    if (settingJSON!= null && settingJSON.has("createTime")
                            && settingJSON.has("fileMode") && settingJSON.has("id")
                            && settingJSON.has("pushMode") && settingJSON.has("suggestMode")
                            && settingJSON.has("verifyMode")
                            && settingJSON.has("uid")
                            && settingJSON.has("updateTime"))
                    {
                        LoginUserSetting loginUserSetting = new LoginUserSetting();
                        loginUserSetting.setCreateTime(settingJSON
                                .getString("createTime"));
                        loginUserSetting.setFileMode(settingJSON
                                .getString("fileMode"));
                        loginUserSetting.setId(settingJSON.getString("id"));
                        loginUserSetting.setPushMode(settingJSON.getString("pushMode"));
                        loginUserSetting.setSuggestMode(settingJSON.getString("suggestMode"));
                        loginUserSetting.setUid(settingJSON.getString("uid"));
                        loginUserSetting.setUpdateTime(settingJSON.getString("updateTime"));
                        loginUserSetting.setVerifyMode(settingJSON.getString("verifyMode"));
                        objResponse.setLoginUserSetting(loginUserSetting);
                    }
                }
                // These three assignments run whether or not the setting block was parsed, so a
                // missing setting never drops the token.
                String wxUrl = jsonObj.getString("weixin_url");
                objResponse.setUpdateStatus(objUpdate);
                objResponse.setToken(token);
                objResponse.setWxUrl(wxUrl);
            }
        }
        return objResponse;
    }
    public static String parseVideoDelete(JSONObject json) throws JSONException {
        String code=null;
        // Status-only parser: it returns the top-level code, or null when code is missing or
        // empty. A null here therefore means no usable code, not a thrown failure.
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    
    /**
     * This method and the three after it, through parseVideoLike, apply exactly the same
     * code-or-null rule as parseVideoDelete.
     */
    public static String parseUploadVideoDelete(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseFeedback(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseCancelUpload(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseVideoLike(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static VideoAddCommentResponse parseAddComment(JSONObject json) throws JSONException {
        VideoAddCommentResponse objRes=null;
        // code and id must both be present at the top level. The response object is created only
        // when code is non-empty, and the comment id is copied only when id is non-empty.
        if (json.has("code")&&json.has("id")) {
            String code=json.getString("code");
            if (!TextUtils.isEmpty(code)) {
                objRes=new VideoAddCommentResponse();
                objRes.setCode(code);
            }
            String id=json.getString("id");
            if (!TextUtils.isEmpty(id)) {
                objRes.setCommentId(id);
            }
        }
        return objRes;
    }
    
    public static String parseDeleteComment(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    
    public static String parseChangeAuth(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    
    public static VideoCommentListResponse parseCommentList(JSONObject json) throws JSONException {
        VideoCommentListResponse objent=null;
        JSONArray jArray=null;
        int size=0;
        ArrayList<VideoCommentItem> objList=null;
        // The header fields are read only when all four keys exist. likeNum and cmtNum go through
        // getInt, so numbers and numeric strings are accepted and other text throws JSONException.
        if (json.has("code")&&json.has("next_cursor")&&json.has("likeNum")&&json.has("cmtNum")) {
            String code=json.getString("code");
            if (!TextUtils.isEmpty(code)) {
                objent=new VideoCommentListResponse();
                objent.setCode(code);
            }
            String cursor=json.getString("next_cursor");
            if (!TextUtils.isEmpty(cursor)) {
                objent.setCursor(cursor);
            }
            objent.setLikeNum(json.getInt("likeNum"));
            objent.setCmtNum(json.getInt("cmtNum"));
        }
        // Comment items are read from data independently of the header check. An empty array
        // leaves the comment list unset rather than empty.
        if (json.has("data")) {
            jArray=json.getJSONArray("data");
            size=jArray.length();
            if (size>0) {
                objList=new ArrayList<VideoCommentItem>();
                for (int i = 0; i < size; i++) {
                    JSONObject jo=jArray.getJSONObject(i);
                    VideoCommentItem vci=null;
                    // Items missing any of the seven keys are skipped without notice, so the list
                    // can be shorter than the array. For each kept item, a non-empty string is
                    // copied and an empty one leaves the matching field unset.
                    if (jo!=null&&jo.has("id")&&jo.has("content")&&jo.has("uid")&&jo.has("userNick")&&jo.has("createTime")
                            &&jo.has("icon")&&jo.has("isFriend")) {
                        String id=jo.getString("id");
                        if (!TextUtils.isEmpty(id)) {
                            vci=new VideoCommentItem();
                            vci.setCommentId(id);
                        }
                        String content=jo.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            vci.setComment(content);
                        }
                        String uid=jo.getString("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            vci.setUid(uid);
                        }
                        String user_nick=jo.getString("userNick");
                        if (!TextUtils.isEmpty(user_nick)) {
                            vci.setUserNick(user_nick);
                        }
                        String createtime=jo.getString("createTime");
                        if (!TextUtils.isEmpty(createtime)) {
                            vci.setCreateTime(createtime);
                        }
                        String user_icon=jo.getString("icon");
                        if (!TextUtils.isEmpty(user_icon)) {
                            vci.setUserIcon(user_icon);
                        }
                        String relation=jo.getString("isFriend");
                        if (!TextUtils.isEmpty(relation)) {
                            vci.setRelation(relation);
                        }
                        objList.add(vci);
                    }
                }
                // The list is attached once, after the loop. If every element was skipped, an
                // empty list is attached.
                objent.setVideoCommentList(objList);
            }
        }
        return objent;
    }
    
    public static String parseUserUpdateSetting(JSONObject json) throws JSONException {
        String code=null;
        // Same code-or-null rule as parseVideoDelete, applied to the settings update response.
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static UserInfoModel parseUserInfo(JSONObject json) throws JSONException {
        UserInfoModel objet=null;
        BaseUserInfoModel mBaseUserInfoModel = null;
        if (json.has("data")) {
            JSONObject dataJson=json.getJSONObject("data");
            // All nine keys must be present in data or null is returned, even though the setting
            // block itself is optional further down.
            if (null != dataJson &&dataJson.has("access_token") && dataJson.has("setting") && dataJson.has("authtoken")
                    && dataJson.has("uid") && dataJson.has("userNick") && dataJson.has("snsList") && dataJson.has("email") && dataJson.has("phone") && dataJson.has("gender")) {
                String access_token = dataJson.getString("access_token");
                // The base user model, and with it the result object, exists only when
                // access_token is non-empty. uid and userNick are copied into it only when
                // non-empty.
                if (!TextUtils.isEmpty(access_token)) {
                    mBaseUserInfoModel = new BaseUserInfoModel();
                    mBaseUserInfoModel.setAccessToken(access_token);
                    String uid=dataJson.getString("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        mBaseUserInfoModel.setUid(uid);
                    }
                    String userNick = dataJson.getString("userNick");
                    if (!TextUtils.isEmpty(userNick)) {
                        mBaseUserInfoModel.setUserNick(userNick);
                    }
                }
                if (null != mBaseUserInfoModel) {
                    objet=new UserInfoModel();
                    objet.setBaseUserInfoModel(mBaseUserInfoModel);
                }
                // The remaining profile strings are copied only when non-empty, so an empty email,
                // phone or gender leaves that field unset.
                String authCookie = dataJson.getString("authtoken");
                if (!TextUtils.isEmpty(authCookie)) {
                    objet.setAuthCookie(authCookie);
                }
                String snsList=dataJson.getString("snsList");
                if (!TextUtils.isEmpty(snsList)) {
                    objet.setSnsList(snsList);
                }
                String email=dataJson.getString("email");
                if (!TextUtils.isEmpty(email)) {
                    objet.setEmail(email);
                }
                String phone=dataJson.getString("phone");
                if (!TextUtils.isEmpty(phone)) {
                    objet.setPhone(phone);
                }
                String gender=dataJson.getString("gender");
                if (!TextUtils.isEmpty(gender)) {
                    objet.setGender(gender);
                }
                // Same setting handling as parseInit. An empty setting is skipped, a full
                // eight-key object is attached, and an object missing any key leaves no setting.
                String settingString = dataJson.getString("setting");
                if (!TextUtils.isEmpty(settingString)) {
                    JSONObject settingJson=dataJson.getJSONObject("setting");
                    if (settingJson!= null && settingJson.has("createTime")
                            && settingJson.has("fileMode") && settingJson.has("id")
                            && settingJson.has("pushMode") && settingJson.has("suggestMode")
                            && settingJson.has("verifyMode")
                            && settingJson.has("uid")
                            && settingJson.has("updateTime"))
                    {
                        LoginUserSetting loginUserSetting = new LoginUserSetting();
                        loginUserSetting.setCreateTime(settingJson
                                .getString("createTime"));
                        loginUserSetting.setFileMode(settingJson
                                .getString("fileMode"));
                        loginUserSetting.setId(settingJson.getString("id"));
                        loginUserSetting.setPushMode(settingJson.getString("pushMode"));
                        loginUserSetting.setSuggestMode(settingJson.getString("suggestMode"));
                        loginUserSetting.setUid(settingJson.getString("uid"));
                        loginUserSetting.setUpdateTime(settingJson.getString("updateTime"));
                        loginUserSetting.setVerifyMode(settingJson.getString("verifyMode"));
                        objet.setLoginUserSetting(loginUserSetting);
                    }
                }
            }
        }
        return objet;
    }
    /**
     * 解析更改用户资料返回的json
     *
     * @param json
     * @return
     * @throws org.json.JSONException
     */
    public static UpdateProfileModel parseUpdateProfileModel(JSONObject json) throws JSONException {
        UpdateProfileModel model = null;
        if (json.has("data")) {
            JSONObject dataJson = json.getJSONObject("data");
            // A model is created when uid, userNick and sign all exist in data, even if each is
            // empty. Empty values simply stay unset on the model.
            if (dataJson != null && dataJson.has("uid")
                    && dataJson.has("userNick") && dataJson.has("sign")) {
                model = new UpdateProfileModel();
                String uid = dataJson.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    model.setUid(uid);
                }
                String userNick = dataJson.getString("userNick");
                if (!TextUtils.isEmpty(userNick)) {
                    model.setUserNick(userNick);
                }
                String sign = dataJson.getString("sign");
                if (!TextUtils.isEmpty(sign)) {
                    model.setSign(sign);
                }
            }
        }
        return model;
    }
    
    public static String parseUserLogout(JSONObject json) throws JSONException {
        String code=null;
        // This method and the six after it, through parseUnbindSns, repeat the code-or-null rule:
        // a missing or empty code gives null.
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    
    public static String parseUnbindPhone(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseSendPin(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseRegisterVerify(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseFinishRegister(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseSaveBindSns(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    public static String parseUnbindSns(JSONObject json) throws JSONException {
        String code=null;
        if (json.has("code")) {
            code=json.getString("code");
            if (TextUtils.isEmpty(code)) {
                code=null;
            }
        }
        return code;
    }
    
    public static CloudVideoList parseCloudVideoList(JSONObject json) throws JSONException {
        // Never returns null. A fresh list object comes back even when the response has no code,
        // cursor or data, and code and cursor are copied without an emptiness check.
        CloudVideoList list=new CloudVideoList();
        List<CloudVideoModel> result=list.getCloudVideoList();
        if (json.has("code")) {
            String returnCode = json.getString("code");
            list.setCode(returnCode);
        }
        if (json.has("next_cursor")) {
            String nextCursor = json.getString("next_cursor");
            list.setCursor(nextCursor);
        }
        if (json.has("data")) {
            // getJSONArray and getJSONObject throw if data is not an array or an element is not an
            // object, which aborts the whole list. Parsed items are appended in array order to the
            // list obtained from getCloudVideoList.
            JSONArray jArray = json.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject oneObject = jArray.getJSONObject(i);
                CloudVideoModel cloudvideoModel = parseCloudVideo(oneObject);
                result.add(cloudvideoModel);
            }
        }
        return list;
    }
    public static CloudVideoModel parseCloudVideo(JSONObject oneObject) throws JSONException {
        // Every key is optional, and an absent key leaves that model field untouched. The same
        // method builds list items and the detail of a message.
        CloudVideoModel cloudvideoModel=new CloudVideoModel();
        if (oneObject.has("fileName")) {
            cloudvideoModel.setFileName(oneObject.getString("fileName"));
        }
        if (oneObject.has("createTime")) {
            // createTime is read with getLong, and duration and fileStatus with getInt. These
            // accept numbers or numeric strings and throw JSONException for other text.
            cloudvideoModel.setCreateTime(oneObject.getLong("createTime"));
        }

        if (oneObject.has("description")) {
            cloudvideoModel.setDescription(oneObject.getString("description"));
        }

        if (oneObject.has("duration")) {
            cloudvideoModel.setDuration(oneObject.getInt("duration"));
        }

        if (oneObject.has("fileId")) {
            cloudvideoModel.setFildId(oneObject.getString("fileId"));
        }

        if (oneObject.has("thumbnail")) {
            cloudvideoModel.setThumbNail(oneObject.getString("thumbnail"));
        }

        if (oneObject.has("uid")) {
            cloudvideoModel.setUid(oneObject.getString("uid"));
        }

        if (oneObject.has("userNick")) {
            cloudvideoModel.setUserNick(oneObject.getString("userNick"));
        }
        if (oneObject.has("openStatus")) {
            cloudvideoModel.setOpenStatus(oneObject.getString("openStatus"));
        }
        if (oneObject.has("isFriend")) {
            cloudvideoModel.setIsFriend(oneObject.getString("isFriend"));
        }
        if (oneObject.has("m3u8Url")) {
            cloudvideoModel.setM3u8Url(oneObject.getString("m3u8Url"));
        }
        if (oneObject.has("mp4Url")) {
            cloudvideoModel.setMp4Url(oneObject.getString("mp4Url"));
        }
        if (oneObject.has("opid")) {
            cloudvideoModel.setOpId(oneObject.getString("opid"));
        }
        if (oneObject.has("tvId")) {
            cloudvideoModel.setTvId(oneObject.getString("tvId"));
        }
        if (oneObject.has("fileStatus")) {
            cloudvideoModel.setFileStatus(oneObject.getInt("fileStatus"));
        }
        if (oneObject.has("img")) {
            cloudvideoModel.setImgUrl(oneObject.getString("img"));
        }
        if (oneObject.has("imgHeight")) {
            // The size and count fields are read as strings and parsed with Integer.parseInt, so
            // both numeric and string JSON values work and an empty string is skipped. Text such
            // as "12.5" throws NumberFormatException rather than JSONException.
            String temp=oneObject.getString("imgHeight");
            if (!TextUtils.isEmpty(temp)) {
                cloudvideoModel.setImgHeight(Integer.parseInt(temp));
            }
        }
        if (oneObject.has("imgWidth")) {
            String temp=oneObject.getString("imgWidth");
            if (!TextUtils.isEmpty(temp)) {
                cloudvideoModel.setImgWidth(Integer.parseInt(temp));
            }
        }
        if (oneObject.has("commentNum")) {
            String temp=oneObject.getString("commentNum");
            if (!TextUtils.isEmpty(temp)) {
                cloudvideoModel.setCommentNum(Integer.parseInt(temp));
            }
        }
        if (oneObject.has("likeNum")) {
            String temp=oneObject.getString("likeNum");
            if (!TextUtils.isEmpty(temp)) {
                cloudvideoModel.setLikeNum(Integer.parseInt(temp));
            }
        }
        if (oneObject.has("isLike")) {
            // getBoolean accepts a JSON boolean or the strings true and false, in any case.
            // Anything else throws JSONException.
            cloudvideoModel.setLike(oneObject.getBoolean("isLike"));
        }
        return cloudvideoModel;
    }
    public  static  FriendList parseFriendList (JSONObject json) throws JSONException {
        // Always returns a list object. Each data element becomes a Friend carrying only the keys
        // it has, appended in array order.
        FriendList friendList = new FriendList();
        List<Friend> result = friendList.getFriendList();
        if(json.has("code"))
        {
            friendList.setCode(json.getString("code"));
        }
        if(json.has("msg"))
        {
            friendList.setMsg(json.getString("msg"));
        }
        if(json.has("data"))
        {
            JSONArray jArray = json.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject oneObject = jArray.getJSONObject(i);
                Friend friend = new Friend();
                if(oneObject.has("icon"))
                    friend.setIcon(oneObject.getString("icon"));
                if(oneObject.has("sign"))
                    friend.setSign(oneObject.getString("sign"));
                if(oneObject.has("uid"))
                    friend.setUid(oneObject.getString("uid"));
                if(oneObject.has("userNick"))
                    friend.setUserNick(oneObject.getString("userNick"));
                if(oneObject.has("access_token"))
                    friend.setAccess_tocken(oneObject.getString("access_token"));
                if(oneObject.has("phone"))
                    friend.setPhone(oneObject.getString("phone"));
                if(oneObject.has("gender"))
                    friend.setGender(oneObject.getString("gender"));
                if(oneObject.has("email"))
                    friend.setEmail(oneObject.getString("email"));
                if(oneObject.has("authtoken"))
                    friend.setAuthtoken(oneObject.getString("authtoken"));
                if(oneObject.has("isFriend"))
                    friend.setIsFriend(oneObject.getString("isFriend"));
                if(oneObject.has("friendCount"))
                {
                    // friendCount and joinTime are parsed from their string form with
                    // Long.parseLong. Empty text is skipped, and non-integer text throws
                    // NumberFormatException.
                    String temp=oneObject.getString("friendCount");
                    if(!TextUtils.isEmpty(temp))
                    {
                        friend.setFriendCount(Long.parseLong(temp));
                    }
                }
                if(oneObject.has("snsList"))
                    friend.setSnsList(oneObject.getString("snsList"));
                if(oneObject.has("joinTime"))
                {
                    String temp=oneObject.getString("joinTime");
                    if(!TextUtils.isEmpty(temp))
                    {
                        friend.setJoinTime(Long.parseLong(temp));
                    }
                }
                if(oneObject.has("verifyMode"))
                    friend.setVerifyMode(oneObject.getString("verifyMode"));
                result.add(friend);
            }
        }
        return friendList;
    }
    public  static  FriendList parseContactFriendList (JSONObject json) throws JSONException {
        FriendList friendList = new FriendList();
        List<Friend> result = friendList.getFriendList();
        if(json.has("code"))
        {
            friendList.setCode(json.getString("code"));
        }
        if(json.has("msg"))
        {
            friendList.setMsg(json.getString("msg"));
        }
        if(json.has("data"))
        {
            // data here is an object holding arrays under the keys "6" and "0", not an array.
            // Group "6" is appended first, then group "0".
            JSONObject jObject = json.getJSONObject("data");
            if(jObject.has("6"))
            {
                JSONArray jArray = jObject.getJSONArray("6");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    Friend friend = new Friend();
                    if(oneObject.has("uid"))
                        friend.setUid(oneObject.getString("uid"));
                    if(oneObject.has("phone"))
                        friend.setPhone(oneObject.getString("phone"));
                    if(oneObject.has("userNick"))
                        friend.setUserNick(oneObject.getString("userNick"));
                    // Only uid, phone and userNick are read from each entry. The status records
                    // which group key the entry came from.
                    friend.setStatus("6");
                    result.add(friend);
                }
            }
            if(jObject.has("0"))
            {
                JSONArray jArray = jObject.getJSONArray("0");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    Friend friend = new Friend();
                    if(oneObject.has("uid"))
                        friend.setUid(oneObject.getString("uid"));
                    if(oneObject.has("phone"))
                        friend.setPhone(oneObject.getString("phone"));
                    if(oneObject.has("userNick"))
                        friend.setUserNick(oneObject.getString("userNick"));
                    friend.setStatus("0");
                    result.add(friend);
                }
            }
        }
        return friendList;
    }
    public static int parseFriendRelation(JSONObject json,String uid) throws JSONException {
        // Returns 0 when data, the uid key or its value is missing or empty, so 0 doubles as the
        // no-answer result.
        int relation = 0;
        if(json.has("data"))
        {
            // data is re-parsed from its string form, so this works whether the server sends an
            // object or a JSON-encoded string. For example, {"data":{"42":"2"}} with uid "42"
            // returns 2.
            JSONObject jObject = new JSONObject(json.getString("data"));
            if(jObject.has(uid))
            {
                String s = jObject.getString(uid);
                if(!TextUtils.isEmpty(s))
                {
                    // A non-numeric value throws NumberFormatException.
                    relation = Integer.parseInt(s);
                }
            }
        }
        return relation;
    }
    public static List<Friend> parseLocalContactFriendList (String json) throws JSONException {
        List<Friend> result = new ArrayList<Friend>();
        // Takes a raw JSON array string rather than a response object. Malformed text throws
        // JSONException from the JSONArray constructor, and an empty array gives an empty list.
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject oneObject = jArray.getJSONObject(i);
            Friend friend = new Friend();
            if(oneObject.has("phone"))
                friend.setPhone(oneObject.getString("phone"));
            if(oneObject.has("name"))
                friend.setUserNick(oneObject.getString("name"));
            result.add(friend);
        }
        return result;
    }

    private static Message parseMessage(JSONObject oneObject)
            throws JSONException {
        // Shared by both parseMessageList overloads, so a message built from a response and one
        // built from an array string come out the same.
        Message message = new Message();
        if (oneObject.has("type"))
            message.setType(oneObject.getString("type"));
        if (oneObject.has("content"))
            message.setContent(oneObject.getString("content"));
        if (oneObject.has("opId"))
            message.setOpId(oneObject.getString("opId"));
        if (oneObject.has("thumbnail"))
            message.setThumbnail(oneObject.getString("thumbnail"));
        if(oneObject.has("uid"))
            message.setUid(oneObject.getString("uid"));
        if(oneObject.has("userNick"))
            message.setUserNick(oneObject.getString("userNick"));
        // create_time is read with getLong, so it must be numeric or numeric text.
        if(oneObject.has("create_time"))
            message.setCreate_time(oneObject.getLong("create_time"));
        if(oneObject.has("phone"))
            message.setPhone(oneObject.getString("phone"));
        if(oneObject.has("detail"))
        {
            // A non-empty detail must be a JSON object, and it is parsed as a cloud video. An
            // empty detail leaves it unset, and a non-object value makes getJSONObject throw.
            String temp=oneObject.getString("detail");
            if(!TextUtils.isEmpty(temp))
            {
                JSONObject jObject = oneObject.getJSONObject("detail");
                message.setDetail(parseCloudVideo(jObject));
            }
        }
        return message;
    }
    
    public static MessageList parseMessageList(JSONObject json)
            throws JSONException {
        // Response form: the code is kept and messages are built from the data array. An empty
        // list object is returned when data is absent.
        MessageList messageList = new MessageList();
        List<Message> result = messageList.getMessageList();
        if (json.has("code"))
            messageList.setCode(json.getString("code"));
        if (json.has("data")) {
            JSONArray jArray = json.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject oneObject = jArray.getJSONObject(i);
                result.add(parseMessage(oneObject));
            }
        }
        return messageList;
    }
    public static List<Message> parseMessageList(String json) throws JSONException {
        // String form: the input must be a bare JSON array of message objects, with no code or
        // data wrapper.
        List<Message> result = new ArrayList<Message>();
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject oneObject = jArray.getJSONObject(i);
            Message Message = parseMessage(oneObject);
            result.add(Message);
        }
        return result;
    }

    public static String parseVideoRedirectUrl(JSONObject json) throws JSONException {
        String cloudlink = null;
        // Returns the l value from data, or null when data lacks l or l is empty. data must be an
        // object, or getJSONObject throws.
        if(json.has("data")) {
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson.has("l")) {
                // get the link
                String l = dataJson.getString("l");
                if (!TextUtils.isEmpty(l)) {
                    cloudlink = l;
                }
            }
        }
        return cloudlink;
    }

    public  static  String parseAnonymousVideo(JSONObject json) throws JSONException {
        QLog.p("json="+json);
        String code=null;
        // Same code-or-null rule as the other status parsers. The whole response is passed to
        // QLog.p before code is read.
        if(json.has("code")){
            code = json.getString("code");
            if (TextUtils.isEmpty(code)){
                code = null;
            }
        }
        return code;
    }
    public  static PushMessageModelList parsePushMessage(JSONObject json) throws JSONException
    {
        // Never returns null, and every top-level key is optional. The counts come only from
        // friendsCount and commentCount, not from the array lengths.
        PushMessageModelList list=new PushMessageModelList();
        ArrayList<PushMessageModel> commentlist = list.getCommentMsgList();
        ArrayList<PushMessageModel> friendlist = list.getFriendMsgList();
        if(json.has("code")){
            list.setCode(json.getString("code"));
        }
        if(json.has("friendsCount")){
            list.setFriendMsgCount(json.getInt("friendsCount"));
        }
        if(json.has("commentCount")){
            list.setCommentMsgCount(json.getInt("commentCount"));
        }
        if(json.has("commentMessage")){
            JSONArray jArray=json.getJSONArray("commentMessage");
            // Only type is read as an int, and the other fields are read as strings. Each element
            // is appended even when it has none of the four keys, giving an empty model.
            for (int i=0;i<jArray.length();i++)
            {
                PushMessageModel model = new PushMessageModel();
                JSONObject oneObject = jArray.getJSONObject(i);
                if(oneObject.has("type")){
                    model.setType(oneObject.getInt("type"));
                }
                if(oneObject.has("content")){
                    model.setContent(oneObject.getString("content"));
                }
                if(oneObject.has("uid")){
                    model.setUid(oneObject.getString("uid"));
                }
                if(oneObject.has("userNick")){
                    model.setUserNick(oneObject.getString("userNick"));
                }
                commentlist.add(model);
            }
        }
        // Friend messages are parsed after comment messages into their own list, using the same
        // four-key reading.
        if(json.has("friendsMessage")){
            JSONArray jArray=json.getJSONArray("friendsMessage");
            for (int i=0;i<jArray.length();i++)
            {
                PushMessageModel model = new PushMessageModel();
                JSONObject oneObject = jArray.getJSONObject(i);
                if(oneObject.has("type")){
                    model.setType(oneObject.getInt("type"));
                }
                if(oneObject.has("content")){
                    model.setContent(oneObject.getString("content"));
                }
                if(oneObject.has("uid")){
                    model.setUid(oneObject.getString("uid"));
                }
                if(oneObject.has("userNick")){
                    model.setUserNick(oneObject.getString("userNick"));
                }
                friendlist.add(model);
            }
        }
        return list;

    }

}
