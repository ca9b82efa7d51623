/*
 * Mutable holder for one order's details, filled by setters before it is passed to GameMethod.pay.
 */
package mobi.zendanix.integrate.game;

/**
 * 支付信息
 */
public class PayInfo {
	private int gameServerId; // 游戏服务器编号
	private String cpOrderId; // 游戏商自己的订单号
	private int totalFee; // 支付金额（元）
	private int ratio; // 充值比例
	private boolean isChange; // 是否可以更改充值比例
	private String coinName; // 游戏币名称
	private RoleInfo roleInfo; // 用户角色信息

	public void setGameServerId(int gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public int getTotalFee() {
		return totalFee;
	}

	/**
	 * GameMethod.pay sends totalFee × 100 to the channel and uses totalFee × ratio for the coin
	 * count: totalFee 6 with ratio 10 gives 600 and 60 coins.
	 */
	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	/**
	 * Ratio 0 makes the product name "0" followed by the coin name.
	 */
	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	public String getCoinName() {
		return coinName;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}
}
