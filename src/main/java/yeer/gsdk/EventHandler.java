/*
 * Listener that GoogleSdk calls for sign-in results, fetched product lists, payment progress,
 * sign-out and each step of consuming a purchase.
 */
package yeer.gsdk;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.List;

public interface EventHandler {
    void onLogin(GoogleSignInAccount acc);
    void onGetSkuList(List<SkuDetails> skuDetailsList);
    void onPay(PayRetMsg msg);
    void onLogout();

    //消耗充值
    void onConsume(Purchase purchase,int  flag);  //flag , 0 start,1 ok,-1 err

}
