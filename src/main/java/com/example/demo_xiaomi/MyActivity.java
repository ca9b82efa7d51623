/*
 * Drives a sample integration of the GameMethod singleton from one activity. onCreate sets the
 * orientation, debug mode, a game name and five listener objects before calling
 * GameMethod.onCreate, and every later lifecycle callback is passed on to the same singleton.
 * Button taps in onClick start login, logout, exit, payment, coin reports and role saves, and the
 * SDK answers through the listeners, which show a toast and update loginAccount. loginAccount is
 * the only shared session state: login success fills it, logout and exit clear it, and
 * saveRoleInfo, gainGameCoin and consumeGameCoin send it as the role id, so those calls carry null
 * before a login completes.
 */
package com.example.demo_xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zjtx.sm.R;

import java.util.UUID;

import mobi.zendanix.integrate.game.GameCoinInfo;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

public class MyActivity extends Activity {


    /**
     * Holds the account from the last successful login. It is null until onLoginSuccess runs and
     * null again after a logout or exit, and every report built in this class reads it as the role
     * id.
     */
    public String loginAccount; // 记录游戏登录账号
    /**
     * Init results only show a toast; nothing in this class disables the buttons until init
     * succeeds, so a tap before onInitSuccess goes straight to the SDK.
     */
    private GameSDKInitListener gameSDKInitListener = new GameSDKInitListener() {
        @Override
        public void onInitSuccess() {
            showToast("初始化成功");
        }

        @Override
        public void onInitFailed(int code, String msg) {
            showToast("初始化失败");

        }
    };

    private GameSDKLoginListener gameSDKLoginListener = new GameSDKLoginListener() {
        @Override
        public void onLoginFailed(int code, String message) {
            showToast("登录失败");
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            showToast("登录成功");
            // Stored before saveRoleInfo runs on the next line, because that report reads
            // loginAccount as its role id; swapping the two lines would send the previous value.
            loginAccount = userInfo.getLoginAccount();
            // Sends an enterServer role save right after each login, the same report the
            // enter-server button sends.
            saveRoleInfo("enterServer");
        }

        @Override
        public void onLoginCancel() {
            showToast("登录取消");
        }
    };

    private GameSDKLogoutListener gameSDKLogoutListener = new GameSDKLogoutListener() {
        @Override
        public void onLogoutSuccess() {
            showToast("登出成功");
            // Cleared before the new login starts, so any report sent while that login is pending
            // carries a null role id rather than the old account.
            loginAccount = null;
            // A successful logout immediately starts a new login on this activity.
            GameMethod.getInstance().login(MyActivity.this);
        }

        @Override
        public void onLogoutFailed(int code, String message) {
            showToast("登出失败");
        }
    };

    /**
     * Every payment outcome only shows a toast. onPayFinished is a separate callback from success,
     * failure and cancel, and none of the four changes any state here.
     */
    private GameSDKPaymentListener gameSDKPaymentListener = new GameSDKPaymentListener() {
        @Override
        public void onPaySuccess() {
            showToast("支付成功");
        }

        @Override
        public void onPayFailed(int code, String message) {
            showToast("支付失败");
        }

        @Override
        public void onPayCancel() {
            showToast("支付取消");
        }

        @Override
        public void onPayFinished(int code, String message) {
            showToast("操作完成");
        }
    };

    private GameSDKExitListener gameSDKExitListener = new GameSDKExitListener() {
        @Override
        public void onExit(int code, String message) {
            showToast("确定退出");
            loginAccount = null;
            // This is the only place the activity finishes itself, and it happens only once the
            // SDK confirms exit; onCancel leaves the activity open.
            finish();
        }

        @Override
        public void onCancel(int code, String message) {
            showToast("退出取消");
        }
    };

