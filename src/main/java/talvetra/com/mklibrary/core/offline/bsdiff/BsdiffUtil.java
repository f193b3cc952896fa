/*
 * Declares a native entry point that applies a bsdiff delta to an old file to write a new one. The
 * native bsdiff library is loaded once, when the class is initialised.
 */
package talvetra.com.mklibrary.core.offline.bsdiff;

import com.getkeepsafe.relinker.ReLinker;
import com.talvetra.mmutil.log.Log4Android;

import talvetra.com.mklibrary.core.utils.MKKit;

/**
 * bsdiff相关操作
 */

public class BsdiffUtil {

    /**
     *
     * @param oldPath 旧文件路径
     * @param newPath 新文件路径
     * @param deltaPath 差分包路径
     * @return 合成结果
     */
    public static native int apply_patch(String oldPath, String newPath, String deltaPath);

    static {
        try {
            System.loadLibrary("bsdiff");
        } catch (Throwable e) {
            // If the plain system load throws anything, ReLinker retries with the app context. A
            // failure there is only logged, so class initialisation still completes without the
            // library.
            try {
                ReLinker.loadLibrary(MKKit.getContext(), "bsdiff");
            } catch (Exception ex) {
                Log4Android.getInstance().error(ex);
            }
        }
    }
}
