package com.tds.common.permission;

/**
 * The texts shown when permissions are denied: a title, a hint, and the label of the button
 * that opens the app's settings.
 */
public class PermissionConfig {

    public final String title;

    public final String hint;

    public final String button;

    public PermissionConfig(String title, String hint, String button) {
        this.title = title;
        this.hint = hint;
        this.button = button;
    }
}
