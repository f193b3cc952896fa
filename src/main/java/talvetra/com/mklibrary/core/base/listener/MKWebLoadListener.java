/*
 * Base listener with empty hooks for WebView page events: progress, title, icon, JavaScript alert,
 * confirm and prompt dialogs, and page start, finish and error. Subclasses override only the
 * events they care about.
 */
package talvetra.com.mklibrary.core.base.listener;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * webView加载的回调
 */
public class MKWebLoadListener {
    public void onProgressChanged(WebView view, int newProgress) {

    }

    public void onReceivedTitle(WebView view, String title) {

    }

    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    /**
     * The three JavaScript dialog hooks return false by default. Their signatures match
     * WebChromeClient's, where false leaves the dialog to the WebView's own handling.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    public void onPageFinished(WebView view, String url) {

    }

    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
