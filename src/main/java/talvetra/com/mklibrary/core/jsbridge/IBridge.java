/*
 * An abstract base for JS bridge handlers bound to an MKWebView. Subclasses implement runCommand
 * and answer the page through insertCallback, which passes a callback id and a payload string to
 * the web view. The web view reference is the shared state: checkStatus reports whether it is set
 * and not yet released. getContext and insertCallback both check for a null view before using it.
 */
package talvetra.com.mklibrary.core.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.utils.MKUtils;

import org.json.JSONObject;

public abstract class IBridge {
    protected static final String TAG = "IBridge";
    protected MKWebView mkWebview;

    public IBridge(MKWebView mkWebview) {
        this.mkWebview = mkWebview;
    }

    protected boolean checkStatus() {
        return mkWebview != null && !mkWebview.isReleased();
    }

    protected abstract boolean runCommand(String callbackId, String uriString, JSONObject jsonObject) throws Exception;

    /**
     * Returns the context itself when it is an Activity. Otherwise it unwraps one layer of either
     * ContextThemeWrapper type to its base context, or returns the context unchanged. Only one
     * layer is removed, so a wrapper nested inside another comes back still wrapped.
     */
    protected Context getContext() {
        if (mkWebview == null) {
            return null;
        } else {
            Context context = mkWebview.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getBaseContext() : (context instanceof android.support.v7.view.ContextThemeWrapper ? ((android.support.v7.view.ContextThemeWrapper) context).getBaseContext() : context);
            }
        }
    }

    protected final void insertCallback(String callbackId, String param) {
        if (this.mkWebview != null) {
            this.mkWebview.insertCallback(callbackId, param);
        }
    }

    public void insertCallback(String callbackId, String data, String msg, String status) {
        // The two arrays are paired by position, so status is stored under "status" and msg under
        // "message", even though the parameters list msg before status.
        JSONObject jsonObject = MKUtils.a(new String[]{"data", "status", "message"}, new String[]{data, status, msg});
        insertCallback(callbackId, jsonObject.toString());
    }

    /**
     * By default the result is reported as not consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onPagePause() {
    }

    public void onPageResume() {
    }
}
