/*
 * Thin static wrappers that pass lifecycle, level, bonus, purchase, item-use and payment events
 * unchanged to UMGameAgent. SmsHelper calls onCreate, onResume and onPause from its own lifecycle
 * methods; the event methods add no checks, so arguments reach the agent as given.
 */
package cn.hf189.lib;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class UMengHelper {
	/**
	 * Initializes the agent; SmsHelper.onCreate calls it before the operate center is set up.
	 */
	public static void onCreate(Context context) {
		UMGameAgent.init(context);
	}

	public static void onResume(Context context) {
		UMGameAgent.onResume(context);
	}

	public static void onPause(Context context) {
		UMGameAgent.onPause(context);
	}

	public static void startLevel(String level) {
		UMGameAgent.startLevel(level);
	}

	public static void finishLevel(String level) {
		UMGameAgent.finishLevel(level);
	}
	
	public static void failLevel(String level) {
		UMGameAgent.failLevel(level);
	}

	public static void umengBonus(String item, int amount, double price, int scene) {
		UMGameAgent.bonus(item, amount, price, scene);
	}

	/**
	 * Overload for a bonus given as an amount alone, without an item.
	 */
	public static void umengBonus(double amount, int scene) {
		UMGameAgent.bonus(amount, scene);
	}

	public static void umengBuy(String item, int amount, double price) {
		UMGameAgent.buy(item, amount, price);
	}
	public static void umengUse(String item, int amount, double price){
		UMGameAgent.use(item, amount, price);
	}
	
	public static void umengPay(double currency, double virtualCurrency, int scene){
		UMGameAgent.pay(currency, virtualCurrency, scene);
	}
	
	public static void umengPay(double currency, String label, int virtualCurrencyAmount, double amount, int scene){
		UMGameAgent.pay(currency, label, virtualCurrencyAmount, amount, scene);
	}
}
