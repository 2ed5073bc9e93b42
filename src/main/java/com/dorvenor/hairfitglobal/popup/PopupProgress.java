/*
 * Modal progress dialog with a transparent background and no title. It is shifted upward and can
 * be neither cancelled nor closed by touching outside. onCreate loads a looping rotation
 * animation, and show attaches it to imgCircle, so callers must dismiss the dialog themselves.
 */
package com.dorvenor.hairfitglobal.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenor.hairfitglobal.R;

public class PopupProgress extends Dialog {

    @BindView(R.id.img_progress) ImageView imageProgress;
    @BindView(R.id.img_circle) ImageView imgCircle;
    AnimationDrawable animationDrawable;


    Animation rotateAnimation;

    public PopupProgress(Context context) {
        super(context);
    }

    /**
     * Does nothing until onCreate has loaded the animation.
     */
    void startAnimation(){

        if(rotateAnimation != null)
            imgCircle.setAnimation(rotateAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_progress);
        ButterKnife.bind(this);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // Moves the window 80 pixels up from its gravity position.
        wmlp.y -= 80;
        getWindow().setAttributes(wmlp);

        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it.
        setCancelable(false);

        animationDrawable = (AnimationDrawable) imageProgress.getBackground();

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_infinite);
    }

    /**
     * super.show runs onCreate on the first show, so the rotation is loaded before startAnimation
     * uses it.
     */
    @Override
    public void show() {
        super.show();
        startAnimation();
    }
}
