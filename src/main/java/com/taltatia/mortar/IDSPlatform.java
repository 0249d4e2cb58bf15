/*
 * Bridges the game's native code to Android and two SDKs. Static helpers report device and package
 * facts, and InitSkynet starts the Skynet SDK and blocks until it is ready. The purchase calls
 * forward Skynet results to native callbacks, and the DLogJava methods pack their arguments into
 * CalbeDex value objects and submit them. setActivity must run before version lookup, SDK
 * initialization or purchases, since all of them pass the stored activity on. Login state from the
 * Skynet callback is kept in static fields.
 */
package com.taltatia.mortar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetUser;

public class IDSPlatform
{
	static String platformName = "";
	
	/**
	 * Stays null until setActivity runs, so every method that dereferences it throws if called
	 * earlier.
	 */
	private static IDSActivity activity = null;
	
	public static void setActivity(IDSActivity activity)
	{
		IDSPlatform.activity = activity;
	}
	

	/**
	 * True only in the fully mounted state; read-only mounts, removed media and every other state
	 * give false.
	 */
	public static boolean isHaveMountedSDCard()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Joins versionName and versionCode with a dot, e.g. "1.4" and 12 give "1.4.12". If the
	 * package lookup fails, both defaults stay in place and the result is ".0".
	 */
	public static String getAppVersionName()
	{
		String version = "";
		int ver_code = 0;
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(activity.getPackageName(), 0);
			version = pinfo.versionName;
			ver_code = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version+"."+ver_code;
	}
		
