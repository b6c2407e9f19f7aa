// Stand-in for the Umeng game analytics SDK: each call writes its event and values to the log
// instead of sending them to the analytics service.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent
{
	private static final String TAG = "UMGameAgent";

	private static void event(String name, Object... values)
	{
		StringBuilder line = new StringBuilder(name);
		for (Object value : values)
		{
			line.append(' ').append(value);
		}
		Log.i(TAG, line.toString());
	}

	public static void init(Context context)
	{
		event("init", context.getPackageName());
	}

	public static void onResume(Context context)
	{
		event("onResume");
	}

	public static void onPause(Context context)
	{
		event("onPause");
	}

	public static void startLevel(String level)
	{
		event("startLevel", level);
	}

	public static void finishLevel(String level)
	{
		event("finishLevel", level);
	}

	public static void failLevel(String level)
	{
		event("failLevel", level);
	}

	public static void bonus(String item, int amount, double price, int trigger)
	{
		event("bonus", item, amount, price, trigger);
	}

	public static void bonus(double coin, int trigger)
	{
		event("bonus", coin, trigger);
	}

	public static void buy(String item, int amount, double price)
	{
		event("buy", item, amount, price);
	}

	public static void use(String item, int amount, double price)
	{
		event("use", item, amount, price);
	}

	public static void pay(double money, double coin, int source)
	{
		event("pay", money, coin, source);
	}

	public static void pay(double money, String item, int amount, double price, int source)
	{
		event("pay", money, item, amount, price, source);
	}
}
