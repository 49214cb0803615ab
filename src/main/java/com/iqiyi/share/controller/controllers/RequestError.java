package com.iqiyi.share.controller.controllers;

/**
 * 请求失败的原因。
 */
public enum RequestError {
	/** 网络不通或超时 */
	NETWORK,
	/** 服务器回复了错误（错误码见回调的 code） */
	SERVER,
	/** 回复不能解析 */
	PARSE
}
