package com.iqiyi.share.controller.home;

import com.iqiyi.share.controller.login.LoginListener;

/**
 * HomeController 的回调：登录结束后要重新登录（onLoginRequired）或去热门页（onHotlineRequested），
 * 见 LoginListener。
 */
public interface HomeCallback extends LoginListener {
}
