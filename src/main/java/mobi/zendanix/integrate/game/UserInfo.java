/*
 * Serializable holder of a login account and session id, so it can ride in an Intent extra;
 * GameMethod treats an empty account as a failed login.
 */
package mobi.zendanix.integrate.game;

import java.io.Serializable;

/**
 * 登录用户信息，由网页登录界面通过 Intent 交回
 */
public class UserInfo implements Serializable {
	private String loginAccount; // 登录账号
	private String sessionId; // 会话id

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