    /**
     * GameMethod.onCreate is called after the orientation, debug flag, name and all listeners are
     * set, so they are in place when the SDK starts. The init result arrives later through
     * gameSDKInitListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_zendanix_simple_main);

        // Any orientation other than landscape, including an undefined value, maps to portrait, so
        // the SDK receives only one of the two constants.
        int screentOrient = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
        GameMethod.setScreentOrient(screentOrient);

        GameMethod.setDebug(true);
        GameMethod.getInstance().setGameName("烈焰战魂");// 设置游戏名称
        GameMethod.getInstance().setGameSDKInitListener(gameSDKInitListener);
        GameMethod.getInstance().setGameSDKLoginListener(gameSDKLoginListener);
        GameMethod.getInstance().setGameSDKLogoutListener(gameSDKLogoutListener);
        GameMethod.getInstance().setGameSDKPaymentListener(gameSDKPaymentListener);
        GameMethod.getInstance().setGameSDKExitListener(gameSDKExitListener);
        GameMethod.getInstance().onCreate(this);

    }

    /**
     * Each lifecycle override calls super first and then passes the same event to the singleton
     * with this activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        GameMethod.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameMethod.getInstance().onDestroy(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        GameMethod.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GameMethod.getInstance().onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        GameMethod.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GameMethod.getInstance().onRestart(this);
    }

    /**
     * Results of activities started for the SDK come back here and are passed on with the original
     * request and result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameMethod.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameMethod.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameMethod.getInstance().onNewIntent(this, intent);
    }


    /**
     * super.onBackPressed is not called, so Back never closes the activity directly. It asks the
     * SDK to exit, and the activity finishes only when onExit in gameSDKExitListener runs.
     */
    @Override
    public void onBackPressed() {
        GameMethod.getInstance().exit(this);
    }


    /**
     * Value sent to showFloatButton on the next tap. It starts false and flips after each call, so
     * the first tap sends false, the second true, and so on.
     */
    boolean isShow = false;
    /**
     * Compares the tapped view id with the button ids in com.zendanix.mrjt.mi.R; any id not listed
     * reaches the default case and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // 创建角色时保存角色信息
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_create_role:
                saveRoleInfo("createRole");
                break;
            // 角色升级时保存角色信息
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_level_up:
                saveRoleInfo("levelUp");
                break;
            // 进入游戏时保存角色信息
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_enter_server:
                saveRoleInfo("enterServer");
                break;

            // 支付
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_pay:
                pay();
                break;
            // 获得游戏币
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_gain_game_coin:
                gainGameCoin();
                break;
            // 消耗游戏币
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_consume_game_coin:
                consumeGameCoin();
                break;

            // 切换悬浮按钮的显示状态
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_float_button:
                // The current flag is sent first and toggled afterwards, so the value passed is
                // the state before this tap.
                GameMethod.getInstance().showFloatButton(this, isShow);
                isShow = !isShow;
                break;

            // 登录
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login:
                GameMethod.getInstance().login(this);
                break;
            // 登出
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_logout:
                GameMethod.getInstance().logout(this);
                break;
            // 退出
            case com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_exit:
                GameMethod.getInstance().exit(this);
                break;

            default:
                break;
        }
    }

    /**
     * 触发支付
     */
    private void pay() {

        // Builds one fixed test order for server 1, attaches the role built below and hands both
        // to the SDK; the outcome comes back through gameSDKPaymentListener.
        PayInfo payInfo = new PayInfo();
        payInfo.setGameServerId(1); // 游戏服务器编号
        // A fresh random UUID after the prefix gives each tap a different order id.
        payInfo.setCpOrderId("smtest-"+UUID.randomUUID().toString());   // 游戏商自己的订单号
        payInfo.setTotalFee(1); // 支付金额（元）   * 必须填写 为对于的元
        payInfo.setRatio(100);  //充值比例
        payInfo.setIsChange(false); //是否可以更改充值比例 true 可以 false 不可以
        payInfo.setCoinName("元宝"); // 游戏币名称

        // RoleInfo（用户角色信息）
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setArea("大闹天宫"); // * 必须填写 为服务器名称
        roleInfo.setAreaId("1");  // * 必须填写 为服务器Id
        roleInfo.setRoleName("孙悟空"); // * 必须填写 为角色名
        roleInfo.setLevel("33"); // * 必须填写 为角色等级
        roleInfo.setVip("0");
        roleInfo.setSociaty("XX公会");
        roleInfo.setTotalCoin(10000);
        payInfo.setRoleInfo(roleInfo);

        GameMethod.getInstance().pay(this, payInfo);

    }

