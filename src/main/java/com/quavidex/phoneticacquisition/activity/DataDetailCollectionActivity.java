/*
 * Shows the corpus entries of one product and their committed-to-total progress. startActivity
 * places the product bean in a static field, and onCreate reads it to set the title and the count
 * label, then requests the entry list. upDataDetail sums the committed counts of the fetched
 * entries into that bean and the label. It runs after the request returns, on each onStart, and
 * when an "updetail" event-bus message arrives. Tapping an entry opens
 * SingleDetailCollectionActivity for it.
 */
package com.quavidex.phoneticacquisition.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.adapter.DetailCollectionAdapter;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.dialog.RecordDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * ************************************************
 * desc:语音采集
 * ************************************************
 */
public class DataDetailCollectionActivity extends BaseActivity {

    /**
     * These fields are filled by DataDetailCollectionActivity_ViewBinding, which throws if the
     * layout lacks any of these ids.
     */
    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.btnLeft)
    ImageButton mBtnLeft;
    @BindView(R.id.tv_Right)
    TextView mBtnRight;

    /**
     * Both lists come from the layout this screen shares with DataListCollectionActivity; initList
     * hides mListAll and shows only mListDetail.
     */
    @BindView(R.id.list_all)
    ListView mListAll;
    @BindView(R.id.list_detail)
    ListView mListDetail;

    private List<ServerContent.ResultBean> mTypeList;
    /**
     * The adapter is built on this exact list, so it is cleared and refilled in place rather than
     * replaced; a new list object would not reach the adapter.
     */
    private ArrayList<VoiceCollectionBean.ContentBean> mDetailList;
    /**
     * Static, so startActivity can hand over the bean without putting it in the intent. The object
     * is shared, so counts written into it here are also seen through every other reference to the
     * same bean.
     */
    public static ServerContent.ResultBean mResultBean;
    private long mlasttime;

    private DetailCollectionAdapter mDetailCollectionAdapter;
    /**
     * Sum of getCommitCorpusCount over all entries, recomputed from zero on each upDataDetail.
     */
    private int allCont;
    private RecordDialogFragment recordDialogFragment;

    public static void startActivity(Context context, ServerContent.ResultBean resultBean, String type) {
        mResultBean = resultBean;
        Intent intent = new Intent(context, DataDetailCollectionActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_data_list_collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initList();
    }

    private void initList() {
        mTypeList = new ArrayList<>();
        mDetailList = new ArrayList<>();

        mListAll.setVisibility(View.GONE);
        mListDetail.setVisibility(View.VISIBLE);

        mDetailCollectionAdapter = new DetailCollectionAdapter(DataDetailCollectionActivity.this, mDetailList);
        mListDetail.setAdapter(mDetailCollectionAdapter);
        mListDetail.setOnItemClickListener(getDetailListener());
        // The request starts after the adapter is attached, so the notifyDataSetChanged in
        // upDataDetail reaches the visible list.
        postAudioCorpus();
    }

    private void postAudioCorpus() {
        // Without a bean there is no product id to send, so no progress dialog is shown and the
        // list stays empty.
        if (mResultBean == null) {
            return;
        }
        showDialog();
        mHttpReqManager.postAudioCorpusHdr(mResultBean.getProjectProductId(), new BaseCallback<VoiceCollectionBean>() {
            @Override
            public void onSuccess(int result, Response<VoiceCollectionBean> response) {
                // When mContext is null, the callback does nothing at all, not even dismissing the
                // dialog.
                if (mContext == null) return;
                dismissDialog();
                // A non-zero result leaves the current entries and label unchanged; the dialog has
                // already been dismissed.
                if (result != 0) {
                    return;
                }
                if (response != null) {
                    VoiceCollectionBean requestResult = response.body();
                    List<VoiceCollectionBean.ContentBean> resultList = requestResult.getContent();
                    // An empty server list keeps whatever entries and count were shown before
                    // instead of clearing them.
                    if (resultList.size() > 0) {
                        if (mDetailList != null) {
                            mDetailList.clear();
                            mDetailList.addAll(resultList);
                        }
                        upDataDetail();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                dismissDialog();
            }
        });
    }

    private void upDataDetail() {
        // Before the corpus list has arrived there is nothing to sum: the bean's count stays.
        if (mDetailList.isEmpty()) {
            return;
        }
        if (mDetailCollectionAdapter != null) {
            mDetailCollectionAdapter.notifyDataSetChanged();
        }
        // For example, entries with committed counts 3, 5 and 0 give allCont 8; with a total of 20
        // the label reads "8/20".
        allCont = 0;
        for (VoiceCollectionBean.ContentBean resultBean : mDetailList) {
            allCont = allCont + resultBean.getCommitCorpusCount();
        }
        if (mResultBean != null) {
            // Writing the sum back into the shared bean lets DataListCollectionActivity's
            // completeness check see the new count.
            mResultBean.setCommitCorpusCount(allCont);
        }

        if (mBtnRight != null && mResultBean != null) {
            mBtnRight.setText(allCont + "/" + mResultBean.getTotalCorpusCount());
        }
    }


    private AdapterView.OnItemClickListener getDetailListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDetailList directly, which matches the rows because the
                // adapter was built on that list.
                VoiceCollectionBean.ContentBean resultBean = mDetailList.get(position);
                SingleDetailCollectionActivity.startActivity(DataDetailCollectionActivity.this, resultBean, "type");
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the list is still empty, so the early return keeps the label set by
        // initTitle. On later starts the sum is rebuilt from the entry beans.
        upDataDetail();
    }

    private void initTitle() {
        if (mResultBean != null) {
            getBarBackTitle(mResultBean.getProductName());
            // Until the request returns, the label shows the bean's own counts, for example
            // "3/20".
            mBtnRight.setText(mResultBean.getCommitCorpusCount() + "/" + mResultBean.getTotalCorpusCount());
        }
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnLeft) {
            finish();
        }
    }

    private void onRecordDialogFragment(VoiceCollectionBean.ContentBean resultBean) {
        onRecordDismissAllowingStateLoss();
        recordDialogFragment = new RecordDialogFragment(DataDetailCollectionActivity.this, resultBean);
        recordDialogFragment.setRecordListener(new RecordDialogFragment.RecordListener() {
            @Override
            public void onAccountComplete() {
                upDataDetail();
            }
        });
        recordDialogFragment.setCancelable(false);
        recordDialogFragment.show(getSupportFragmentManager(), "");
    }

    private void onRecordDismissAllowingStateLoss() {
        // Closes an open record dialog by simulating a click on its cancel view. It does nothing
        // if there is no dialog or it has no such view.
        if (recordDialogFragment != null && recordDialogFragment.mCancel != null) {
            recordDialogFragment.mCancel.callOnClick();
        }
    }

    @Override
    public void getEventBus(EventBusMessage message) {
        super.getEventBus(message);
        // The sum is refreshed before any open record dialog is closed.
        if ("updetail".equals(message.message)) {
            upDataDetail();
            onRecordDismissAllowingStateLoss();
        }
    }
}
