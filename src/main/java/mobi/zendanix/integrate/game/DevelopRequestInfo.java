/*
 * Holds one instruction sent from the game: a command name, three positional string parameters and
 * a free-form extension string. The class only stores values, so what param1 to param3 mean
 * depends on the instruction name. Every field starts null until set, and toString writes each
 * field, nulls appearing as the text "null", for logging.
 */
package mobi.zendanix.integrate.game;

/**
 * 游戏协议数据
 * 
 */
public class DevelopRequestInfo {

	private String name; // 指令名称
	private String param1; // 参数1
	private String param2; // 参数2
	private String param3; // 参数3
	private String extInfo; // 游戏拓展字段

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	@Override
	public String toString() {
		return "DevelopRequestInfo{" + "name='" + name + '\'' + ", param1='"
				+ param1 + '\'' + ", param2='" + param2 + '\'' + ", param3='"
				+ param3 + '\'' + ", extInfo='" + extInfo + '\'' + '}';
	}
}
