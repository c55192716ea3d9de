package fr.zenberel.modules.common.ui;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web page inside the app; links open in the same view and back goes back in its history.
 */
@EActivity(resName = "lp_common_webview")
public class WebViewActivity extends AppCompatActivity {

    @Extra
    String url;

    @ViewById
    WebView webView;

    @AfterViews
    void afterViews() {
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
