/*
 * Describes one event in which a role gains or spends game currency: the amount, the resulting
 * balance, the time, and who and where (role, level, server, vip, guild, extension). Only stores
 * values; each setter overwrites a single field with no checks, and unset strings stay null while
 * numbers stay 0.
 */
package mobi.zendanix.integrate.game;

/**
 * 游戏币信息
 * 
 */
public class GameCoinInfo {

	/**
	 * A long timestamp; its unit is whatever the code that sets it supplies.
	 */
	private long coinTime; // 货币消费或者获取时间
	private String roleId; // 货币对应的玩家id
	/**
	 * The per-event amount is an int while the running balance is a long, so the balance can
	 * exceed the int range even though a single event cannot.
	 */
	private int coinNumber; // 获取或者消费货币数目
	private long totalCoin; // 玩家当前总货币数量
	private String roleName; // 玩家角色名
	/**
	 * Level is kept as a String here, not a number, matching the level field of RoleInfo.
	 */
	private String roleLevel; // 玩家角色级别
	private String serverId; // 区服id
	private String extStr; // 扩展字段
	private String vip; // 玩家vip
	private String serverName; // 区服名称
	private String sociaty; // 工会

	public long getCoinTime() {
		return coinTime;
	}

	public void setCoinTime(long coinTime) {
		this.coinTime = coinTime;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getCoinNumber() {
		return coinNumber;
	}

	public void setCoinNumber(int coinNumber) {
		this.coinNumber = coinNumber;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getExtStr() {
		return extStr;
	}

	public void setExtStr(String extStr) {
		this.extStr = extStr;
	}

	public long getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(long totalCoin) {
		this.totalCoin = totalCoin;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getSociaty() {
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	@Override
	public String toString() {
		// Field order here differs from the getter order (totalCoin comes right after coinNumber).
		// Null strings show as the text "null" inside the quotes.
		return "GameCoinInfo{" + "coinTime=" + coinTime + ", roleId='" + roleId
				+ '\'' + ", coinNumber=" + coinNumber + ", totalCoin="
				+ totalCoin + ", roleName='" + roleName + '\''
				+ ", roleLevel='" + roleLevel + '\'' + ", serverId='"
				+ serverId + '\'' + ", extStr='" + extStr + '\'' + ", vip='"
				+ vip + '\'' + ", serverName='" + serverName + '\''
				+ ", sociaty='" + sociaty + '\'' + '}';
	}
}
