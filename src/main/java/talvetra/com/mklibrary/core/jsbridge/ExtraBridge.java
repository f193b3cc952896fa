/*
 * A no-op base for pluggable JS bridge extensions: runCommand reports the command as not handled,
 * and every lifecycle hook does nothing. A subclass overrides only the commands and callbacks it
 * needs.
 */
package talvetra.com.mklibrary.core.jsbridge;

import android.content.Intent;

import talvetra.com.mklibrary.core.base.ui.MKWebView;

import org.json.JSONObject;

public class ExtraBridge extends IBridge {

    public ExtraBridge(MKWebView mkWebView) {
        super(mkWebView);
    }

    @Override
    public boolean runCommand(String callbackId, String uriString, JSONObject jsonObject) throws Exception {
        // Returning false lets ExtraBridgeHolder keep offering the command to the next attached
        // bridge.
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * @param requestCode 该请求码用于onActivityResult方法中返回结果判断
     * @param resultCode  返回结果码
     * @param data        intent 返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays false here; ExtraBridgeHolder forwards results through onActivityResult and never
        // calls this method on its children.
        return false;
    }

    /**
     * MK js bridge被销毁时调用，释放内存时使用
     */
    public void onDestroy() {
    }
}
