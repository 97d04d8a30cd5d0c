/*
 * Hosts the Unity player as the activity's only view and bridges it to Android services: storage
 * permissions, settings, locale and advertising-ID lookups, two in-app purchase paths, the OutFace
 * SDK for init, login, pay and exit, and local alarm notifications. Lifecycle, input and memory
 * events are forwarded to UnityPlayer and, once the SDK object exists, to OutFace as well. Most
 * results do not come back as return values. They are sent asynchronously through
 * UnityPlayer.UnitySendMessage to the Title, PurchaseManager and GameManager objects. Purchase
 * state lives in mHelper and purchaseMap, which InitPurchase must create before PurchaseProduct or
 * ConsumeProduct run, and PurchaseProductOne likewise needs InitPurchaseOne first.
 */
package com.ixvivan.school;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.ConverterFactory;
import com.skplanet.dodo.pdu.Response;
import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * onCreate overwrites the static instance and mContext with the newest activity, and RequestAdID
 * and the notification methods read mContext rather than this.
 */
public class UnityPlayerActivity extends Activity
{


    protected UnityPlayer mUnityPlayer;
    /**
     * Set in onCreate, giving static access to the running activity.
     */
    public static UnityPlayerActivity instance;

    IabHelper mHelper;
    /**
     * Owned purchases keyed by SKU, at most one per product and the first one added, held until
     * ConsumeProduct removes it after a successful consume.
     */
    HashMap<String, Purchase> purchaseMap;

    static final String TAG = "Unity";
    /**
     * Request code handed to launchPurchaseFlow, by which the helper recognises its result in
     * onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    static String token = "";
    /**
     * Filled by the background task in RequestAdID; stays empty until that task finishes, and also
     * if it fails before any success.
     */
    static String AdID = "";

    static String appId = "YOUR_ONESTORE_APP_ID";
    /**
     * The only request code onRequestPermissionsResult acts on; results for other codes are
     * ignored.
     */
    static final int MY_PERMISSIONS_REQUEST = 48576;

    private static Context mContext;


    /**
     * True between onResume and onPause.
     */
    public boolean active = false;

    /**
     * Storage permissions checked by CheckPermission and requested by RequestPermission.
     */
    String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private IapPlugin mPlugin;

    private OutFace out;
    private String cpid = "YOUR_CP_ID";
    private String gameid = "YOUR_GAME_ID";
    private String gamekey = "YOUR_GAME_KEY";
    private String gamename = "School";
    private String gamesecret = "YOUR_GAME_SECRET";
    private String gameabbr = "xycs";
    /**
     * Set from the outInitLaunch callback; decides in ChinaExit whether the SDK's own exit flow is
     * used instead of the local dialog.
     */
    private boolean hasExitBox;

    /**
     * Set only by initback on code "0", which lets ChinaInit skip a repeated init.
     */
    private boolean isInit = false;
    /**
     * Set by a successful login and cleared on logout, quit or exit; onDestroy calls outQuit only
     * while it is true.
     */
    private boolean isLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // This runs while out is still null, so on creation it only records the launch intent and
        // the SDK is not told about it.
        onNewIntent(getIntent());
        mUnityPlayer.requestFocus();

        // mContext must be assigned before OutFace.getInstance reads it below.
        mContext = this;
        instance = this;

