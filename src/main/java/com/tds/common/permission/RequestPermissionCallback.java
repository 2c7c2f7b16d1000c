/*
 * Gets the final split of the requested permissions into granted and denied.
 */
package com.tds.common.permission;

import java.util.List;

public interface RequestPermissionCallback {
    void onResult(boolean isAllGranted, List<String> grantedPermissions, List<String> deniedPermissions);
}
