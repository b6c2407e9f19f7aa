// Stand-in for the 4399 billing SDK's order: the game key, the amount and the trade name.
package cn.m4399.recharge;

public class RechargeOrder
{
	public final String gameKey;
	public final String amount;
	public final String tradeName;

	public RechargeOrder(String gameKey, String amount, String tradeName)
	{
		this.gameKey = gameKey;
		this.amount = amount;
		this.tradeName = tradeName;
	}

	@Override
	public String toString()
	{
		return gameKey + "/" + amount + "/" + tradeName;
	}
}
