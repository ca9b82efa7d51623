/*
 * Declares the methods an implementing page class exposes, all with String, int or boolean
 * arguments. They fall into three groups: result reports such as success, registerSuccess and
 * logout_user; String-to-String data methods such as encodeData and getLoginData; and UI actions
 * such as showToast and callPhone.
 */
package mobi.zendanix.integrate.activity.view;

/**
 * 网页（android_js_gametransfer_api）调用的方法，由 GameTransferActivity 实现
 */
public interface GameTransferInterface {
	/**
	 * The argument order matters to callers: the examples pass uid, session id, core id, url, did,
	 * open id, doubtable_id, then the two flags.
	 */
	void success(String uid, String sid, String cid, String url, String did, String oid, String doubtable_id, boolean doubtable, boolean hadBind);

	void bind_success(String uid, String cid, String pad, boolean isLogin);

	void bind_phone_success(String pid, String cid, String pad, boolean isLogin);

	void unbind_success();

	void skip_close(boolean isChecked);

	void skip_update(String uid, String sid);

	void update(String uid, String sid);

	String getId();

	void callPhone(String phone);

	void copyToClip(String message);

	void finish();

	void logout_user();

	String getPictureCodeData(String jsonData);

	String getUserData(String dataString);

	String getLoginData(String loginData);

	String getVerifyData(String verifyData);

	String decodeData(String data);

	String encodeData(String data);

	void handleFailed(int type, String code, String msg);

	String getRegisterData(String registerData);

	void registerSuccess(String uid, String sid, String cid, String did, String oid, String pad, String doubtable_id, boolean doubtable);

	void showToast(String text);

	String getServiceData(String jsonData, boolean afterLogin);

	boolean isLandscape();

	void findPassWordSuccess(String uid, String cid, String did, String pad);

	void repeatPassWordSuccess(String uid, String cid, String did, String pad);

	String getPhoneCache();

	String getNickNameCache(String cid);

	void countDownTime(int currentSecond);
}
