/*
 * Shared values for the integration layer: result codes for the init, login, logout, pay, exit and
 * forced-update steps, Chinese labels for those codes, storage and event key names, gateway tags,
 * and endpoint addresses. The final fields are fixed when the class loads. The non-final static
 * fields (orientation, packet and game ids, device, version and channel strings) are mutable
 * process-wide state, and readers see their starting defaults until something assigns them. The
 * endpoint strings are built once from HttpConfig.useHttp, so that flag must be set before this
 * class is first touched.
 */
package mobi.zendanix.integrate.game;

import mobi.zendanix.integrate.config.HttpConfig;

/**
 * 常量(存放一些可通用的使用的常量)
 * 
 */
public class Constants {

	public static final String TAG = "Constants";

	/**
	 * Not final, so any code may reassign it at runtime. It starts as 2, the same value as
	 * LANDSCAPE.
	 */
	public static int SCREENT_ORIENT = 2;
	public static final int REQUEST_CODE = 9101;
	public static final int USER_CENTER_REQUEST_CODE = 9102;

	// 方向
	public static final int PORTRAIT = 1; // 保持竖屏显示
	public static final int LANDSCAPE = 2; // 保持横屏显示
	public static final int AUTO_SCREENT = 4; // 随重力转向

	// 初始化状态
	public static final int INIT_SUCCESS = 0;
	/**
	 * Every result group below uses 0 for success, but the other numbers are not shared: login and
	 * pay use -1 for failure and 1 for cancel.
	 */
	public static final int INIT_FAIL = -1;
	// 登录状态
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_FAIL = -1;
	public static final int LOGIN_CANCEL = 1;
	// 登出状态
	public static final int LOGOUT_SUCCESS = 0;
	/**
	 * Logout reports failure as 1, the number that means cancel for login and pay, so a code must
	 * be read against its own group.
	 */
	public static final int LOGOUT_FAIL = 1;
	// 支付状态
	public static final int PAY_SUCCESS = 0;// (支付成功)
	public static final int PAY_FAIL = -1;// (支付失败)
	public static final int PAY_CANCEL = 1;// (支付取消)
	public static final int PAY_UNKNOWN = 2;// (支付未知)
	public static final int PAY_FINISH = 3;// (操作完成)
	// 退出状态
	public static final int EXIT_CANCEL = 1;  //退出取消
	/**
	 * Confirming exit is 0 and cancelling is 1, matching the success-is-0 pattern of the groups
	 * above.
	 */
	public static final int EXIT_CONFIRM = 0; //退出确定

	// 强制更新状态
	public static final int STRONG_UPDATE_INIT = 0; //初始状态
	public static final int STRONG_UPDATE_NO = 1;   //不需要强制更新
	/**
	 * Three states, with 0 as a starting value distinct from both the "no" (1) and "yes" (2)
	 * answers.
	 */
	public static final int STRONG_UPDATE_YES = 2;  //需要强制更新

	// 状态对应的中文表示
	public static final String STRING_INIT_SUCCESS = "初始化成功";
	public static final String STRING_INIT_FAIL = "初始化失败";
	public static final String STRING_LOGIN_SUCCESS = "登录成功";
	public static final String STRING_LOGIN_CANCEL = "登录取消";
	public static final String STRING_LOGIN_FAIL = "登录失败";
	public static final String STRING_LOGOUT_SUCCESS = "登出成功";
	public static final String STRING_LOGOUT_FAIL = "登出失败";
	public static final String STRING_PAY_SUCCESS = "支付成功";
	public static final String STRING_PAY_CANCEL = "支付取消";
	public static final String STRING_PAY_FAIL = "支付失败";
	public static final String STRING_PAY_UNKNOWN = "支付未知";
	public static final String STRING_PAY_FINISH = "操作完成";
	public static final String STRING_EXIT_CANCEL = "取消退出游戏";
	public static final String STRING_EXIT_CONFIRM = "确定退出游戏";

	public static final String DEVELOP_GAME_COMMUNITY = "game_community"; // 显示游戏圈
	public static final String DEVELOP_CHECK_GAME_COMMUNITY = "check_game_community"; // 检查游戏圈是否显示

	/**
	 * CODE_DEVELOP_SUCCESS and CODE_HIDE_GAME_COMMUNITY are both 0, so a response code can only be
	 * interpreted together with the instruction name it answers.
	 */
	public static final int CODE_DEVELOP_SUCCESS = 0; // 进入成功
	public static final int CODE_SHOW_GAME_COMMUNITY = 1; // 展示游戏圈
	public static final int CODE_HIDE_GAME_COMMUNITY = 0; // 隐藏游戏圈
	public static final String MESSAGE_DEVELOP_SUCCESS = "success"; // 进入成功提示

	public static final String HTTP_HEAD = "http://";
	public static final String HTTPS_HEAD = "https://";
	/**
	 * Evaluated once during class initialization, so changing HttpConfig.useHttp afterwards leaves
	 * this prefix and every endpoint built from it unchanged.
	 */
	public static final String IS_HTTP_HEAD = HttpConfig.useHttp ? HTTP_HEAD : HTTPS_HEAD;//使用http还是https

