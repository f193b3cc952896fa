package talvetra.com.mklibrary.core.offline;

import java.io.File;

import talvetra.com.mklibrary.core.configs.MKFileConfigs;

public class OfflineUtils {

    /**
     * The offline package dir of a business id, under the mk directory; made when missing.
     */
    public static File getOfflineDir(String biz) {
        File dir = new File(new File(MKFileConfigs.getHomeDir(), "offline"), biz);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
