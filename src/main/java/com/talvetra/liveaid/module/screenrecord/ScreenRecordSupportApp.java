/*
 * Holds a static table of supported apps keyed by display name, each entry carrying a package name
 * and a mutable status. initSupportApps fills the table, every status starts at -1, and only
 * setStatus changes it.
 */
package com.talvetra.liveaid.module.screenrecord;

import java.util.HashMap;
import java.util.Map;

public class ScreenRecordSupportApp {

    /**
     * Empty until initSupportApps runs. A second run replaces the entries under the same keys, so
     * no duplicates appear.
     */
    private static Map<String, SupportAppInfo> supportApps = new HashMap<>();

    public static void initSupportApps() {
        supportApps.put("王者荣耀", new SupportAppInfo("王者荣耀", "com.tencent.tmgp.sgame", -1));
        supportApps.put("阴阳师", new SupportAppInfo("阴阳师", "com.netease.onmyoji", -1));
        supportApps.put("贪吃蛇大作战", new SupportAppInfo("贪吃蛇大作战", "com.wepie.snake", -1));
        supportApps.put("球球大作战", new SupportAppInfo("球球大作战", "com.ztgame.bob", -1));
        supportApps.put("欢乐斗地主", new SupportAppInfo("欢乐斗地主", "com.qqgame.hlddz", -1));
        // The last entry uses "0" as its package name instead of a real package.
        supportApps.put("其他", new SupportAppInfo("其他", "0", -1));
    }


    static class SupportAppInfo {
        private String name;
        private String packageName;
        private int status;

        public SupportAppInfo(String name, String packageName, int status) {
            this.name = name;
            this.packageName = packageName;
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only mutable field; name and package name are fixed at construction.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
