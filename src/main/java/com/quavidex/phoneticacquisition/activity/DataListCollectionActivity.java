/*
 * Lists the products of one audio project and opens the detail screen for the one that is tapped.
 * The project bean arrives through a static field set by startActivity. onCreate titles the screen
 * with the project name, attaches the adapter, requests the product list and shows a recording
 * guide unless a stored flag hides it. upDataList refreshes the rows and writes a count of
 * incomplete products into the project bean's lastCont. It runs after the request and on each
 * onStart, which picks up counts the detail screen wrote into the same product beans.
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
import com.quavidex.phoneticacquisition.adapter.ListCollectionAdapter;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.dialog.RecordingGuideDialogFragment;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * ************************************************
 * desc:语音采集
 * ************************************************
 */
public class DataListCollectionActivity extends BaseActivity {

    /**
     * Filled by DataListCollectionActivity_ViewBinding; a missing id makes binding throw.
     */
    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.btnLeft)
    ImageButton mBtnLeft;
    @BindView(R.id.tv_Right)
    TextView mBtnRight;

    @BindView(R.id.list_all)
    ListView mListAll;
    @BindView(R.id.list_detail)
    ListView mListDetail;

    private List<ServerContent.ResultBean> mTypeList;
    /**
     * Static, so startActivity can pass the bean without the intent; the same object stays shared
     * with the caller.
     */
    public static ServerContent.ResultBean mResultBean;

    private ListCollectionAdapter mListCollectionAdapter;

    public static void startActivity(Context context, ServerContent.ResultBean resultBean, String type) {
        mResultBean = resultBean;
        Intent intent = new Intent(context, DataListCollectionActivity.class);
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

    private void onRecordingGuideDialogFragment() {
        // The flag comes from SqlUtils; once it is set, the guide is not shown again.
        if (SqlUtils.isHideGuideDialog()) {
            return;
        }

        RecordingGuideDialogFragment recordingGuideDialogFragment = new RecordingGuideDialogFragment();
        recordingGuideDialogFragment.setAccountListener(new RecordingGuideDialogFragment.IsRecordingListener() {
            @Override
            public void isRecoding(boolean recoding) {
                // The dialog's reported value is stored directly as the hide flag.
                SqlUtils.setHideGuideDialog(recoding);
            }
        });
        recordingGuideDialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContext instanceof DataListCollectionActivity) {
            // Runs only when mContext is this activity type; on the first start mTypeList is still
            // empty, so only the lastCont reset and final assignment take effect.
            upDataList();
        }
    }

    private void initList() {
        mTypeList = new ArrayList<>();

        mListCollectionAdapter = new ListCollectionAdapter(DataListCollectionActivity.this, mTypeList);
        mListAll.setAdapter(mListCollectionAdapter);
        mListAll.setOnItemClickListener(getListDataListener());
        // The request starts after the adapter is attached, so upDataList's notifyDataSetChanged
        // reaches the list.
        postAudioProduct();
        onRecordingGuideDialogFragment();
    }

    private void postAudioProduct() {
        // Without a project bean there is no id to request, so no dialog is shown and the list
        // stays empty.
        if (mResultBean == null){
            return;
        }
        showDialog();
        mHttpReqManager.postAudioProduct(mResultBean.getAudioProjectId(), new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int result, Response<ServerRequestResult> response) {
                // When mContext is null, nothing is done, including dismissing the dialog.
                if (mContext == null) return;
                dismissDialog();
                if (result != 0) {
                    return;
                }
                if (response != null) {
                    ServerRequestResult requestResult = response.body();
                    List<ServerContent.ResultBean> resultList = requestResult.getContent().getResult();
                    // An empty result keeps the previous rows rather than clearing them.
                    if (resultList.size() > 0) {
                        if (mTypeList != null) {
                            mTypeList.clear();
                            mTypeList.addAll(resultList);
                        }
                        upDataList();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                dismissDialog();
            }
        });
    }

    private void upDataList() {
        if (mListCollectionAdapter != null) {
            mListCollectionAdapter.notifyDataSetChanged();
        }

        // lastCont starts at 0, and each product whose committed count differs from its total adds
        // one.
        if (mResultBean != null) {
            mResultBean.setLastCont(0);
        }

        for (ServerContent.ResultBean resultBean : mTypeList) {
            if (resultBean.getCommitCorpusCount() != resultBean.getTotalCorpusCount()) {
                if (mResultBean != null) {
                    int cont = mResultBean.getLastCont();
                    mResultBean.setLastCont(cont+1);
                    // Stops at the second incomplete product. For counts 5/5, 3/10, 0/8, the first
                    // mismatch sets lastCont to 1 and the second sets it to 2, then the method
                    // returns. With 0 or 1 mismatches the loop finishes and lastCont is
                    // overwritten with 1.
                    if (cont + 1 > 1) {
                        return;
                    }
                }
            }
        }
        if (mResultBean != null) {
            mResultBean.setLastCont(1);
        }
    }

    private AdapterView.OnItemClickListener getDetailListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        };
    }

    private AdapterView.OnItemClickListener getListDataListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean is the same object held in mTypeList, so the count the detail
                // screen writes into it is seen here on return.
                ServerContent.ResultBean resultBean = mTypeList.get(position);
                DataDetailCollectionActivity.startActivity(DataListCollectionActivity.this, resultBean, "type");
            }
        };
    }

    private void initTitle() {
        if (mResultBean != null) {
            getBarBackTitle(mResultBean.getProjectName());
        }
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnLeft) {
            finish();
        }
    }
}
