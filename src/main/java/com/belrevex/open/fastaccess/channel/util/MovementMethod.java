package com.belrevex.open.fastaccess.channel.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the links of a text clickable; a link shows pressedColor behind it while touched and
 * normalColor otherwise.
 */
public class MovementMethod extends LinkMovementMethod {
    private final int pressedColor;
    private final int normalColor;

    public MovementMethod(int pressedColor, int normalColor) {
        this.pressedColor = pressedColor;
        this.normalColor = normalColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        widget.setHighlightColor(event.getAction() == MotionEvent.ACTION_DOWN ? pressedColor : normalColor);
        return super.onTouchEvent(widget, buffer, event);
    }
}
