package mobi.zendanix.integrate.game.method;

import android.app.Application;

/**
 * SDK 的 Application；游戏可直接使用，也可继承它（NaNoSDK 的 ZendaNixApplication 即如此）。
 */
public class GameApplication extends Application {
}
