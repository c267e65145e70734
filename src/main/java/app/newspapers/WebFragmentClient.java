/*
 * Web client bound to a WebViewFragment instance through fragment.super(); its a(String) returns
 * false for every url.
 */
package app.newspapers;

class WebFragmentClient extends haibison.android.fad7.a.b.b_2 {
    WebFragmentClient(WebViewFragment fragment) {
        fragment.super();
    }

    @Override
    protected boolean a(String url) {
        return false;
    }
}