	/**
	 * Each endpoint is this prefix concatenated with a host and path, so all of them switch scheme
	 * together.
	 */
	public static final String GET_ORDER_ID = IS_HTTP_HEAD + "pay.sdkcenter.example/rh_api/get_order_id";//获取订单号
	public static final String LOGIN_VERIFY = IS_HTTP_HEAD + "passport.sdkcenter.example/rh_center/user_verify";//sever验证
	public static final String GET_NOTICE = IS_HTTP_HEAD + "api.sdkapi.example/rh_api/service/message/channel_msg";
	public static final String GET_AGREE = IS_HTTP_HEAD + "api.sdkapi.example/rh_api/service/new_custom/get_agree";//获取用户协议
	public static final String STRONG_UPDATE = IS_HTTP_HEAD + "api.sdkapi.example/rh_api/service/update/update_app";//强制更新
	public static final String EVENT_RECORD = IS_HTTP_HEAD + "tj.sdkcenter.example/api/stat/event";//事件记录
	public static final String UPLOAD_CACHE_INFO = IS_HTTP_HEAD +  "passport.sdkcenter.example/rh_center/set_user_mem";//存储用户信息
	public static final String GET_CACHE_INFO = IS_HTTP_HEAD + "passport.sdkcenter.example/rh_center/get_user_mem";//获取用户信息
	public static final String LOGIN_PAGE = IS_HTTP_HEAD + "passport.sdkcenter.example/rh_center/login";//登录页面
	public static final String USER_CENTER_PAGE = IS_HTTP_HEAD + "passport.sdkcenter.example/rh_center/user_center";//用户中心页面

	/**
	 * Mutable ids that start at 0. Code reading them before they are assigned gets 0.
	 */
	public static int ZENDANIX_PACKET_ID = 0;
	public static int ZENDANIX_GAME_ID = 0;
	public static String CHECK_PACKAGE = "cl";

	/**
	 * STRING_DEVICE_ID is the key name under which the device id is stored, while DEVICE_ID holds
	 * the id value itself.
	 */
	public static final String STRING_DEVICE_ID = "device_id";
	public static String DEVICE_ID = "";   // 设备id
	public static String APP_VERSION_NAME = "";  // CP版本名称
	public static int APP_VERSION_CODE = 0;      // CP版本 code
	public static String CHANNEL_SDK_VERSION = "";  // SDK版本号
	// 渠道id
	public static String SDK_ID = "";//SDK
	public static String CHANNEL_ID = "";//渠道
	public static String CHANNEL_VERSION = "";//渠道版本
	public static String SERIAL_ID = "";
	public static String SERIAL_VERSION = "";
	public static String SUBJECT_ID = "";
	public static String PY_ID = "";

	//记录获取本地信息任务
	public static final String READ_AGREE_STATE = "read_agree_state";  // 阅读协议状态
	public static final String AGREE_PERMISSIONS_LIST = "agree_permissions_list";  // 权限确认列表
	public static final String PRIVACY_VERSION = "privacy_version";  // 隐私协议版本号
	public static final String USER_VERSION = "user_version";  // 用户协议版本号
	public static final String PERMISSIONS_CONFIRM = "permissions_confirm"; // 是否进行权限确认
	public static final String CHANNEL_LABEL_YXF = "yxf";
	public static final String ROLE_CREATE_TIME = "role_create_time";  // 角色创建时间
	public static final String ROLE_TYPE = "role_type";                // 角色状态
	/**
	 * Role state names: "createRole", "enterServer", "exitServer" and "levelUp". They are plain
	 * strings, so a comparison must match the case exactly.
	 */
	public static final String ROLE_TYPE_CREATE_ROLE = "createRole";   // 创建角色
	public static final String ROLE_TYPE_ENTER_SERVER = "enterServer"; // 登录游戏
	public static final String ROLE_TYPE_EXIT_SERVER = "exitServer";   // 退出游戏
	public static final String ROLE_TYPE_LEVEL_UP = "levelUp";         // 角色升级

	//融合网关协议参数
	public static final String RH_SDK_LABEL = "csdk";
	public static final String RH_SDK_PLATFORM = "1";              //所属平台
	/**
	 * Every gateway tag is RH_SDK_LABEL plus a suffix; for example, RH_SDK_LOGIN becomes
	 * "csdk_login", and changing the label renames all five tags at once.
	 */
	public static final String RH_SDK_LOGIN = RH_SDK_LABEL+"_login";    //登录
	public static final String RH_SDK_ORDER = RH_SDK_LABEL+"_order";    //下单
	public static final String RH_SDK_GOLDEN = RH_SDK_LABEL+"_golden";  //角色上传跟消费元宝信息标示
	public static final String RH_SDK_GOLDEN_TYPE = RH_SDK_LABEL + "_golden_type"; // 角色获取跟消费货币信息标示type
	public static final String RH_SDK_CLOSE_GOLDEN_TYPE = RH_SDK_LABEL + "_close_golden_type"; // 关闭角色获取跟消费货币信息标示type
	//SDK 版本
	public static final String SDK_VERSION_V1_3_7 = "1.3.7";
	public static final String SDK_VERSION_V1_4_1 = "1.4.1";
	public static final String SDK_VERSION_V1_4_2 = "1.4.2";
	public static final String SDK_VERSION_V1_5_0 = "1.5.0";
	public static final String SDK_VERSION_V1_5_1 = "1.5.1";

	// 事件记录
	public final static String KEY_ENTER_SERVER = "role_login";  // 角色登进游戏
	public final static String KEY_CREATE_ROLE = "role_create";  // 角色创建
	public final static String KEY_LEVEL_UP = "role_lvlup";      // 角色升级
	public final static String KEY_GAIN_GAME_COIN = "coin_get";  // 角色获取货币
	public final static String KEY_CONSUM_GAME_COIN = "coin_consume";  // 角色用户消费货币
}
