/*
 * Feeds a list widget with episode rows, one TextView each, taking the title from the episode or
 * falling back to the media name. The caller sets playIndex to mark the playing row, which gets an
 * icon, a blue text colour and focus. While rows are bound, a separate hidden TextView passed in
 * at construction is updated to hold the widest title seen so far.
 */
package com.obbetia.voip.wxvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

import java.util.List;

/**
 * 剧集列表适配器
 */
public final class EpisodeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoItemInfo.EpisodeInfo> episodeList;
    private String mediaName;
    /**
     * Starts at 0, so the first row is marked as playing until setPlayIndex is called.
     */
    private int playIndex;
    private TextView mTxInvisible;
    /**
     * A default Paint used only to compare title widths. It is not the row TextView's paint, so
     * the comparison ignores that view's text size.
     */
    private Paint mPaint;

    public EpisodeAdapter(Context context, List<VideoItemInfo.EpisodeInfo> data, TextView txInvisible) {
        this.context = context;
        this.episodeList = data;
        this.inflater = LayoutInflater.from(this.context);

        this.mTxInvisible = txInvisible;
        mPaint = new Paint();
    }

    @Override
    public int getCount() {
        return this.episodeList != null ? episodeList.size() : 0;
    }

    @Override
    public VideoItemInfo.EpisodeInfo getItem(int position) {
        // Returns null for an empty or null list; otherwise get(position) is called unchecked.
        return this.episodeList != null && episodeList.size() > 0 ? this.episodeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPlayIndex(int index) {
        playIndex = index;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_episode, null);
            viewHolder.root = convertView;
            viewHolder.textView = (TextView) convertView.findViewById(R.id.menu_item_tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows may still carry the playing icon from an earlier position, so drawables
        // are cleared before rebinding.
        viewHolder.textView
                .setCompoundDrawables(null, null, null, null);

        VideoItemInfo.EpisodeInfo episodeItem = episodeList.get(position);
        String mediaTitle = episodeItem.getEpisodeTitle();
        if (TextUtils.isEmpty(mediaTitle)) {
            mediaTitle = mediaName;
        }

        viewHolder.textView.setText(mediaTitle);
        // The hidden view's text only grows: it is replaced only by a wider title, so after
        // scrolling it holds the widest title bound so far.
        if (mPaint.measureText(mediaTitle) >
                mPaint.measureText(mTxInvisible.getText().toString())) {
            mTxInvisible.setText(mediaTitle);
            LogTrace.d("Episode", "mediaTitle", "mediaTitle:" + mediaTitle);
        }
        // 当前播放项特殊处理
        if (position == playIndex) {
            Drawable draw = context.getResources().getDrawable(R.drawable.ic_playing);
            viewHolder.textView
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
            viewHolder.textView.setTextColor(Color.rgb(9, 187, 242));
            // Focus moves to the playing row each time that row is bound.
            viewHolder.textView.requestFocus();
        } else {
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.textView.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    class ViewHolder {
        View root;
        TextView textView;
    }
}
