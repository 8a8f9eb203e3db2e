/*
 * Binds each DollFeed, in list order, to one cell of a fixed layout. The list and signDay are set
 * once; only isSign changes later, which rebinds every cell.
 */
package qsbk.app.doll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import qsbk.app.doll.R;
import qsbk.app.doll.model.DollFeed;

/**
 * A row of sign cells. Days up to signDay are marked signed, and so is the next day, today, once
 * isSign is set. Blank cells show nothing.
 */
public class DollSignAdapter extends RecyclerView.Adapter<DollSignAdapter.ViewHolder> {
    private final Context mContext;
    private final List<DollFeed> mFeeds;
    private final int mSignDay;
    private boolean mIsSign;

    public DollSignAdapter(Context context, List<DollFeed> feeds, int signDay, boolean isSign) {
        mContext = context;
        // The caller's list itself is kept, so later changes to it show when cells are bound
        // again.
        mFeeds = feeds;
        mSignDay = signDay;
        mIsSign = isSign;
    }

    public void setIsSign(boolean isSign) {
        mIsSign = isSign;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_doll_sign_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DollFeed feed = mFeeds.get(position);
        // With signDay 3, days 1-3 are signed, day 4 is signed only when isSign is set, and day 5
        // and blank day 0 never are.
        boolean signed = feed.day > 0 && (feed.day <= mSignDay || mIsSign && feed.day == mSignDay + 1);
        // INVISIBLE keeps a blank cell's space in the layout.
        holder.ivGold.setVisibility(feed.day > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.ivGold.setImageResource(signed ? R.drawable.doll_sign_done : R.drawable.doll_sign_gold);
        // Blank cells get empty text so a recycled holder shows no earlier day.
        holder.tvDay.setText(feed.day > 0 ? mContext.getString(R.string.doll_sign_day, feed.day, feed.coin) : "");
    }

    @Override
    public int getItemCount() {
        return mFeeds.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivGold;
        final TextView tvDay;

        ViewHolder(View itemView) {
            super(itemView);
            ivGold = itemView.findViewById(R.id.iv_gold);
            tvDay = itemView.findViewById(R.id.tv_day);
        }
    }
}
