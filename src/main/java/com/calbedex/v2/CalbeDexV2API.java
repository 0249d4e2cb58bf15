/*
 * Static entry point of an event-reporting SDK. initApi must run first. It stores the context,
 * hands the keys to InitParamHandler, settles the server mode through SDKConfig, starts
 * SkynetReport and the default exception handler, then sets the init flag and sends a device-start
 * report. After that, each flow method stops with a logged error while the flag is unset.
 * Otherwise it calls its handler's setValue, then asks AssembleHandler for a map and posts it.
 * onResume, onPause and CustomEventFlow also forward to Tencent MTA when the resource loader's MTA
 * switch is on.
 */
package com.calbedex.v2;

import android.content.Context;
import android.util.Log;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.DefaultExceptionHandler;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.handler.CustomEventFlowHandler;
import com.calbedex.v2.handler.EnterCompletedFlowHandler;
import com.calbedex.v2.handler.InitParamHandler;
import com.calbedex.v2.handler.ItemFlowHandler;
import com.calbedex.v2.handler.ItemMoneyFlowHandler;
import com.calbedex.v2.handler.LoadingCompletedHandler;
import com.calbedex.v2.handler.MoneyFlowHandler;
import com.calbedex.v2.handler.PlayerExpFlowHandler;
import com.calbedex.v2.handler.PlayerLoginHandler;
import com.calbedex.v2.handler.PlayerLogoutHandler;
import com.calbedex.v2.handler.PlayerRegisterHandler;
import com.calbedex.v2.handler.RoleFlowHandler;
import com.calbedex.v2.handler.RoundFlowHandler;
import com.calbedex.v2.handler.SnsFlowHandler;
import com.calbedex.v2.utils.DlogSdkResourceLoader;
import com.calbedex.v2.utils.HttpClientRequest;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.dornero.android.report.SkynetReport;
import com.tencent.stat.StatService;

import java.util.LinkedHashMap;
import java.util.Properties;

public class CalbeDexV2API
{
    /**
     * Set by initApi and never cleared; only CustomEventFlow reads it, for the MTA check and call.
     */
    private static Context mApplicationContext;
    /**
     * Checked by every flow method except MutableFlow; once set it is never reset.
     */
    private static boolean mInitSuccess = false;

    /**
     * @param context
     * @param gameKey 游戏的GameKey
     * @param channelKey 游戏所在渠道的ChannelKey
     */
    @Deprecated
    public static void initApi(Context context, String gameKey, String channelKey)
    {
        // Delegates with an empty gameId and an empty privateKey.
        CalbeDexV2API.initApi(context, "", gameKey, channelKey, "");
    }

    /**
     * @param context
     * @param gameKey 游戏的GameKey
     * @param channelKey 游戏所在渠道的ChannelKey
     * @param privateKey 验证Key
     */
    @Deprecated
    public static void initApi(Context context, String gameKey, String channelKey, String privateKey)
    {
        // Same as the five-argument form with an empty gameId.
        CalbeDexV2API.initApi(context, "", gameKey, channelKey, privateKey);
    }

    /**
     * @param context
     * @param gameId 游戏ID
     * @param gameKey 游戏的GameKey
     * @param channelKey 游戏所在渠道的ChannelKey
     * @param privateKey 验证Key
     */
    public static void initApi(Context context, String gameId, String gameKey, String channelKey, String privateKey)
    {
        // Passes a null configStr, so no channel configuration is given.
        CalbeDexV2API.initApi(context, gameId, gameKey, channelKey, privateKey, null);
    }

    /**
     * 初始化Api的时候需要传递以下的几个参数
     * @param context
     * @param gameId 游戏ID
     * @param gameKey 游戏的GameKey
     * @param channelKey 游戏所在渠道的ChannelKey
     * @param privateKey 验证Key
     * @param configStr 初始化的渠道配置参数
     */
    public static void initApi(Context context, String gameId, String gameKey, String channelKey, String privateKey, String configStr)
    {
        CalbeDexV2API.mApplicationContext = context;

        InitParamHandler.init(context, gameId, gameKey, channelKey, privateKey, configStr);

        // Runs before the first request below, so SDKConfig.DGC_SERVER_URL and DEBUG_VERSION are
        // already settled when that request is made.
        SDKConfig.checkConfigIgnoreServer(context);

        SkynetReport.initialize(context);

        DefaultExceptionHandler.init(context);

        // Set only after all four setup calls return, so if any of them throws, the flag stays
        // false and every guarded flow call is refused.
        CalbeDexV2API.mInitSuccess = true;

        // Sent on every initApi call, including repeated ones.
        HttpClientRequest.requestData("", "POST", AssembleHandler.getDeviceStartMap());

    }

