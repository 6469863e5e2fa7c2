/*
 * Supplies ListView rows for server project results, showing each project's name, its added time
 * formatted by AppUtils.getTime and an icon chosen by status. getView reuses recycled rows via the
 * ViewHolder in the view tag and fills them from the item at that position. The isSearch flag, set
 * through isSearch, gives rows a white background when true.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.util.AppUtils;

import java.util.List;

public class VoiceCollectionAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<ServerContent.ResultBean> mItems;
    private boolean isSearch;

    public VoiceCollectionAdapter(Context context, List<ServerContent.ResultBean> items) {
        mLayoutInflater = LayoutInflater.from(context);
        // Kept by reference; the caller's list is read on every count and draw.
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
        // Position is the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_voice_collection, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end returns the row without filling it.
        if (mItems.size() > position) {
            ServerContent.ResultBean result = mItems.get(position);
            String projectName = result.getProjectName();
            long addTime = result.getAddTime();
            int status = result.getStatus();

            holder.mName.setText(projectName);
            if (isSearch) {
                // The color is resolved through the inflater's context; when the flag is false the
                // background is left as it was.
                holder.layoutVoice.setBackgroundColor(ContextCompat.getColor(mLayoutInflater.getContext(), R.color.white));
            }
            holder.mTime.setText(AppUtils.getTime(addTime));
            // Status 1 shows the active project icon; any other value, including 0, shows the
            // plain one.
            holder.ivIcon.setImageResource(status == 1 ? R.mipmap.ic_project_on : R.mipmap.ic_project);
        }
        return convertView;
    }

    public void isSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    static class ViewHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.type)
        ImageView ivIcon;
        @BindView(R.id.layout_voice)
        LinearLayout layoutVoice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
