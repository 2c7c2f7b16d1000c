/*
 * Shows a full-screen "load failed" screen with a close button and a tappable retry hint. onCreate
 * builds the view tree through createLayout, and onStart then stretches the window over the whole
 * screen with the error background, drawing into the display cutout on API 28 and later. The close
 * button calls the listener's onClose and dismisses. Tapping the hint waits 500 ms and swaps the
 * content for a loading animation. It then either calls onRetry and dismisses when the network
 * state is positive, or restores the content after another 5 seconds.
 */
package com.tapsdk.moment.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.moment.MomentUtils;

public class NetworkErrorDialog extends Dialog
{
	/**
	 * Read only in portrait, where true gives the close button a 30 dp top margin; landscape
	 * always uses a 30 dp right margin and ignores this flag.
	 */
	private boolean closeAtTop = false;
	/**
	 * May be null; every callback checks it before calling, so the dialog still dismisses without
	 * a listener.
	 */
	private DialogListener listener;
	public NetworkErrorDialog(Context context, boolean closeAtTop, DialogListener listener) {
		// The dialog theme is looked up by the resource name "dialog" rather than a compiled id.
		super(context, MomentUtils.getStyle(context, "dialog"));
		this.listener = listener;
		this.closeAtTop = closeAtTop;
	}

	/**
	 * Builds the whole view tree in code: a full-size RelativeLayout with the close button at the
	 * right edge, a centered loading animation, and a centered 210x150 dp column holding the error
	 * image and the hint. The content column is added after the loading view, so it is drawn above
	 * it when both are visible.
	 */
	private View createLayout() {
		RelativeLayout viewGroup = new RelativeLayout(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewGroup.setLayoutParams(params);

		// In landscape the root view also gets the error background, in addition to the window
		// background set in onStart.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewGroup.setBackgroundResource(MomentUtils.getDrawableId(getContext(), "error_background"));
		}

		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundResource(MomentUtils.getDrawableId(getContext(), "ttos_moment_close"));
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(MomentUtils.dp(getContext(), 60), MomentUtils.dp(getContext(), 60));
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Landscape is tested first, so closeAtTop only has an effect in portrait.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageViewParams.setMargins(0, 0, MomentUtils.dp(getContext(), 30), 0);
		} else if (closeAtTop) {
			imageViewParams.setMargins(0, MomentUtils.dp(getContext(), 30), 0, 0);
		}

		imageView.setLayoutParams(imageViewParams);
		viewGroup.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is notified before dismiss, so it runs while the dialog is still
				// showing.
				if (listener != null) {
					listener.onClose();
				}
				NetworkErrorDialog.this.dismiss();
			}
		});

		final LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(MomentUtils.dp(getContext(), 210), MomentUtils.dp(getContext(), 150));
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.setLayoutParams(contentParams);

		ImageView errorImage = new ImageView(getContext());
		LinearLayout.LayoutParams errorImageParams = new LinearLayout.LayoutParams(MomentUtils.dp(getContext(), 140), MomentUtils.dp(getContext(), 120));
		errorImage.setLayoutParams(errorImageParams);
		errorImage.setImageResource(MomentUtils.getDrawableId(getContext(), "network_error"));
		content.addView(errorImage);

		final TextView hint = new TextView(getContext());
		hint.setTextSize(16f);
		hint.setText(MomentUtils.getString("load_fail_hint"));
		hint.setTextColor(Color.WHITE);
		// The refresh icon sits at the end side of the text because the relative compound-drawable
		// setter is used: right in left-to-right layouts, left in right-to-left ones.
		Drawable icon = getContext().getResources().getDrawable(MomentUtils.getDrawableId(getContext(), "ic_refresh"));

		hint.setCompoundDrawablePadding(MomentUtils.dp(getContext(), 5));
		hint.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
		hint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(hint.getLayoutParams());
		lp.topMargin = MomentUtils.dp(getContext(), 5);
		hint.setLayoutParams(lp);
		content.addView(hint);

		// The 24 dp spinner starts INVISIBLE and is shown only while a retry attempt is pending.
		final TTMGifView tapCircleView = new TTMGifView(getContext());
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(MomentUtils.dp(getContext(), 24), MomentUtils.dp(getContext(), 24));
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tapCircleView.setMovieResource(MomentUtils.getDrawableId(getContext(), "ttos_moment_loading"));
		tapCircleView.setLayoutParams(loadingParams);
		tapCircleView.setVisibility(View.INVISIBLE);
		viewGroup.addView(tapCircleView);

		viewGroup.addView(content);

		hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing changes on screen until the 500 ms delay has passed; the content is
				// hidden and the spinner shown only inside this delayed run.
				hint.postDelayed(new Runnable() {
					@Override
					public void run() {
						content.setVisibility(View.INVISIBLE);
						tapCircleView.setVisibility(View.VISIBLE);
						// Any network state above zero counts as connected; zero or below keeps
						// the dialog open.
						if (MomentUtils.getNetworkState(getContext()) > 0) {
							if (listener != null) {
								listener.onRetry();
							}
							NetworkErrorDialog.this.dismiss();
						} else {
							// With no network the original view comes back after 5000 ms so the
							// user can tap again; each tap queues its own delayed runs.
							hint.postDelayed(new Runnable() {
								@Override
								public void run() {
									content.setVisibility(View.VISIBLE);
									tapCircleView.setVisibility(View.INVISIBLE);
								}
							}, 5000);
						}
					}
				}, 500);
			}
		});

		return viewGroup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout is built once each time the dialog is created.
        setContentView(createLayout());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// getWindow can return null for a dialog, so all window setup is skipped in that case.
		Window window = this.getWindow();
		if (window != null) {

			// 非刘海全屏
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			window.setBackgroundDrawableResource(MomentUtils.getDrawableId(getContext(), "error_background"));

			//刘海全屏
			if (Build.VERSION.SDK_INT >= 28) {
				final WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.layoutInDisplayCutoutMode = WindowManager
						.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(attributes);
				// LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content lay out behind the status
				// bar area, matching the cutout mode above.
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

	/**
	 * onRetry fires only when a hint tap finds a network; onClose fires only from the close
	 * button, not when the dialog is cancelled with the back key.
	 */
	public interface DialogListener {
		void onRetry();
		void onClose();
	}
}
