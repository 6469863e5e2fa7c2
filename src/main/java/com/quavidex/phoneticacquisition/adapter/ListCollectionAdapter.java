/*
 * Supplies ListView rows for server result items, each showing the product name and a
 * committed-over-total corpus count, with the status icon hidden. Rows are reused through the view
 * tag holding a ViewHolder, and the item list is read by reference on every call.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.ServerContent;

import java.util.List;

public class ListCollectionAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<ServerContent.ResultBean> mItems;
    private boolean isDetail;

    public ListCollectionAdapter(Context context, List<ServerContent.ResultBean> items) {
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
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only inflated when no recycled row is given; the holder stored as the tag is what
            // the else branch reads back.
            convertView = mLayoutInflater.inflate(R.layout.item_detail_list_collection, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the list end, returning the row unfilled.
        if (mItems.size() > position) {
            ServerContent.ResultBean result = mItems.get(position);
            // The product name is the row title.
            String productName = result.getProductName();

            holder.mName.setText(productName);
            // Every row hides the icon and shows the count, so a reused row never keeps another
            // row's visibility.
            holder.mStatus.setVisibility(View.GONE);
            holder.mInputNum.setVisibility(View.VISIBLE);
            // For example, 7 committed of 20 total reads "7/20".
            holder.mInputNum.setText(result.getCommitCorpusCount() + "/" + result.getTotalCorpusCount());
        }
        return convertView;
    }

    public void isDetail(boolean isDetail) {
        this.isDetail = isDetail;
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
