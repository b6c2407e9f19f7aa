// Stand-in for the 4399 single-player operate center (billing SDK, not rebuilt here). Every
// recharge answers unpaid: onRechargeFinished(false, ...) and no goods. Only a test's own call of
// payNextRecharge() makes the next recharge paid; after destroy() a recharge fails.
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter
{
	public interface SingleRechargeListener
	{
		boolean notifyDeliverGoods(boolean result, RechargeOrder order);

		void onRechargeFinished(boolean success, String msg);
	}

	private static SingleOperateCenter s_instance;

	private OperateCenterConfig m_config;
	private SingleRechargeListener m_listener;
	private boolean m_payNext = false;
	private boolean m_destroyed = false;

	public static SingleOperateCenter getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new SingleOperateCenter();
		}
		return s_instance;
	}

	public void setConfig(OperateCenterConfig config)
	{
		m_config = config;
	}

	public void init(Context context, SingleRechargeListener listener)
	{
		m_listener = listener;
		m_destroyed = false;
	}

	public void setSupportExcess(boolean supportExcess)
	{
		m_config.m_supportExcess = supportExcess;
	}

	public void recharge(Activity activity, String amount, String tradeName)
	{
		boolean paid = m_payNext && !m_destroyed;
		m_payNext = false;
		if (paid)
		{
			m_listener.notifyDeliverGoods(true, new RechargeOrder(m_config.m_gameKey, amount, tradeName));
		}
		m_listener.onRechargeFinished(paid, (paid ? "paid " : "not paid ") + amount + " " + tradeName);
	}

	public void destroy()
	{
		m_destroyed = true;
	}

	/**
	 * For tests only: the next recharge is paid.
	 */
	public void payNextRecharge()
	{
		m_payNext = true;
	}
}
