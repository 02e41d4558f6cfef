package de.selrelix.wespin.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.selrelix.wespin.R;
import de.selrelix.wespin.utils.LuaUtils;

import java.util.Hashtable;

/**
 * Shows a tutorial overlay: an animated circle with a pulsing hand that the Lua side places over a
 * screen point with setCircleToPosition. Pressing the circle sends "onClickInfoPointerCircle" to
 * Lua. The container's own touch listener swallows other touches so the screen below stays
 * blocked, except just after a circle press.
 */
public class InfoPointerView extends RelativeLayout {
    /**
     * Shared between the two touch listeners. The circle listener sets it, and the background
     * listener reads and clears it.
     */
    private boolean circlePressed = false;

    public InfoPointerView(Context context) {
        super(context);

        Log.i("InfoPointerView", "a1");

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.info_pointer, this);

        final Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.handpoint);
        final ImageView circle = (ImageView) findViewById(R.id.info_pointer_circle);

        // Returning false leaves the touch unconsumed, so it can travel on to the container's
        // listener below with circlePressed already true.
        circle.setOnTouchListener((v, event) -> {
            Log.i("InfoPointerView", "touch" + event.getAction());
            // Circle Click
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Hashtable<Object, Object> hashtable = LuaUtils.newEvent("onClickInfoPointerCircle");
                LuaUtils.dispatchRuntimeEvent(hashtable);
                circlePressed = true;
            }
            return false;
        });
        // Returning true consumes every touch that is not right after a circle press, which stops
        // clicks from reaching views underneath the overlay.
        setOnTouchListener((v, event) -> {
            // Background Click
            if (circlePressed) {
                // Let the touch that follows a circle press pass through once.
                circlePressed = false;
                return false;
            } else {
                // Leave bg pressed state and dont allow clicking through the infopointer.
                return true;
            }
        });

        ImageView handPointer = (ImageView) findViewById(R.id.info_pointer_hand);
        handPointer.startAnimation(an);
        // The cast requires the circle's background to be an AnimationDrawable, or init fails with
        // ClassCastException.
        AnimationDrawable aD = (AnimationDrawable) circle.getBackground();
        aD.start();
    }

    /**
     * @param x X Coordinate in the pixel
     * @param y Y Coordinate in the pixel
     * @param circlePx Size of the circle in pixels
     */
    public void setCircleToPosition(float x, float y, int circlePx) {
        final ImageView circle = (ImageView) findViewById(R.id.info_pointer_circle);
        final RelativeLayout group = (RelativeLayout) findViewById(R.id.info_pointer_group);

        circle.requestLayout();
        Log.i("InfoPointerView", "a2_before " +
                "Calc x=" + x + " " +
                "y=" + y + " " +
                "group w=" + group.getWidth() + " " +
                "group h=" + group.getHeight() + " " +
                "circle w=" + circle.getWidth());

        int dp140 = dp(140);
        Log.i("InfoPointerView", "dpToPx(140)=" + dp140 + " " +
                "pointerWidth=" + circlePx + " " +
                "dpToPx(pointerWidth)=" + dp(circlePx));

        float radiusMid = circlePx*.5f; // Offset to have the center at the x

        circle.requestLayout();
        // The circle is resized in raw pixels; circlePx is not converted from dp.
        circle.getLayoutParams().width = circlePx;
        circle.getLayoutParams().height = circlePx;
        circle.setScaleType( ImageView.ScaleType.FIT_XY );
        circle.requestLayout();

        // The group is shifted back by 140 dp and half the circle size so the circle's centre
        // lands on (x, y). For example, at density 2 dp(140) is 280, so x=500 with circlePx=100
        // gives 500-280-50=170.
        float x1 = (x - dp(140)) - radiusMid;
        float y1 = (y - dp(140)) - radiusMid;

        Log.i("InfoPointerView", "a3_after " +
                "Calc x=" + x1 + " " +
                "y=" + y1);

        group.setTranslationX(x1);
        group.setTranslationY(y1);


    }
    /**
     * Converts dp to pixels with the display density and truncates toward zero, so 10.6 px becomes
     * 10.
     */
    private int dp(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