    /**
     * Reports 100 coins gained; the balance 10100 is the 10000 total used in the role reports plus
     * 100.
     */
    private void gainGameCoin() {
        GameCoinInfo gameCoinInfo = new GameCoinInfo();
        gameCoinInfo.setCoinNumber(100); // 获得的游戏币数量
        gameCoinInfo.setTotalCoin(10100); // 玩家总的游戏币余额
        // Null when no login has finished yet.
        gameCoinInfo.setRoleId(loginAccount); // 游戏中角色 id
        gameCoinInfo.setRoleName("无名"); // 游戏中角色名
        gameCoinInfo.setRoleLevel("6"); // 游戏中角色等级
        gameCoinInfo.setServerId("1"); // 游戏中服务器 id
        gameCoinInfo.setServerName("大侠区"); // 游戏中服务器名
        gameCoinInfo.setVip("0"); // 游戏中VIP等级
        gameCoinInfo.setSociaty("yy公会"); // 游戏中公会名字

        // 时间戳，单位为秒
        long currentTime = System.currentTimeMillis() / 1000;
        // currentTimeMillis divided by 1000 gives whole seconds, e.g. 1500000000123 ms becomes
        // 1500000000.
        gameCoinInfo.setCoinTime(currentTime);
        GameMethod.getInstance().gainGameCoin(this, gameCoinInfo);
    }

    /**
     * Reports 50 coins spent; the balance 10050 is 10100 from the gain report minus 50, so the two
     * fixed reports only agree when sent in that order.
     */
    private void consumeGameCoin() {
        GameCoinInfo gameCoinInfo = new GameCoinInfo();
        gameCoinInfo.setCoinNumber(50); // 消耗的游戏币数量
        gameCoinInfo.setTotalCoin(10050); // 玩家总的游戏币余额
        gameCoinInfo.setRoleId(loginAccount); // 游戏中角色 id
        gameCoinInfo.setRoleName("无名"); // 游戏中角色名
        gameCoinInfo.setRoleLevel("6"); // 游戏中角色等级
        gameCoinInfo.setServerId("1"); // 游戏中服务器 id
        gameCoinInfo.setServerName("大侠区"); // 游戏中服务器名
        gameCoinInfo.setVip("0"); // 游戏中VIP等级
        gameCoinInfo.setSociaty("yy公会"); // 游戏中公会名字

        // 时间戳，单位为秒
        long currentTime = System.currentTimeMillis() / 1000;
        gameCoinInfo.setCoinTime(currentTime);
        GameMethod.getInstance().consumeGameCoin(this, gameCoinInfo);
    }

    /**
     * 保存角色信息
     * @param roleType  createRole——创建角色； levelUp——角色升级 ; enterServer——进入游戏和切换服务器
     */
    private void saveRoleInfo(String roleType) {
        // Sends one role snapshot in which only loginAccount, the role type and the time vary;
        // every other field is fixed test data.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(loginAccount);    // 玩家游戏中角色id
        roleInfo.setRoleName("无名");    // 玩家游戏中角色名
        roleInfo.setAreaId("11");   // 玩家所属游戏中区域id
        roleInfo.setArea("十一区XXX");   // 玩家所属游戏中区域名字
        roleInfo.setSociaty("XX公会");   // 玩家公会名字
        roleInfo.setVip("10");  // 玩家 vip 等级 必须是字符串
        roleInfo.setLevel("99");     // 玩家角色等级 必须是字符串
        roleInfo.setTotalCoin(10000);   // 总的游戏币

        // 保存角色信息必须为 createRole——创建角色； levelUp——角色升级 ; enterServer——进入游戏和切换服务器
        roleInfo.setRoleType(roleType);
        // 角色创建时间，单位为秒
        long roleCreateTime = System.currentTimeMillis() / 1000;
        // The creation time is the time of this call in seconds, so a levelUp or enterServer
        // report also sends the moment of that call as the creation time.
        roleInfo.setRoleCreateTime(roleCreateTime);

        GameMethod.getInstance().saveRoleInfo(this, roleInfo);
    }

    /**
     * Shows a short toast with this activity as context; all listener callbacks and no other code
     * path use it.
     */
    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
