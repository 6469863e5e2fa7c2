/*
 * Searches audio projects on the server while the user types and lists the results. Each text
 * change clears the list, cancels the request still in flight and sends a new one with the full
 * query text. The callback fills the list only if the query is still non-empty when the reply
 * arrives. Clearing the text empties the list and hides the delete icon. Tapping a result saves
 * its project id and opens the collection screen for it.
 */
package com.quavidex.phoneticacquisition.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.adapter.VoiceCollectionAdapter;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.ToastUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.edit_query)
    EditText mEditQuery;
    @BindView(R.id.list_search)
    ListView mListSearch;
    @BindView(R.id.img_delete)
    ImageView mDelete;
    /**
     * The adapter is built on this same list object, so the list is always cleared and refilled in
     * place and then the adapter is notified; replacing the object would leave the adapter showing
     * the old one.
     */
    private ArrayList<ServerContent.ResultBean> mSearchList;
    private VoiceCollectionAdapter mVoiceSearchAdapter;
    /**
     * The request in flight, kept so the next keystroke can cancel it before sending a new one.
     */
    private Call<ServerRequestResult> serverRequestResultCall;
    private Serializable resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        StatusBarLightMode(true);
    }

    private void initUI() {
        mSearchList = new ArrayList<>();
        mVoiceSearchAdapter = new VoiceCollectionAdapter(this, mSearchList);
        mVoiceSearchAdapter.isSearch(true);
        mListSearch.setAdapter(mVoiceSearchAdapter);
        mListSearch.setOnItemClickListener(this);

        mEditQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves text in the box sends a request. There is no delay, so
                // typing five letters sends five requests, and each one cancels the one before it.
                if (s.length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                    postAudioSearch();
                } else {
                    mSearchList.clear();
                    mVoiceSearchAdapter.notifyDataSetChanged();
                    mDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void postAudioSearch() {
        // Old results are removed at once, so entries for the previous query are not shown while
        // the new request runs.
        mSearchList.clear();
        mVoiceSearchAdapter.notifyDataSetChanged();
        if (null != serverRequestResultCall) {
            serverRequestResultCall.cancel();
        }
        serverRequestResultCall = mHttpReqManager.postAudioSearch(mEditQuery.getText().toString(), getSearchCallback());
    }

    private BaseCallback<ServerRequestResult> getSearchCallback() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                if (null == mContext) {
                    return;
                }
                List<ServerContent.ResultBean> resultBeen = getResultBeans(response);
                // A reply with no body or no content leaves the list as postAudioSearch already
                // cleared it.
                if (null == resultBeen || null == mSearchList) {
                    return;
                }
                mSearchList.clear();
                // If the user empties the box after the request went out, the list stays empty, so
                // a late reply cannot fill the list back in under a blank query.
                if (null != mEditQuery && 0 < mEditQuery.getText().length()) {
                    mSearchList.addAll(resultBeen);
                }
                if (null != mVoiceSearchAdapter) {
                    mVoiceSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // The adapter is refreshed so the list cleared before the request is shown. The
                // server's message is shown when present, otherwise the generic network_error
                // text.
                if (null != mVoiceSearchAdapter) {
                    mVoiceSearchAdapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.network_error);
                }
            }
        };
    }

    /**
     * Walks body → content → result and returns null as soon as any step is null; callers treat
     * null as "no update".
     */
    private List<ServerContent.ResultBean> getResultBeans(Response<ServerRequestResult> response) {
        ServerRequestResult requestResult = response.body();
        if (null != requestResult) {
            ServerContent content = requestResult.getContent();
            if (null != content) {
                return content.getResult();
            }
        }
        return null;
    }

    @OnClick({R.id.btn_cancel, R.id.img_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.img_delete:
                // Setting empty text fires onTextChanged with length 0, which clears the list and
                // hides this icon; no request is sent.
                mEditQuery.setText("");
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mSearchList directly, since the adapter is built on that list.
        startDetail(mSearchList.get(position));
    }

    private void startDetail(ServerContent.ResultBean resultBean) {
        // Stores the chosen project's id before opening the detail screen, which gets the bean and
        // an empty type string.
        SqlUtils.setShareAudioProjectId(resultBean.getAudioProjectId());
        DataListCollectionActivity.startActivity(this, resultBean, "");
    }
}
