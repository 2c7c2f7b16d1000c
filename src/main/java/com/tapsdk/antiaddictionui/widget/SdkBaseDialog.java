package com.tapsdk.antiaddictionui.widget;

import android.app.DialogFragment;

/**
 * Base of the SDK's dialogs that build their own views.
 */
public abstract class SdkBaseDialog extends DialogFragment {
}
