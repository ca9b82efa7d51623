/*
 * Holds the reply to an instruction: the instruction name, an int result code, a message and an
 * extension string. Only stores values; toString writes all four fields.
 */
package mobi.zendanix.integrate.game;

/**
 * 游戏协议指令返回信息
 * 
 */
public class DevelopResponseInfo {

	private String name; // 指令名称
	/**
	 * A primitive, so an unset code reads as 0, the same value as CODE_DEVELOP_SUCCESS and
	 * CODE_HIDE_GAME_COMMUNITY.
	 */
	private int code; // 返回码
	private String message; // 消息通知内容
	private String extInfo; // 游戏拓展字段

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	@Override
	public String toString() {
		return "DevelopResponseInfo{" + "name='" + name + '\'' + ", code="
				+ code + ", message='" + message + '\'' + ", extInfo='"
				+ extInfo + '\'' + '}';
	}
}
