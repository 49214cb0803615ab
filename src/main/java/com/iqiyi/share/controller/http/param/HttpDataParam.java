/*
 * Holds one HTTP request's settings (method, URL, query and header maps, body entity, flags, tag
 * and caller data) and turns them into the final request. Callers fill it through the setters,
 * setConfiguration and the add methods, then call prepareRequest just before sending.
 * prepareRequest validates the method, URL and login token, then checks cancellation, network and
 * storage. On success it adds auth headers and appends every URL parameter to url. Because url is
 * rewritten in place, parameters added after prepareRequest never reach the URL, and a second call
 * appends them again. Equality and hash cover the URL, method, both maps, tag and extra info.
 */
package com.iqiyi.share.controller.http.param;

import android.text.TextUtils;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP 请求参数的封装
 */
public class HttpDataParam
{
    /**
     * Query parameters, created lazily by addUrlParams or addOpenIdByGet and folded into url by
     * makeUrlWithSystemInfo.
     */
    private Map<String, String> urlParams = null;
    /**
     * Header values, null until the first addHeadParams call; prepareRequest adds device_id and,
     * for authenticated requests, access_token or authtoken.
     */
    private Map<String, String> headParams = null;
    private HttpEntity entity = null;
    private boolean gzip = false;                /* whether need to gzip */
    private boolean checkStorage = false;        /* whether to check that external storage is mounted */
    private boolean needAuth      = false;        /* need auth or not? */
    /**
     * Must be exactly "GET" or "POST" (case-sensitive); anything else, including null, makes
     * checkUrlParams return ERROR_NET_ACCESS.
     */
    private String sort; /* whether post or get */
    private boolean retry = false;                /* need to retry or not ? */
    /**
     * Set by the caller to abort; checkRequestParams reports USER_CANCELLED before any other
     * check.
     */
    private boolean cancelled = false;            /* cancelled already ? */
    private String url; /* http URL */
    private HttpTag.HttpDataTag tag;        /* tag of the request */
    /**
     * Stored by setConfiguration only when non-null; part of equals and hashCode.
     */
    private Object extraInfo;                    /* Extra information, depends on specific request */

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public Map<String, String> getUrlParams()
    {
        return urlParams;
    }

    public Map<String, String> getHeadParams()
    {
        return headParams;
    }

    public void addUrlParams(String k, String v)
    {
        if (urlParams == null)
        {
            urlParams = new HashMap<String, String>();
        }
        urlParams.put(k, v);
    }

    public void addHeadParams(String k, String v)
    {
        if (headParams == null)
        {
            headParams = new HashMap<String, String>();
        }
        headParams.put(k, v);
    }

    public HttpEntity getEntity()
    {
        return entity;
    }

    public void setEntity(HttpEntity entity)
    {
        this.entity = entity;
    }

    public boolean isGzip()
    {
        return gzip;
    }

    public void setGzip(boolean needGzip)
    {
        this.gzip = needGzip;
    }

    public boolean isCheckStorage()
    {
        return checkStorage;
    }

    public void setCheckStorage(boolean checkStorage)
    {
        this.checkStorage = checkStorage;
    }

    public boolean isNeedAuth()
    {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth)
    {
        this.needAuth = needAuth;
    }

