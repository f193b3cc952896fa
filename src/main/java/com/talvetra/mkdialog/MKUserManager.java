/*
 * Returns the logged-in user's ID, otherwise the guest user's ID, otherwise an empty string,
 * reading each from AccountManager.
 */
package com.talvetra.mkdialog;

import com.talvetra.account.AccountManager;

public class  MKUserManager {

    public static String getCurrentUserMomoID() {
        String momoId = "";
        if (AccountManager.getInstance().getCurrentUser() != null) {
            momoId = AccountManager.getInstance().getCurrentUser().getMomoId();
        } else if (AccountManager.getInstance().getGuestUser() != null) {
            momoId = AccountManager.getInstance().getGuestUser().getId();
        }
        return momoId;
    }
}
