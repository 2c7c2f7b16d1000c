/*
 * A modal dialog that shows the moment loading GIF in a 36dp square at its centre. Its theme and
 * GIF resource are looked up by name through MomentUtils.
 */
package com.tapsdk.moment.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tapsdk.moment.MomentUtils;

/**
 * A dialog that shows the loading animation.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, MomentUtils.getStyle(context, "dialog"));
        // The user cannot dismiss it with back or outside taps; the code that showed it must
        // dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        TTMGifView loading = new TTMGifView(getContext());
        loading.setMovieResource(MomentUtils.getDrawableId(getContext(), "ttos_moment_loading"));
        // The size is converted from dp, so the spinner is the same physical size on every
        // density, for example 36 dp becomes 108 px at 3x.
        int size = MomentUtils.dp(getContext(), 36);
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
    }
}
