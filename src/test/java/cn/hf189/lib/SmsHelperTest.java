/*
 * Checks the SMS payment helper and the analytics helper through the log tags they write. A
 * recharge is delivered only when the operate center was armed to pay the next one; the engine
 * then gets payCallback and tag 1234 logs the granted item. exitGame is caught by a security
 * manager that turns System.exit into an exception, and payments after it are refused. Analytics
 * calls appear on the UMGameAgent tag in call order, between the init and onResume from setup and
 * the onPause from pausing.
 */
package cn.hf189.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.SingleOperateCenter;

import com.evromex.badland2.GameTest;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SmsHelperTest extends GameTest
{
	private static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void paidRechargeReachesPayCallback() throws Exception
	{
		// Arms the center so the next recharge succeeds; the unpaid test leaves this out and gets
		// "not paid" logs instead.
		SingleOperateCenter.getInstance().payNextRecharge();
		// The third argument comes back in payCallback; the price "2" is logged as 1 with its item
		// name, as the next test shows.
		SmsHelper.pay(1, "2", "revive_once", 2f, 0);
		idle();
		assertEngine("payCallback(revive_once, 0, 0)");
		assertTrue(logs("1234").contains("单机充值发放物品, [true, 119913/1/复活一次]"));
	}

	@Test
	public void unpaidRechargesSendNothingAndMapTheirPrice()
	{
		SmsHelper.pay(1, "2", "a", 2f, 0);
		SmsHelper.pay(1, "5", "b", 5f, 0);
		SmsHelper.pay(1, "18", "c", 18f, 0);
		// Price "3" has no item name, so its log line ends in a blank after the 3.
		SmsHelper.pay(1, "3", "d", 3.9f, 0);
		idle();
		assertEquals(List.of("Pay: [false, not paid 1 复活一次]", "Pay: [false, not paid 5 回复体力]", "Pay: [false, not paid 18 永久复活]",
				"Pay: [false, not paid 3 ]"), logs("1234"));
		assertFalse(engine().contains("payCallback"));
	}

	@Test
	public void exitGameDestroysTheCenterFinishesAndExits()
	{
		// System.exit would end the test JVM; this manager allows every other permission but turns
		// exit into a SecurityException carrying the status, which the assertion reads back as
		// "exit 0".
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			assertEquals("exit 0", assertThrows(SecurityException.class, SmsHelper::exitGame).getMessage());
		}
		finally
		{
			// Reset in finally so a failed assertion cannot leave exits blocked for later tests.
			System.setSecurityManager(null);
		}
		assertTrue(m_main.isFinishing());

		// Even with a paid recharge armed, pay after exitGame logs not paid and sends no
		// payCallback.
		SingleOperateCenter.getInstance().payNextRecharge();
		SmsHelper.pay(1, "5", "after_exit", 5f, 0);
		idle();
		assertTrue(logs("1234").contains("Pay: [false, not paid 5 回复体力]"));
		assertFalse(engine().contains("payCallback"));
	}

	@Test
	public void analyticsReachTheAgent()
	{
		UMengHelper.startLevel("1-1");
		UMengHelper.finishLevel("1-1");
		UMengHelper.failLevel("1-2");
		UMengHelper.umengBonus("clone", 2, 1.5, 3);
		UMengHelper.umengBonus(10.0, 4);
		UMengHelper.umengBuy("skin", 1, 6.0);
		UMengHelper.umengUse("boost", 2, 0.5);
		UMengHelper.umengPay(6.0, 60.0, 1);
		UMengHelper.umengPay(12.0, "pack", 1, 120.0, 2);
		// Pausing the activity adds the closing onPause to the expected agent log.
		m_controller.pause();
		assertEquals(List.of("init com.peldalor.badland2.m4399", "onResume", "startLevel 1-1", "finishLevel 1-1", "failLevel 1-2",
				"bonus clone 2 1.5 3", "bonus 10.0 4", "buy skin 1 6.0", "use boost 2 0.5", "pay 6.0 60.0 1",
				"pay 12.0 pack 1 120.0 2", "onPause"), logs("UMGameAgent"));
	}
}
