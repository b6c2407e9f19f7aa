/*
 * Connects the native game to an operate-center recharge SDK and to analytics. onCreate must run
 * first: it stores the activity in static fields shared with SystemHelper, starts analytics and
 * initializes the operate center once. pay remembers the alias and, on the UI thread, turns the
 * price into an item name and amount and starts a recharge. When the SDK reports goods delivered,
 * the listener hands that alias back to native code. Only one alias is held, so a second pay
 * before delivery replaces the first.
 */
package cn.hf189.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

public class SmsHelper
{
		// 平台类型 4399
	public  static Activity instance;
	private static String Game_ID="119913";

	private static SingleOperateCenter mOpeCenter;
	
	/**
	 * Alias of the most recent pay call, read by notifyDeliverGoods when the SDK delivers goods.
	 */
	private static String aliasTemp;
	
	public static void onStart() {
	}

	public static void onCreate(Activity instance) {
		SmsHelper.instance = instance;
		SystemHelper.context = instance;
		
		UMengHelper.onCreate(instance);
		initSDK();
	}

	public static void onResume(Context context) {
		UMengHelper.onResume(context);
	}

	public static void onPause(Context context) {
		UMengHelper.onPause(context);
	}
	
	public static void exitGame(){
		// Requires onCreate to have run, since mOpeCenter and instance are set there.
		mOpeCenter.destroy();
		Log.e("1234","退出");
		instance.finish();
		System.exit(0);
	}

	public static boolean hasMoreGame() {
		return false;
	}

	public static boolean isMusicEnabled() {
		return true;
	}
	
	public static void moreGame() {
	}


	public static int getAliasType(){
		return 0;
	}

	public static void callPayCallback(String alias, int payType, int price) {
		payCallback(alias, payType, price);
	}
	
	 private static void initSDK() {
	        mOpeCenter = SingleOperateCenter.getInstance();
	       // 初始化配置：
	        OperateCenterConfig cfg = new OperateCenterConfig.Builder(instance)
	            .setDebugEnabled(false)  // 关闭调试模式
	            .setOrientation(0) //游戏方向，横屏或者竖屏
	            .setSupportExcess(true) //是否支持超额充值
	            .setGameKey(Game_ID)  //此处从游戏后台获取
	            .setGameName("迷失之地2")  //游戏名
	            .build();

	        // 单机模式运营中心监听
	        SingleOperateCenter.SingleRechargeListener listener = new SingleOperateCenter.SingleRechargeListener() {

	            @Override
	            public boolean notifyDeliverGoods(boolean result, RechargeOrder order) {
	                Log.d("1234", "单机充值发放物品, [" + result + ", " + order + "]");
	                // A failed delivery is reported back as false and native code is not called.
	                if (!result) {
	                    return false;
	                }
	                callPayCallback(aliasTemp, 0, 0);
	                return true;
	            }

	            @Override
	            public void onRechargeFinished(boolean success, String msg) {
	                Log.d("1234", "Pay: [" + success + ", " + msg + "]");
	            }
	        };

	        mOpeCenter.setConfig(cfg);
	        // 初始化运营中心,只需一次：
	       mOpeCenter.init(instance, listener);
	    }
	

	public static native void payCallback(String alias, int payType, int price);

	public static void pay(int price_type, final String price, String alias, float price2, final int paytype) {
		Log.i("milly", "price:"+price2+"/"+price_type+"/"+price);
		aliasTemp = alias;
		 instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String tradeName = "";
				float money = price2;
				// price2 selects the item: 2 is charged as 1, 5 and 18 keep their amount, and any
				// other value keeps an empty name.
				if(price2==2){ 
					tradeName = "复活一次";
					money=1;
				}if(price2==5){
					tradeName = "回复体力";
				}if(price2==18){
					tradeName = "永久复活";
				}
				mOpeCenter.setSupportExcess(true);
				// The amount is truncated to an int string, so 18.0 becomes "18".
				mOpeCenter.recharge(instance, ""+(int)money, tradeName);
			}
		});
		
	}
}
