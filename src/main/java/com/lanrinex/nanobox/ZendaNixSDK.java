/*
 * Adapts the GameMethod singleton to the NaNoSDK framework as a lazily created singleton. initSDK
 * reads settings from SDKParams and configures GameMethod. It then registers listeners that turn
 * SDK events into NaNoSDK.onResult codes, login tokens and logout notices, plus an activity
 * callback that passes on lifecycle events. An SDKState value tracks progress from default through
 * initing, inited, login and logined, and login and pay refuse to run until init has succeeded.
 * Exit takes two steps: the exit listener sets isGameExit and finishes the activity, and the
 * passed-on onDestroy then ends the process.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

/**
 * 收盟SDK接入
 */
public class ZendaNixSDK {
    /**
     * initSDK sets StateIniting, init success sets StateInited, login sets StateLogin and login
     * success sets StateLogined; an init failure sets it back to StateDefault, so that init can
     * be tried again.
     */
    private SDKState state = SDKState.StateDefault;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ZendaNixSDK instance;
    private Activity mActivity;
    /**
     * Set by the exit listener and read in the passed-on onDestroy to decide whether to end the
     * process.
     */
    private boolean isGameExit = false;

    // 第三方sdk的参数
    private boolean isDebug;
    /**
     * Chooses the orientation passed to GameMethod.setScreentOrient.
     */
    private boolean isLandscape;
    /**
     * ratio, isChange and coinName are read once from SDKParams and copied into every PayInfo that
     * pay builds.
     */
    private int ratio;
    private boolean isChange;
    private String coinName;


    private ZendaNixSDK() {

    }

    /**
     * 获取单例对象
     * @return
     */
    public static ZendaNixSDK getInstance() {
        if (instance == null) {
            instance = new ZendaNixSDK();
        }
        return instance;
    }

    /**
     * 初始化sdk
     * @param sdkParams  第三方sdk填写的参数
     */
    public void initSDK(SDKParams sdkParams) {
        // The parameters must be parsed first, because the private initSDK reads isDebug and
        // isLandscape as soon as it starts.
        parseSDKParams(sdkParams);

        // The activity comes from NaNoSDK rather than a parameter and is kept in mActivity for
        // submitExtraData.
        initSDK(NaNoSDK.getInstance().getActivity());
    }

    /**
     * 解析第三方sdk填写的参数
     * @param sdkParams  第三方sdk填写的参数
     */
    private void parseSDKParams(SDKParams sdkParams) {
        isDebug = sdkParams.getBoolean("ZendaNix_IsDebug");
        isLandscape = sdkParams.getBoolean("IS_LANDSCAPE");

        ratio = sdkParams.getInt("ZendaNix_Ratio");
        isChange = sdkParams.getBoolean("ZendaNix_IsChange");
        coinName = sdkParams.getString("ZendaNix_CoinName");
    }

