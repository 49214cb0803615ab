package com.iqiyi.share.controller.controllers;

/**
 * 一个发出去的请求，交给它的回调用来认出是哪个请求。
 */
public interface RequestHandle {

	/**
	 * 请求已被取消（之后不再回调）
	 */
	boolean isCanceled();
}
