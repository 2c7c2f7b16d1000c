package com.tapsdk.antiaddictionui;

/**
 * Told when the user confirms a dialog.
 */
public interface AntiAddictionCallback {
    void onConfirm();
}
