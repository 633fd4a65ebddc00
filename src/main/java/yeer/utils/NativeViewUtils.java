/*
 * Builds buttons in code and measures or moves views without XML. The create methods give each new
 * view an id from a shared counter and wrap-content LinearLayout params, and add the view to the
 * given layout when one is passed. The setLayout methods place a view by rewriting its margins and
 * always install RelativeLayout params, so they suit views whose parent is a RelativeLayout.
 */
package yeer.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NativeViewUtils {
    /**
     * Next view id to hand out; each create call takes the current value and increments it, so ids
     * run 100, 101, 102 and so on across every caller in the process.
     */
    public static int view_id_add = 100;
    /**
     * Returns the new button whether or not it was added; a null layout leaves attaching it to the
     * caller.
     */
    public static Button createButton(Context mContext,String text, View.OnClickListener listener, ViewGroup layout){
        Button btn = new Button(mContext);
        btn.setId(view_id_add++);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lp);
        btn.setText(text);
        btn.setOnClickListener(listener);
        if(layout!=null){
            layout.addView(btn);
        }
        return btn;
    }
    public static ImageButton createImageButton(Context mContext, int imgId, View.OnClickListener listener, ViewGroup layout){
        final ImageButton btn = new ImageButton(mContext);
        btn.setId(view_id_add++);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lp);
        // Sets the image matrix to half size on both axes; the drawable itself goes in as the
        // background below.
        Matrix matrix = btn.getImageMatrix();
        float scaleW = 0.5f;//缩放比例
        float scaleH = 0.5f;
        matrix.setScale( scaleW, scaleH);
        btn.setImageMatrix(matrix);
        btn.setBackgroundResource(imgId);
        // From and to factors are both 1.1 on each axis, so while it runs the button is drawn 10%
        // larger; the very long duration keeps it enlarged until the touch listener cancels it on
        // release.
        final Animation animation = new ScaleAnimation(1.1f, 1.1f,1.1f,1.1f);
        animation.setDuration(1000000);
        btn.setAnimation(animation);
        btn.setOnClickListener(listener);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    btn.startAnimation(animation);
                }else
                if(event.getAction() == MotionEvent.ACTION_UP){
                   animation.cancel();
                }
                // Returning false leaves the event unconsumed, so normal press handling still runs
                // and the click listener still fires.
                return false;
            }
        });
        // The fixed 200 by 200 size is in raw pixels and is applied only when the button is
        // attached here; without a layout it keeps wrap-content params.
        if(layout!=null){
            layout.addView(btn);
            ViewGroup.LayoutParams clp = btn.getLayoutParams();
            clp.width = 200;
            clp.height = 200;
            btn.setLayoutParams(clp);
        }
        return btn;
    }
    public static int getWidth(View view){
        // UNSPECIFIED specs let the view report its preferred size with no parent limit, so this
        // works before layout; it overwrites the view's current measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }
    public static int getHeight(View view){
        // Same unconstrained measure as getWidth, reading the height instead.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }
    public static void setLayoutX(View view,int x){
        ViewGroup.MarginLayoutParams margin=marginParams(view.getLayoutParams());
        // The right margin becomes x plus the params' width, so x = 50 with width 200 gives left
        // 50 and right 250; top and bottom margins carry over.
        margin.setMargins(x, margin.topMargin, x + margin.width, margin.bottomMargin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }
    public static void setLayoutY(View view,int y){
        // Falls back to the view's current size when it has no params; before the view has been
        // laid out that size is 0 by 0.
        ViewGroup.MarginLayoutParams margin=marginParams(view.getLayoutParams()!=null
                ?view.getLayoutParams():new RelativeLayout.LayoutParams(view.getWidth(),view.getHeight()));
        // With y = 30 and height 120 the margins become top 30 and bottom 150; left and right
        // carry over.
        margin.setMargins(margin.leftMargin, y, margin.rightMargin, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }
    /**
     * Keeps the margins that the params already hold; the plain LayoutParams copy keeps only the
     * size.
     */
    private static ViewGroup.MarginLayoutParams marginParams(ViewGroup.LayoutParams params){
        return params instanceof ViewGroup.MarginLayoutParams
                ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params)
                : new ViewGroup.MarginLayoutParams(params);
    }
    public static void setLayout(View view,int x,int y){
        // Copies only width and height from the current params, so any earlier margins are
        // replaced by the ones set here; the view must already have params.
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }
}
