/*
 * Supplies ListView rows for voice collection content items, each showing the quoted description,
 * an optional speed label picked by the item's type, and either a recording-status icon or the
 * count field. getView reuses a recycled row through the ViewHolder kept in its tag, then fills it
 * from the item at that position. The isDetail flag, set through isDetail, selects between the
 * icon and the count for rows drawn after the call. The item list is held by reference.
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

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;

import java.util.List;

public class SingleDetailCollectionAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<VoiceCollectionBean.ContentBean> mItems;
    private boolean isDetail = false;

    public SingleDetailCollectionAdapter(Context context, List<VoiceCollectionBean.ContentBean> items) {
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
        // Ids equal positions and shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder binds the views and the speed labels once; recycled rows reuse both from
            // the tag.
            convertView = mLayoutInflater.inflate(R.layout.item_single_detail_collection, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position beyond the list leaves the row as inflated or as last filled.
        if (mItems.size() > position) {
            VoiceCollectionBean.ContentBean result = mItems.get(position);
            String description = result.getDescription();
            int type = result.getType();
            String audioFileUrl = result.getAudioFileUrl();

            holder.mName.setText("\u201c" + description + "\u201d");
            // type is 1-based into the speed labels
            if (type >= 1 && type <= holder.mSpeedType.length) {
                // For example, type 1 shows the first label in parentheses. A type of 0, a
                // negative type, or one past the array length clears the speed text.
                holder.mSpeed.setText("(" + holder.mSpeedType[type - 1] + ")");
            } else {
                holder.mSpeed.setText("");
            }

            if (isDetail) {
                holder.mStatus.setVisibility(View.VISIBLE);
                // A non-empty audio URL marks the item as already recorded; a null or empty one
                // shows the to-record icon.
                if (!TextUtils.isEmpty(audioFileUrl)) {
                    holder.mStatus.setImageResource(R.mipmap.ic_already_recording);
                } else {
                    holder.mStatus.setImageResource(R.mipmap.ic_recording);
                }
            } else {
                // The count field is only made visible here; its text is not set by this method.
                holder.mInputNum.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void isDetail(boolean b) {
        // Rows already on screen keep their look until the list redraws them.
        isDetail = b;
    }

    static class ViewHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.speed)
        TextView mSpeed;
        @BindView(R.id.input_num)
        TextView mInputNum;
        @BindView(R.id.image_status)
        ImageView mStatus;

        @BindArray(R.array.speed_type)
        String[] mSpeedType;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
