/*
 * Screen that shows one web page in a WebView under a title bar with a back button. The type extra
 * selects the title and address. Help and about pages are built from a base files address; the
 * other two use fixed addresses. A JVM system property can replace the base or either fixed
 * address.
 */
package com.quavidex.phoneticacquisition.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.cloudhttp.manager.HttpUrls;

/**
 * Shows one web page: the help or about page ("HELP_URL", "ABOUT_URL"), or the user agreement or
 * privacy policy, chosen by their title.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "type";
    private WebView mWebView;

    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        // Page paths are appended directly, so the base needs a trailing slash: a base ending in
        // /files/ gives /files/help/index.html.
        String filesUrl = System.getProperty("app.files.url", HttpUrls.URl);
        String title;
        String url;
        if ("HELP_URL".equals(type)) {
            title = getString(R.string.using_help);
            url = filesUrl + "help/index.html";
        } else if ("ABOUT_URL".equals(type)) {
            title = getString(R.string.about_us);
            url = filesUrl + "about/index.html";
        } else if (getString(R.string.privacy_policy).equals(type)) {
            title = type;
            url = System.getProperty("app.privacy.url", HttpUrls.URL_PRIVACY);
        } else {
            title = getString(R.string.user_agreement);
            url = System.getProperty("app.agreement.url", HttpUrls.URL_AGREEMENT);
        }
        getBarBackTitle(title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.web_view);
        // Links open in this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
