/*
 * Shows a full-screen splash image with a pulsing caption over the game's root layout while the
 * game loads, and removes both later. All views sit in one FrameLayout group created by init, so
 * the group can move to another parent and be shown or hidden as a unit. isShow keeps
 * showLoadingView and hideLoadingView from running twice in a row. changeParentView needs the
 * group attached and the caption created, so it belongs after showLoadingView.
 */
package yeer.egret;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class LoadingViewHelper {

    private boolean isShow = false;
    Activity activity;
    ImageView launchScreenImageView;
    EgretNativeAndroid nativeAndroid;
    FrameLayout rootLayout;
    FrameLayout group;
    TextView txt;

    public void init(Activity _activity, FrameLayout _rootLayout){
        activity = _activity;
        rootLayout = _rootLayout;
        group = new FrameLayout(activity);
    }

    /**
     * 把加载界面的group层移到新的父布局中，并重新开始文字动画
     * @param _rootLayout
     */
    public void changeParentView(FrameLayout _rootLayout){
        // Requires the group to have a parent, which it has only after showLoadingView has added
        // it.
        FrameLayout parentViewOld = (FrameLayout) group.getParent();
        parentViewOld.removeView(group);
        _rootLayout.addView(group);
        rootLayout = _rootLayout;

        startTextAnimation();
    }

    /**
     * 显示加载界面
     * @param loadSplash
     */
    public void showLoadingView(int loadSplash,String text){
        if (isShow)
            return;
        isShow = true;

        launchScreenImageView = new ImageView(activity);
        Drawable loadSplashDrawable = activity.getResources().getDrawable(loadSplash);
        launchScreenImageView.setImageDrawable(loadSplashDrawable);
        FrameLayout.LayoutParams fullParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        group.addView(launchScreenImageView,fullParams);
        rootLayout.addView(group,fullParams);

        txt = new TextView(activity);
        txt.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        txt.setTextSize(20);
        txt.setText(text);
        txt.setShadowLayer(3,2,2,Color.WHITE);
        txt.setTextColor(Color.BLACK);
        txt.setPadding(0,0,0,50);

        // Added after the image so it draws on top; bottom gravity and 50 px of bottom padding
        // place it near the lower edge.
        group.addView(txt,fullParams);

        startTextAnimation();
    }

    void startTextAnimation(){
        Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
        mAnimation.setDuration(600);
        mAnimation.setFillAfter(true);
        mAnimation.setRepeatMode(Animation.REVERSE);
        // At 600 ms per pass, 999 repeats give 1000 passes, about ten minutes of fading between
        // full and 10% opacity.
        mAnimation.setRepeatCount(999);
        txt.startAnimation(mAnimation);
    }

    /**
     * 隐藏loadingView
     */
    public void hideLoadingView() {
        if (!isShow)
            return;
        // Cleared at once, but the view removal is posted to the UI thread, so it may happen after
        // this method returns.
        isShow = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt.clearAnimation();
                rootLayout.removeView(group);
                group.removeView(launchScreenImageView);
                group.removeAllViews();
                // Detaching the drawable's callback and clearing the image drop the references
                // between this view and the splash drawable.
                Drawable loadSplashDrawable = launchScreenImageView.getDrawable();
                launchScreenImageView.setImageDrawable(null);
                loadSplashDrawable.setCallback(null);
                launchScreenImageView = null;
            }
        });
    }
}
