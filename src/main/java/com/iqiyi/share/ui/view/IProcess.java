/*
 * Callback that receives a progress value; IQIYIVideoProcessBar implements it.
 */
package com.iqiyi.share.ui.view;

public interface IProcess {
	void OnProcess(float process);
}
