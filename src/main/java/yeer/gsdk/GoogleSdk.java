/*
 * Wraps Google sign-in and Play in-app billing behind one process-wide instance and reports
 * outcomes through an EventHandler. init must run first: it stores the Activity, builds the
 * sign-in client, creates the product cache and starts the billing connection. setEventHandle must
 * be called before any reporting path runs, because no call on mEventHandler checks for null. A
 * purchase goes from openPayWithSku to launchBillingFlow, comes back through onPurchasesUpdated
 * and is consumed by consumePurchaseAsync. httpPayCheck then posts it to the order-check server
 * and turns the reply into an onPay event. Sign-in results arrive through onActivityResult, which
 * the host Activity must forward.
 */
package yeer.gsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yeer.billingclientOverwrite.BillingClient;
import yeer.billingclientOverwrite.BillingFlowParams;

public class GoogleSdk implements PurchasesUpdatedListener {

    /**
     * Stays 0 until the first setup result arrives, so isSurpportBilling reports false before
     * connecting as well as after a failed setup; a later successful reconnect sets it back to 1.
     */
    private int bllingFuncStatus = 0;//是否支持支付 状态  -1:不支持 ，1支持

    /**
     * Built in init with email and ID token requested; login and logout both go through it.
     */
    GoogleSignInClient mGoogleSignInClient;

    /**
     * Set by setEventHandle; every outcome this class reports goes here.
     */
    EventHandler mEventHandler;
    /**
     * Activity from init; it is used for sign-in intents, toasts, the HTTP queue and launching the
     * billing flow.
     */
    Activity activity;
    private BillingClient mBillingClient; //内购服务器

    private static GoogleSdk _ins;
    private Handler mHandler_post;

    /**
     * Product details keyed by SKU id. querySkuDetailsAsync fills it and openPayWithSku reads it,
     * so an already known SKU skips a new query. It is never cleared, so a later query for the
     * same id overwrites the entry.
     */
    private Map<String, SkuDetails> skuDetailsCache;


    /**
     * Endpoint that httpPayCheck posts each consumed purchase to; it is public, so callers can
     * reassign it before purchases complete.
     */
    public String url_sdk_order_check = "https://orders.example/googleServiceServer/public/google/index.php?act=check_order";


    /**
     * Creates the instance on the first call and returns the same one afterwards; init must still
     * be called before other use.
     */
    public static GoogleSdk ins() {
        if (_ins == null)
            _ins = new GoogleSdk();
        return _ins;
    }

    public void log(String msg) {
        Log.i("GoogleSdk", msg);
    }

    /**
     * Must be called before any other member, because it creates the sign-in client, the SKU cache
     * and the billing client; calling it again replaces all three and empties the cache.
     */
    public void init(Activity act, String webclientId) {
        activity = act;

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(webclientId).build();


        mGoogleSignInClient = GoogleSignIn.getClient(act, gso);


        skuDetailsCache = new HashMap<String, SkuDetails>();

        // This object is registered as the purchases-updated listener, so the result of every
        // billing flow arrives in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(act).setListener(this).build();
        billingStartConnnection();
    }


