package com.android.iqiyi.sdk.http;

/**
 * The outcome of one request sent with a {@link HttpRequestCallBack}: the key that names the
 * request, the parsed answer or the error.
 */
public class BaseResult {

	/** the request succeeded and getResultObject holds the answer */
	public static final int ERROR_TYPE_SUCESS = 0;
	/** the server answered with a failure code */
	public static final int ERROR_TYPE_SERVER = 1;
	/** no usable answer came (network, format) */
	public static final int ERROR_TYPE_NETWORK = 2;

	private final String requestKey;
	private int errorType = ERROR_TYPE_SUCESS;
	private int errorCode;
	private String errorMessage;
	private Object resultObject;
	private Object response;

	/**
	 * @param requestKey starts with the request type's name, so answers can be told apart
	 */
	public BaseResult(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The message to show for a failure; empty when there is none.
	 */
	public String getErrorDesplayMessage() {
		return errorMessage == null ? "" : errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * The parsed answer (a model object or a String), null for a failure.
	 */
	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}

	/**
	 * The answer as the server sent it (the reply's "data" value).
	 */
	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
