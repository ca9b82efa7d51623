package com.veldezo.zendanix.sdk.phone;

/**
 * API接口配置
 */
public class ApiConfig {

	/**
	 * 加签盐
	 */
	public static final String SIGN_SALT = "YOUR_SIGN_SALT";

	/**
	 * 天翼时间KEY
	 */
	public static final String TIAN_YI_TIME_KEY = "_tian_yi_time";

	/**
	 * 天翼次数KEY
	 */
	public static final String TIAN_YI_TIMES_KEY = "_tian_yi_one_day_times";

	/**
	 * 获取天翼跳转链接URL
	 */
	public static final String AUTH_URL = "https://passport.sdk.example/rh_center/mobile_gateway_no_session_auth";
	/**
	 * 查询手机号URL，成功时直接返回手机号
	 */
	public static final String AUTH_MEM_URL = "https://passport.sdk.example/rh_center/mobile_gateway_no_session_auth_mem";

	/**
	 * 天翼认证URL
	 */
	public static final String VERIFY_URL = "https://passport.sdk.example/rh_center/mobile_gateway_no_session_verify";


}