    /**
     * Guard-then-report pattern shared by the flow methods below: before initApi completes, the
     * event is only logged and dropped, never queued.
     */
    public static void PlayerRegister(RequestVo requestVo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }
        PlayerRegisterHandler.setValue(requestVo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getPlayerRegisterMap());

    }

    public static void PlayerLogin(RequestVo requestVo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }
        // Same pattern as PlayerRegister, with the login handler and map.
        PlayerLoginHandler.setValue(requestVo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getPlayerLoginMap());
    }

    public static void PlayerLogout(RequestVo requestVo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }
        // Same pattern again, with the logout handler and map.
        PlayerLogoutHandler.setValue(requestVo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getPlayerLogoutMap());
    }

    /**
     * 设置腾讯Mta onResume
     * @param context
     */
    public static void onResume(Context context)
    {
        // Does not check mInitSuccess; only the MTA switch of the resource loader decides whether
        // StatService sees the lifecycle event.
        if (DlogSdkResourceLoader.getDefault(context).getISMta())
        {
            StatService.onResume(context);
        }
    }

    /**
     * 设置腾讯Mta onPause
     * @param context
     */
    public static void onPause(Context context)
    {
        // Mirror of onResume, so the two calls stay paired under the same switch.
        if (DlogSdkResourceLoader.getDefault(context).getISMta())
        {
            StatService.onPause(context);
        }
    }

    /**
     * 上报货币流动数据
     * @param vo 货币的变化对象
     */
    public static void MoneyFlow(MoneyVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // getMoneyFlowMap takes no argument, so the value set just before can reach the map only
        // through shared static state, and calls from two threads can interleave between these two
        // lines.
        MoneyFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getMoneyFlowMap());
    }

    /**
     * 上报道具流动数据
     * @param vo 虚拟物品对象
     */
    public static void ItemFlow(ItemVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // Same two-step order as MoneyFlow, with the item handler.
        ItemFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getItemFlowMap());
    }


    /**
     * 上报道具货币流动数据
     * @param vo 道具货币对象
     */
    public static void ItemMoneyFlow(ItemMoneyVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // Same order, with the item-and-money handler.
        ItemMoneyFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getItemMoneyFlowMap());
    }

    /**
     * 上报角色经验流动数据
     * @param vo 角色经验对象
     */
    public static void PlayerExpFlow(PlayerExpVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // Same order, with the experience handler.
        PlayerExpFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getPlayerExpFlowMap());
    }

    /**
     * 上报社交行为数据
     * @param vo 社交行为对象
     */
    public static void SnsFlow(SnsVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // Same order, with the social-action handler.
        SnsFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getSnsFlowMap());
    }

    /**
     * 上报副本或排位赛数据
     * @param vo
     */
    public static void RoundFlow(RoundVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // Same order, with the round handler.
        RoundFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getRoundFlowMap());
    }

    /**
     * 上报角色行为数据
     * @param vo 角色行为的对象
     */
    public static void RoleFlow(RoleVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        // Same order, with the role handler.
        RoleFlowHandler.setValue(vo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getRoleFlowMap());
    }

    /**
     * 自定义事件
     * @param vo 自定义事件对象
     */
    public static void CustomEventFlow(CustomEventVo vo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }

        CustomEventFlowHandler.setValue(vo);
        // The map is built before the MTA branch, and the branch never touches it, so MTA
        // reporting does not change what is posted.
        LinkedHashMap<String, Object> map = AssembleHandler.getCustomEventFlowMap();
        // Uses the context stored by initApi, not one supplied by the caller.
        if (DlogSdkResourceLoader.getDefault(mApplicationContext).getISMta())
        {
            Properties prop = new Properties();
            // Properties rejects null keys and values with a NullPointerException, so a null event
            // param or value aborts here, before the HTTP report is sent.
            prop.setProperty(vo.getEventParam(), vo.getEventParamValue());
            // MTA receives the one key/value pair as a custom event under the event id.
            StatService.trackCustomKVEvent(mApplicationContext, vo.getEventId(), prop);
        }

        HttpClientRequest.requestData("", "POST", map);
    }

    /**
     * 资源加载进度
     * @param progress 资源加载进度
     */
    public static void LoadingCompleted(int progress)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }
        // progress is passed on as given; nothing here checks its range.
        LoadingCompletedHandler.setValue(progress);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getLoadingCompletedMap());
    }

    /**
     * 进入游戏流程
     * @param requestVo
     */
    public static void EnterCompletedFlow(RequestVo requestVo)
    {
        if(!CalbeDexV2API.mInitSuccess)
        {
            Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
            return;
        }
        // Takes the same RequestVo type as the login-family methods, but goes through its own
        // handler and map.
        EnterCompletedFlowHandler.setValue(requestVo);
        HttpClientRequest.requestData("", "POST", AssembleHandler.getEnterCompletedFlowMap());
    }

    /**
     * 直接上报自定义数据
     * @param map 上报数据
     */
    public static void MutableFlow(LinkedHashMap<String, Object> map)
    {
        // Unlike every other flow method, there is no init check: the caller's map is posted as
        // is, even before initApi.
        HttpClientRequest.requestData("", "POST", map);
    }
}
