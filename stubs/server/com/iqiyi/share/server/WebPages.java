// Stand-in for the app's backend (test support, not part of the app): the web pages the app opens
// in WebViews (terms, password pages, SNS login and bind results, shared video page).
package com.iqiyi.share.server;

/**
 * /web/protocol, /web/video, /passport/password/find, /passport/password/reset and
 * /passport/sns/{login,bind,callback}. The SNS pages stand in for the platforms' authorization:
 * they authorize at once with a stand-in account (the ouid/ouname query parameters, or the one
 * this browser got before through a cookie, or a new one) and end on the JSON result the app
 * reads as the page's text.
 */
final class WebPages extends Api {

	/** SNS login page types: "4" QQ, "1" Sina; the SNS source of each. */
	static final String TYPE_QQ = "4";
	static final String TYPE_SINA = "1";
	static final String SOURCE_SINA = "1";
	static final String SOURCE_QQ = "2";
	static final String SOURCE_RENREN = "4";
	/** Lifetime of a stand-in SNS token, in seconds. */
	static final long SNS_EXPIRES_IN = 90L * 24 * 3600;

	private final AccountApi accounts;

	WebPages(Store store, AccountApi accounts) {
		super(store);
		this.accounts = accounts;
	}

	@Override
	void register(BackendServer.Routes routes) {
		routes.get("/web/protocol", new BackendServer.Route() {
			public Reply handle(Request r) {
				return Reply.html(page("用户服务协议", "<p>本服务为测试环境的替身服务器。上传的视频、评论和账号只保存在内存中，"
						+ "服务器停止后全部清除。</p><p>使用本服务即表示你同意上述条款。</p>"));
			}
		});
		routes.get("/web/video", new BackendServer.Route() {
			public Reply handle(Request r) {
				return sharedVideo(r);
			}
		});
		BackendServer.Route find = new BackendServer.Route() {
			public Reply handle(Request r) {
				return findPassword(r);
			}
		};
		routes.get("/passport/password/find", find);
		routes.post("/passport/password/find", find);
		BackendServer.Route reset = new BackendServer.Route() {
			public Reply handle(Request r) {
				return resetPassword(r);
			}
		};
		routes.get("/passport/password/reset", reset);
		routes.post("/passport/password/reset", reset);
		routes.get("/passport/sns/login", new BackendServer.Route() {
			public Reply handle(Request r) {
				return jsonPage(new Page() {
					public Reply make() {
						return snsLogin(r);
					}
				});
			}
		});
		routes.get("/passport/sns/bind", new BackendServer.Route() {
			public Reply handle(Request r) {
				return jsonPage(new Page() {
					public Reply make() {
						return snsBind(r, false);
					}
				});
			}
		});
		routes.get("/passport/sns/callback", new BackendServer.Route() {
			public Reply handle(Request r) {
				return jsonPage(new Page() {
					public Reply make() {
						return snsBind(r, true);
					}
				});
			}
		});
	}

	private interface Page {
		Reply make();
	}

	/** A refusal on these pages is a JSON page too (not an application/json download). */
	private static Reply jsonPage(Page page) {
		try {
			return page.make();
		} catch (ApiException e) {
			return Reply.jsonPage(Json.obj().put("code", e.code).put("msg", e.getMessage()));
		}
	}

	// ////////////////////////////SNS////////////////////////////////

	/** The stand-in account of this browser for a source, remembered in a cookie. */
	private String[] snsIdentity(Request r, String source, SnsAccount bound) {
		String ouid = r.nonEmpty("ouid");
		if (ouid == null && bound != null) {
			ouid = bound.ouid;
		}
		if (ouid == null) {
			ouid = r.cookie("sns_ouid_" + source);
		}
		if (ouid == null) {
			ouid = "sns" + source + "_" + store.newToken().substring(0, 12);
		}
		String ouname = r.nonEmpty("ouname");
		if (ouname == null) {
			SnsAccount known = bound;
			if (known == null) {
				User holder = accounts.userWithSns(source, ouid);
				known = holder == null ? null : holder.sns.get(source);
			}
			if (known != null && known.ouname != null) {
				ouname = known.ouname;
			} else {
				String prefix = SOURCE_QQ.equals(source) ? "QQ用户" : SOURCE_SINA.equals(source) ? "微博用户" : "人人用户";
				ouname = prefix + ouid.substring(Math.max(0, ouid.length() - 4));
			}
		}
		return new String[] { ouid, ouname, store.newToken() };
	}