	/**
	 * Checks the memory the system reports as available right now, not total RAM, so the answer
	 * can change between calls. With 300 MB available it returns true; with 200 MB it returns
	 * false.
	 */
	public static boolean IsBetterDevice(){
		ActivityManager am = ((ActivityManager)MortarApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// Amount of free memory.
		long availableMem = mi.availMem;

		// 256 MiB in bytes (268,435,456); a device exactly at the limit still counts as better.
		final long minUsableMemory = 256L * 1024 * 1024;
		if (availableMem < minUsableMemory)
			return false;
		else
			return true;
	}
	
	public static String TAG="IDSPlatform";
	/**
	 * Starts the SDK only when it has not finished initializing, then polls every 100 ms until it
	 * has. On return, isSdkInitCompleted is therefore true, but the call keeps waiting for as long
	 * as the SDK does not complete.
	 */
	public static void InitSkynet() 
	{
		if(! Skynet.isSdkInitCompleted())
		{	
			Log.i(TAG, "Skynet.initialize");
		
			Log.v(TAG, "set china full version key & secret");
			Skynet.initialize(activity, new SkynetSettings("YOUR_SKYNET_KEY","YOUR_SKYNET_SECRET"),
					new Skynet.SkynetInterface() 
			{
				@Override
				public void onUserLoggedIn(SkynetUser user) 
				{ 
					Log.v(TAG, " Skynet.initialize onUserLoggedIn success");
					
					// Records the login for the rest of this class; mSkynetUser keeps the user
					// object the SDK handed over.
					m_bUserLoggedIn = true;
					mSkynetUser = user;
				
					String channelId = Skynet.getChannelId();
					// The SDK's test channel id is swapped for a fixed channel id before it
					// reaches native code; any other id passes through unchanged.
					if (channelId.compareTo("TEST0000000") == 0)
						channelId = "SGRZCS0100";
					Log.v(TAG, "Skynet.getChannelId = = "+channelId);
					IDSPlatform.SetSdkInfo(channelId, user.userID, Build.MODEL, Build.VERSION.RELEASE);	
				}
							 
				@Override
				public void onSdkInitializeCompleted() 
				{ 
					Log.i(TAG, "Skynet initialize onSdkInitializeCompleted");					
				
					// Only logs the status; a value outside the three handled cases is ignored.
					switch (Skynet.getSoundStatus()) 
					{
						case Skynet.SOUND_STATUS_ON:
							Log.i(TAG, "Skynet.SOUND_STATUS_ON");
							break;
						case Skynet.SOUND_STATUS_OFF:
							Log.i(TAG, "Skynet.SOUND_STATUS_OFF");
							break;
						case 3:
							Log.i(TAG, "Skynet.SOUND_STATUS_LAST_SET");
							break;
						default:
							break;
					 }	
				}		 
			},true);		
			Log.v(TAG, "Skynet.initialize success");
		}

		// Block until the SDK reports that initialization has finished
		while ( ! Skynet.isSdkInitCompleted() ){
			// Interruptions and other exceptions are swallowed, so the loop keeps polling.
			try { Thread.sleep(100); } catch (Exception e) { }
		}
	}

	/**
	 * Implemented in native code. SetSdkInfo receives the channel, user and device data on login,
	 * and PurchaseCallback receives the outcome of each purchase.
	 */
	public static native void SetGameStatus(int status);
	public static native void SetSdkInfo(String channelId, String userID, String device_model,String current_os_version);
	public static native void PurchaseCallback(boolean bSuccess, String productName);
	private static SkynetUser mSkynetUser = null;
	
	/**
	 * Returns as soon as the request is handed to the SDK. The outcome reaches native code later
	 * through PurchaseCallback, with the product name the SDK reports.
	 */
	public static void PurchaseProduct(final String productName)
	{
		Log.v(TAG, "purchaseProduct(productName) start:"+productName);
		Skynet.purchaseProduct(activity, productName, new Skynet.PurchaseCallback() {
			@Override
			public void onPurchaseSucceeded(String productName) 
			{ 
				Log.e(TAG, "onPurchaseSucceeded: " + productName);
				IDSPlatform.PurchaseCallback(true, productName);
			} 
			@Override
			public void onPurchaseFailed(String productName, String msg) 
			{ 
				Log.e(TAG, "onPurchaseFailed identifier:" + productName + ", errorMsg="+msg);
				IDSPlatform.PurchaseCallback(false, productName);
			}
		});
	}
	
	/**
	 * Same flow as PurchaseProduct, but also passes a price level and a percentage to the SDK's
	 * discounted purchase overload.
	 */
	public static void PurchaseProductWithDiscount(final String productName, int priceLevel, float pricePercentage)
	{
		Log.e(TAG, "PurchaseProductWithDiscount(productName)="+productName + ",methodId:" + priceLevel + ",discount:" +pricePercentage);
		Skynet.purchaseProduct(activity, productName, priceLevel, pricePercentage, new Skynet.PurchaseCallback() {
			@Override
			public void onPurchaseSucceeded(String productName) 
			{ 
				Log.e(TAG, "onPurchaseSucceeded(String)="+productName);
				IDSPlatform.PurchaseCallback(true, productName);
			} 
			@Override
			public void onPurchaseFailed(String productName, String msg) 
			{ 
				Log.v(TAG, "onPurchaseFailed(String)="+productName+", errorMsg="+msg);
				IDSPlatform.PurchaseCallback(false, productName);
			}
		});
	}
		
	//DLOG
	//钻石流量日志
	public static void DLogJavaMoneyFlow(int iAddOrReduce,  int iAfterMoney,  int iMoney,  int iMoneyType,  int iReason,  int iSubReason, int iLevel,  String sExtStr1) 
	{
		Log.v(TAG, "DLogJavaMoneyFlow begin:"+sExtStr1);
		// Every DLogJava method follows this pattern: copy the arguments into a fresh value
		// object, then submit it with the matching CalbeDexV2API call.
		MoneyVo vo = new MoneyVo();
		
		vo.setAddOrReduce(iAddOrReduce);
		vo.setAfterMoney(iAfterMoney);
		vo.setiMoney(iMoney);
		vo.setiMoneyType(iMoneyType);
		vo.setReason(iReason);
		vo.setSubReason(iSubReason);
		vo.setLevel(iLevel);
		vo.setExtStr1(sExtStr1);
		
		CalbeDexV2API.MoneyFlow(vo);
		Log.v(TAG, "DLogJavaMoneyFlow end");
	}
	
	//物品流量日志
	public static void DLogJavaItemFlow(int iGoodsType,  int iGoodsId,  int iAfterCount,  int iCount, int iReason,  int iSubReason,  int iLevel,  String sExtStr1) 
	{
		ItemVo vo = new ItemVo();
		
		vo.setiGoodsType(iGoodsType);
		vo.setiGoodsId(iGoodsId);
		vo.setAfterCount(iAfterCount);
		vo.setCount(iCount);
		vo.setReason(iReason);
		vo.setSubReason(iSubReason);
		
		CalbeDexV2API.ItemFlow(vo);
	}
	
	//道具钻石流量
	public static void DLogJavaItemMoneyFlow(int iGoodsType,   int iGoodsId,   int iCount,   int iMoney,  int iLevel,  int iMoneyType,  String sExtStr1) 
	{
		Log.v(TAG, "DLogJavaItemMoneyFlow begin");
		ItemMoneyVo vo = new ItemMoneyVo();
		
		vo.setiGoodsType(iGoodsType);
		vo.setiGoodsId(iGoodsId);
		vo.setCount(iCount);
		vo.setiMoney(iMoney);
		vo.setLevel(iLevel);
		vo.setiMoneyType(iMoneyType);
		
		CalbeDexV2API.ItemMoneyFlow(vo);
		Log.v(TAG, "DLogJavaItemMoneyFlow end");
		
	}
	
	//玩家经验流量
	public static void DLogJavaPlayerExpFlow( int iExpChange,   int iBeforeLevel,   int iAfterLevel,   int iTime,  int iReason,  int iSubReason,  String sExtStr1) 
	{
		PlayerExpVo vo = new PlayerExpVo();
		
		vo.setExpChange(iExpChange);
		vo.setBeforeLevel(iBeforeLevel);
		vo.setAfterLevel(iAfterLevel);
		vo.setTime(iTime);
		vo.setReason(iReason);
		vo.setSubReason(iSubReason);
		
		CalbeDexV2API.PlayerExpFlow(vo);
	}
	
	//SNS流量日志
	public static void DLogJavaSnsFlow( int iRecNum,  int iCount,  int iSNSType,  int iSNSSubType, String sExtStr1) 
	{
		SnsVo vo = new SnsVo();
		
		vo.setRecNum(iRecNum);
		vo.setCount(iCount);
		vo.setSNSType(iSNSType);
		vo.setSNSSubType(iSNSSubType);
		
		CalbeDexV2API.SnsFlow(vo);		
	}
	
	//玩家对战流量日志
	public static void DLogJavaRoundFlow(  int iBattleID,   int iBattleType,   int iRoundScore,   int iRoundTime,   int iResult,   int iRank,   int iGold, String sExtStr1) 
	{
		RoundVo vo = new RoundVo();
		
		vo.setBattleID(iBattleID);
		vo.setBattleType(iBattleType);
		vo.setRoundScore(iRoundScore);
		vo.setRoundTime(iRoundTime);
		vo.setResult(iResult);
		vo.setRank(iRank);
		vo.setGold(iGold);
		
		CalbeDexV2API.RoundFlow(vo);		
	}
	
	//创建角色流量日志
	public static void DLogJavaRoleFlow(String iRoleId, String vRoleName, int vRoleType, String  vRoleSex, int vRoleLevel,int OperationType, String extStr1) 
	{
		RoleVo vo = new RoleVo();
		
		vo.setiRoleId(iRoleId);
		vo.setvRoleName(vRoleName);
		vo.setvRoleType(vRoleType);
		vo.setvRoleSex(vRoleSex);
		vo.setvRoleLevel(vRoleLevel);
		vo.setVPERATIONTYPE(OperationType);
		
		CalbeDexV2API.RoleFlow(vo);		
	}
	
	public static void DLogJavaMutableFlow() 
	{
		
	}
	
	//自定义事件日志
	public static void DLogJavaCustomEventFlow(String sEventId, String sEventParam, String sEventParamValue, String sExtStr1) 
	{
		Log.v(TAG, "DLogJavaCustomEventFlow begin" + sEventId+sEventParam+sEventParamValue);
		CustomEventVo vo = new CustomEventVo();
		
		vo.setEventId(sEventId);
		vo.setEventParam(sEventParam);
		vo.setEventParamValue(sEventParamValue);
		vo.setExtStr1(sExtStr1);
		
		CalbeDexV2API.CustomEventFlow(vo);
		Log.v(TAG, "DLogJavaCustomEventFlow end");
		
	}
	
	//加载共用微端阶段性日志
	public static void DLogJavaLoadingCompleted(int iLoadingStatus) 
	{
		Log.v(TAG, "DLogJavaLoadingCompleted begin");
		
		// Passes the status straight through; no value object is built for this event.
		CalbeDexV2API.LoadingCompleted(iLoadingStatus);
		
		Log.v(TAG, "DLogJavaLoadingCompleted end");
	}
	
	//加载共用资源阶段性日志
	public static void DLogJavaEnterCompletedFlow(String gameSvrId,String zoneId,String roleId,int level,String vGameUsersid,String extStr1) 
	{
		RequestVo vo = new RequestVo();
		
		vo.setGameSvrId(gameSvrId);
		vo.setZoneId(zoneId);
		vo.setRoleId(roleId);
		vo.setLevel(level);
		vo.setvGameUsersid(vGameUsersid);
		
		CalbeDexV2API.EnterCompletedFlow(vo);
	}
	
	/**
	 * Set to true by the Skynet login callback and never reset within this class.
	 */
	public static boolean m_bUserLoggedIn = false;
	public static String mStartGameInviteUID = "";
	
	/**
	 * Further entry points implemented in native code.
	 */
	public static native void init();
	public static native void returnToLoginScreen();
	public static native void checkPremiumNum();
	public static native void checkRevive();
}
