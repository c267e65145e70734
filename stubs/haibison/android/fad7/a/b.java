/*
 * Stand-in for the outside screen library's WebView fragment, which no registry serves: it shows
 * the URL given in its arguments under URL, loaded after the subclass's onViewCreated has set
 * the client and settings.
 */
package haibison.android.fad7.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class b extends Fragment {
    /** The argument holding the URL to show. */
    public static final String URL = "haibison.android.fad7.a.b.URL";

    private WebView webView;

    public WebView ae() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.loadUrl(getArguments().getString(URL));
    }

    /**
     * A client that asks {@link #a(String)} whether to override a URL's loading.
     */
    public abstract class b_2 extends WebViewClient {
        protected abstract boolean a(String url);

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return a(url);
        }
    }
}