        out = OutFace.getInstance(UnityPlayerActivity.mContext);
        out.setDebug(true);
        // The launch callback only records whether the SDK provides its own exit dialog; the code
        // it receives is logged, not acted on.
        out.outInitLaunch(UnityPlayerActivity.this,true, new CallBackListener() {
            @Override
            public void callback(int code, boolean isHasExitBox) {
                hasExitBox = isHasExitBox;
                Log.d(TAG,"OutInitLaunch : "+ code+" isHasExitBox : " + isHasExitBox);
            }
        });
        // Registers the callback field, built when the activity is constructed, so init, login and
        // pay results reach the handlers defined below.
        out.callBack(callback,gamekey);
        out.outOnCreate(this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        if(out!=null){
            out.outOnStart(this);
        }
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if(out!=null){
            out.outRestart(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);

        if(out!=null){
            out.outNewIntent(this, intent);
        }
    }

    @Override
    protected void onDestroy ()
    {
        // The SDK is told to quit only while a login is active, and isLogin is cleared before the
        // call.
        if(out!=null && isLogin){
            Log.d(TAG,"out.outQuit()");
            isLogin = false;
            out.outQuit(this);
        }

        // Unity shuts down after the SDK quit and before super.onDestroy.
        mUnityPlayer.quit();
        super.onDestroy();


    }

    // Pause Unity
    @Override
    protected void onPause()
    {
        active = false;
        super.onPause();
        // Unity is paused after the platform pause here, and resumed after the platform resume in
        // onResume.
        mUnityPlayer.pause();

        if(out!=null){
            out.outOnPause(this);
        }
    }

    // Resume Unity
    @Override
    protected void onResume()
    {
        active = true;
        super.onResume();
        mUnityPlayer.resume();

        if(out!=null){
            out.outOnResume(this);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(out!=null){
            out.outOnStop(this);
        }
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        // Only the critical running level is reported to Unity as low memory; other trim levels
        // are ignored.
        if(level == TRIM_MEMORY_RUNNING_CRITICAL){
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent event){
        // Key events with ACTION_MULTIPLE never reach onKeyDown or onKeyUp, so they are injected
        // here. All others follow normal dispatch and arrive through the two handlers below.
        return event.getAction() ==  KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event){
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event){
        // Touch and generic motion events go straight to Unity, whose return value tells Android
        // whether the event was consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event){
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * Returns false at the first storage permission not yet granted and true when all are granted;
     * it requests nothing.
     */
    public boolean CheckPermission()
    {
        for ( String permission : permissions )
        {
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED)
            {
                Log.d(TAG, permission + " ");
                return false;
            }
        }

        return true;
    }

    /**
     * Asks only for the permissions not yet granted. The boolean return is always true, and the
     * real answer reaches Title through ResponsePermission as "true" or "false": at once when
     * nothing is missing, otherwise from onRequestPermissionsResult.
     */
    public boolean RequestPermission()
    {
        ArrayList<String> notPermissions = new ArrayList<String>();
        for ( String permission : permissions )
        {
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED)
            {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                    ;

                notPermissions.add(permission);
            }
        }

        if (notPermissions.size() > 0)
        {
            ActivityCompat.requestPermissions(this, notPermissions.toArray(new String[0]), MY_PERMISSIONS_REQUEST);
        }
        else
        {
            UnityPlayer.UnitySendMessage("Title", "ResponsePermission", "true");
        }

        return true;
    }

    /**
     * Sends "false" only when a permission was denied and no rationale may be shown, as after a
     * permanent refusal. For example, grantResults {GRANTED, DENIED} where the rationale is still
     * allowed leaves result as "true". An empty array from a cancelled request also sends "true".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST:
                //메세짖 출력을 위해 String 추가
                String result = "true";

                // If request is cancelled, the result arrays are empty.
                for ( int i = 0; i < grantResults.length; i++ )
                {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        // User refused to grant permission.
                        // If set "Don't ask again" reject request
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i]))
                        {
                            result = "false";
                        }
                    }
                }

                UnityPlayer.UnitySendMessage("Title", "ResponsePermission", result);
                break;
        }

    }

    /**
     * Opens this package's settings page, falling back to the general application list when no
     * activity handles the details screen.
     */
    public void OpenAppInfo()
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.ixvivan.school"));
            startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException e)
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        }
    }

    public String GetToken()
    {
        return token;
    }

    /**
     * Country part of the current configuration locale, e.g. "US" for en_US; empty when the locale
     * has no country.
     */
    public String GetCountry()
    {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    /**
     * Full locale string, e.g. "en_US".
     */
    public String GetLocale()
    {
        Locale locale = getResources().getConfiguration().locale;
        return locale.toString();
    }

    public String GetAdID()
    {
        return AdID;
    }

    /**
     * Looks up the advertising ID on a background thread because the client call blocks. The
     * result is not sent to Unity, so callers read it later through GetAdID, and any exception
     * leaves the previous value in place.
     */
    public void RequestAdID()
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayerActivity.mContext);
                    AdID = adInfo != null ? adInfo.getId() : "";
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Resets purchaseMap and starts asynchronous helper setup. If setup fails, mHelper goes back
     * to null, which makes PurchaseProduct reply "Error"; on success, owned items are loaded
     * through CheckInvenctory.
     */
    public void InitPurchase()
    {
        purchaseMap = new HashMap<String , Purchase>();

        String key = "";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, key);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    mHelper = null;
                    return;
                }

                CheckInvenctory();
            }
        });

    }

    /**
     * Queries owned items on the UI thread and adds each one to purchaseMap unless its SKU is
     * already present, so an entry added earlier is kept. A failed query leaves the map unchanged.
     */
    public void CheckInvenctory()
    {
        this.runOnUiThread(new Runnable() {
            public void run() {
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                        if (result.isFailure()) {
                            // handle error
                            Log.d(TAG, "Failed to query inventory: " + result);
                            return;
                        }

                        List<Purchase> allPurchases = inventory.getAllPurchases();
                        for (Purchase purchase : allPurchases) {

                            String pid = purchase.getSku();

                            if (!purchaseMap.containsKey(pid))
                                purchaseMap.put(pid, purchase);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replies to PurchaseManager through ResponseFromPlatform in one of three ways: "Error"
     * without a helper, the stored data for an already owned product without starting a flow, or
     * the result of a new purchase flow. Success messages are a JSON object with the keys purchase
     * and signature.
     */
    public void PurchaseProduct(String productId, String payload)
    {
        if ( mHelper == null )
            UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");

        else if (purchaseMap.containsKey(productId))
        {
            // The owned purchase is replayed from the map, so no new flow starts until
            // ConsumeProduct removes this entry.
            Purchase oldPurchase = purchaseMap.get(productId);
            Map<String, String> msg = new HashMap<String, String>();

            msg.put("purchase", oldPurchase.getOriginalJson());
            msg.put("signature", oldPurchase.getSignature());

            UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", new JSONObject(msg).toString());
        }

        else {


            // The flow's result returns through onActivityResult, which hands it to the helper
            // under RC_REQUEST.
            mHelper.launchPurchaseFlow(this, productId, RC_REQUEST,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            if (result.isFailure()) {
                                // Handle error
                                Log.d(TAG, "Error purchasing: " + result);
                                UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");

                            } else {
                                // Stores the new purchase so a later call for the same product
                                // replays it until it is consumed.
                                if (!purchaseMap.containsKey(productId))
                                    purchaseMap.put(productId, purchase);

                                Map<String, String> msg = new HashMap<String, String>();

                                msg.put("purchase", purchase.getOriginalJson());
                                msg.put("signature", purchase.getSignature());

                                UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", new JSONObject(msg).toString());
                            }
                        }
                    },
                    payload);
        }
    }

    /**
     * Consumes a stored purchase so the product can be bought again. The map entry is removed only
     * when the consume succeeds, an unknown id is only logged, and nothing is sent to Unity either
     * way.
     */
    public void ConsumeProduct(final String pid)
    {
        if ( purchaseMap != null )
        {
            Purchase purchase = purchaseMap.get(pid);

            if ( purchase == null )
            {
                Log.d(TAG, "Purchase not find : " + pid);
            }
            else
            {
                mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    public void onConsumeFinished(Purchase purchase, IabResult result) {

                        if (result.isSuccess()) {
                            UnityPlayerActivity.this.purchaseMap.remove(pid);
                        } else {
                            // handle error
                            Log.d(TAG, "Error while consuming: " + result);
                        }
                    }
                });
            }

        }

    }

    /**
     * The helper gets the result first, and super runs only when a helper exists and does not
     * claim the result. OutFace is given every result regardless.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }

        if(out!=null){
            out.outActivityResult(this,requestCode,resultCode, data);
        }
    }

    /**
     * Must run before PurchaseProductOne, which uses mPlugin without checking it.
     */
    public void InitPurchaseOne()
    {
        mPlugin = IapPlugin.getPlugin(this, "release");
    }

    /**
     * Sends a payment request through the plugin. Failures before sending (a null bundle or no
     * request id) and failures in the callback all reply "Error". Success sends the same
     * purchase/signature JSON shape as PurchaseProduct, filled with the transaction id and the
     * receipt.
     */
    public void PurchaseProductOne(String productId, String tid)
    {
        Log.d(TAG, "Purchase Product : " + productId + " tid : " + tid);

        // make Bundle
        Bundle req = mPlugin.sendPaymentRequest(
                appId, //일반전자결재인경우 입력하지 않음  Payssam App Id
                productId, //purchaseable item id
                null, //일반전자결제인경우 (null)
                tid, /*Unique transaction ID */
                null, // Specific values for each games  (can be null)
                new IapPlugin.RequestCallback() {
                    // RequestCallback is called.
                    // implements onError(), onResponse()

                    @Override
                    public void onError(String reqid, String errcode, String errmsg) {
                        //When an error occurs
                        Log.d(TAG, "onError() identifier:"+reqid+" code:"+errcode+" msg:"+errmsg);
                        UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
                    }

                    @Override
                    public void onResponse(IapResponse data) {
                        //When you receive data
                        if( data == null || data.getContentLength() <= 0 ) {
                            Log.d(TAG, "Error purchasing: GetContentLength 0");
                            UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
                        }
                        else {
                            // The response body is parsed from JSON; an unparsable body yields
                            // null and is reported as "Error".
                            Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());

                            if ( response == null )
                            {
                                Log.d(TAG, "Error purchasing: Response null");
                                UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
                            }
                            else {

                                StringBuffer sb = new StringBuffer("onResponse() \n");
                                sb.append("From:" + data.getContentToString()).append("\n")
                                        .append("To:" + response.toString());
                                // Only result code "0000" counts as approval; any other code is
                                // reported as "Error".
                                if (!response.result.code.equals("0000")) {
                                    /*
                                     *  When payment approval fails
                                     *  check the error code.
                                     */
                                    Log.d(TAG, "Error purchasing: Failed to request to purchase a iteml");
                                    UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
                                }
                                else {
                                    Map<String, String> msg = new HashMap<String, String>();

                                    msg.put("purchase", response.result.txid);
                                    msg.put("signature", response.result.receipt);

                                    UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", new JSONObject(msg).toString());
                                }
                            }
                        }
                    }
                });

        if( req == null ) {
            /* When the Payssam service is not installed or
             paramter error
             */
            Log.d(TAG, "Error purchasing: Request null");
            UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
            return;
        }

        // The request id is read from the returned bundle under "req.id", and an empty id is
        // treated the same as a missing one.
        String requestId = req.getString("req.id");

        if (requestId == null || requestId.length() == 0) {
            /*
               When requestId is not created
               if requestCallback is null, requestId is not created
            */
            Log.d(TAG, "Error purchasing: Request ID null");
            UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
        }
    }


    /**
     * Receives OutFace results. initback, loginback and payback treat msg "0" as success, and
     * queryback only logs.
     */
    public OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {

        @Override
        public void initback(String msg) {
            Log.d(TAG,"initback ----> "+msg);
            if("0".equals(msg)){
                isInit = true;
                Log.d(TAG,"SDK 초기화 성공!!!!!!!!!!!!!!!!!!");
            }else{
                Log.d(TAG,"SDK 초기화 실패@!@#!@#!@#!@#!@#!@#");
            }
        }

        // Code "0" sends member_idno and userId joined by a slash, e.g. "123/abc". Code "2" marks
        // a logout and asks GameManager to restart, and any other code sends LoginFail with "1".
        @Override
        public void loginback(String userId, String member_idno, String msg, String appinfo) {
            Log.d(TAG,"loginback ----> "+userId+" = "+member_idno+" = "+msg+" = "+appinfo);
            if("0".equals(msg)){
                isLogin = true;
                Log.d(TAG,"로그인 성공!!!!!!!!!!!!!!!!!!!!!!");

                UnityPlayer.UnitySendMessage("GameManager", "LoginSuccess", member_idno+"/"+userId);

            }else if("2".equals(msg)){
                isLogin = false;
                Log.d(TAG,"로그아웃 -> title");
                UnityPlayer.UnitySendMessage("GameManager", "Restart", "");
            }else{  //로그인 실패
                Log.d(TAG,"로그인 실패");
                UnityPlayer.UnitySendMessage("GameManager", "LoginFail", "1");

            }
        }

        // Success sends the bare transaction id, not the JSON object used by the store paths, so
        // ResponseFromPlatform receives a plain string here.
        @Override
        public void payback(String customstring, String msg, String sumPrice, String chargeID, String trXID, String Sign) {
            Log.d(TAG,"payback ----> "+customstring+" = "+msg+" = "+sumPrice+"="+chargeID+" = "+trXID+" = "+Sign);


            if("0".equals(msg)){
                Log.d(TAG,"지불 성공");

                UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", trXID);
            }else{
                Log.d(TAG,"지불 실패");
                UnityPlayer.UnitySendMessage("PurchaseManager", "ResponseFromPlatform", "Error");
            }


        }

        @Override
        public void queryback(String msg, String sumPrice, String chargeID, String Sign) {
            Log.d(TAG,"queryback ----> "+msg+" = "+sumPrice+"="+chargeID+" = "+Sign);
        }

    };

    /**
     * Runs init only while isInit is false. Because isInit is set only by a successful initback, a
     * call made before that answer arrives starts init again.
     */
    public void ChinaInit()
    {
        if ( !isInit ) {
            Log.d(TAG, "ChinaInit()");
            this.out.init(cpid, gameid, gamekey, gamename);
        }
    }

    /**
     * Login runs on the UI thread, and its outcome arrives in loginback.
     */
    public void ChinaLogin()
    {
        Log.d(TAG, "ChinaLogin()");

        this.runOnUiThread(new Runnable() {
            public void run() {
                out.login(UnityPlayerActivity.this,"",gamekey);
            }
        });
    }

    /**
     * Ends the SDK session and clears isLogin without sending anything to Unity.
     */
    public void ChinaLogout()
    {
        Log.d(TAG, "out.outQuit(this)");
        if(out!=null){
            out.outQuit(this);
            isLogin = false;
        }
    }

    /**
     * Forwards the JSON string to the SDK unchanged.
     */
    public void ChinaUserInfo(final String json)
    {
        Log.d(TAG, "ChinaUserInfo() " + json);

        if(out!=null){
            out.outInGame(json);
        }
    }

    /**
     * Payment starts on the UI thread with an empty role id, and its outcome arrives in payback.
     * Nothing happens when out is null.
     */
    public void ChinaPay(final String product, final String price, final String feepoint, final String payload, final String url)
    {
        Log.d(TAG, "ChinaPay() product : " + product + " price : " + price + " feepoint : " + feepoint + " payload = " + payload+ " URL : "+url);
        if(out!=null){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String roleid = "";
                    UnityPlayerActivity.this.out.pay(UnityPlayerActivity.this, payload, url, price, feepoint, product, roleid, gamekey);
                }
            });
        }
    }

    /**
     * When the SDK supplies its own exit box, only outQuit is called here; otherwise a
     * non-cancelable dialog asks for confirmation.
     */
    public void ChinaExit()
    {
        if(hasExitBox){
            out.outQuit(this);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您确定退出游戏吗？");

            // Confirming quits the SDK, finishes the activity and ends the process, while
            // cancelling tells GameManager through QuitCancel.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    out.outQuit(UnityPlayerActivity.this);
                    isLogin = false;
                    finish();
                    System.exit(0);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UnityPlayer.UnitySendMessage("GameManager", "QuitCancel", "");
                }
            });

            builder.setCancelable(false);
            builder.create().show();
        }
    }

    ///// 로컬푸시 시작 /////
    public void SetNotification(int id, long interval, String title, String message, int executeMode)
    {
        // Schedules a wall-clock alarm interval milliseconds from now that broadcasts to MyAlarm;
        // e.g. interval 60000 fires about one minute after the call.
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        // The id is also the PendingIntent request code, and FLAG_CANCEL_CURRENT replaces any
        // pending intent with the same id, so scheduling an id again supersedes its earlier alarm.
        Intent intent = new Intent(this, MyAlarm.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);

        // From API 23, executeMode 2 uses an exact alarm allowed while idle, 1 an exact alarm, and
        // any other value an inexact one. Older versions always use the inexact set.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) // Doze 모드 대응
        {
            if(executeMode == 2)   // Android API 23 버젼 이상에서 
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            else if(executeMode == 1)
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            else
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        }
        else
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Cancels the alarm scheduled under this id. The match uses the request code and the MyAlarm
     * target but not the extras, so a bare intent is enough.
     */
    public void CancelNotification(int id)
    {
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, MyAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent,0);

        am.cancel(pendingIntent);
    }

    /**
     * Removes notifications the app has already shown; scheduled alarms stay in place.
     */
    public void CancelAll()
    {
        NotificationManager nm = (NotificationManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
    ///// 로컬푸시 끝 /////
}
