/*
 * Wraps the game analytics SDK (UMGameAgent and MobclickAgent) behind one lazily created instance
 * that the rest of the plugin uses. init reads the app ID and channel from SNSConfigManager, keeps
 * the activity, starts the SDK in game scenario mode and signs in the current user. The event,
 * attrEvent, beginEvent, endEvent and lifecycle methods forward only after init has succeeded and
 * an activity is stored. The pay, buy, use, bonus, level and eventAttributes methods forward
 * without that check. SNSConfigManager.UM_DEBUG_MODE turns on SDK debug output and extra "devlog"
 * logging.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSUMengHelper extends SNSPluginBase
{        
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static SNSUMengHelper getHelper() {
		if (helper == null) {
			helper = new SNSUMengHelper();
		}
		return helper;
	}
	
	static SNSUMengHelper helper = null;
	
    /**
     * Set only after an app ID is found, so a call to init without one leaves this false and init
     * can run again later.
     */
    private boolean m_bInitialized = false;		//是否初始化过
    /**
     * Context for the MobclickAgent and pause/resume calls; it stays null until init gets past the
     * app ID check.
     */
    Activity activity = null;
    
    public void init(Activity context)
    {
		if(!m_bInitialized)
    	{
    		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    		String appid = mgr.getSystemInfoValue("kUMengAppId");
			
			String channel = mgr.getSystemInfoValue("kUMengChannel");
			
    		// Returning before the flag is set leaves every guarded method a no-op until a later
    		// init call finds an app ID.
    		if(appid == null || appid.length() == 0)
    			return;
    		
    		activity = context;
    		
        	m_bInitialized  = true;
            
            if (SNSConfigManager.UM_DEBUG_MODE == true) {
            	UMGameAgent.setDebugMode(true);     
        		getDeviceInfo(activity);
            }else {
            	UMGameAgent.setDebugMode(false);     
            }
            
            UMGameAgent.init(activity); 
            //设置当前场景的类型为游戏
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(activity,
					appid,channel, MobclickAgent.EScenarioType.E_UM_GAME));
            
            // No sign-in is sent when there is no current user ID.
            String uid = SNSConfigManager.getConfigManager().getCurrentUserID();
            if(uid!=null)
            {
            	UMGameAgent.onProfileSignIn(uid);
            }
    	}
    }

	/**
	 * Builds a JSON string holding the Wi-Fi MAC and a device ID. The device ID is the telephony
	 * ID; if that is empty it becomes the MAC, and if that is empty too it becomes the Android ID.
	 * Any exception, such as a missing system service or permission, is printed and null is
	 * returned.
	 */
	public static String getDeviceInfo(Context context) {
		String json = null;
		try {
			org.json.JSONObject info = new org.json.JSONObject();
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			String device_id = telephonyManager.getDeviceId();

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			info.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			info.put("device_id", device_id);
			json = info.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
    
    public void onPause() 
    {
     	// Pause and resume are forwarded only after init has succeeded.
     	if(m_bInitialized && activity != null )
    		UMGameAgent.onPause(activity);
         
    }
    
    public void onResume() 
    {
     	if(m_bInitialized&& activity != null  )
    		UMGameAgent.onResume(activity);
    }

    //  充值详细 
    //  @param currencyAmount: 充值的人民币总数量（单位为元）
    //  @param vcAmount: 兑换成游戏中的虚拟币数量
    //  @param payWay: 用于统计的付费渠道
    public void trackRevenue(double currencyAmount, String currentyType, int vcAmount, double buyMoney, int payWay) 
    {
    	// Forwards straight to the SDK with no init check.
    	UMGameAgent.pay(currencyAmount, currentyType, vcAmount, buyMoney, payWay);     
    }
    
    // 充值统计
    public void trackRevenue(double price)
    {
		// The app keyword from the game data listener chooses the last pay argument: "farmwar"
		// sends 22, and any other value, including null, sends 21. The middle argument is always
		// 1.0.
		Object data = SNSConfigManager.getConfigManager().getGameDataListener().getGameConfigParam(SNSGameDataListener.PARAMTYPE_APP_KEYWORD);
		if ("farmwar".equals(data)) {
			// 充值的金额(人民币)
			UMGameAgent.pay(price, 1.0, 22);
		}else {
			// 充值的金额(人民币)
			UMGameAgent.pay(price, 1.0, 21);
		}   
    }
    
    
    //    充值简单 
    //    @param cash: 充值的人民币总数量（单位为元）
    //    @param eccoin: 兑换成游戏中的虚拟币数量
    //    @param iapId: 付费渠道
    public void trackRevenue(double cash, int eccoin, int iapId) 
    {
    	// Logs the values only in debug mode; the payment is sent in both modes.
    	if (SNSConfigManager.UM_DEBUG_MODE == true) {
    		Log.i("devlog", "devlog SNSUMengHelper trackRevenue price= " + cash + "virtrualMoney= " + eccoin + "platform= " + iapId);
		}
    	
    	UMGameAgent.pay(cash, eccoin, iapId);     
    }

    
    //  购买统计 
    //  @param item：购买的虚拟物品
    //  @param amount：道具数量
    //  @param price：道具单价
     public void buy(String item, int amount, double price) 
     {
		 UMGameAgent.buy(item, amount, price);
	 }
    
     public void use(String item, int amount, double price) {
		 UMGameAgent.use(item, amount, price);
	 }

    //  赠送虚拟币奖励 
    // @param eccoin: 赠送的不需要现金购买的虚拟币数量
    // @param source: 奖励来源
     public void bonus(double eccoin, int source) {
		 UMGameAgent.bonus(eccoin, source);
	 }
    /*
    // 开始统计游戏关卡
    
    @param levelName: 当前关卡的名称
    */
    public void startLevel(String levelName) 
    {
    	UMGameAgent.startLevel(levelName);
    }
    
    /*
    // 完成游戏关卡之后的统计
    
    @param levelName: 当前关卡的名称
    */
    public void finishLevel(String levelName) 
    {
    	UMGameAgent.finishLevel(levelName);
    }

    /* 关卡失败的统计，在触发关卡失败时调用
     
       @param levelName: 当前关卡的名称
    */ 
    public void failLevel(String levelName) 
    {
        UMGameAgent.failLevel(levelName);
    }

    public void setUserLevel(int level)
    {
    	// The player level is reported only outside debug mode; in debug mode the call does
    	// nothing.
    	if (SNSConfigManager.UM_DEBUG_MODE== true) {
    	}else {
    		UMGameAgent.setPlayerLevel(level);   
		}
    	
    }
    
    /*
    // 自定义事件
                                 
    @param eventId: 自定义事件ID
    @param string: 自定义属性参数对应的json字符串
    */
    public void eventAttributes(String eventId, String string) 
    {
    	// A counter of 0 means no count attribute is added in eventAttributes3.
    	eventAttributes3(eventId, string, 0);
    }
    
    public void eventAttributes3(String eventId, String string, int counter) 
    {
    	if (SNSConfigManager.UM_DEBUG_MODE== true) {
    		Log.i("devlog", "devlog eventAttributes eventId= " + eventId +  " attributes " + string);
		}
    	
    	try {
			HashMap<String, String> attributes = new HashMap<String, String>();
			
			// Every top-level key becomes an attribute, and getString turns non-string values into
			// text, so {"level":3} gives level="3".
			org.json.JSONObject obj = new org.json.JSONObject(string);
			org.json.JSONArray names = obj.names();
			// names() 对空对象返回 null
			if (names != null) {
				for (int i = 0; i < names.length(); ++i) {
					String name = names.getString(i);
					String value = obj.getString(name);
					attributes.put(name, value);
				}
			}

			// Zero or negative counters add no count attribute.
			if (counter > 0) {
				// 统计在某个事件的一次动作中发生的次数
				attributes.put("__ct__", String.valueOf(counter));
			}
			
			MobclickAgent.onEvent(activity, eventId, attributes);
			
		} catch (JSONException e) {
			// Malformed JSON ends up here, so no event is sent for it.
			e.printStackTrace();
		}
    }
    
    //    事件纯计数 
    //    @param eventId：计数事件ID
    public void event(String eventId) 
    {
    	if (SNSConfigManager.UM_DEBUG_MODE== true) {
			Log.i("devlog", "devlog event(String eventId)");
		}
    	
    	 if(m_bInitialized && activity != null)
    	MobclickAgent.onEvent(activity, eventId);
    }
    
    //    @param label：分类标签
    public void event(String eventId, String label)
    {
    	 if(m_bInitialized && activity != null)
    	 {
    		 if (SNSConfigManager.UM_DEBUG_MODE== true) {
    	    		Log.i("devlog", "devlog event(String eventId, String label");
    		 }
    		 
    		MobclickAgent.onEvent(activity, eventId, label);
    	 }
    }
    
    /*
     计算事件
     
     @param eventId：计数事件ID
     @param label：作为属性名的标签
     @param accumulation：事件的数值
     */
    public void event(String eventId, String label, int accumulation)
    {
    	 if(m_bInitialized && activity != null)
    	 {
    		 if (SNSConfigManager.UM_DEBUG_MODE== true) {
    	    		Log.i("devlog", "devlog event(String eventId, String label, int acc");
    		 }
    		 
    		// The label becomes a key with an empty value and accumulation becomes the event's
    		// numeric value, so event("coins","gold",50) sends {gold:""} with 50.
    		Map<String, String> map = new HashMap<String, String>();
 			map.put(label, "");
 			
 			MobclickAgent.onEventValue(activity, eventId, map, accumulation);
    	 }
		 
    }
    
    // 按参数来统计
    public void event(String eventId,int accumulation) 
    {
    	 if(m_bInitialized && activity != null)
    	{
    		 if (SNSConfigManager.UM_DEBUG_MODE== true) {
    	    		Log.i("devlog", "devlog event(String eventId, int acc");
    		 }
    		 
    		 // Sends only the numeric value, with an empty attribute map.
    		 Map<String, String> map = new HashMap<String, String>();
    		
    		MobclickAgent.onEventValue(activity, eventId, map, accumulation);
    	}
 	}
    
    /*
     @param context：上下文
     @param eventId：自定义事件ID
     @param parameters：自定义参数
     @param duration： 统计事件发生的次数
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> parameters,long duration)
    {
    	// Static and unguarded, so it works with whatever context is passed in. It writes the
    	// count into the caller's map before sending it.
    	if (SNSConfigManager.UM_DEBUG_MODE== true) {
    		Log.i("devlog", "devlog onEvent(Context context, String id, HashMap<String,String> m, long value)");
		}
    	
    	// This changes the map passed in, so a map given to attrEvent with a count keeps this key
    	// afterwards.
    	parameters.put("__ct__", String.valueOf(duration));
    	
		MobclickAgent.onEvent(context, eventId, parameters);
	}
    
    
    /**
     * The begin and end variants send the same one-off event as event(String), so each call counts
     * once and nothing is timed.
     */
    @Deprecated
    public void beginEvent(String pEventId) 
    {
    	if(m_bInitialized&& activity != null)
    		MobclickAgent.onEvent(activity, pEventId);
	}

    @Deprecated
    public void beginEvent(String pEventId,String pLabel) 
    {
    	if(m_bInitialized&& activity != null)
    		MobclickAgent.onEvent(activity, pEventId,pLabel);
    }

    @Deprecated
    public void endEvent(String pEventId)
    {
    	if(m_bInitialized&& activity != null)
    		MobclickAgent.onEvent(activity, pEventId);
    }
 
    @Deprecated
    public void endEvent(String pEventId,String pLabel) 
    {
    	if(m_bInitialized&& activity != null)
    		MobclickAgent.onEvent(activity, pEventId,pLabel);
    }
    
    // 属性事件
    public void attrEvent(String eventId,HashMap<String, String> attributes)
	{
    	// Sends the attribute map as given, with no count attribute.
    	if(m_bInitialized&& activity != null)
    		MobclickAgent.onEvent(activity, eventId, attributes);
	}
    
    // 属性事件，附带计数
    public void attrEvent(String eventId,HashMap<String, String> attributes, int accumulation)
	{
    	// The int accumulation widens to the long duration of onEvent, which adds it as the count
    	// attribute.
    	if(m_bInitialized&& activity != null)
    		onEvent(activity, eventId, attributes,accumulation);
	}
}
