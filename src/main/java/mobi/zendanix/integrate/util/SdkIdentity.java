package mobi.zendanix.integrate.util;

/**
 * SDK 标识，初始化时由 GameMethod 设置，网页通过 getId() 读取
 */
public class SdkIdentity {
	public static String id = "";
}