    /**
     * 初始化
     * @param activity 界面
     */
    private void initSDK(final Activity activity) {
        // A call made while an earlier init is still pending returns at once, so listeners and the
        // activity callback are not registered twice for one pending init.
        if (state == SDKState.StateIniting) {
            return;
        }
        state = SDKState.StateIniting;

        // Saved for submitExtraData, which has no activity parameter of its own.
        mActivity = activity;

        // 收盟初始化
        GameMethod.setDebug(isDebug);
        GameMethod.setScreentOrient(isLandscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        // The game name is the app label from the package manager. If the package cannot be found,
        // the error is only printed and init continues without setting a name.
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            String gameName = appInfo.loadLabel(activity.getPackageManager()).toString();
            GameMethod.getInstance().setGameName(gameName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 收盟初始化回调
        GameMethod.getInstance().setGameSDKInitListener(new GameSDKInitListener() {
            @Override
            public void onInitSuccess() {
                // 初始化成功
                state = SDKState.StateInited;
                // Only success moves state to StateInited. A failure moves it back to
                // StateDefault, so isInited stays false and login and pay keep reporting that the
                // SDK is not inited until a later initSDK succeeds.
                NaNoSDK.getInstance().onResult(1, "zendanix sdk init success.");

            }

            @Override
            public void onInitFailed(int code, String msg) {
                // 初始化失败
                state = SDKState.StateDefault;
                NaNoSDK.getInstance().onResult(2, "zendanix sdk init fail.");
            }
        });

        // Login success moves state to StateLogined and hands NaNoSDK a VerifyToken built from the
        // account and session id. Failure and cancel send the same result code with different
        // messages and leave state at StateLogin.
        GameMethod.getInstance().setGameSDKLoginListener(new GameSDKLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // 登录成功
                state = SDKState.StateLogined;
                NaNoSDK.getInstance().onResult(4, "zendanix sdk login success.");
                VerifyToken token = new VerifyToken();
                token.setUserId(userInfo.getLoginAccount());
                token.setAccessToken(userInfo.getSessionId());
                NaNoSDK.getInstance().onLoginResult(token);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                // 登录失败
                NaNoSDK.getInstance().onResult(5, "zendanix sdk login fail.");
            }

            @Override
            public void onLoginCancel() {
                // 登录取消
                NaNoSDK.getInstance().onResult(5, "zendanix sdk login cancle.");
            }
        });

        // Only a successful logout is passed on; a failed logout is dropped without any result.
        GameMethod.getInstance().setGameSDKLogoutListener(new GameSDKLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                NaNoSDK.getInstance().onLogout();
            }

            @Override
            public void onLogoutFailed(int code, String message) {
            }
        });

        // onPayFinished reports nothing; success, failure and cancel each send their own code.
        GameMethod.getInstance().setGameSDKPaymentListener(new GameSDKPaymentListener() {
            @Override
            public void onPaySuccess() {
                NaNoSDK.getInstance().onResult(10, "zendanix sdk pay success.");
            }

            @Override
            public void onPayFinished(int code, String message) {
            }

            @Override
            public void onPayFailed(int code, String message) {
                // 支付失败
                NaNoSDK.getInstance().onResult(11, "zendanix sdk pay fail.");
            }

            @Override
            public void onPayCancel() {
                // 支付取消
                NaNoSDK.getInstance().onResult(33, "zendanix sdk pay cancle.");
            }
        });

        // Exit does not stop the process here. It sets isGameExit and finishes the activity, and
        // System.exit runs later in the passed-on onDestroy. Cancel clears the flag, so a later
        // destroy leaves the process running.
        GameMethod.getInstance().setGameSDKExitListener(new GameSDKExitListener() {
            @Override
            public void onExit(int code, String message) {
                isGameExit = true;
                activity.finish();


            }

            @Override
            public void onCancel(int code, String message) {
                isGameExit = false;
            }
        });

        // Lifecycle events from NaNoSDK are passed on, each after the adapter's own handler, and
        // always with the activity captured at init rather than one passed in later.
        NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // GameMethod.onCreate runs only if NaNoSDK delivers onCreate after this callback
                // has been registered.
                GameMethod.getInstance().onCreate(activity);
            }

            @Override
            public void onStop() {
                super.onStop();
                GameMethod.getInstance().onStop(activity);
            }

            @Override
            public void onResume() {
                super.onResume();
                GameMethod.getInstance().onResume(activity);
            }

            @Override
            public void onPause() {
                super.onPause();
                GameMethod.getInstance().onPause(activity);
            }

            @Override
            public void onStart() {
                super.onStart();
                GameMethod.getInstance().onStart(activity);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                GameMethod.getInstance().onRestart(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                GameMethod.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                GameMethod.getInstance().onConfigurationChanged(activity, newConfig);
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                super.onNewIntent(newIntent);
                GameMethod.getInstance().onNewIntent(activity, newIntent);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                GameMethod.getInstance().onDestroy(activity);
                // GameMethod gets its destroy call first, and only then is the process ended if
                // exit was confirmed.
                if (isGameExit)
                    System.exit(0);
            }
        });

    }



    /**
     * Checks init, then the network; each failure is reported through onResult and ends the call.
     * Only after both pass is state moved to StateLogin and login started.
     */
    public void login(final Activity activity) {
        if (!isInited()) {
            NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvaiable(activity)) {
            NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        state = SDKState.StateLogin;
        // Exceptions from the login call are logged and swallowed, so the caller gets no result
        // for them and state stays StateLogin.
        try {
          GameMethod.getInstance().login(activity);   //第三方sdk登录方法

        }catch (Exception e){
            NaNoLog.d("NaNoSDK", "Exception:"+ Log.getStackTraceString(e));

        }

    }

    /**
     * Unlike login, this makes no init or network check; any exception is printed and ignored.
     */
    public void logout(final Activity act){
        try {
            GameMethod.getInstance().logout(act);  //第三方注销方法
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏支付
     * @param activity
     * @param payParams NaNoSDK计费参数
     */
    public void pay(final Activity activity, PayParams payParams) {
        // A null order returns silently without any result.
        if (payParams == null)
            return;

        if (!isInited()) {
            NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }
        if (!SDKTools.isNetworkAvaiable(activity)) {
            NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        try {
            PayInfo payInfo = new PayInfo();
            // serverId is parsed as a decimal integer. A non-numeric id throws
            // NumberFormatException, which the catch below reports as a failed payment.
            payInfo.setGameServerId(Integer.parseInt(payParams.getServerId())); // 游戏服务器编号
            payInfo.setCpOrderId(payParams.getOrderNo());   // 游戏商自己的订单号
            // The price is divided by 100 before being set as the amount, so a price of 600
            // becomes 6.
            payInfo.setTotalFee(payParams.getPrice() / 100); // 支付金额（元）   * 必须填写 为对于的元
            payInfo.setRatio(ratio);  //充值比例
            payInfo.setIsChange(isChange); //是否可以更改充值比例 true 可以 false 不可以
            payInfo.setCoinName(coinName); // 游戏币名称
            GameMethod.getInstance().pay(activity, payInfo);  //第三方充值方法

        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:"+ Log.getStackTraceString(e));
            NaNoSDK.getInstance().onResult(11, "zendanix sdk pay fail.");
        }
    }



    /**
     * 提交用户数据
     * @param extraData  用户数据
     */
    public void submitExtraData(UserExtraData extraData) {
        // Sends a role snapshot to GameMethod only for data types 2, 4 and 3, mapped to
        // createRole, levelUp and enterServer; any other type returns without sending. It uses
        // mActivity, so it depends on initSDK having run first, and it makes no init check.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(extraData.getRoleID());    // 玩家游戏中角色id
        roleInfo.setRoleName(extraData.getRoleName());    // 玩家游戏中角色名
        // Server id and vip are turned into their text form, e.g. 11 becomes "11".
        roleInfo.setAreaId(String.valueOf(extraData.getServerID()));   // 玩家所属游戏中区域id
        roleInfo.setArea(extraData.getServerName());   // 玩家所属游戏中区域名字
        roleInfo.setSociaty("无");   // 玩家公会名字
        roleInfo.setVip(String.valueOf(extraData.getVip()));  // 玩家 vip 等级 必须是字符串
        roleInfo.setLevel(extraData.getRoleLevel());     // 玩家角色等级 必须是字符串
        roleInfo.setRoleCreateTime(extraData.getRoleCreateTime());   // 角色创建时间

        // 保存角色信息必须为 createRole——创建角色； levelUp——角色升级 ; enterServer——进入游戏
        String roleType = "";
        if(extraData.getDataType() == 2 ) roleType = "createRole";
        else if(extraData.getDataType() == 4 ) roleType = "levelUp";
        else if(extraData.getDataType() == 3 ) roleType = "enterServer";
        else return;

        roleInfo.setRoleType(roleType);
        GameMethod.getInstance().saveRoleInfo(mActivity, roleInfo);
    }

    /**
     * 退出SDK
     * @param activity
     */
    public void exitSDK(Activity activity){
        // Exceptions from the exit call are logged; the real exit happens later in the exit
        // listener.
        try{
            GameMethod.getInstance().exit(activity);   //第三方退出方法
        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:"+Log.getStackTraceString(e));
        }
    }




    /**
     * Compares enum positions, so StateInited and every state declared after it count as inited,
     * including StateLogin and StateLogined. Reordering SDKState would change this check.
     */
    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }


}
