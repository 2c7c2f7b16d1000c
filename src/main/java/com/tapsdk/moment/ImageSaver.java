/*
 * Lets the user save an image described by a JSON payload. saveIfImage checks the payload type,
 * and requestSavePermission then shows a SaveImageDialog. Choosing the dialog's first option asks
 * for storage read and write permissions, and once all are granted saveImage loads the file and
 * registers it with the media store. The outcome goes to the optional SaveCallback: false when a
 * permission is refused, true after a loaded file has been registered.
 */
package com.tapsdk.moment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.tapsdk.moment.image.ImageLoadCallback;
import com.tapsdk.moment.image.ImageLoader;
import com.tapsdk.moment.view.SaveImageDialog;
import com.tds.common.permission.PermissionConfig;
import com.tds.common.permission.RequestPermissionCallback;
import com.tds.common.permission.TdsPermission;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ImageSaver {

    /**
     * Value the payload's "type" field must hold for saveIfImage to act; optInt yields 0 for a
     * missing field, so such payloads are ignored.
     */
    private static final int IMAGE_TYPE = 1;

    /**
     * Payload given to create; its "data" string is what ImageLoader receives as the image source.
     */
    private JSONObject payload;

    /**
     * May be null; both places that report a result check it first.
     */
    SaveCallback callback;

    private ImageSaver(JSONObject data, SaveCallback callback) {
        payload = data;
        this.callback = callback;
    }

    public static ImageSaver create(JSONObject data, SaveCallback callback) {
        return new ImageSaver(data, callback);
    }


    final void saveImage(final Activity activity) {
        // optString returns an empty string when "data" is absent, and that value is passed to the
        // loader as it is.
        ImageLoader.load(payload.optString("data"), new ImageLoadCallback() {
            @Override
            public void onLoaded(boolean success, File file) {
                // Registration and the success callback happen only when the activity is present,
                // the load succeeded and the file exists on disk.
                if (activity != null && success && file.exists()) {
                    // From API 24 the file is announced with a media scanner broadcast for its
                    // file URI; older versions insert a row into the external images table and
                    // broadcast the returned URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                        activity.sendBroadcast(intent);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        Uri uri = activity.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Intent intent = new Intent("com.android.camera.NEW_PICTURE", uri);
                        activity.sendBroadcast(intent);
                    }
                    if (callback != null) {
                        callback.onSaved(true);
                    }
                }
            }
        });
    }


    public void saveIfImage(Activity activity) {
        if (payload == null) {
            return;
        }
        // Payloads of any other type are left alone, and no callback is made.
        if (payload.optInt("type") == IMAGE_TYPE) {
            requestSavePermission(activity);
        }
    }


    public void requestSavePermission(Activity activity) {
        // The dialog gets a listener bound to this saver and activity, so the permission flow
        // later reaches saveImage on this same instance.
        SaveImageDialog saveImageDialog = SaveImageDialog.create(new PermissionOptionListener(this, activity), MomentUtils.localize("save_image"));
        saveImageDialog.show(activity.getFragmentManager(), SaveImageDialog.TAG);
    }


    public interface SaveCallback {
        void onSaved(boolean success);
    }

    /**
     * Connects the dialog's choice to the permission request, holding the saver and activity that
     * the result callback needs.
     */
    class PermissionOptionListener implements SaveImageDialog.OptionListener {

        final ImageSaver imageSaver;
        final Activity activity;

        PermissionOptionListener(ImageSaver imageSaver, Activity activity) {
            this.imageSaver = imageSaver;
            this.activity = activity;
        }

        @Override
        public void onOptionSelected(int option, String value) {
            switch (option) {
                // Only option 0 starts the request; any other option ends the flow without saving
                // or calling back.
                case 0:
                    TdsPermission.with(activity).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE})
                            .forwardSetting(new PermissionConfig(MomentUtils.localize("access_file_permission"),
                                    MomentUtils.localize("save_image_hint"),
                                    MomentUtils.localize("to_open")))
                            .request(new PermissionResultCallback(this));
                    break;
            }
        }


        /**
         * Receives the permission outcome and either reports false or continues to saveImage.
         */
        class PermissionResultCallback implements RequestPermissionCallback {

            final PermissionOptionListener owner;
            PermissionResultCallback(PermissionOptionListener outer) {
                owner = outer;
            }

            @Override
            public void onResult(boolean isAllGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                // One denied permission is enough to stop: the callback gets false and nothing is
                // loaded.
                if (!isAllGranted){
                    if (owner.imageSaver.callback != null) {
                        owner.imageSaver.callback.onSaved(false);
                    }
                    return;
                }
                owner.imageSaver.saveImage(owner.activity);
            }
        }
    }
}
