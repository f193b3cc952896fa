/*
 * Redirects production hosts to their test counterparts when a test mode is on, and persists that
 * mode so other processes can see it. enableTestEnv and disableTestEnv flip a static flag at once
 * and then, on a background task, overwrite a private flag file with a marker value.
 * isTestEnvFromFile answers from the flag in the main process and from the file elsewhere. mapHost
 * and switchUrl consult only the in-memory flag and a lazily filled host table to rewrite a host
 * or a full URL.
 */
package com.talvetra.testenvironment;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.mmutil.app.AppContext;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.mmutil.task.ThreadUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测试环境切换器
 */
public class EnvSwitcher {

    /**
     * Private app file holding the mode; its first line equal to TEST_FLAG_VALUE means test mode,
     * while any other content, including the __ written on disable, means off.
     */
    private static final String TEST_FLAG_FILE  = "tstFn";
    private static final String TEST_FLAG_VALUE = "useTest";

    /**
     * Maps a production host to its test host; filled once on demand, sized for the entries added
     * by initHostMapping.
     */
    private static HashMap<String, String> hostMapping = new HashMap<>(50);

    private static EnvSwitcher instance    = null;
    /**
     * Process-local flag; only enableTestEnv and disableTestEnv change it, so a process that never
     * calls them keeps false here.
     */
    private static boolean     testEnabled = false;

    /**
     * Builds the single instance lazily under the class lock; instances hold no state, since every
     * field is static.
     */
    public static EnvSwitcher getInstance() {
        if (instance == null) {
            synchronized (EnvSwitcher.class) {
                if (instance == null) {
                    instance = new EnvSwitcher();
                }
            }
        }
        return instance;
    }

    public static boolean isTestEnvFromFile() {

        // The main process trusts its own in-memory flag, which may be ahead of the file because
        // the file is written asynchronously.
        if (AppContext.isMainProcess()) {
            return testEnabled;
        }

        boolean result = false;
        BufferedReader bfR = null;
        FileInputStream anInput = null;
        try {
            // A missing or unreadable file lands in the catch and yields false; an empty file
            // gives a null first line, which also compares unequal.
            anInput = AppContext.getContext().openFileInput(TEST_FLAG_FILE);
            bfR = new BufferedReader(new InputStreamReader(anInput));
            result = TextUtils.equals(bfR.readLine(), TEST_FLAG_VALUE);
        } catch (Exception e) {
            MDLog.e("EnvSwitcher", e.getLocalizedMessage());
        } finally {
            try {
                if (bfR != null) {
                    bfR.close();
                }
                if (anInput != null) {
                    anInput.close();
                }
            } catch (IOException e) {
                MDLog.e("EnvSwitcher", e.getLocalizedMessage());
            }
        }
        return result;

    }

