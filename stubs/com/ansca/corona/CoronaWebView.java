/* Stand-in for the Corona engine (not available here): the native web view of native.newWebView. */
package com.ansca.corona;

import android.content.Context;
import android.webkit.WebView;

public class CoronaWebView extends WebView {
    public CoronaWebView(Context context) {
        super(context);
    }
}
