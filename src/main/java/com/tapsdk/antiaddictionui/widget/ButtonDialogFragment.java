/*
 * Base for dialog fragments built from one shared layout with an optional positive button, an
 * optional negative button and an optional header. Subclasses supply the width, the two ButtonInfo
 * values and the header. onViewCreated applies them once the view exists, and onStart sizes the
 * window, clears its background and makes the dialog non-cancelable. A fragment with no arguments
 * dismisses itself instead of setting up buttons.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tapsdk.antiaddictionui.UiResources.LayoutIds;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;

public abstract class ButtonDialogFragment extends SdkBaseDialog {
    /**
     * Set in onAttach by casting the context, so the host must be an Activity or the cast throws
     * ClassCastException.
     */
    protected Activity activity;

    protected void showError(String message) {
        uiutils.ActivityUtils.handleError(getActivity());
    }

    protected void showError(Throwable error) {
        uiutils.ActivityUtils.handleError(getActivity());
    }

    private void setupButtons(View dialogView) {
        TextView confirmBtn = dialogView.findViewById(ViewIds.POSITIVE_BUTTON);
        TextView cancelBtn = dialogView.findViewById(ViewIds.NEGATIVE_BUTTON);

        // A null ButtonInfo hides that button. Each getter is called up to three times, so it has
        // to return the same object each time, or the text and listener can come from different
        // objects.
        if (getPositiveButton() != null) {
            confirmBtn.setText(getPositiveButton().text);
            confirmBtn.setOnClickListener(getPositiveButton().clickListener);
            confirmBtn.setVisibility(View.VISIBLE);
        } else {
            confirmBtn.setVisibility(View.GONE);
        }

        if (getNegativeButton() != null) {
            cancelBtn.setText(getNegativeButton().text);
            cancelBtn.setOnClickListener(getNegativeButton().clickListener);
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // Inserts the optional header view at the top of the dialog
        if (dialogView instanceof LinearLayout && getHeaderView() != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            ((LinearLayout) dialogView).addView(getHeaderView(), 0, layoutParams);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.BUTTON_DIALOG_LAYOUT, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Dialog dialog = getDialog();
        // The window is set up only when the dialog, activity, window manager and window all
        // exist; otherwise onStart leaves the window as it is.
        if (dialog != null && activity != null &&
                activity.getWindowManager() != null && dialog.getWindow() != null) {
            // Only the first entry of getDialogWidths is used, as the width in pixels; the height
            // follows the content.
            dialog.getWindow().setLayout(getDialogWidths()[0], ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Neither the back key nor a touch outside the dialog closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the buttons are never wired, and the dialog closes at once.
        if (getArguments() == null) {
            dismissAllowingStateLoss();
        } else {
            setupButtons(view);
        }
    }

    public abstract int[] getDialogWidths();

    public abstract ButtonInfo getPositiveButton();

    public abstract ButtonInfo getNegativeButton();

    public abstract View getHeaderView();

    public interface ButtonCallback {
        void onConfirm(String result);
        void onCancel(String error);
    }

    /**
     * text and clickListener are package-private and are read only by setupButtons here.
     */
    public static class ButtonInfo {
        String text;
        View.OnClickListener clickListener;

        public ButtonInfo(String buttonText, View.OnClickListener listener) {
            text = buttonText;
            clickListener = listener;
        }
    }
}
