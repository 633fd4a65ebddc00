/*
 * Wraps Facebook login for the app. A single, lazily created instance registers one login callback
 * in init and forwards each outcome to the FBSdkEventHandler set through setEventHandler. init
 * must run before login, logOut or onActivityResult, which use the activity, LoginManager and
 * CallbackManager it stores. Login results reach the callback only when the activity passes its
 * onActivityResult through to this class. Success reports the new token, an error reports null,
 * and cancel reports the current token or null.
 */
package yeer.fbsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBSdk {

    private static FBSdk _ins = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static  FBSdk ins(){
        if(_ins==null){
            _ins = new FBSdk();
        }
        return _ins;
    }

    FBSdkEventHandler eventhandler;

    public void setEventHandler(FBSdkEventHandler handler){
        eventhandler = handler;
    }

    Activity activity;
    LoginManager loginMgr;
    CallbackManager callbackManager;
    //初始化
    public void init(final Activity _act){
        activity = _act;
        loginMgr = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        log("登入成功:");
                        log("token:");
                        printTokenData(loginResult.getAccessToken());

                        if(eventhandler != null){
                            eventhandler.onLogin(loginResult.getAccessToken());
                        }
                    }
                    @Override
                    public void onCancel() {
                        //目前无法判断 到底是登入成功了还是取消了登入操作
                        if(getAccessToken() == null){
                            //直接取消登入
                            log("取消登入");
                            if(eventhandler != null){
                                eventhandler.onLogin(null);
                            }
                        }else{
                            log("登入成功");
                            if(eventhandler != null){
                                eventhandler.onLogin(getAccessToken());
                            }
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(activity,"登入错误:"+e.getMessage(),Toast.LENGTH_LONG);
                        toast.show();

                        if(eventhandler != null){
                            eventhandler.onLogin(null);
                        }
                    }
                });
    }


    public void log(String p){
        Log.i("FBSDK",p);
    }


    public void login(){
        List<String> permissions = new ArrayList<>();
        // Requests no extra read permissions; the outcome arrives later through the callback
        // registered in init.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);

    }

    /**
     * Returns null for a null token; otherwise returns a map holding applicationId, token and
     * userId.
     */
    public Map token2jobj(AccessToken token){
        if(token == null)return null;
        Map jobj = new HashMap();
        jobj.put("applicationId",token.getApplicationId());
        jobj.put("token",token.getToken());
        jobj.put("userId",token.getUserId());
        return jobj;
    }

    public Map getAccessTokenMap(){
        AccessToken token = getAccessToken();
        if(token==null)return null;
        else{
            return token2jobj(token);
        }
    }

    /**
     * Logs only the application id, or a note when there is no token.
     */
    public void printTokenData(AccessToken token){
        if(token == null){
            log("没有token");
            return;
        }

        log("applicationId=" + token.getApplicationId());
    }

    public AccessToken getAccessToken(){
        return AccessToken.getCurrentAccessToken();
    }

    public void logOut(){
        // Read before logging out, because logging out clears the current token; onLogout fires
        // only if a user was logged in.
        AccessToken token = getAccessToken();
        loginMgr.logOut();
        if(token!=null){//如果之前是登入状态，那么需要回调登出
            if(eventhandler!=null){
                eventhandler.onLogout();
            }
        }
    }


    /**
     * Hands activity results to the CallbackManager, which routes login results to the callback
     * registered in init.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

}
