/*
 * Bridges the U8 game layer to a PdPlatformService: game calls (login, pay, share, notifications,
 * role reports) are forwarded to the service, and the service answers with JSON strings through
 * onCommonResult, which turns each state_code into a U8SDK callback. One shared instance holds the
 * state both directions rely on: the activity, the goods map keyed by goods id, the device and
 * channel ids and the init flag. initSDK must run first, since it stores the activity, routes
 * activity lifecycle events to the service and starts the service with this object as its
 * callback. Payment depends on the goods map, which onCommonResult fills from a product list
 * reply; that list is requested after login success, by getGoodsList, and by pay when the map is
 * empty.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.u8.sdk.log.Log;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.platform.PdPlatformService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiLongSDK implements OnGameHandleCallback {
    /**
     * The one instance, created by getInstance and shared by every caller.
     */
    private static ZiLongSDK instance;
    /**
     * Created in the constructor, so it exists before initSDK and every forwarding method can
     * reach it.
     */
    private PdPlatformService m_PDService;
    /**
     * Set only by initSDK(Activity, SDKParams); pay's dialog and the service calls that take an
     * activity use it.
     */
    private Activity mActivity;
    /**
     * Goods keyed by goods_id, rebuilt completely on each state 800 reply; pay looks up PayParams
     * product ids here, so the game's product ids must equal the service's goods_id values.
     */
    private Map<String, Goods> m_Goods;
    /**
     * Stays "" until the init-success reply (state 400) reads it from the service.
     */
    private String m_DeviceId;
    /**
     * Stays "" until a login-success (300) or switch-account (500) reply carries channel_id.
     */
    private String m_ChannelId;
    /**
     * Starts false, becomes true on state 400 and false again on state 401.
     */
    private boolean m_InitSuccess;


    /**
     * Private so the getInstance object is the only one; the empty strings are what the getters
     * return before any reply arrives.
     */
    private ZiLongSDK() {
        System.out.println("U8SDK ZiLongSDK Constructor");
        m_PDService = new PdPlatformService();
        m_Goods = new HashMap<String, Goods>();
        m_DeviceId = "";
        m_ChannelId = "";
        m_InitSuccess = false;
    }

    /**
     * Lazily built on the first call; later calls return the same object, so state written by
     * service callbacks is what ZiLongUser reads.
     */
    public static ZiLongSDK getInstance()
    {
        if(instance==null){
            instance =  new ZiLongSDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKParams sdkParams)
    {

    }

    /**
     * The activity is stored here, before the private overload runs, so pay and the activity-based
     * queries have it once initialization starts.
     */
    public void initSDK(Activity context, SDKParams sdkParams)
    {
        parseSDKParams(sdkParams);

        mActivity = context;

        initSDK(context);
    }

    /**
     * Registers a lifecycle adapter so the host activity's events reach the service, each passing
     * U8SDK's context, then starts the service with this object as its OnGameHandleCallback so
     * replies come back to onCommonResult.
     */
    private void initSDK(final Activity context)
    {
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            public void onCreate() {
            }

            public void onStart() {
                m_PDService.onStart( U8SDK.getInstance().getContext() );
            }

            public void onResume() {
                m_PDService.onResume( U8SDK.getInstance().getContext() );
            }

            public void onPause() {
                m_PDService.onPause( U8SDK.getInstance().getContext()  );
            }

            public void onStop() {
                m_PDService.onStop( U8SDK.getInstance().getContext()  );
            }
            public void onDestroy() {
                m_PDService.onDestroy( U8SDK.getInstance().getContext()  );
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                m_PDService.onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onRestart() {
                m_PDService.onRestart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                // Unlike the other lifecycle hooks, only the intent is passed, with no context.
                m_PDService.onNewIntent(intent);
            }
        });

        // Runs after the adapter is registered; the init outcome comes back through onCommonResult
        // as state 400 or 401.
        m_PDService.init(context, true, this);

    }

    /**
     * Login outcome arrives in onCommonResult as state 300, 301 or 302.
     */
    public void login(){
        m_PDService.login("");
    }

    /**
     * A successful logout comes back as state 200, which triggers U8SDK.onLogout.
     */
    public void logout(){
        m_PDService.logout("");
    }

    public void showUserCenter(){
        m_PDService.showUserCenter(true);
    }

    public void exit(){
        m_PDService.exit();
    }

    public void printGameEventLog( String eventCode, String eventInfo ){
        m_PDService.printGameEventLog(eventCode, eventInfo);
    }

    /**
     * Returns the cached value; "" until state 400 has been handled.
     */
    public String getDeviceId()
    {
        Log.d("U8SDK", "ZiLong getDeviceId:"+m_DeviceId);
        return m_DeviceId;
    }

    public String getChannelId()
    {
        Log.d("U8SDK", "ZiLong getChannelId:"+m_ChannelId);
        return m_ChannelId;
    }

    /**
     * Reports the flag set by states 400 and 401; false both before any init reply and after an
     * init failure.
     */
    public boolean initSuccess()
    {
        if(m_InitSuccess)
            Log.d("U8SDK", "ZiLong initSuccess:true");
        else
            Log.d("U8SDK", "ZiLong initSuccess:false");
        return m_InitSuccess;
    }

    /**
     * The list itself is delivered later through the state 800 reply, which replaces m_Goods.
     */
    public void getGoodsList()
    {
        Log.d("U8SDK", "Zilong getGoodsList");
        m_PDService.getProductsList();
    }

    /**
     * Three outcomes: with no goods loaded, it requests the list and shows a retry dialog without
     * calling onResult; an unknown product id gives onResult code 11; otherwise the service pays
     * with the stored goods fields and the game's order id.
     */
    public void pay(final PayParams data){

        if(m_Goods.isEmpty())
        {
            // The dialog needs the main thread; the list refresh is issued from the same runnable.
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("U8SDK", "Zilong goods list is empty on Pay");
                    m_PDService.getProductsList();
                    new AlertDialog.Builder( mActivity )
                            .setTitle("Sorry")
                            .setMessage("The product list is being synchronized.Please try again later")
                            .setPositiveButton("Sure", null)
                            .show();
                }
            });
        }
        else
        {
            // The lookup key is the PayParams product id, matched against goods_id keys.
            if(!m_Goods.containsKey(data.getProductId()))
            {
                U8SDK.getInstance().onResult(11, "product:"+data.getProductId()+" not exist");
            }
            else
            {
                Goods goodsItem = m_Goods.get(data.getProductId());
                // The goods_number string is converted to int and the price is the double read
                // from goods_price; the game's order id is passed last so the purchase is tied to
                // it.
                m_PDService.pay(goodsItem.getGoodsName(), goodsItem.getGoodsDescribe(),  Integer.parseInt(goodsItem.getGoodsNumber()),  goodsItem.getGoodsId(), goodsItem.getGoodsRegisterId(), goodsItem.getGoodsPrice(), data.getOrderID());
            }
        }
    }

    /**
     * msgs is JSON with seconds, title and content; the firing time is now plus seconds, split
     * into a yyyyMMdd date, a 24-hour hour and a minute, with seconds dropped. Example: 90 seconds
     * added at 10:15:45 gives 10:17:15, so hour "10" and minute "17". Malformed JSON or a missing
     * key prints a stack trace and schedules nothing.
     */
    public void addLocalNotification(String msgs)
    {
        try {
            JSONObject luaTableJson = new JSONObject(msgs);
            int second = luaTableJson.getInt("seconds");

            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.SECOND, second);

            // All three parts are formatted from the same Calendar time, so an offset that crosses
            // midnight moves the date along with the hour and minute.
            SimpleDateFormat sdf_date = new SimpleDateFormat("yyyyMMdd");
            String date = sdf_date.format(ca.getTime());

            SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
            String hour = sdf_hour.format(ca.getTime());

            SimpleDateFormat sdf_min = new SimpleDateFormat("mm");
            String minute = sdf_min.format(ca.getTime());

            Log.d("U8SDK", "ZiLong addLocalNotification:" + luaTableJson.getString("title") + " content:" + luaTableJson.getString("content")+" date:"+date+" hour:"+hour+" minute:"+minute);
            m_PDService.addLocalNotification(luaTableJson.getString("title"), luaTableJson.getString("content"), date, hour, minute);

        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void clearLocalNotification()
    {
        Log.d("U8SDK", "ZiLong clearLocalNotification");
        m_PDService.clearLocalNotifications();
    }

    /**
     * Only enter-game, create-role and level-up types are reported; any other data type does
     * nothing. Enter-game uses gameStarted with positional arguments, while the other two send a
     * JSON payload through doSetExtData with a tag naming the event.
     */
    public void submitExtraData(final UserExtraData extraData)
    {
        try
        {
            if(extraData.getDataType() == UserExtraData.TYPE_ENTER_GAME) {

                Log.d("U8SDK", "ZiLong submitExtraData:TYPE_ENTER_GAME RoleID:"+extraData.getRoleID()+" UserID:"+extraData.getUserID()+"RoleLevel:"+extraData.getRoleLevel()
                        +" ServerID:"+String.valueOf(extraData.getServerID())+" ServerName:"+extraData.getServerName()+" RoleName:"+extraData.getRoleName()+" MoneyNum:"+extraData.getMoneyNum()
                        +" PartyName:"+extraData.getPartyName()+" VipLevel:"+extraData.getVipLevel()+" PushInfo:"+" RoleCreateTime:"+extraData.getRoleCreateTime());
                // The numeric server id goes as a string, and "" fills the argument between
                // VipLevel and RoleCreateTime.
                m_PDService.gameStarted(extraData.getRoleID(), extraData.getUserID(), extraData.getRoleLevel(), String.valueOf(extraData.getServerID())
                        , extraData.getServerName(), extraData.getRoleName(), extraData.getMoneyNum(), extraData.getPartyName(), extraData.getVipLevel(),"", extraData.getRoleCreateTime());
            }
            else if(extraData.getDataType() == UserExtraData.TYPE_CREATE_ROLE)
            {
                Log.d("U8SDK", "ZiLong TYPE_CREATE_ROLE RoleId:"+extraData.getRoleID()+" GameUid:"+extraData.getUserID()+"RoleLevel:"+extraData.getRoleLevel()+" ServerId:"
                        +String.valueOf(extraData.getServerID())+" ServerName:"+extraData.getServerName()+" RoleName:"+extraData.getRoleName()+" Balance:"+extraData.getMoneyNum()
                        +" PartyName:"+extraData.getPartyName()+" VipLevel:"+extraData.getVipLevel()+" PushInfo:"+" RoleCreateTime:"+extraData.getRoleCreateTime());
                // Same keys as the level-up payload below, except that one also carries
                // LevelUpTime.
                JSONObject retJson = new JSONObject();
                retJson.put("GameUid", extraData.getUserID());
                retJson.put("RoleId", extraData.getRoleID());
                retJson.put("RoleLevel", extraData.getRoleLevel());
                retJson.put("ServerId", String.valueOf(extraData.getServerID()));
                retJson.put("ServerName", extraData.getServerName());
                retJson.put("RoleName", extraData.getRoleName());
                retJson.put("Balance", extraData.getMoneyNum());
                retJson.put("PartyName", extraData.getPartyName());
                retJson.put("VipLevel", extraData.getVipLevel());
                retJson.put("PushInfo", "");
                retJson.put("RoleCreateTime", extraData.getRoleCreateTime());

                // The "CreateRole" tag tells doSetExtData which event the JSON describes.
                m_PDService.doSetExtData( retJson.toString() ,"CreateRole");
            }
            else if(extraData.getDataType() == UserExtraData.TYPE_LEVEL_UP)
            {
                Log.d("U8SDK", "ZiLong TYPE_LEVEL_UP RoleId:"+extraData.getRoleID()+" GameUid:"+extraData.getUserID()+"RoleLevel:"+extraData.getRoleLevel()+" ServerId:"
                        +String.valueOf(extraData.getServerID())+" ServerName:"+extraData.getServerName()+" RoleName:"+extraData.getRoleName()+" Balance:"+extraData.getMoneyNum()
                        +" PartyName:"+extraData.getPartyName()+" VipLevel:"+extraData.getVipLevel()+" PushInfo:"+" RoleCreateTime:"+extraData.getRoleCreateTime()+" RoleLevelUpTime:"+extraData.getRoleLevelUpTime());
                JSONObject retJson = new JSONObject();
                retJson.put("GameUid", extraData.getUserID());
                retJson.put("RoleId", extraData.getRoleID());
                retJson.put("RoleLevel", extraData.getRoleLevel());
                retJson.put("ServerId", String.valueOf(extraData.getServerID()));
                retJson.put("ServerName", extraData.getServerName());
                retJson.put("RoleName", extraData.getRoleName());
                retJson.put("Balance", extraData.getMoneyNum());
                retJson.put("PartyName", extraData.getPartyName());
                retJson.put("VipLevel", extraData.getVipLevel());
                retJson.put("PushInfo", "");
                retJson.put("RoleCreateTime", extraData.getRoleCreateTime());
                // The only key not in the create-role payload.
                retJson.put("LevelUpTime", extraData.getRoleLevelUpTime());
                m_PDService.doSetExtData( retJson.toString(),"RoleLevelUp");
            }
        }
        catch ( JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receives every service reply as JSON with a state_code; codes without a case are ignored.
     * Any exception, such as bad JSON or a missing key, is logged and ends handling of that reply,
     * so a 300 reply without channel_id never reaches onLoginResult.
     */
    public void onCommonResult( String msgs ){
        try {

            JSONObject luaTableJson = new JSONObject(msgs);
            int state_code = luaTableJson.getInt("state_code");
            switch (state_code){
                case 200:{
                    // LogOut success.

                    U8SDK.getInstance().onLogout();
                }
                break;
                case 300:{
                    // Login success.

                    luaTableJson.put("stat_code", state_code);
                    luaTableJson.remove("message");
                    // Stored before onLoginResult, so a getChannelId call inside that callback
                    // already sees it.
                    m_ChannelId = luaTableJson.getString("channel_id");
                    U8SDK.getInstance().onLoginResult(luaTableJson.toString());
                    // Fetches goods right after login so pay has a non-empty map.
                    m_PDService.getProductsList();
                }
                break;
                case 301:{
                    // Login failed.

                    U8SDK.getInstance().onResult( 5 ,luaTableJson.getString("message") );
                }
                break;
                case 302:{
                    // Login cancel.

                    U8SDK.getInstance().onResult( 7 ,luaTableJson.getString("message") );
                }
                break;
                case 400:{
                    // Init success.
                    m_InitSuccess = true;
                    U8SDK.getInstance().onResult( 1 ,luaTableJson.getString("message") );
                    // The device id is read after onResult returns, so a getDeviceId call made
                    // inside that callback still sees the previous value.
                    m_DeviceId = m_PDService.GetDeviceID();
                    Log.d("U8SDK", "ZiLong device id:"+m_DeviceId);
                }
                break;
                case 401:{
                    // Init failed.
                    m_InitSuccess = false;
                    U8SDK.getInstance().onResult( 2 ,luaTableJson.getString("message") );
                }
                break;
                case 500:{
                    // Same reshaping as login success, but it goes to onSwitchAccount and no
                    // product list is requested.
                    luaTableJson.put("stat_code", state_code);
                    luaTableJson.remove("message");
                    m_ChannelId = luaTableJson.getString("channel_id");
                    U8SDK.getInstance().onSwitchAccount(luaTableJson.toString());
                }
                break;
                case 800:{
                    // Cleared first so goods missing from the new list disappear; if parsing
                    // throws partway, the map keeps only the entries parsed before the error.
                    m_Goods.clear();
                    // data holds the array as a string, so it is parsed as JSON a second time.
                    JSONArray listTable = new JSONArray(luaTableJson.getString("data"));
                    Log.d("U8SDK", "ZiLong handle goods num:"+listTable.length());
                    for(int i=0;i<listTable.length();i++){
                        JSONObject goodsJson = listTable.getJSONObject(i);
                        String goodsName = goodsJson.getString("goods_name");
                        String goodsNumber = goodsJson.getString("goods_number");
                        String goodsId = goodsJson.getString("goods_id");
                        String goodsRegisterId = goodsJson.getString("goods_register_id");
                        String goodsDescribe = goodsJson.getString("goods_describe");
                        String goodsIcon = goodsJson.getString("goods_icon");
                        double goodsPrice = goodsJson.getDouble("goods_price");
                        int goodsType = goodsJson.getInt("type");
                        Goods goodsItem = new Goods(goodsName, goodsNumber, goodsId, goodsRegisterId, goodsPrice);
                        goodsItem.setGoodsDescribe(goodsDescribe);
                        goodsItem.setGoodsIcon(goodsIcon);
                        goodsItem.setType(goodsType);
                        // Keyed by goods_id; a duplicate id keeps the later entry.
                        m_Goods.put(goodsId, goodsItem);
                        Log.d("U8SDK", "ZiLong goodsId:"+goodsId+" goodsName:"+goodsName+" goodsRegisterId:"+goodsRegisterId);
                    }
                }
                break;
                case 801:{
                    // Same code 11 that pay sends for an unknown product id.
                    U8SDK.getInstance().onResult( 11  , luaTableJson.getString("message"));
                }
                break;
                case 1104:{
                    // MyCard purchase callback request.
                    U8SDK.getInstance().onResult( 34  , luaTableJson.getString("message"));
                }
                break;
                case 1103:{
                    // handle when game dialog exit.
                    U8SDK.getInstance().onGameExit();
                }
                break;
                case 1200:{
                    // share success.
                    U8SDK.getInstance().onShareSuccess();
                }
                break;
                case 1201:{
                    // share failed.
                    U8SDK.getInstance().onShareFailed();
                }
                break;
                case 1202:{
                    //share cancel
                    U8SDK.getInstance().onShareCancel();
                }
                break;
                case 1300:{
                    // vivo  登录按钮状态回调。
                    U8SDK.getInstance().onResult( 35, luaTableJson.getString("message"));
                }
                break;
                case 1301:{
                    //  VIVO 进入社区的回调
                    U8SDK.getInstance().onResult( 36, luaTableJson.getString("message"));
                }
                break;
            }
        } catch (Exception e) {
            Log.e("U8SDK", e.toString());
        }
    }

    /**
     * The platform config is received but not used.
     */
    @Override
    public void onPlatformConfig(PlatformConfigAble platformConfigAble) {

    }

    public void question()
    {
        m_PDService.WebInvestigation();
    }

    /**
     * This method and the other capability checks below all call getApiAvailable, differing only
     * in the integer passed and in using U8SDK's context or mActivity.
     */
    public boolean supportShare()
    {
        return m_PDService.getApiAvailable(U8SDK.getInstance().getContext(), 1);
    }

    /**
     * Share type and platform are sent as strings; if a put throws, the stack trace is printed and
     * the JSON built so far is still sent.
     */
    public void doShare(ShareParams share)
    {
        JSONObject shareParam = new JSONObject();
        try {
            shareParam.put("Text", share.getContent());
            shareParam.put("SiteUrl", share.getTitleUrl());
            shareParam.put("Title", share.getTitle());
            shareParam.put("Url", share.getUrl());
            shareParam.put("ImagePath", share.getImgUrl());
            shareParam.put("shareType", String.valueOf(share.getShareType()));
            shareParam.put("sharePlatform", String.valueOf(share.getSharePlatform()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.d("U8SDK", "call share in ZilongShare:"+shareParam.toString());
        m_PDService.doShare(shareParam.toString());
    }

    public boolean isOfficialPlatform()
    {
        return m_PDService.getApiAvailable( U8SDK.getInstance().getContext(), 2);
    }

    public void doServiceWeb()
    {
        m_PDService.callCustomerServiceWeb(mActivity);
    }

    public void doQQApi()
    {
        m_PDService.doQQVIP(mActivity);
    }

    public boolean checkQQVip()
    {
        return m_PDService.getApiAvailable(mActivity, 3);
    }

    public boolean supportCenter()
    {
        return m_PDService.getApiAvailable(mActivity, 4);
    }

    public boolean isMycardPurchase()
    {
        return m_PDService.getApiAvailable(mActivity, 5);
    }

    /**
     * Sends an empty payload with the "YsdkForum" tag through the same doSetExtData channel used
     * for role reports.
     */
    public void doCenter()
    {
        m_PDService.doSetExtData("","YsdkForum");
    }

    /**
     * doSetExtData returns a string here; only "True" gives true, and any other result gives
     * false.
     */
    public boolean isVivoGameCenter()
    {
        System.out.println("U8SDKZILONG SDK isVivoGameCenter : ");

        boolean boolValue = false;

        String result = m_PDService.doSetExtData("","VivoGameCenter");

        System.out.println("U8SDKisVivoGameCenter result : "+result);

        if (result.equals("True")) {
            boolValue = true;
        }else if (result.equals("False")) {
            boolValue = false;
        }

        return boolValue;
    }

    public void VivoLaunchGameCenter()
    {
        System.out.println("U8SDKZILONG SDK VivoLaunchGameCenter");

        // Same channel with the "VivoLaunchGameCenter" tag; any returned value is ignored.
        m_PDService.doSetExtData("","VivoLaunchGameCenter");
    }

}
