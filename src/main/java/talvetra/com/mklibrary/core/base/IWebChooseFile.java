/*
 * Contract for a component that runs a file chooser for a web page and returns the picked files
 * through ValueCallback objects, one taking a single Uri and one taking a Uri array. Params wraps
 * either WebChromeClient.FileChooserParams or a plain accept-type string, and turns either into an
 * accept-type array.
 */
package talvetra.com.mklibrary.core.base;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface IWebChooseFile {
    int FILE_CHOOSER_REQUEST_CODE = 1;
    int FILE_CHOOSER_RESULT_CODE = 0x10;

    boolean isFileChooserOpen();
    void showFileChooser(Params params);

    void reset();

    void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgForAndroid5);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    class Params {
        private WebChromeClient.FileChooserParams chooserParams;
        private String acceptType;
        private String mediaType;

        public Params(String acceptType) {
            this.acceptType = acceptType;
        }

        public Params(WebChromeClient.FileChooserParams chooserParams) {
            this.chooserParams = chooserParams;
        }

        public String[] getAcceptTypes() {
            if (chooserParams != null) {
                return chooserParams.getAcceptTypes();
            }
            if (acceptType != null) {
                return new String[]{acceptType};
            }
            return null;
        }
    }
}