	private static Reply withCookie(Reply reply, String source, String ouid) {
		return reply.header("Set-Cookie", "sns_ouid_" + source + "=" + ouid + "; Path=/");
	}

	/** type=4: QQ login result; type=1: Sina authorization for login. */
	private Reply snsLogin(Request r) {
		String type = required(r, "type");
		String source;
		if (TYPE_QQ.equals(type)) {
			source = SOURCE_QQ;
		} else if (TYPE_SINA.equals(type)) {
			source = SOURCE_SINA;
		} else {
			throw ApiException.badParams("type=" + type);
		}
		String[] id = snsIdentity(r, source, null);
		long expireAt = Store.secs(store.now()) + SNS_EXPIRES_IN;
		Json.Obj data;
		if (SOURCE_QQ.equals(source)) {
			data = Json.obj()
					.put("uid", id[0])
					.put("cookie_qencry", Json.obj().put("value", id[2]).put("expire", String.valueOf(expireAt)))
					.put("userinfo", Json.obj().put("nickname", id[1]));
		} else {
			data = Json.obj()
					.put("ouid", id[0])
					.put("ouname", id[1])
					.put("access_token", id[2])
					.put("expires_in", String.valueOf(SNS_EXPIRES_IN));
		}
		return withCookie(Reply.jsonPage(Reply.ok().put("data", data)), source, id[0]);
	}

	/**
	 * The bind page of source for the user of access_token, else the device of authtoken. Sina
	 * goes on to the callback page, which saves the bind; QQ answers the account for the app to
	 * save (api/user/sns_bind); Renren is saved here.
	 */
	private Reply snsBind(Request r, boolean callback) {
		String source = AccountApi.snsSource(r);
		if (SOURCE_SINA.equals(source) && !callback) {
			String query = "source=" + enc(source);
			for (String name : new String[] { "authtoken", "access_token", "ouid", "ouname" }) {
				if (r.nonEmpty(name) != null) {
					query += "&" + name + "=" + enc(r.nonEmpty(name));
				}
			}
			return Reply.redirect(r.base + "/passport/sns/callback?" + query);
		}
		User user = null;
		if (r.nonEmpty("access_token") != null) {
			user = store.userByToken(r.nonEmpty("access_token"));
		}
		Device device = user == null && r.nonEmpty("authtoken") != null ? store.devices.get(r.nonEmpty("authtoken")) : null;
		if (user == null && device == null) {
			throw ApiException.notLoggedIn();
		}
		SnsAccount bound = user != null ? user.sns.get(source) : device.sns.get(source);
		String[] id = snsIdentity(r, source, bound);
		SnsAccount account = new SnsAccount(source, id[0], id[1], id[2], String.valueOf(SNS_EXPIRES_IN));
		Json.Obj reply = Reply.ok();
		if (SOURCE_RENREN.equals(source)) {
			accounts.bindSns(user, device, account);
		} else {
			if (SOURCE_SINA.equals(source)) {
				accounts.bindSns(user, device, account);
			}
			reply.put("data", Json.obj()
					.put("ouid", account.ouid)
					.put("ouname", account.ouname)
					.put("access_token", account.oauthToken)
					.put("expires_in", account.expire));
		}
		return withCookie(Reply.jsonPage(reply), source, id[0]);
	}

	// ////////////////////////////password pages////////////////////////////////

