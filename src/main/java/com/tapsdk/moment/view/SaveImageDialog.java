/*
 * A list dialog with two rows: the caller's title and the platform's "Cancel" text. The tapped
 * row's index and text go to an OptionListener.
 */
package com.tapsdk.moment.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Offers to save an image: option 0 saves, option 1 cancels.
 */
public class SaveImageDialog extends DialogFragment {

    public static final String TAG = "SaveImageDialog";

    private OptionListener listener;

    private String title;

    public static SaveImageDialog create(OptionListener listener, String title) {
        SaveImageDialog dialog = new SaveImageDialog();
        // The listener and title are kept in fields, not in fragment arguments. They are set only
        // by create().
        dialog.listener = listener;
        dialog.title = title;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] options = {title, getActivity().getString(android.R.string.cancel)};
        return new AlertDialog.Builder(getActivity())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is the tapped row's index in options, so 0 means the title row
                            // and 1 means Cancel. The listener also gets the row's text. With no
                            // listener, a tap just closes the dialog.
                            listener.onOptionSelected(which, options[which]);
                        }
                    }
                })
                .create();
    }

    public interface OptionListener {
        void onOptionSelected(int option, String value);
    }
}
