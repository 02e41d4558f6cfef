package de.selrelix.wespin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.selrelix.wespin.R;
import de.selrelix.wespin.utils.LuaUtils;

import java.util.Hashtable;

/**
 * Shows an inflated speech-bubble dialog with two buttons. The Lua side positions it with
 * setToPosition, picks a pointer side with setPointer and fills text and fonts with setTexts.
 * Either button click sends the same "onClickBubbleDialog" runtime event, and the two are told
 * apart only by the "returnValue" field, "btn1" or "btn2". Layout ids come from bubble_dialog, so
 * every lookup assumes that layout has been inflated in the constructor first.
 */
public class BubbleDialogView extends RelativeLayout {
    public BubbleDialogView(Context context) {
        super(context);

        Log.i("TextBubbleView", "a1");

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.bubble_dialog, this);

        final View bubble = findViewById(R.id.bubble);


        // The listeners are attached once here. Later label changes through setTexts leave which
        // value each button reports unchanged.
        Button btn1 = (Button) findViewById(R.id.bubble_dialog_button1);
        btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i("BubbleDialogView", "click btn1");
                Hashtable<Object, Object> hashtable = LuaUtils.newEvent("onClickBubbleDialog");
                hashtable.put("returnValue", "btn1");
                LuaUtils.dispatchRuntimeEvent(hashtable);
            }
        });

        Button btn2 = (Button) findViewById(R.id.bubble_dialog_button2);
        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i("BubbleDialogView", "click btn2");
                Hashtable<Object, Object> hashtable = LuaUtils.newEvent("onClickBubbleDialog");
                hashtable.put("returnValue", "btn2");
                LuaUtils.dispatchRuntimeEvent(hashtable);
            }
        });

        Log.i("BubbleDialogView", "a2");
    }

    public void setToPosition(float x, float y) {
        // Translation shifts only the drawn position of the bubble child and leaves the layout of
        // this container untouched.
        View bubble = findViewById(R.id.bubble);
        bubble.setTranslationX(x);
        bubble.setTranslationY(y);
    }

    public void setPointer(String position) {
        View pointerRight = findViewById(R.id.bubble_pointer_right);
        View pointerLeft = findViewById(R.id.bubble_pointer_left);
        // Both pointers are hidden first, so only one is ever visible. Only the exact strings
        // "left" or "right" reveal one; anything else, null included, leaves both hidden.
        pointerLeft.setAlpha(0);
        pointerRight.setAlpha(0);
        if (("left").equals(position))
            pointerLeft.setAlpha(1);
        if (("right").equals(position))
            pointerRight.setAlpha(1);
    }

    public void setTexts(String text, String button1name, String button2name) {
        TextView tv = (TextView) findViewById(R.id.bubble_textview);
        tv.setText(text);
        // Each call creates new Typeface objects from the asset files. A missing asset makes
        // createFromAsset throw.
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Lato-Black.ttf"));

        Button button1 = (Button) findViewById(R.id.bubble_dialog_button1);
        button1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Lato-Regular.ttf"));
        button1.setText(button1name);
        Button button2 = (Button) findViewById(R.id.bubble_dialog_button2);
        button2.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Lato-Regular.ttf"));
        button2.setText(button2name);
    }
}
