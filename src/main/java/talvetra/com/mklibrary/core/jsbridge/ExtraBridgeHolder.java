/*
 * A composite ExtraBridge that fans calls out to a list of child bridges, so several extensions
 * can be attached to one web view as a single bridge. Commands go to the children in insertion
 * order and stop at the first child that returns true. Activity results, permission results and
 * destroy are sent to every non-null child. The list is created lazily on the first add and skips
 * duplicates.
 */
package talvetra.com.mklibrary.core.jsbridge;

import android.content.Intent;

import talvetra.com.mklibrary.core.base.ui.MKWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExtraBridgeHolder extends ExtraBridge {

    /**
     * Null until the first addBridge; every loop checks hasBridges first, so a holder with no
     * children does nothing and runCommand returns false.
     */
    private List<ExtraBridge> bridges;

    public ExtraBridgeHolder(MKWebView mkWebView) {
        super(mkWebView);
    }

    public ExtraBridgeHolder(MKWebView mkWebView, ExtraBridge... bridges) {
        super(mkWebView);
        if (bridges != null) {
            for (ExtraBridge bridge : bridges) {
                addBridge(bridge);
            }
        }
    }

    @Override
    public boolean runCommand(String callbackId, String uriString, JSONObject jsonObject) throws Exception {
        if (hasBridges()) {
            for (ExtraBridge bridge : bridges) {
                // Example: with children A then B, where A returns false and B returns true, B
                // handles the command and no later child is asked. An exception from a child
                // propagates and skips the remaining children.
                if (bridge != null && bridge.runCommand(callbackId, uriString, jsonObject)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only this result hook is forwarded; handleActivityResult is not overridden, so the holder
     * keeps the inherited false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hasBridges()) {
            for (ExtraBridge bridge : bridges) {
                if (bridge == null) {
                    continue;
                }
                bridge.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hasBridges()) {
            for (ExtraBridge bridge : bridges) {
                if (bridge == null) {
                    continue;
                }
                bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (hasBridges()) {
            for (ExtraBridge bridge : bridges) {
                if (bridge == null) {
                    continue;
                }
                bridge.onDestroy();
            }
        }
    }

    protected boolean hasBridges() {
        return bridges != null && bridges.size() > 0;
    }

    public void addBridge(ExtraBridge bridge) {
        if (bridges == null) {
            bridges = new ArrayList<>();
        }
        // contains compares with equals, so adding the same instance twice keeps one entry. A null
        // bridge can still be stored once, which is why the loops skip null entries.
        if (!bridges.contains(bridge)) {
            bridges.add(bridge);
        }
    }
}