    /**
     * Connects asynchronously and records the outcome only in bllingFuncStatus; nothing waits for
     * it, so callers check isSurpportBilling before buying.
     */
    public void billingStartConnnection() {
        log("billingStartConnnection：連接内购服務器 ");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                log("onBillingSetupFinished:billingResponseCode=" + billingResponseCode);

                // The billing client is ready. You can query purchases here.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    log("初始化内购,google billing is ok ");
                    bllingFuncStatus = 1;
                } else if (billingResponseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) { // 表明不支持所请求的类型的计费API。
                    log("初始化内购失败,google pay is error ");
                    log("不支持 内购,unsurpport google billing");
                    bllingFuncStatus = -1;
                } else {
                    // Any other setup code, such as a service error, also counts as unsupported
                    // until a later reconnect succeeds.
                    bllingFuncStatus = -1;
                    log("初始化支付失败,google pay is error ");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Restart the connection.
                log("内购功能错误：onBillingServiceDisconnected ");
                // Reconnects at once, with no retry limit or delay; each new setup result
                // overwrites bllingFuncStatus.
                billingStartConnnection();
            }
        });
    }


    //查詢內購服務器每個商品詳情------------------------------------------------------

    public void querySkuDetailsAsync(List<String> skuList, final ComCallBack cb) {
        // Asks Play for in-app product details for the given ids. On success each result is cached
        // by SKU, then cb gets the whole list, and after that the event handler gets it too. On an
        // error code or a null list only cb is told, with null, and the handler hears nothing.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // "inapp": 内购, "subs": 订阅
        params.setSkusList(skuList).setType("inapp");
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        log("querySkuDetailsAsync;onSkuDetailsResponse: responseCode=" + responseCode);
                        // Process the result.
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                            log("skuDetailsList >>>>>>");
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();

                                log("sku:" + sku + " ,title:" + skuDetails.getTitle() + " ,price:" + price);
                                // Later details for the same SKU replace earlier ones.
                                skuDetailsCache.put(sku, skuDetails);
                            }

                            log("skuDetailsList <<<<<<");
                            if (cb != null) cb.CallBack(skuDetailsList);
                            // Runs after cb, so when called from openPayWithSku the billing flow
                            // is already launched before the handler sees the list.
                            mEventHandler.onGetSkuList(skuDetailsList);

                        } else {
                            if (cb != null) cb.CallBack(null);
                        }
                    }
                });
    }


    /**
     * True only when the latest setup result was OK; it stays false until setup answers, and a
     * disconnect alone does not change it.
     */
    public boolean isSurpportBilling() {
        return bllingFuncStatus == 1;
    }

    /**
     * Each call builds a new RequestQueue. params become a JSON body, and cb gets the response
     * text, or null on any Volley error. The queue stops once the request is answered.
     */
    public void postHttp(String url, Map params, ComCallBack cb) {


        // A new queue per call gives each request its own worker threads, which the listeners
        // below stop after the single answer.
        RequestQueue queue = Volley.newRequestQueue(activity);
        log("postHttp:" + url);
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, url,
                        new org.json.JSONObject(params),
                        new Response.Listener<org.json.JSONObject>() {
                            @Override
                            public void onResponse(org.json.JSONObject response) {
                                queue.stop();
                                // The reply is passed on as JSON text, which httpPayCheck parses
                                // again with fastjson.
                                if (cb != null) cb.CallBack(response.toString());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (cb != null) cb.CallBack(null);
                                log("postHttp:err=" + error.getMessage());
                                // Cancels anything still tagged check_order in this queue before
                                // stopping it; that tag is the one set on the request below.
                                queue.cancelAll("check_order");
                                queue.stop();
                            }
                        });
        jsonRequest.setTag("check_order");
        // Add the request to the RequestQueue.
        queue.add(jsonRequest);
    }


    /**
     * Sends the consumed purchase's order id, time, token, package, SKU and signature to
     * url_sdk_order_check and turns the reply into an ACTION_RESPONSE PayRetMsg. A null reply from
     * any Volley error gives code -10000; otherwise code and msg come from the server's JSON.
     */
    void httpPayCheck(Purchase purchase) {
        Map params = new HashMap();
        params.put("orderId", purchase.getOrderId());
        params.put("purchaseTime", purchase.getPurchaseTime());
        params.put("purchaseToken", purchase.getPurchaseToken());
        params.put("packageName", purchase.getPackageName());
        params.put("sku", purchase.getSku());
        params.put("signature", purchase.getSignature());

        postHttp(url_sdk_order_check, params, new ComCallBack() {
            @Override
            public void CallBack(Object o) {

                PayRetMsg retMsg = new PayRetMsg();
                retMsg.action = PayRetMsg.ACTION_RESPONSE;
                if (o == null) {
                    retMsg.code = -10000;//網絡錯誤
                    retMsg.msg = "网络错误";
                } else {

                    // o is the String built by postHttp's success listener, so the cast holds.
                    JSONObject jobj = JSON.parseObject((String) o);
                    // getIntValue gives 0 when the server omits code, so a reply without it reads
                    // as code 0.
                    retMsg.code = jobj.getIntValue("code");
                    retMsg.msg = jobj.getString("msg");

                    log("支付服务器结果：code= " + retMsg.code + "  msg=" + retMsg.msg);

                }

                // Every order check ends in exactly one onPay, whether it succeeds or fails.
                mEventHandler.onPay(retMsg);

            }
        });
    }

    //启动内购流程----------------------------------------------------------Start

    //返回 BillingResponse 码
    public int launchBillingFlow(SkuDetails skuDetails, String developMsg) {
        // Starts the Play purchase screen on the stored activity for this SKU, carrying developMsg
        // as the developer payload. The returned code only tells whether the screen could be
        // launched; the purchase outcome comes later through onPurchasesUpdated.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setDeveloperPayload(developMsg)
                .build();


        log("launchBillingFlow:" + skuDetails.getTitle());

        int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);

        log("launchBillingFlow return: code = " + responseCode);


        return responseCode;
    }

    /**
     * Returns null for ids that querySkuDetailsAsync has not fetched yet.
     */
    public SkuDetails getSkuDetailsCache(String sku) {
        if (skuDetailsCache.containsKey(sku)) return skuDetailsCache.get(sku);
        return null;
    }

    public void openPayWithSku(String sku) {
        // Uses an empty developer payload.
        openPayWithSku(sku, "");
    }

    /**
     * Always raises an ACTION_START onPay first. A cached SKU launches at once; otherwise a query
     * for that single id runs and the flow launches with the first returned detail. If the query
     * fails, nothing further happens after ACTION_START; an empty result list shows a toast
     * instead.
     */
    public void openPayWithSku(final String sku, final String extStr) {
        SkuDetails sd = getSkuDetailsCache(sku);
        PayRetMsg msg = new PayRetMsg();
        msg.action = PayRetMsg.ACTION_START;
        mEventHandler.onPay(msg);
        if (sd == null) {
            ArrayList<String> skus = new ArrayList<String>();
            skus.add(sku);
            querySkuDetailsAsync(skus, new ComCallBack() {
                @Override
                public void CallBack(Object o) {
                    if (o != null) {
                        List<SkuDetails> detailsList = (List<SkuDetails>) o;
                        if (detailsList != null && detailsList.size() > 0) {
                            // Only the first entry is used because exactly one id was requested.
                            launchBillingFlow(detailsList.get(0), extStr);
                        } else {
                            Toast.makeText(activity, "获取商品信息错误", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            launchBillingFlow(sd, extStr);
        }

    }

    //查询用户历史购买

    public void queryPurchaseHistoryAsync() {
        // Runs the history query with no callback, so the records are only logged.
        queryPurchaseHistoryAsync(null);
    }

    /**
     * Fetches the in-app purchase history; cb gets the record list on OK and null otherwise.
     */
    public void queryPurchaseHistoryAsync(final ComCallBack cb) {
        log("queryPurchaseHistoryAsync:start");
        mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchaseHistoryRecords) {
                log("queryPurchaseHistoryAsync:code= " + responseCode);
                if (responseCode == BillingClient.BillingResponse.OK && purchaseHistoryRecords != null) {
                    for (Purchase purchase : purchaseHistoryRecords) {
                        // Process the result.
                        log("purchase=" + purchase.getSku() + " ojson=" + purchase.getOriginalJson());
                    }

                    if (cb != null) cb.CallBack(purchaseHistoryRecords);

                } else {
                    if (cb != null) cb.CallBack(null);
                }
            }
        });
    }

    public void queryPurchaseHistoryConsumeAsync() {
        // With limit 999 the loop below lets up to 1000 history records of every SKU through.
        queryPurchaseHistoryConsumeAsync(null, 999);
    }

    /**
     * A null pointSku means any SKU; otherwise only matching records are consumed. Skipped records
     * still count toward limitNum.
     */
    public void queryPurchaseHistoryConsumeAsync(final String pointSku, final int limitNum) {
        queryPurchaseHistoryAsync(new ComCallBack() {
            @Override
            public void CallBack(Object o) {
                List<Purchase> purchaseList = (List<Purchase>) o;
                if (purchaseList == null) return;
                int num = 0;
                for (Purchase purchase : purchaseList) {
                    // Compares before incrementing, so indices 0 through limitNum pass: with
                    // limitNum 10, eleven records are examined and the twelfth stops the loop.
                    if (num++ > limitNum) break;
                    if (pointSku != null && false == pointSku.equals(purchase.getSku()))
                        continue;
                    // Each record starts its own consume, so each success leads to a separate
                    // order check and onPay.
                    consumePurchaseAsync(purchase, null);
                }

            }
        });
    }


    //消耗某一次的购买
    public void consumePurchaseAsync(final Purchase purchase, ConsumeCallBack cb) {
        // Reports onConsume 0, then asks Play to consume the purchase token. On OK it reports 1
        // and posts the purchase to the order-check server. On any other code it reports -1 and
        // sends an ACTION_ERROR onPay with code -20000. cb, when given, runs last with the success
        // flag.
        log("consumePurchaseAsync start :sku==" + purchase.getSku());
        mEventHandler.onConsume(purchase, 0);
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                log("consumePurchaseAsync end:sku==" + purchase.getSku() + "  responseCode=" + responseCode);
                if (responseCode == BillingClient.BillingResponse.OK) {
                    log("消耗成功!");
                    mEventHandler.onConsume(purchase, 1);
                    httpPayCheck(purchase);
                } else {
                    log("消耗失败!");

                    mEventHandler.onConsume(purchase, -1);

                    PayRetMsg retMsg = new PayRetMsg();
                    retMsg.action = PayRetMsg.ACTION_ERROR;
                    retMsg.code = -20000; //消耗出错
                    mEventHandler.onPay(retMsg);

                }

                if (cb != null) cb.callBack(responseCode == BillingClient.BillingResponse.OK, purchase);
            }
        };

        // Consuming by token lets the same product be bought again; the listener above runs when
        // Play answers.
        mBillingClient.consumeAsync(purchase.getPurchaseToken(), listener);

    }

    /**
     * Synchronous read of the in-app purchases Play currently reports as owned; returns null on
     * any non-OK code and the list otherwise.
     */
    public List<Purchase> queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases("inapp");
        log("queryPurchases: code = " + purchasesResult.getResponseCode());
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponse.OK)
            return null;

        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        for (Purchase purchase : purchaseList) {
            // Process the result.
            log("purchase=" + purchase.getSku() + " ojson=" + purchase.getOriginalJson());
        }


        return purchaseList;
    }

    //查询未消耗的购买，并逐一消耗

    public void queryPurchasesAndConsumeAsnyc() {
        // Each owned purchase is consumed in turn, which also runs the order check and an onPay
        // for each one; a non-OK query does nothing.
        List<Purchase> purchaseList = queryPurchases();
        if (purchaseList == null) return;
        for (Purchase purchase : purchaseList) {
            // Process the result.
            log("Consume:sku==" + purchase.getSku() + "");
            consumePurchaseAsync(purchase, null);
        }
    }


    public void logPurchase(Purchase purchase) {
        // Logs token and signature along with the other fields in one message.
        log("\nPurchase:" +
                "Sku=" + purchase.getSku() + "\n" +
                "OrderId=" + purchase.getOrderId() + "\n" +
                "Signature=" + purchase.getSignature() + "\n" +
                "OriginalJson=" + purchase.getOriginalJson() + "\n" +
                "PurchaseToken=" + purchase.getPurchaseToken() + "\n" +
                "PackageName=" + purchase.getPackageName() + "\n" +
                "PurchaseTime=" + purchase.getPurchaseTime() + "\n"
        );
    }


    //----------------------------------回调事件处理函数------------------------------------------
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Receives every billing flow result. OK consumes each purchase, which leads on to the
        // order check. USER_CANCELED sends ACTION_CANCEL, and ITEM_ALREADY_OWNED consumes recent
        // history records instead of reporting. Any other code is passed through as an
        // ACTION_ERROR with that code.
        log("onPurchasesUpdated:responseCode=" + responseCode);

        // OK with a null list falls through to the last branch and is reported as ACTION_ERROR
        // with the OK code as its code.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                log("onPurchasesUpdated:purchase=" + purchase.getSku());
                logPurchase(purchase);
                consumePurchaseAsync(purchase, null);
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            PayRetMsg retMsg = new PayRetMsg();
            retMsg.action = PayRetMsg.ACTION_CANCEL;  //用戶取消
            mEventHandler.onPay(retMsg);

        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            log("code =7 已经购买了，还没消耗，接下来会尝试消耗最近历史订单（sku相同的）");
            // With limit 10, up to 11 history records of any SKU are consumed, so an unconsumed
            // earlier purchase no longer blocks buying; no onPay is sent here beyond what the
            // consumes trigger.
            queryPurchaseHistoryConsumeAsync(null ,10);

        } else {

            if (responseCode == BillingClient.BillingResponse.ERROR) {
                log("code =6 的情况，如果是i小米手机，有可能是没给谷歌商店弹窗功能");
            }


            log("onPurchasesUpdated 支付错误:responseCode=" + responseCode);


            PayRetMsg retMsg = new PayRetMsg();
            retMsg.action = PayRetMsg.ACTION_ERROR;
            retMsg.code = responseCode;
            mEventHandler.onPay(retMsg);

        }


    }


    /**
     * Must be set before any login, purchase or query that reports events, because handler calls
     * are not null-checked.
     */
    public void setEventHandle(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }


    /**
     * Request code that onActivityResult matches to recognize the sign-in result; login and
     * onActivityResult both read this field.
     */
    static int RC_SIGN_IN = 10086;

    /**
     * The outcome reaches onLogin only if the host Activity forwards its onActivityResult here.
     */
    public void login() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        log("启动登入,start login");
    }

    public void logout() {
        // onLogout fires on completion without checking the task result, so it runs whether or not
        // sign-out succeeded.
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Toast.makeText(activity, "登出成功", Toast.LENGTH_SHORT).show();
                mEventHandler.onLogout();
            }
        });
    }

    public GoogleSignInAccount getAccount() {

        // Returns null when nobody is signed in; the caller must handle that.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            log("getAcount: id=" + account.getId() + " account=" + account.getAccount() + " email=" + account.getEmail() + " DisplayName=" + account.getDisplayName() + " PhotoUrl=" + account.getPhotoUrl() + "");
        } else {
            log("getAccount:null");
        }
        return account;
    }

    /**
     * Flattens the account into a string-keyed map, or returns null when there is no account;
     * Account and PhotoUrl are stored as strings, and PhotoUrl only when present.
     */
    public Map<String, Object> getAccountMapObj() {
        GoogleSignInAccount acc = getAccount();
        Map<String, Object> obj = null;
        if (acc != null) {
            obj = new HashMap<String, Object>();
            obj.put("DisplayName", acc.getDisplayName());
            obj.put("Account", acc.getAccount().toString());
            obj.put("Email", acc.getEmail());
            obj.put("ExpirationTimeSecs", acc.getExpirationTimeSecs());
            obj.put("FamilyName", acc.getFamilyName());
            obj.put("GivenName", acc.getGivenName());
            obj.put("Id", acc.getId());
            obj.put("ExpirationTimeSecs", acc.getExpirationTimeSecs());
            obj.put("IdToken", acc.getIdToken());
            obj.put("ObfuscatedIdentifier", acc.getObfuscatedIdentifier());
            obj.put("PhotoUrl", acc.getPhotoUrl() == null ? null : acc.getPhotoUrl().toString());
        }
        return obj;
    }

    public Object skuToObject(SkuDetails skuDetails) {
        // Parses the product's original JSON with fastjson and returns its object form.
        return JSON.parse(skuDetails.getOriginalJson());
    }

    /**
     * The host Activity must forward its results here; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Always ends in onLogin: with the account on success, or with null after a log and a toast on
     * any ApiException, where cancellation gets its own toast text.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account = null;
        try {
            account = completedTask.getResult(ApiException.class);

            log("SingIn Result:" + account.getId() + "-");
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            log("signInResult:failed messages=" + e.getMessage());
            log("signInResult:failed code=" + e.getStatusCode());


            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                log("用户取消登入");
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                log("用户登入失败，不知道什么jb原因");
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                log("用户登入失败,正在登入中");
            }


            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Toast.makeText(activity, "登入失敗[code=" + e.getStatusCode() + "]", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "取消登入", Toast.LENGTH_SHORT).show();
            }

            account = null;
        }

        mEventHandler.onLogin(account);
    }

    /**
     * Returns whether Play services are usable. When they are not and the problem is one the user
     * can resolve, the system error dialog is shown over the activity; false is returned either
     * way.
     */
    public boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, -999)
                        .show();
            }
            log("unsupport google services  不支持 google services");
            return false;
        }
        log("support google services  支持 google services");
        return true;
    }


}
