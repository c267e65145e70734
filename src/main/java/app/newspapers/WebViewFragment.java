/*
 * Configures the fragment's WebView once the view exists. It installs WebFragmentClient, enables
 * JavaScript while blocking windows opened automatically by scripts, and turns on the app cache in
 * a private app directory.
 */
package app.newspapers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Displays the news in {@link WebView}.
 */
public class WebViewFragment extends haibison.android.fad7.a.b {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WebView webView = ae();

        webView.setWebViewClient(new WebFragmentClient(this));
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // The app cache lives in an app-private directory.
        settings.setAppCachePath(getContext().getDir("WebView-cache", Context.MODE_PRIVATE).getAbsolutePath());
        // The cache is enabled after its path is set, so it has a location when turned on.
        settings.setAppCacheEnabled(true);
    }
}
