/*
 * Builds a row of four equal-width chip views from CHIPS and tags each one with its value. A tap
 * stores the tapped chip's value and moves the selected state to that chip, and getBetOptionId
 * hands the current value to callers.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.R;

/**
 * The chip bar: one chip chosen at a time, the first at start.
 */
public class GameBetButton extends LinearLayout implements View.OnClickListener {

    /**
     * The order here is the order on screen, and the first entry is also the starting choice.
     */
    private static final long[] CHIPS = {10, 100, 1000, 10000};

    private long mBetOptionId = CHIPS[0];

    public GameBetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (long chip : CHIPS) {
            TextView chipView = new TextView(context);
            chipView.setText(FormatUtils.formatCoupon(chip));
            // onClick unboxes this tag as a Long, so the tag has to stay the boxed chip value.
            chipView.setTag(chip);
            chipView.setGravity(Gravity.CENTER);
            chipView.setBackgroundResource(R.drawable.game_chip_bg);
            chipView.setSelected(chip == mBetOptionId);
            chipView.setOnClickListener(this);
            // A width of 0 with weight 1 splits the bar's width evenly among the chips.
            addView(chipView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        mBetOptionId = (Long) v.getTag();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == v);
        }
    }

    public long getBetOptionId() {
        return mBetOptionId;
    }
}
