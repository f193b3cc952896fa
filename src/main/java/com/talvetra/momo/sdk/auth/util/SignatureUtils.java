/*
 * Checks an installed package's signing certificates against an expected lowercase MD5 hex string.
 * checkSignature reads the package's signatures from PackageManager, hashes each one with
 * MD5.toHexMd5, and succeeds if any single hash matches. The two wrappers supply the package and
 * the expected hash. getSignatureMd5 instead returns the concatenated hashes of the current app's
 * signatures.
 */
package com.talvetra.momo.sdk.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.talvetra.momo.sdk.auth.Constant;

public class SignatureUtils {

    public static boolean hasValidSignature(Context mContext, String packageName) {
        // Compares the given package against the hash in Constant.ACTIVE_SIGNATURE_HASH.
        return checkSignature(mContext, packageName, Constant.ACTIVE_SIGNATURE_HASH);
    }

    public static boolean isSelfSignatureValid(Context mContext) {
        // Checks the calling app's own package against a fixed expected hash.
        return checkSignature(mContext, mContext.getPackageName(), "d31cfa3d4c6a7ea0ec57505606f1d141");
    }

    public static boolean checkSignature(Context mContext, String packageName, String signatureHash) {
        // Null or empty arguments fail at once, before any PackageManager call.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signatureHash)) {
            return false;
        }

        PackageInfo sig = null;
        try {
            sig = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return matchesSignatures(sig.signatures, signatureHash);
    }

    private static boolean matchesSignatures(Signature[] signatures, String x509Md5) {
        if (signatures == null || x509Md5 == null) {
            return false;
        }

        boolean matches = false;
        for (Signature signature : signatures) {
            String signatureMd5 = MD5.toHexMd5(signature.toByteArray());

            // The comparison is exact and case-sensitive, and toHexMd5 produces lowercase, so the
            // expected value must be a 32-character lowercase hex string. The first match ends the
            // loop.
            if (x509Md5.equals(signatureMd5)) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    public static final String getSignatureMd5(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo sig = null;
        try {
            sig = pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder md5_keyhash = new StringBuilder();
        // Hashes of multiple signers are appended in array order with no separator, so two signers
        // give a 64-character result.
        for (Signature signature : sig.signatures) {
            md5_keyhash.append(MD5.toHexMd5(signature.toByteArray()));
        }
        return md5_keyhash.toString();
    }


}
