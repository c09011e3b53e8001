/*
 * Turns the platform's click and long-click callbacks into four action codes delivered to one
 * Kotlin function listener. A long press sets holding and starts a Runnable that reposts itself on
 * the view's handler. onTouchEvent watches for the finger leaving to stop that loop and report the
 * end. If the view is held for 350 ms past the long press, three repeats arrive, at 100, 200 and
 * 300 ms.
 */
package com.dravovio.pl.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A stepper button. It reports ACTION_TAP for a tap; held down, ACTION_HOLD_START, then
 * ACTION_REPEAT every REPEAT_MS, and ACTION_HOLD_END when released.
 */
public class RepeatPressView extends ImageView {
    public static final int ACTION_TAP = 0;
    public static final int ACTION_HOLD_START = 1;
    public static final int ACTION_REPEAT = 2;
    public static final int ACTION_HOLD_END = 3;
    static final long REPEAT_MS = 100;

    private Function1<Integer, Unit> onActionListener;
    private boolean holding;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            notifyAction(ACTION_REPEAT);
            // Keeps rescheduling itself until removeCallbacks runs when the touch ends.
            postDelayed(this, REPEAT_MS);
        }
    };

    public RepeatPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> notifyAction(ACTION_TAP));
        setOnLongClickListener(v -> {
            holding = true;
            notifyAction(ACTION_HOLD_START);
            postDelayed(repeat, REPEAT_MS);
            // Returning true consumes the long click, so lifting the finger afterwards does not
            // also produce ACTION_TAP.
            return true;
        });
    }

    public void setOnActionListener(Function1<Integer, Unit> onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Checking holding means a plain tap's ACTION_UP sends no ACTION_HOLD_END.
        if (holding && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            holding = false;
            removeCallbacks(repeat);
            notifyAction(ACTION_HOLD_END);
        }
        // super must still see every event, or the click and long-click detection above would stop
        // working.
        return super.onTouchEvent(event);
    }

    private void notifyAction(int action) {
        // With no listener, actions are dropped, but the repeat loop still runs while the view is
        // held.
        if (onActionListener != null) {
            onActionListener.invoke(action);
        }
    }
}