    public void enableTestEnv() {

        synchronized (EnvSwitcher.class) {
            // The table is filled here, under the same lock, so it is ready before the flag turns
            // on.
            if (hostMapping.size() < 1) {
                initHostMapping();
            }
            testEnabled = true;
            // The flag changes now while the file is rewritten later on a background task, so
            // another process reading the file just after this call can still see the old mode.
            ThreadUtils.execute(2, new Runnable() {
                @Override
                public void run() {
                    try {
                        // MODE_PRIVATE: the file is overwritten rather than appended.
                        FileOutputStream anOutput = AppContext.getContext().openFileOutput(TEST_FLAG_FILE, Context.MODE_PRIVATE);
                        BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(anOutput));

                        bfw.write(TEST_FLAG_VALUE);
                        bfw.close();
                        anOutput.close();
                    } catch (Exception e) {
                        MDLog.e("EnvSwitcher", e.getLocalizedMessage());
                    }
                }
            });
        }

    }

    public void disableTestEnv() {
        synchronized (EnvSwitcher.class) {

            // The host table is left filled; mapHost ignores it once the flag is false.
            testEnabled = false;
            ThreadUtils.execute(2, new Runnable() {
                @Override
                public void run() {
                    try {
                        FileOutputStream anOutput = AppContext.getContext().openFileOutput(TEST_FLAG_FILE, Context.MODE_PRIVATE);
                        BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(anOutput));

                        // Any value other than useTest reads as off in isTestEnvFromFile.
                        bfw.write("__");
                        bfw.close();
                        anOutput.close();
                    } catch (Exception e) {
                        MDLog.e("EnvSwitcher", e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    public String mapHost(String hostKey) {

        // With test mode off the key is returned untouched; with it on, unmapped keys also come
        // back unchanged, e.g. api.site.example becomes alpha-api.site.example but other.host
        // stays as is.
        if (testEnabled) {
            if (hostMapping.size() < 1) {
                initHostMapping();
            }
            if (hostMapping.get(hostKey) != null) {
                return hostMapping.get(hostKey);
            }

            return hostKey;
        }
        return hostKey;
    }

    public String switchUrl(String url) {
        try {

            // Only the host is mapped; scheme, port, path and query are kept because the rewrite
            // below edits the host text inside the original string.
            URL anUrl = new URL(url);
            String host = anUrl.getHost();

            String newHost = EnvSwitcher.getInstance().mapHost(host);
            if (!TextUtils.isEmpty(newHost) && !TextUtils.equals(newHost, host)) {


                String switchedUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(newHost));

                Log4Android.getInstance().debug("envdev", "Origin:[" + url + "] --> Switched:[" + switchedUrl + "] ");
                return switchedUrl;
            }
            return url;
        } catch (Exception e) {
            // an unparsable URL is returned unchanged
        }
        return url;
    }

    private void initHostMapping() {
        // Every entry maps a production host to the same name with alpha- prepended; a host not
        // listed here is never switched.
        hostMapping.put("account.site.example", "alpha-account.site.example");
        hostMapping.put("ad.site.example", "alpha-ad.site.example");
        hostMapping.put("api.site.example", "alpha-api.site.example");
        hostMapping.put("api-log.site.example", "alpha-api-log.site.example");
        hostMapping.put("ap.site.example", "alpha-ap.site.example");
        hostMapping.put("bi.site.example", "alpha-bi.site.example");
        hostMapping.put("bm.site.example", "alpha-bm.site.example");
        hostMapping.put("cdnst.site.example", "alpha-cdnst.site.example");
        hostMapping.put("chat.site.example", "alpha-chat.site.example");
        hostMapping.put("connperf.site.example", "alpha-connperf.site.example");
        hostMapping.put("ext.site.example", "alpha-ext.site.example");
        hostMapping.put("file-api.site.example", "alpha-file-api.site.example");
        hostMapping.put("file.site.example", "alpha-file.site.example");
        hostMapping.put("game-ad.site.example", "alpha-game-ad.site.example");
        hostMapping.put("game-api.site.example", "alpha-game-api.site.example");
        hostMapping.put("game.site.example", "alpha-game.site.example");
        hostMapping.put("game-log.site.example", "alpha-game-log.site.example");
        hostMapping.put("gb.site.example", "alpha-gb.site.example");
        hostMapping.put("hani-api.site.example", "alpha-hani-api.site.example");
        hostMapping.put("hermes.site.example", "alpha-hermes.site.example");
        hostMapping.put("hijack.site.example", "alpha-hijack.site.example");
        hostMapping.put("httpdns.site.example", "alpha-httpdns.site.example");
        hostMapping.put("live-api.site.example", "alpha-live-api.site.example");
        hostMapping.put("live.site.example", "alpha-live.site.example");
        hostMapping.put("live-log.site.example", "alpha-live-log.site.example");
        hostMapping.put("live-m.site.example", "alpha-live-m.site.example");
        hostMapping.put("livevod.v.site.example", "alpha-livevod.v.site.example");
        hostMapping.put("m.site.example", "alpha-m.site.example");
        hostMapping.put("mk.site.example", "alpha-mk.site.example");
        hostMapping.put("moji-m.site.example", "alpha-moji-m.site.example");
        hostMapping.put("mvip.site.example", "alpha-mvip.site.example");
        hostMapping.put("nb.site.example", "alpha-nb.site.example");
        hostMapping.put("oauth.site.example", "alpha-oauth.site.example");
        hostMapping.put("passport.site.example", "alpha-passport.site.example");
        hostMapping.put("pay.site.example", "alpha-pay.site.example");
        hostMapping.put("pc.site.example", "alpha-pc.site.example");
        hostMapping.put("referee.site.example", "alpha-referee.site.example");
        hostMapping.put("s-ad.site.example", "alpha-s-ad.site.example");
        hostMapping.put("tips.site.example", "alpha-tips.site.example");
        hostMapping.put("vip.site.example", "alpha-vip.site.example");
        hostMapping.put("www.site.example", "alpha-www.site.example");
        hostMapping.put("cdnst.cdn.example", "alpha-cdnst.cdn.example");
        hostMapping.put("s.cdn.example", "alpha-s.cdn.example");
    }

    public String getApHost() {
        // Fixed test host returned whether or not test mode is on; it equals the mapped value for
        // ap.site.example.
        return "alpha-ap.site.example";
    }

}
