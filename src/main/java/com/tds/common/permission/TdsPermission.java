/*
 * Asks Android for the permissions not yet granted and reports which ended up granted and which
 * denied. Permissions already granted, or any on Android below 6.0, are reported right away
 * without a request. The others are requested by a RequestFragment added to the activity with no
 * view; its result callback checks each permission again, removes the fragment, and reports. When
 * some are denied and forwardSetting was called, a dialog offers to open the app's settings page.
 */
package com.tds.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions not yet granted, through a fragment without a view added to
 * the activity, and reports which were granted and which denied.
 */
public class TdsPermission {

    private static final String TAG = "TdsPermissionFragment";

    private final Activity activity;

    /**
     * Starts empty, so request() with no permission() call reports success at once with two empty
     * lists.
     */
    private String[] permissions = new String[0];

    private PermissionConfig config;

    private TdsPermission(Activity activity) {
        this.activity = activity;
    }

    public static TdsPermission with(Activity activity) {
        return new TdsPermission(activity);
    }

    public TdsPermission permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Where some permissions are denied, shows these texts with a button to the app's settings.
     */
    public TdsPermission forwardSetting(PermissionConfig config) {
        this.config = config;
        return this;
    }

    public void request(RequestPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Each permission is checked on its own. Below API 23 the check is skipped, so the
        // fragment, and its own checkSelfPermission calls, are used only on API 23 and above.
        for (String permission : permissions) {
            // Below API 23 the platform grants permissions at install.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // With nothing missing, the callback runs at once on the calling thread and gets an empty
        // denied list.
        if (missing.isEmpty()) {
            callback.onResult(true, granted, missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.granted = granted;
        fragment.missing = missing.toArray(new String[0]);
        fragment.callback = callback;
        // The fragment gets its data through fields, not arguments, and makes its request in
        // onCreate after this commit is carried out.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    void onDenied() {
        // No dialog appears without texts from forwardSetting, or when the activity is closing.
        if (config == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setMessage(config.hint)
                .setPositiveButton(config.button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class RequestFragment extends Fragment {

        /**
         * Matches this fragment's own request in onRequestPermissionsResult.
         */
        private static final int REQUEST_CODE = 0x3e1;

        TdsPermission owner;
        List<String> granted;
        String[] missing;
        RequestPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system rebuilds has no fields set, so it skips the request. Its
            // result handler then also returns early, because callback is null.
            if (missing != null) {
                requestPermissions(missing, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for other request codes are ignored, and so are results that arrive when
            // there is no callback.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            // Each missing permission is checked again instead of reading grantResults. Newly
            // granted ones are added to the same list request() built, so the callback gets every
            // granted permission.
            for (String permission : missing) {
                (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
            }
            // The fragment removes itself before reporting, so a later request() adds a new
            // fragment instead of finding this one.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(denied.isEmpty(), granted, denied);
            if (!denied.isEmpty()) {
                owner.onDenied();
            }
        }
    }
}
