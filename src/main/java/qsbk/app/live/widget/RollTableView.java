/*
 * Draws a three-by-two grid of role names from rolltable_roles, lights the cell at mIndex, and
 * shows mCountDown over the line between the rows while it is positive. doCountDown and startRoll
 * each cancel whatever the other started. One then drives redraws through a self-reposting
 * one-second tick, the other through a value animator mapped onto cell indexes.
 */
package qsbk.app.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import qsbk.app.live.R;

/**
 * The table: the six roles in two rows, the lit one yellow, and the countdown in the middle.
 */
public class RollTableView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mRoles;
    // The lit role's index (role id - 1), -1 for none, and the seconds left to bet.
    int mIndex = -1;
    int mCountDown;
    private ValueAnimator mRoll;

    /**
     * Each tick lowers the count by one and reposts itself until it reaches 0. So doCountDown(3)
     * shows 3, then 2, then 1, and no number three seconds later.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCountDown--;
            invalidate();
            if (mCountDown > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public RollTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoles = getResources().getStringArray(R.array.rolltable_roles);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void doCountDown(int seconds) {
        stop();
        mIndex = -1;
        // Negative input is clamped to 0, which draws no number and schedules no tick.
        mCountDown = Math.max(seconds, 0);
        invalidate();
        if (mCountDown > 0) {
            postDelayed(mTick, 1000);
        }
    }

    /**
     * Lights the roles round the table, slowing down, and stops on role result (1-6) after
     * duration ms.
     */
    public void startRoll(int result, int duration) {
        stop();
        mCountDown = 0;
        // The animator runs two full laps plus result - 1 steps. With six roles and result 4 the
        // end value is 15, and 15 % 6 = 3 is role 4's index, so for results 1 to 6 the roll stops
        // on the result.
        mRoll = ValueAnimator.ofInt(0, 2 * mRoles.length + result - 1);
        mRoll.setDuration(duration);
        mRoll.setInterpolator(new DecelerateInterpolator());
        mRoll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndex = (int) animation.getAnimatedValue() % mRoles.length;
                invalidate();
            }
        });
        mRoll.start();
    }

    private void stop() {
        removeCallbacks(mTick);
        if (mRoll != null) {
            // cancel leaves mIndex on the last shown cell; doCountDown clears it to -1 afterwards.
            mRoll.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 2f;
        mPaint.setTextSize(h / 4);
        for (int i = 0; i < mRoles.length; i++) {
            // Index i sits in column i % 3 and row i / 3, with integer division done first, so i =
            // 4 lands at column 1, row 1.
            float left = i % 3 * w;
            float top = i / 3 * h;
            mPaint.setColor(i == mIndex ? Color.YELLOW : Color.DKGRAY);
            canvas.drawRect(left + 4, top + 4, left + w - 4, top + h - 4, mPaint);
            mPaint.setColor(i == mIndex ? Color.BLACK : Color.WHITE);
            canvas.drawText(mRoles[i], left + w / 2, top + h / 2, mPaint);
        }
        if (mCountDown > 0) {
            mPaint.setColor(Color.RED);
            // y = h is the line between the two rows; adding a third of the text size lowers the
            // baseline so the digits sit about centred on that line.
            canvas.drawText(String.valueOf(mCountDown), getWidth() / 2f, h + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
