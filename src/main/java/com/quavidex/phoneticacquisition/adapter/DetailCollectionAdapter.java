/*
 * Supplies ListView rows for a list of voice collection content items, each showing the quoted
 * description and either a recording-status icon or a committed/total count. getView reuses a
 * recycled row when one is given, reading its ViewHolder from the view tag, and fills it from the
 * item at that position. isDetail switches which of the two displays is used for rows drawn
 * afterwards. The item list is kept by reference, so the caller's later changes appear on the next
 * count or redraw.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;

import java.util.List;

public class DetailCollectionAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Held as passed, not copied; getCount and getView read it live.
     */
    private List<VoiceCollectionBean.ContentBean> mItems;
    private boolean isDetail = false;

    public DetailCollectionAdapter(Context context, List<VoiceCollectionBean.ContentBean> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the tag set below lets later calls reuse this row and its
            // holder without another lookup.
            convertView = mLayoutInflater.inflate(R.layout.item_detail_collection, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mItems.size() > position) {
            VoiceCollectionBean.ContentBean result = mItems.get(position);
            String description = result.getDescription();
            String audioFileUrl = result.getAudioFileUrl();

            // Wrapped in curly quotes; a null description prints as the word null.
            holder.mName.setText("\u201c" + description + "\u201d");

            if (isDetail) {
                holder.mStatus.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(audioFileUrl)) {
                    holder.mStatus.setImageResource(R.mipmap.ic_already_recording);
                } else {
                    holder.mStatus.setImageResource(R.mipmap.ic_recording);
                }
            } else {
                holder.mStatus.setVisibility(View.GONE);
                holder.mInputNum.setVisibility(View.VISIBLE);
                // For example, 3 committed of 10 total shows "3/10".
                holder.mInputNum.setText(result.getCommitCorpusCount() + "/" + result.getTotalCorpusCount());
            }
        }
        return convertView;
    }

    public void isDetail(boolean b) {
        isDetail = b;
    }

    static class ViewHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.input_num)
        TextView mInputNum;
        @BindView(R.id.image_status)
        ImageView mStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
