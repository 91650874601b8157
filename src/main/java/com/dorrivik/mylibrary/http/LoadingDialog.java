/*
 * Shows a modal loading dialog whose image spins only while it is visible. The constructor builds
 * the window, finds the image and prepares one endless rotation set. show attaches that set to the
 * image and dismiss detaches it. getInstance keeps one shared dialog and replaces it whenever a
 * different Context object is passed.
 */
package com.dorrivik.mylibrary.http;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dorrivik.mylibrary.R;

public class LoadingDialog extends Dialog{
    private  static  LoadingDialog mInstance;

    private AnimationSet animationSet;
    private Context context;
    private ImageView image;

    public static LoadingDialog getInstance(Context context){
        // Contexts are compared by reference, so any other Context object gets a fresh dialog; the
        // second check under the lock keeps two threads from both creating one.
        if (mInstance==null||mInstance.context!=context){
            synchronized (LoadingDialog.class){
                if (mInstance==null||mInstance.context!=context){
                    mInstance=new LoadingDialog(context);
                }
            }
        }
        return mInstance;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(
                R.layout.layout_dialog_loading);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND keeps the dim layer fully transparent, so the
        // screen behind is not darkened.
        layoutParams.dimAmount = 0f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        // Neither back presses nor outside taps close it; only dismiss does.
        setCancelable(false);
        image = findViewById(R.id.image);
        loadIng();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaching the set stops the rotation while hidden; show reattaches the same set.
        image.setAnimation(null);
    }

    @Override
    public void show() {
        super.show();
        image.setAnimation(animationSet);
    }

    private void loadIng() {
        animationSet = new AnimationSet(true);
        // Pivots at half width and half height of the image, turning 0 to 359 degrees once per
        // second, repeated without end.
        RotateAnimation animation0 = new RotateAnimation(0.0f, +359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation0.setRepeatCount(Animation.INFINITE);
        animation0.setStartOffset(0);
        animation0.setDuration(1000);
        LinearInterpolator lin = new LinearInterpolator();
        animationSet.setInterpolator(lin);
        animationSet.addAnimation(animation0);
    }
}
