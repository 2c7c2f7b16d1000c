/*
 * Robolectric tests for saving an image picked from a JSON payload. The payload and the saved
 * list's add method go to ImageSaver.create, and saveIfImage is expected to show a SaveImageDialog
 * only for type 1. Picking item 0 either downloads the image from the stub server, or asks for
 * storage permission first when it has not been granted. Picking item 1, or passing another type,
 * saves nothing. Every outcome reaches the test as a boolean appended to saved. Each test first
 * starts the stub server and registers a fresh activity with MomentLauncher, before any dialog is
 * asked for.
 */
package com.tapsdk.moment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tapsdk.moment.view.SaveImageDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.MomentServer;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    /**
     * Type 1 marks an image payload. The image path maps to a file the stub server serves, and the
     * granted test compares that file byte for byte with what was written.
     */
    private static final String IMAGE = "{\"type\":1,\"data\":\"https://img.example/images/photo.png\"}";

    private Activity activity;
    /**
     * Holds each result the saver reports. An empty list means nothing has been reported yet,
     * which both the polling loop and the cancel test rely on.
     */
    private final List<Boolean> saved = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MomentServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomentLauncher.setActivity(activity);
    }

    /**
     * Starts the save and idles the main looper so the posted fragment transaction commits. It
     * then returns the dialog fragment by its tag, or null when no dialog was shown.
     */
    private Fragment ask(String payload) throws Exception {
        ImageSaver.create(new JSONObject(payload), saved::add).saveIfImage(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(SaveImageDialog.TAG);
    }

    /**
     * Clicks list item option in the dialog's AlertDialog, then idles so the click handler runs.
     * The tests treat 0 as save and 1 as cancel.
     */
    private void choose(Fragment dialog, int option) {
        shadowOf((AlertDialog) ((SaveImageDialog) dialog).getDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedSavesTheDownloadedImage() throws Exception {
        // Granting both storage permissions beforehand lets item 0 go straight to the download
        // instead of starting a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(ask(IMAGE), 0);
        // The download finishes off the main thread. So the loop polls up to 250 × 20 ms = 5 s,
        // idling the looper each round so a result posted back to the main thread can reach saved.
        for (int i = 0; i < 250 && saved.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(true), saved);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast is taken as the media-scan request. Its data URI points at the file
        // the saver wrote.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/stubserver/images/photo.png")),
                Files.readAllBytes(new File(scan.getData().getPath()).toPath()));
    }

    @Test
    public void deniedReportsNotSaved() throws Exception {
        // No permissions were granted here, so choosing save starts a permission request activity,
        // which the next line captures.
        choose(ask(IMAGE), 0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Replies with the same permission names and -1, PackageManager.PERMISSION_DENIED, for
        // each of the two entries, as if the user refused both.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), saved);
        // After the denial the saver is expected to show a dialog with the save_image_hint
        // message. Its positive button opens this app's details page in system settings.
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(com.tapsdk.sdk.R.string.save_image_hint), shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), open.getData());
    }

    @Test
    public void cancelAndOtherTypesSaveNothing() throws Exception {
        // Cancelling reports nothing at all, not even false. A type 2 payload with the same image
        // path shows no dialog.
        choose(ask(IMAGE), 1);
        assertEquals(List.of(), saved);
        assertNull(ask("{\"type\":2,\"data\":\"https://img.example/images/photo.png\"}"));
    }
}
