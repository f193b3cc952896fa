/*
 * Keeps process-wide settings in one static Properties table, filled once from built-in text when
 * the class loads, and serves string lookups, an equality check and a parsed integer role through
 * the same getProperty path.
 */
package com.talvetra.config;

import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;

import java.io.StringReader;
import java.util.Properties;

/**
 * About: 运行时配置.
 */
public class RunningConfig {

    /**
     * 角色type的key
     */
    public static final String ROLE_KEY = "im_role";

    /**
     * 默认的角色
     */
    public static final int DEFAULT_ROLE = 1;

    /**
     * Every static method here shares this table, and after loadDefaults nothing in this class
     * adds to it.
     */
    private static Properties properties = new Properties();

    static {
        loadDefaults();
    }

    /**
     * 读取配置项
     *
     * @return 去除首尾空白后的配置值
     */
    public static String getProperty(String key, String defult) {
        // The default value is also trimmed when the key is absent, so callers must pass a
        // non-null default.
        return properties.getProperty(key, defult).trim();
    }

    private static void loadDefaults() {
        try {
            // Properties drops the leading whitespace on each line, so the indented entries load
            // as plain keys. Any failure during loading is swallowed, which leaves the table empty
            // or only partly filled.
            properties.load(new StringReader(
                    "Func_TUnion=false\n" +
                            " Func_TZGame=false\n" +
                            " Func_Bill=false\n" +
                            " im_role=3\n" +
                            " Func_Hide_Exchange=false\n" +
                            " Func_Bottom_Tool_More=false\n" +
                            " Func_LiveShare=false\n" +
                            " Func_Bottom_Tool_Record=false\n" +
                            " url_blacklist=https://live-api.example/s/live_redpacket"
                            + "|https://bm.example/s/live/view/card_index.html|examplechat://\n" +
                            " Func_Charge=false\n" +
                            " Func_Background_Voice=false\n" +
                            " im_blacklist=32\n" +
                            " Func_Referee=true\n" +
                            " Func_Lianmai=false\n" +
                            " Func_LittleVideo=false\n" +
                            " Func_Push=false"
            ));
        } catch (Exception e) {
        }
    }

    public static boolean equalsProperty(String key, String value) {
        // A missing key compares as the empty string, so equalsProperty(key, "") is true for an
        // absent key.
        return TextUtils.equals(value, RunningConfig.getProperty(key, ""));
    }

    /**
     * 获取角色的类型
     * <br></>
     * @return
     * <br>配置没有获取的时候，返回默认
     * <br>配置有，但是类型转化异常的时候，返回默认
     */
    public static int getRoleType() {
        String property = RunningConfig.getProperty(ROLE_KEY, "" + DEFAULT_ROLE);
        int role = DEFAULT_ROLE;
        try {
            // The built-in im_role=3 makes this return 3. The value 1 comes back when the key is
            // missing, or when the value fails parseInt, for example "abc".
            role = Integer.parseInt(property);
        } catch (Exception e) {
            MDLog.e("RunningConfig", "get role type fail, use default", e);
            role = DEFAULT_ROLE;
        }
        return role;
    }
}