    public String getSort()
    {
        return sort;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public boolean isRetry()
    {
        return retry;
    }

    public void setRetry(boolean retry)
    {
        this.retry = retry;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public HttpTag.HttpDataTag getTag()
    {
        return tag;
    }

    public void setTag(HttpTag.HttpDataTag tag)
    {
        this.tag = tag;
    }

    public Object getExtraInfo()
    {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    /**
     * Static validation run by prepareRequest. A bad method or an empty url gives ERROR_NET_ACCESS
     * and stops there; otherwise, for needAuth requests, an empty stored auth token gives
     * ERROR_NO_REGISTER. The token is read even when the user is logged in and would get an
     * access_token header instead.
     */
    private ErrorCode checkUrlParams()
    {
        ErrorCode err = ErrorCode.STATUS_OK;

        if (TextUtils.isEmpty(sort))
        {
            err = ErrorCode.ERROR_NET_ACCESS;

        } else if ("GET".equals(sort) || "POST".equals(sort))
        {
            if (TextUtils.isEmpty(url))
            {
                err = ErrorCode.ERROR_NET_ACCESS;
            }

        } else
        {
            err = ErrorCode.ERROR_NET_ACCESS;
        }

        if (err != ErrorCode.STATUS_OK)
        {
            return err;
        }

        if (needAuth)
        {
            String sessionId = SPUserUtil.getMainUserAuthToken();

            if (TextUtils.isEmpty(sessionId))
            {
                err = ErrorCode.ERROR_NO_REGISTER;
            }
        }
        return err;
    }

    /**
     * 给需要验证的请求加上 access_token（已登录）或 authtoken（未登录）
     */
    protected void addUserVerifyInfo()
    {
        if(SPUserUtil.isMainUserLogined())//用户已经登录
        {
            String access_token = SPUserUtil.getMainBaseUserInfo().getAccessToken();
            addHeadParams("access_token", access_token);
        }else{
            String auth_token = SPUserUtil.getMainUserAuthToken();
            addHeadParams("authtoken", auth_token);
        }
    }

    /**
     * get 请求加上 open_id
     */
    public static void addOpenIdByGet(HttpDataParam httpParam){
        // Unlike addOpenIdByPost, this stores the value even when it is empty; it must run before
        // prepareRequest, since only parameters present then are appended to url.
        if (httpParam.urlParams == null)
        {
            httpParam.urlParams = new HashMap<String, String>();
        }
        String open_id = DeviceUtil.getOpenId();
        httpParam.urlParams.put("open_id", open_id);
    }

    /**
     * post 请求加上 open_id（为空时不加）
     */
    public static void addOpenIdByPost(List<NameValuePair> nvps){
        String open_id = DeviceUtil.getOpenId();
        if (!TextUtils.isEmpty(open_id))
        {
            nvps.add(new BasicNameValuePair("open_id", open_id));
        }
    }

    /**
     * 对于请求，加上系统信息
     * device_id
     * channel
     * appkey
     */
    protected void makeUrlWithSystemInfo()
    {
        // device_id goes as a header, and app_key and channel_id go as query parameters. These
        // puts overwrite caller values under the same keys and guarantee urlParams is non-null, so
        // count is at least 2 below.
        addHeadParams("device_id", DeviceUtil.getDeviceId());
        addUrlParams("app_key", "YOUR_APP_KEY");
        addUrlParams("channel_id", "12");

        int count;
        if (urlParams == null)
        {
            count = 0;
        } else
        {
            count = urlParams.keySet().size();
        }
        if (count != 0)
        {
            StringBuilder sb = new StringBuilder();
            // Appends with & when url already has a query string, else starts one with ?. Example:
            // url a/b?x=1 with app_key and channel_id becomes
            // a/b?x=1&channel_id=12&app_key=<value>, in HashMap iteration order.
            if (url.contains("?"))
            {
                sb.append(url + "&");
            } else
            {
                sb.append(url + "?");
            }
            try
            {
                int c = 0;
                for (String key : urlParams.keySet())
                {
                    c++;
                    String val = urlParams.get(key);
                    // Entries with empty values are skipped, and only values are URL-encoded while
                    // keys are appended as they are. c counts every key, so the last key gets no
                    // trailing &.
                    if (!TextUtils.isEmpty(val))
                    {
                        if (c == count)
                        {
                            sb.append(key + "=" + CodeUtil.urlEncode(val));
                        } else
                        {
                            sb.append(key + "=" + CodeUtil.urlEncode(val) + "&");
                        }
                    }
                }
            } catch (UnsupportedEncodingException e)
            {
                QLog.e(e);
            }

            url = sb.toString();
        }

    }

    /**
     * 检查是否已取消、网络是否可用以及存储卡是否挂载
     */
    public ErrorCode checkRequestParams()
    {
        // Runtime checks run in priority order: cancellation, then network, then storage (only
        // when checkStorage is set). The first one that fails is returned.
        ErrorCode err = ErrorCode.STATUS_OK;

        if (isCancelled())
        {
            err = ErrorCode.USER_CANCELLED;
        } else if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE)
        {
            err = ErrorCode.ERROR_NO_CONNECT;
        } else if (isCheckStorage() && !ExternalStorageReceiver.isSdCardMounted())
        {
            err = ErrorCode.ERROR_NO_STORAGE;
        }
        return err;
    }

    /**
     * 对于整个URL，当真正要提交的时候发生
     */
    public ErrorCode prepareRequest()
    {
        ErrorCode errorCode = checkUrlParams();
        // A missing authtoken does not stop the request: the start-up init request obtains it.
        if (errorCode == ErrorCode.STATUS_OK || errorCode == ErrorCode.ERROR_NO_REGISTER)
        {
            // This overwrites ERROR_NO_REGISTER, so a needAuth request without a token still
            // proceeds when these checks pass, and its authtoken header carries that empty token.
            errorCode = checkRequestParams();
        }
        // Headers and URL parameters are added only on success, so a failed request keeps its
        // original url in the log line below.
        if (errorCode == ErrorCode.STATUS_OK)
        {
            if (isNeedAuth())
            {
                addUserVerifyInfo();
            }
            makeUrlWithSystemInfo();
        }
        QLog.d("[System(数据请求)]: " + "URL = " + this.getUrl() + "; tag = " + tag);
        return errorCode;
    }

    @Override
    public String toString()
    {
        return "HttpRequest [url=" + url + "; tag = " + tag + "]";
    }

    /**
     * Ignores entity and the boolean flags. Because url and both maps change during
     * prepareRequest, the hash changes too, and a hash-based collection that stored the instance
     * earlier no longer finds it.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((extraInfo == null) ? 0 : extraInfo.hashCode());
        result = prime * result + ((headParams == null) ? 0 : headParams.hashCode());
        result = prime * result + ((sort == null) ? 0 : sort.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + ((urlParams == null) ? 0 : urlParams.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HttpDataParam other = (HttpDataParam) obj;
        if (extraInfo == null)
        {
            if (other.extraInfo != null)
                return false;
        } else if (!extraInfo.equals(other.extraInfo))
            return false;
        if (headParams == null)
        {
            if (other.headParams != null)
                return false;
        } else if (!headParams.equals(other.headParams))
            return false;
        if (sort == null)
        {
            if (other.sort != null)
                return false;
        } else if (!sort.equals(other.sort))
            return false;
        // Tags are compared by reference, not with equals.
        if (tag != other.tag)
            return false;
        if (url == null)
        {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        if (urlParams == null)
        {
            if (other.urlParams != null)
                return false;
        } else if (!urlParams.equals(other.urlParams))
            return false;
        return true;
    }

    /**
     * A null extraInfo leaves any earlier value in place instead of clearing it; checkStorage, url
     * and tag are set separately.
     */
    public void setConfiguration(boolean gzip, boolean needAuth, String sort, boolean retry,
                                 Object extraInfo)
    {
        this.setGzip(gzip);
        this.setNeedAuth(needAuth);
        this.setSort(sort);
        this.setRetry(retry);
        if (extraInfo != null)
        {
            this.setExtraInfo(extraInfo);
        }

    }
}
