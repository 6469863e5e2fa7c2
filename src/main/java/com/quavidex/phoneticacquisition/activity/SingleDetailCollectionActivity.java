/*
 * Shows the corpus entries of one item and lets the user record audio for each. The item arrives
 * in the static mResultBean, set by startActivity, and its id is used to load the entries from the
 * server into the list. upDataDetail counts the entries that have an audio file url, writes that
 * count back into the shared item and shows it as "done/total" in the title bar. Tapping an entry
 * opens a recording dialog; when the dialog reports completion, or when an "updetail" event
 * arrives, the count is recomputed, and the event also closes the dialog.
 */
package com.quavidex.phoneticacquisition.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.adapter.SingleDetailCollectionAdapter;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.dialog.RecordDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 单条录音队列
 */

public class SingleDetailCollectionActivity extends BaseActivity {

    @BindView(R.id.list_detail)
    ListView mListDetail;
    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.tv_Right)
    TextView mBtnRight;
    @BindView(R.id.list_all)
    ListView mListAll;
    @BindView(R.id.btnLeft)
    ImageButton mBtnLeft;

    private List<ServerContent.ResultBean> mTypeList;
    private SingleDetailCollectionAdapter mSingleDetailCollectionAdapter;
    private ArrayList<VoiceCollectionBean.ContentBean> mDetailList;
    /**
     * Number of loaded entries with a non-empty audio file url, recomputed from scratch by
     * upDataDetail.
     */
    private int allCont;
    /**
     * Time of the last tap that opened a dialog; it starts at 0, so the first tap always passes
     * the 500 ms check.
     */
    private long mlasttime;
    private RecordDialogFragment recordDialogFragment;
    /**
     * Static, so the item is shared by all instances and outlives the activity; startActivity must
     * set it before the activity starts, and initTitle and postAudioCorpusDetail do nothing when
     * it is null.
     */
    public static VoiceCollectionBean.ContentBean mResultBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_data_list_collection;
    }


    /**
     * The item is passed through the static field instead of the Intent; only the type string goes
     * in as an extra.
     */
    public static void startActivity(Context context, VoiceCollectionBean.ContentBean resultBean, String type) {
        mResultBean = resultBean;
        Intent intent = new Intent(context, SingleDetailCollectionActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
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
        // The layout holds two lists; only the detail list is shown and used here.
        mListAll.setVisibility(View.GONE);
        mListDetail.setVisibility(View.VISIBLE);
        mSingleDetailCollectionAdapter = new SingleDetailCollectionAdapter(this, mDetailList);
        mSingleDetailCollectionAdapter.isDetail(true);
        mListDetail.setAdapter(mSingleDetailCollectionAdapter);
        mListDetail.setOnItemClickListener(getDetailListener());
        postAudioCorpusDetail();
    }

    private void postAudioCorpusDetail() {
        // With no item set there is no corpus id, so no request is made and the list stays empty.
        if (null == mResultBean) {
            return;
        }
        showDialog();
        mHttpReqManager.postAudioCorpusDetail(mResultBean.getProductCorpusId(), new BaseCallback<VoiceCollectionBean>() {
            @Override
            public void onSuccess(int code, Response<VoiceCollectionBean> response) {
                if (null == mContext) {
                    return;
                }
                dismissDialog();
                // Only code 0 with a response updates the screen. An empty content list leaves the
                // earlier entries and counts as they are.
                if (code == 0 && null != response) {
                    VoiceCollectionBean bodyBean = response.body();
                    List<VoiceCollectionBean.ContentBean> list = bodyBean.getContent();
                    if (list.size() > 0) {
                        if (null != mDetailList) {
                            mDetailList.clear();
                            mDetailList.addAll(list);
                        }
                        upDataDetail();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
            }
        });
    }

    private void upDataDetail() {
        if (null != mSingleDetailCollectionAdapter) {
            mSingleDetailCollectionAdapter.notifyDataSetChanged();
        }
        // Recount example: 5 entries, 3 with an audio url, give allCont 3. The bean's commit count
        // becomes 3 and the title shows "3/" followed by the total corpus count.
        allCont = 0;
        for (VoiceCollectionBean.ContentBean bean : mDetailList) {
            if (!TextUtils.isEmpty(bean.getAudioFileUrl())) {
                allCont++;
            }
        }
        if (null != mResultBean) {
            mResultBean.setCommitCorpusCount(allCont);
        }

        if (null != mBtnRight && null != mResultBean) {
            mBtnRight.setText(allCont + "/" + mResultBean.getTotalCorpusCount());
        }
    }


    private AdapterView.OnItemClickListener getDetailListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoiceCollectionBean.ContentBean resultBean = mDetailList.get(position);
                // Flags the tapped entry as the last one when at most one loaded entry lacks
                // audio. For example, with 10 entries, allCont 9 gives true. The flag depends on
                // the counts, not on which entry was tapped.
                resultBean.setLastCont(allCont >= mDetailList.size() - 1);
                final long now = System.currentTimeMillis();
                // Taps within 500 ms of the last accepted one are ignored, so a double tap opens
                // one dialog. Math.abs also lets a tap through if the clock has moved backwards.
                if (Math.abs(now - mlasttime) > 500) {
                    onRecordDialogFragment(resultBean);
                    mlasttime = now;
                }

            }
        };
    }


    private void initTitle() {
        if (null == mResultBean) return;
        getBarBackTitle(mResultBean.getDescription());
        // Shows the counts already stored in the item until the server's entries arrive and
        // upDataDetail replaces them.
        mBtnRight.setText(mResultBean.getCommitCorpusCount() + "/" + mResultBean.getTotalCorpusCount());
    }


    @OnClick(R.id.btnLeft)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    private void onRecordDialogFragment(VoiceCollectionBean.ContentBean resultBean) {
        // Any dialog still open is closed first by clicking its cancel button in code, so at most
        // one recording dialog is tracked at a time.
        onRecordDismissAllowingStateLoss();
        recordDialogFragment = new RecordDialogFragment(this, resultBean);
        recordDialogFragment.setRecordListener(new RecordDialogFragment.RecordListener() {
            @Override
            public void onAccountComplete() {
                // A finished recording triggers a recount, so the title and the item's commit
                // count include the new audio.
                upDataDetail();
            }
        });
        // The dialog cannot be closed by back or by an outside tap; it closes through its own
        // cancel button or through the dismiss helper.
        recordDialogFragment.setCancelable(false);
        recordDialogFragment.show(getSupportFragmentManager(), "");
    }

    private void onRecordDismissAllowingStateLoss() {
        if (null != recordDialogFragment && null != recordDialogFragment.mCancel) {
            recordDialogFragment.mCancel.callOnClick();
        }
    }


    @Override
    public void getEventBus(EventBusMessage message) {
        super.getEventBus(message);
        // The "updetail" event recounts the entries and then closes any recording dialog still
        // open.
        if ("updetail".equals(message.message)) {
            upDataDetail();
            onRecordDismissAllowingStateLoss();
        }
    }

}
