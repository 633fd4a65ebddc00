/*
 * Runs a sign-in choice between Google and Facebook through one shared instance. init stores the
 * Activity that showLoginDialog later builds its dialog on, so it must run first. login reuses a
 * saved session when getLoginData finds one and otherwise shows a dialog with one image button per
 * provider. Closing that dialog reports onLoginCancel to the registered handler.
 */
package yeer.yeersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.xm4399.hdczjh2.gg.R;

import java.util.HashMap;
import java.util.Map;

import yeer.fbsdk.FBSdk;
import yeer.gsdk.GoogleSdk;
import yeer.utils.NativeViewUtils;

public class YeerSdk {
    public static String TYPE_GOOGLE = "google";
    public static String TYPE_FACEBOOK = "facebook";

    private static YeerSdk _ins;
    /**
     * Created on the first call and returned unchanged afterward.
     */
    public static YeerSdk ins() {
        if(_ins==null){
            _ins = new YeerSdk();
        }
        return _ins;
    }
    Activity activity;
    EventHandler eventHandler;
    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void init(Activity act){
        activity = act;
    }
    public void login(){
        Map<String,Object> loginData = getLoginData();
        if(loginData==null){
            showLoginDialog();
        }else{
            // A type other than the two constants does nothing here; getLoginData only ever sets
            // one of those two.
            String type = (String) loginData.get("type");
            if(TYPE_GOOGLE.equals(type)){
                GoogleSdk.ins().login();
            }else if(TYPE_FACEBOOK.equals(type)){
                FBSdk.ins().login();
            }
        }
    }
    /**
     * Kept so the button listeners, built before the dialog exists, can dismiss it; builder.show()
     * assigns it before any click can arrive.
     */
    AlertDialog loginDialog;
    public void showLoginDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this.activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LinearLayout layout = new LinearLayout(this.activity);
        builder.setTitle("登入");
        NativeViewUtils.createImageButton(this.activity, R.drawable.icons8_facebook_96, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("yeer　egret","FB登入按钮");
                FBSdk.ins().login();
                loginDialog.dismiss();
            }
        },layout);
        NativeViewUtils.createImageButton(this.activity, R.drawable.icons8_google_96, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("yeer　egret","google登入按钮");
                GoogleSdk.ins().login();
                loginDialog.dismiss();
            }
        },layout);
        builder.setView(layout);
        loginDialog = builder.show();
        // Set after show and runs on every dismissal, including the one each provider button
        // triggers after starting its login, so onLoginCancel also runs in that case.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(eventHandler!=null)
                    eventHandler.onLoginCancel();
            }
        });
        // Padding in raw pixels: 100 left and right, 20 top and bottom around the two buttons.
        layout.setPadding(100,20,100,20);
        layout.setLayoutParams(layout.getLayoutParams());
    }
    public void logout(){
        // Signs out of both providers, whichever one was used.
        FBSdk.ins().logOut();
        GoogleSdk.ins().logout();
    }
    /**
     * Builds a one-entry map holding the given provider name under "type", the same key the login
     * data uses.
     */
    public Map buildLogoutData(String type){
        Map<String,Object> obj = new HashMap<String, Object>();
        obj.put("type",type);
        return obj;
    }
    /**
     * Returns a map with "type" and "data" keys, or null when neither provider reports an account.
     * Google is checked first, so when both have a session the result names Google.
     */
    public Map getLoginData(){
        Map<String,Object> googleData = GoogleSdk.ins().getAccountMapObj();
        Map<String,Object> loginData = new HashMap<String, Object>();
        if(googleData!=null){
            loginData.put("type",TYPE_GOOGLE);
            loginData.put("data",googleData);
            return loginData;
        }
        Map fbData =  FBSdk.ins().getAccessTokenMap();
        if(fbData!=null){
            loginData.put("type",TYPE_FACEBOOK);
            loginData.put("data",fbData);
            return loginData;
        }
        return null;
    }
}
