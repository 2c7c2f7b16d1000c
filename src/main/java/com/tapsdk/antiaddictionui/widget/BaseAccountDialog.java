package com.tapsdk.antiaddictionui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the account dialogs, shown without a title: inflates getLayoutId(), then reads the
 * arguments and sets up the views.
 */
public abstract class BaseAccountDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        readArguments();
        initViews(root);
        return root;
    }

    public abstract int getLayoutId();

    public abstract void readArguments();

    public abstract void initViews(View root);
}
