/*
 * A plain enum of three constants with no fields or methods.
 */
package com.iqiyi.share.ui;

/**
 * 扫码页（QRCodeCaptureActivity）是怎么打开的：其他应用的扫码请求、网页链接，或本应用自己。
 */
enum ScanSource {
	NATIVE_APP_INTENT,
	ZXING_LINK,
	NONE
}