	private Reply findPassword(Request r) {
		String action = r.nonEmpty("action");
		String phone = r.nonEmpty("phone");
		String note = "";
		if ("POST".equals(r.method) && action != null) {
			try {
				String p = Phones.normalize(phone);
				if (p == null || !Phones.isMobile(p)) {
					throw ApiException.badParams("手机号格式有误");
				}
				if (store.findUserByPhone(p) == null) {
					throw new ApiException(ApiException.NO_ACCOUNT, "该手机号未注册");
				}
				if ("send".equals(action)) {
					accounts.sendPin(p, AccountApi.PIN_FIND_PASSWORD);
					note = "<p class=ok>验证码已发送到 " + esc(p) + "</p>";
				} else if ("reset".equals(action)) {
					String password = AccountApi.checkPassword(r.param("password"));
					accounts.checkPin(p, AccountApi.PIN_FIND_PASSWORD, r.nonEmpty("pin"));
					store.pins.remove(p);
					store.findUserByPhone(p).setPassword(password, store.newToken());
					return Reply.html(page("找回密码", "<p class=ok>密码已重置，请用新密码登录。</p>"));
				}
			} catch (ApiException e) {
				note = "<p class=err>" + esc(e.getMessage()) + "</p>";
			}
		}
		String body = note
				+ "<form method=post><input type=hidden name=action value=send>"
				+ "<p>手机号 <input name=phone value=\"" + esc(phone) + "\"></p>"
				+ "<p><button type=submit>发送验证码</button></p></form>"
				+ "<form method=post><input type=hidden name=action value=reset>"
				+ "<p>手机号 <input name=phone value=\"" + esc(phone) + "\"></p>"
				+ "<p>验证码 <input name=pin></p>"
				+ "<p>新密码 <input type=password name=password></p>"
				+ "<p><button type=submit>重置密码</button></p></form>";
		return Reply.html(page("找回密码", body));
	}

	private Reply resetPassword(Request r) {
		String account = r.nonEmpty("account");
		String note = "";
		if ("POST".equals(r.method)) {
			try {
				if (account == null) {
					throw ApiException.badParams("请输入手机号或昵称");
				}
				User u = Phones.isMobile(account) ? store.findUserByPhone(account) : null;
				if (u == null) {
					u = store.findUserByNickname(account);
				}
				if (u == null) {
					throw new ApiException(ApiException.NO_ACCOUNT, "账号不存在");
				}
				if (!u.passwordMatches(r.param("old_password"))) {
					throw new ApiException(ApiException.WRONG_PASSWORD, "原密码错误");
				}
				u.setPassword(AccountApi.checkPassword(r.param("password")), store.newToken());
				return Reply.html(page("修改密码", "<p class=ok>密码已修改。</p>"));
			} catch (ApiException e) {
				note = "<p class=err>" + esc(e.getMessage()) + "</p>";
			}
		}
		String body = note
				+ "<form method=post>"
				+ "<p>手机号或昵称 <input name=account value=\"" + esc(account) + "\"></p>"
				+ "<p>原密码 <input type=password name=old_password></p>"
				+ "<p>新密码 <input type=password name=password></p>"
				+ "<p><button type=submit>修改密码</button></p></form>";
		return Reply.html(page("修改密码", body));
	}

	// ////////////////////////////shared video////////////////////////////////

	/** The page a WeChat share links to: only videos open to anyone. */
	private Reply sharedVideo(Request r) {
		String fileId = r.nonEmpty("file_id");
		Video v = fileId == null ? null : store.videos.get(fileId);
		if (v == null || v.isDeleted() || v.ownerUid == null || v.fileStatus != Video.STATUS_PUBLISHED
				|| !Video.OPEN_ANYONE.equals(v.openStatus)) {
			Reply reply = Reply.html(page("视频", "<p>视频不存在或未公开。</p>"));
			return new Reply(404, reply.contentType, reply.body);
		}
		User owner = store.users.get(v.ownerUid);
		String body = "<h2>" + esc(v.displayName()) + "</h2>"
				+ "<p>" + esc(owner == null ? "" : owner.nickname) + "</p>"
				+ "<video controls width=\"100%\" poster=\"" + esc(coverUrl(r.base, v, 640)) + "\" src=\""
				+ esc(Files.fileUrl(r.base, v)) + "\"></video>"
				+ "<p>" + esc(v.description) + "</p>";
		return Reply.html(page(v.displayName(), body));
	}

	// ////////////////////////////html////////////////////////////////

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:16px}.err{color:#c00}.ok{color:#080}</style>"
				+ "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
