/*
 * Result codes shared by the HTTP engine and controller, each carrying an index from 1 to 7 in
 * declaration order.
 */
package com.iqiyi.share.controller.http;

public enum ErrorCode {
	STATUS_OK(1),			
	ERROR_NO_CONNECT(2),    //网络未连接 
	ERROR_NO_STORAGE(3),	// SD未找到	
	ERROR_NO_REGISTER(4),     // 用户未注册    
	ERROR_NET_ACCESS(5),    // 网络发送错误    
	ERROR_SERVER_FAIL(6),	// 服务器内部错误，无法正常处理数据  
	USER_CANCELLED(7); //用户取消操作
	
	
	final int index;
	ErrorCode(int index){
		this.index = index;
	}
}
