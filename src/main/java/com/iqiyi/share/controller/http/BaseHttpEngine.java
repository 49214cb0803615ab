/*
 * Runs one HTTP request for a parameter object and turns the reply into either a result object or
 * an error code with a display message. startSync first resets the per-call state. execute then
 * asks the parameter to prepare and calls the subclass's doRequest, retrying network failures.
 * parseJson reads the reply's code field: success goes to HttpTag.dispatch, while other codes set
 * serverFailed, noRegister and errorMessage, which startSync maps to the returned code.
 * getHttpClient builds an Apache client with timeouts, HTTPS and an APN proxy, and one instance
 * holds state for one call at a time.
 */
package com.iqiyi.share.controller.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.utils.QLog;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseHttpEngine {
	
	final static protected int		 MAX_READ              		=	4096;
	final static protected long      DEFAULT_HTTP_CONNMGR_TIMEOUT  = 30 * 1000;
	final static protected int       DEFAULT_HTTP_CONNECT_TIMEOUT  = 30 * 1000;
	final static protected int       DEFAULT_HTTP_SO_TIMEOUT  		= 30 * 1000;
	final static protected int		 RETRY_ONCE             		= 1;
	final static protected int       RETRY_MORE             		= 2;
	
	/**
	 * Raw response body, which startSync parses right after execute, so doRequest is expected to
	 * store the reply bytes here.
	 */
	protected byte[]				arrayData;
	/**
	 * Parsed result of the last startSync, left null whenever it returns anything but STATUS_OK.
	 */
	protected Object				data;
	protected HttpDataParam			params;
	protected HttpRequestBase 		request;
	protected String				errorMessage		=			null;
	
	// 是否需要去重新注册
	private boolean                 noRegister          =           false;

	// 服务器是否返回失败
	private boolean                 serverFailed        =           false;
	
    // 获取数据
	public Object getData() {
		return data;
	}
	
	// 获取错误消息
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public BaseHttpEngine(HttpDataParam request) {
		this.params = request;
	}

	// 做真实动作, 实现这个函数的时候确保在子线程完成这个过程
	abstract protected ErrorCode doRequest();
	
	// 同步处理数据
	public ErrorCode startSync() {
		
		// Clearing these first keeps flags and messages from an earlier call on the same engine
		// out of this result.
		noRegister     	= false;
		serverFailed    = false;
		arrayData 		= null;
		data 			= null;
		errorMessage	= null;
		ErrorCode ret       = ErrorCode.STATUS_OK;
		ret = execute();
		
		if(ret == ErrorCode.STATUS_OK){
			// 判断得到的有效性
			data = parseJson(arrayData);
			if(data == null){
				ret = ErrorCode.ERROR_NET_ACCESS;
			}
			// Later checks win: a reply with code Q00001 and a msg field sets both flags, so
			// ERROR_NO_REGISTER is returned while errorMessage keeps the server's msg.
			if (serverFailed) {
                ret = ErrorCode.ERROR_SERVER_FAIL;
            }
			// 是否需要重新注册
            if (noRegister) {
                ret = ErrorCode.ERROR_NO_REGISTER;
            }
		}
		
		
		// 失败时设置错误消息
		if(ret != ErrorCode.STATUS_OK){
			data = null;
			int errorResId = R.string.http_error_netaccess;
			// A message taken from the server reply is kept, and a local string is chosen only
			// when none was set; ERROR_NET_ACCESS, ERROR_SERVER_FAIL and USER_CANCELLED all fall
			// back to the network-access text.
			if(TextUtils.isEmpty(errorMessage)){
				switch(ret){
				case ERROR_NO_CONNECT:
					errorResId =  R.string.http_error_nonet;
					break;
				case ERROR_NO_REGISTER:
					errorResId = R.string.http_error_noregister;
					break;
				case ERROR_NO_STORAGE:
					errorResId =  R.string.http_error_nostorage;
					break;
				}
				errorMessage = getMessage(errorResId);
			}
		}
		else{
			errorMessage = null;
		}
		return ret;
	}

	/**
	 * Sequence number for JSON log lines: it starts at 1000 and is bumped before each print, and
	 * it wraps to 0 on reaching 10000, so labels run 1001 to 9999 and then restart at 0.
	 */
	private static int jsonIndex = 1000;
	private static final int JSON_MAX_INDEX = 10000;
	private String getMessage(int resId) {
		return Application.getInstance().getString(resId);
	}
	
	// 转json，子类自行处理
	protected Object parseJson(byte[] arrayData) {
		
		Object result = null;
		// A null or empty body yields null, which startSync reports as ERROR_NET_ACCESS.
		if(null == arrayData || arrayData.length == 0){
			return result;
		}
		
		// Decoded with the platform default charset.
		String jsonData = new String(arrayData);
		jsonData = jsonData.trim();
		// For the redirect tag only the outermost brace pair is kept, so a body like x{"a":1}y
		// becomes {"a":1}; without a brace pair the text is parsed as is.
		if(HttpTag.HttpDataTag.GET_VIDEO_REDIRECT_URL.equals(params.getTag())){//视频CDN重定向的结果只截取{}之间的内容
			if(!TextUtils.isEmpty(jsonData)){
				int index1 = jsonData.indexOf('{');
				int index2 = jsonData.lastIndexOf('}');
				if(index1 != -1 && index2 != -1 && index2 > index1){
					try{
						jsonData = jsonData.substring(index1, index2 + 1);
					}catch(IndexOutOfBoundsException e){
						QLog.e(e);
					}
				}
			}
		}
		printJSONString(jsonData);
		try {
			// A body that is not a JSON object throws JSONException, which is swallowed, so the
			// result stays null and the flags stay unset.
			JSONObject jsonRet = new JSONObject(jsonData);
	
			if(jsonRet != null && jsonRet.has("code")) {
				String strCode = jsonRet.getString("code");
				if(TextUtils.isEmpty(strCode)) {
				    // 如果strcode为空的话，直接返回
				    return result;
				}
                // Only this code produces a parsed result, through HttpTag.dispatch with the
                // request tag and extra info; a null from dispatch is still a failure in
                // startSync.
                if(strCode.equalsIgnoreCase("A00000")) {
					result = HttpTag.dispatch(params.getTag(), jsonRet, params.getExtraInfo());
				} else if (strCode.equalsIgnoreCase("Q00002")) {
					// The code string itself becomes the result, so startSync treats this reply as
					// success.
					result = strCode;
				} else  {
					// 设置错误消息
					if (jsonRet.has("msg")) {
					    // 服务器返回错误
						serverFailed = true;
						errorMessage = jsonRet.getString("msg");
					} else {
                         PassportErrorCode.getInstance();//Passport转换
                         // Without a msg field the code is mapped to a text, and serverFailed is
                         // set only when that mapping gives a non-empty message.
                         errorMessage = PassportErrorCode.getErrorCode(strCode);
					     if (!TextUtils.isEmpty(errorMessage)) {
					         // 有错误消息
					         serverFailed = true;
					     }
					}
					
					if(strCode != null && strCode.equalsIgnoreCase("Q00001")) {
					    noRegister = true;
					}
				}			
			}
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	private void printJSONString(String jsonString) {
	    jsonIndex ++;
	    if (jsonIndex >= JSON_MAX_INDEX) {
	        jsonIndex = 0;
	    }
	    
	    String strOut = " [" + jsonIndex + "] ";
	    QLog.d("JSON", strOut + "JSON数据"+ "  = " + jsonString);
	}
	
	// 实际访问
	private ErrorCode execute() {

		int nTryTimes   = RETRY_ONCE;
		
		if (params.isRetry()) {
			nTryTimes = RETRY_MORE;
		}
		
		// 先获取
		ErrorCode res 		 = params.prepareRequest();
		if(res != ErrorCode.STATUS_OK){
			return res;
		}
		
		// Only ERROR_NET_ACCESS leads to another try, and each such attempt is followed by a 2
		// second sleep; with retries on, two network failures return ERROR_NET_ACCESS after about
		// 4 seconds of waiting plus request time.
		for (int i = 0; i < nTryTimes; i++) {
			res = doRequest();
			// 只有网络访问失败才继续
			if (res != ErrorCode.ERROR_NET_ACCESS) {
				break;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				QLog.e(e);
			}
		}
		
		return res;
	}
	
	// 基于TLS SSLContext创建socket的辅助类
	public static class MySSLSocketFactory extends SSLSocketFactory  {
	    /**
	     * Initialised with default key and trust managers, so the overridden createSocket methods
	     * check certificates against the platform's trusted roots rather than the empty store
	     * passed to the parent.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	        // 使用系统默认的证书校验
	        sslContext.init(null, null, null);
	    }
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        // Layers TLS over an already open socket, then checks the host name against the peer
	        // certificate with the verifier set in getHttpClient; a mismatch throws, so no socket
	        // is returned.
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }
	    @Override
	    public Socket createSocket() throws IOException {
	        // Returns an unconnected TLS socket for the connection manager to connect.
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	protected HttpClient getHttpClient(Context context)
	{
	    HttpClient httpclient = null;
	    try
	    {
	    	// An empty key store is handed to the factory constructor, while certificate checks
	    	// come from the TLS context instead.
	    	KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);
	        
	        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams paramsTemp = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(paramsTemp, DEFAULT_HTTP_CONNECT_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(paramsTemp, DEFAULT_HTTP_SO_TIMEOUT);
	        HttpProtocolParams.setVersion(paramsTemp, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(paramsTemp, HTTP.UTF_8);

	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        // Plain HTTP on port 80 and HTTPS through the custom factory on 443 are the only
	        // schemes this client knows.
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schemeRegistry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(paramsTemp, schemeRegistry);
	        
	        HttpConnectionParams.setConnectionTimeout(paramsTemp, DEFAULT_HTTP_CONNECT_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(paramsTemp, DEFAULT_HTTP_SO_TIMEOUT);
	        
	        httpclient = new DefaultHttpClient(ccm, paramsTemp);
	        
	        //判断是否是wifi连接
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // When the Wi-Fi radio is off, the preferred APN's proxy host, if any, is set as the
            // client's default proxy on port 80; a failed query is only logged and leaves the
            // client without a proxy.
            if(!wifiManager.isWifiEnabled()){
            	//非wifi情况下使用APN设置的代理访问
            	final Uri uri =  Uri.parse("content://telephony/carriers/preferapn");
                Cursor mCursor = null;
                try {
                mCursor = context.getContentResolver().query(uri, null, null, null, null);
  
                if(mCursor != null && mCursor.moveToFirst()){
                	String apnproxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
                	if((apnproxy != null) && (apnproxy.trim().length() > 0)){
	                	HttpHost apnproxyhost = new HttpHost(apnproxy, 80);
	                	httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, apnproxyhost);	 
                	}
                }
                } catch (Exception e) {
                	QLog.e(e);
                } finally {
                	if (mCursor != null) {
                		mCursor.close();
                	}
                }
            }
	    }
	    catch (Exception e)
	    {
	        // Any failure above, such as a key store error, leaves a
	        // default client without these timeouts, schemes or proxy.
	        httpclient = new DefaultHttpClient();
	    }
	    return httpclient;
	}
}
