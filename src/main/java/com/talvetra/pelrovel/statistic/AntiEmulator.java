package com.talvetra.pelrovel.statistic;

import android.os.Build;

import com.talvetra.pelrovel.media.ext.utils.Flow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 模拟器检测类
 */
public class AntiEmulator {

    // 本机常见的模拟器文件，如果该文件在移动设备上存在，则可能就是模拟器。
    private static String[] emulatorFilePaths = new String[]{
            "/system/lib/libdroid4x.so",
            "/system/bin/windroyed",
            "/system/bin/microvirtd",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop"
    };

    // 常见的模拟器系统属性关键字
    private static String[] emulatorNameKeywords = new String[]{
            "ChangWan",
            "Droid4X",
            "lgshouyou",
            "nox",
            "ttVM_"
    };


    /**
     * 判断getprop输出的系统属性中是否存在模拟器关键字
     */
    private static Boolean hasEmulatorProcessKeyword() {
        try {
            // Each getprop line is a "[key]: [value]" pair, so a keyword can match in either part;
            // matching is case-sensitive.
            Process process = Runtime.getRuntime().exec("getprop");
            BufferedReader getpropStream = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = getpropStream.readLine()) != null) {
                for (int i = 0; i < emulatorNameKeywords.length; ++i) {
                    String emulatorNameKeyword = emulatorNameKeywords[i];
                    if (line.contains(emulatorNameKeyword)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
        }
        // An IOException from starting or reading getprop is swallowed and counts as no emulator.
        return false;
    }

    /**
     * 判断模拟器文件是否存在
     */
    private static Boolean hasEmulatorFile() {
        for (int i = 0; i < emulatorFilePaths.length; i++) {
            String emulatorFilePath = emulatorFilePaths[i];
            File emulatorFile = new File(emulatorFilePath);
            // One existing file is enough, and the remaining paths are not checked.
            if (emulatorFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取部分设备硬件信息判断是否为模拟器
     */
    private static Boolean hasEmulatorBuildInfo() {
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;

        // The constants are the receivers, so a null Build field just fails its match; any one
        // match is enough.
        if ("generic".equals(brand) || "generic".equals(device) || "sdk".equals(model) || "sdk".equals(product) || "goldfish".equals(hardware)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 综合多种模拟器判断方式
     */
    public static Boolean isEmulator() {
        boolean hasEmulatorBuildInfo = hasEmulatorBuildInfo();
        boolean hasEmulatorFile = hasEmulatorFile();
        // All three checks run before the test below, so the log line always shows every result,
        // not just the first hit.
        boolean hasEmulatorProcessKeyword = hasEmulatorProcessKeyword();
        Flow.getInstance().logArrow("AntiEmulator", hasEmulatorBuildInfo + "<>" + hasEmulatorFile + "<>" + hasEmulatorProcessKeyword);
        if (hasEmulatorBuildInfo || hasEmulatorFile || hasEmulatorProcessKeyword) {
            return true;
        } else {
            return false;
        }
    }
}
