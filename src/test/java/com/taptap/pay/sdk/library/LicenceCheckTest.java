/*
 * Tests SdkController.checkLicense when the store app is absent or is signed by another
 * certificate. awaitPrompt pumps the main looper until a new AlertDialog is showing. refusals
 * reads the exception classes logged under the SdkController tag. When the app is absent,
 * NotInstalledException is logged and a non-cancelable ProgressDialog prompt appears, whose
 * positive button runs the check again. When the app is wrongly signed, SignatureException is
 * logged before NotInstalledException, and no check time is stored.
 */
package com.taptap.pay.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.util.Base64;

import exceptions.NotInstalledException;
import exceptions.SignatureException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    /** A self-signed certificate made for this test: not the store app's. */
    private static final String OTHER_CERT = "MIIBMDCB16ADAgECAggsNcYj0wGFVzAKBggqhkjOPQQDAjAMMQowCAYDVQQDEwF0MCAXDTI2MTIxNzAwMzg1MloYDzIxMjYxMTIzMDAzODUyWjAMMQowCAYDVQQDEwF0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEPfAUJNc3mIPXnlesAiXB5FoNyuC6zmhd2A+LSTuueHcepe4uNKo9Rb7nw+8qpqQiv1+GqgESICczFYsLl+0zyaMhMB8wHQYDVR0OBBYEFPXMgOhJxdMJlLUr4DKHiXuy/4nlMAoGCCqGSM49BAMCA0gAMEUCIGNOfba268pzGKzr8DL1gxxSy5qrQVx5ndYfAX6WI5H8AiEA8nngzuB4uxCftGa+npFXHUCKGvl94k+YU5ic8wVGHlw=";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Tries up to 1000 times with 10 ms sleeps, about 10 s, idling the looper each round. It
     * returns the latest dialog that is showing and is not previous. Passing the old prompt as
     * previous lets a caller wait for its replacement.
     */
    private static AlertDialog awaitPrompt(AlertDialog previous) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d != previous && d.isShowing()) {
                return d;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no install prompt");
    }

    /**
     * Collects the class of each logged throwable, in the order the log holds them. Log items
     * without a throwable are skipped.
     */
    private static List<Class<?>> refusals() {
        List<Class<?>> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkController")) {
            if (item.throwable != null) {
                out.add(item.throwable.getClass());
            }
        }
        return out;
    }

    @Test
    public void noStoreAppShowsInstallPromptWhoseButtonStartsTheCheckAgain() throws Exception {
        SdkController.getInstance().checkLicense(activity);
        AlertDialog prompt = awaitPrompt(null);
        assertTrue(prompt instanceof ProgressDialog);
        assertEquals(activity.getText(com.tapsdk.sdk.R.string.pay_store_needed), shadowOf(prompt).getMessage());
        assertFalse(shadowOf(prompt).isCancelable());
        assertTrue(refusals().contains(NotInstalledException.class));

        // Clearing the log makes refusals count only the rerun, which is expected to log exactly
        // two.
        ShadowLog.clear();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = awaitPrompt(prompt);
        // The old prompt is dismissed and a different one is shown, while the controller's
        // fragment stays attached to the activity.
        assertFalse(prompt.isShowing());
        assertNotSame(prompt, again);
        assertEquals(2, refusals().size());
        assertTrue(SdkController.getInstance().getFragment().isAdded());
    }

    @Test
    public void storeAppSignedOtherwiseIsRefusedAndNothingIsLicensed() throws Exception {
        SigningInfo signing = new SigningInfo();
        // The signature is built from the decoded bytes of the test certificate and handed to the
        // package through a shadowed SigningInfo.
        shadowOf(signing).setSignatures(new Signature[] {new Signature(Base64.decode(OTHER_CERT, Base64.DEFAULT))});
        PackageInfo store = new PackageInfo();
        store.packageName = "com.taptap";
        store.signingInfo = signing;
        // Installs the package under the store's package name, so the check finds an app but
        // rejects its signature.
        shadowOf(activity.getPackageManager()).installPackage(store);

        SdkController.getInstance().checkLicense(activity);
        awaitPrompt(null);
        // The order matters: the signature refusal comes first, then the check reports the app as
        // not installed.
        assertEquals(List.of(SignatureException.class, NotInstalledException.class), refusals());
        // Zero means no successful check time was ever recorded.
        assertEquals(0, LicensePrefs.getLastCheckTime(activity));
    }
}
