package de.selrelix.wespin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.selrelix.wespin.R;
import de.selrelix.wespin.utils.LuaUtils;

/**
 * A clickable speech bubble whose text, width, pointer side and position are set from outside
 * after construction. A click anywhere on the bubble sends an "onClickTextBubble" runtime event to
 * Lua carrying only its name. All lookups depend on the text_bubble layout inflated in init.
 */
public class TextBubbleView extends RelativeLayout {
    public TextBubbleView(Context context) {
        super(context);

        Log.i("TextBubbleView", "a1");

        init();
    }

    private void init(){
        inflate(getContext(), R.layout.text_bubble, this);

        final View bubble = findViewById(R.id.bubble);

        bubble.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i("TextBubbleView", "click");
                LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onClickTextBubble"));
            }
        });

        Log.i("TextBubbleView", "a2");
    }

    public void setToPosition(float x, float y) {
        View bubble = findViewById(R.id.bubble);
        // The translation moves only the drawing of the bubble child; the container's layout
        // bounds stay the same.
        bubble.setTranslationX(x);
        bubble.setTranslationY(y);
    }

    public void setPointer(String position){
        View pointerRight = findViewById(R.id.bubble_pointer_right);
        View pointerLeft = findViewById(R.id.bubble_pointer_left);
        // Only "left" or "right" shows a pointer; any other value, null included, hides both.
        pointerLeft.setAlpha(0);
        pointerRight.setAlpha(0);
        if(("left").equals(position))
            pointerLeft.setAlpha(1);
        if(("right").equals(position))
            pointerRight.setAlpha(1);
    }

    public void setTextAndWidth(String text, int width) {
        TextView tv = (TextView) findViewById(R.id.bubble_textview);
        tv.setText(text);
        final ViewGroup.LayoutParams params = tv.getLayoutParams();
        // Convert dp to px
        int widthPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        params.width = widthPixel;
        // The params are assigned back so the new width triggers a layout pass.
        tv.setLayoutParams(params);
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Lato-Black.ttf"));
    }
}
