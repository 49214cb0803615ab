/*
 * A MultipartEntity preset to HttpMultipartMode.BROWSER_COMPATIBLE; callers add the parts, as
 * ApiHttpEngine.createParam does for files.
 */
package com.iqiyi.share.controller.http;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 分片上传使用的 multipart/form-data 实体，各部分由 addPart 加入
 */
@SuppressWarnings("deprecation")
public class QCMultipartEntity extends MultipartEntity {

	public QCMultipartEntity() {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
	}
}
