/*
 * Shows the limit tip's description from SdkState, parsed as HTML, in the toast dialog layout. It
 * reads no arguments, and the text is taken when the view is created.
 */
package com.tapsdk.antiaddictionui.widget;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tapsdk.antiaddictionui.UiResources.LayoutIds;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;
import model.LimitTipConfig;

/**
 * The dialog ToastManager shows for a while: the limit tip's text.
 */
public class AntiToastDialog extends BaseAccountDialog {
    public static final String TAG = "DialogAntiToast";

    public static AntiToastDialog newInstance() {
        return new AntiToastDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.TOAST_DIALOG_LAYOUT;
    }

    @Override
    public void readArguments() {
    }

    @Override
    public void initViews(View root) {
        LimitTipConfig tip = SdkState.INSTANCE.limitTipConfig;
        // Without a loaded tip or description, the text view keeps the layout's own text.
        if (tip != null && tip.description != null) {
            ((TextView) root.findViewById(ViewIds.TOAST_DIALOG_TEXT)).setText(Html.fromHtml(tip.description));
        }
    }
}
