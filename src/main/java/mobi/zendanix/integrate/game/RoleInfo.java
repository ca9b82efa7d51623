/*
 * Snapshot of a player role that the game reports: identity, server, level, vip, guild, currency
 * balance, state and two timestamps, plus an extension string. Only stores values with plain
 * setters and no validation. The role state is a free String; Constants holds matching names such
 * as "createRole" and "levelUp", but nothing here enforces them. Numbers default to 0 and strings
 * to null until set, so code reading a partly filled object must allow for both.
 */
package mobi.zendanix.integrate.game;

/**
 * 角色信息
 * 
 */
public class RoleInfo {

	private String vip; // 玩家VIP等级
	/**
	 * Level is a String, so any numeric comparison needs parsing by the caller.
	 */
	private String level; // 角色等级
	private String roleName; // 角色名字
	private String roleId; // 角色id
	private String area; // 区服名称
	private String areaId; // 区服id
	/**
	 * Unrestricted String; any value is stored as given.
	 */
	private String roleType; // 角色状态
	/**
	 * Both timestamps are longs that stay 0 until set.
	 */
	private long roleCreateTime; // 角色创建时间
	private long levelChangeTime; // 角色升级时间
	/**
	 * Stored as a long, the same width as GameCoinInfo.totalCoin.
	 */
	private long totalCoin; // 角色游戏货币数量
	private String sociaty; // 角色阵营或工会
	private String extInfo; // 游戏拓展字段

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public long getLevelChangeTime() {
		return levelChangeTime;
	}

	public void setLevelChangeTime(long levelChangeTime) {
		this.levelChangeTime = levelChangeTime;
	}

	public String getSociaty() {
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public long getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(long totalCoin) {
		this.totalCoin = totalCoin;
	}

	@Override
	public String toString() {
		// Writes every field in declaration order. Null strings show as "null" inside the quotes.
		return "RoleInfo{" + "vip='" + vip + '\'' + ", level='" + level + '\''
				+ ", roleName='" + roleName + '\'' + ", roleId='" + roleId
				+ '\'' + ", area='" + area + '\'' + ", areaId='" + areaId
				+ '\'' + ", roleType='" + roleType + '\'' + ", roleCreateTime="
				+ roleCreateTime + ", levelChangeTime=" + levelChangeTime
				+ ", totalCoin=" + totalCoin + ", sociaty='" + sociaty + '\''
				+ ", extInfo='" + extInfo + '\'' + '}';
	}
}
