/*
 * Shows the moment page in a full-screen WebView inside a dialog fragment. The page URL is built
 * from the region flag, the host replacement and the "url_extra" argument, and the GET request is
 * signed with the "kid" and "mac_key" arguments. Other code can queue work with runWhenReady; the
 * queue is drained once the first page load finishes. A failed main-frame load opens a retry/close
 * dialog. Dismissing the dialog applies the "orientation" argument to the activity.
 */
package com.tapsdk.moment.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tapsdk.moment.SoftInputAdjuster;
import com.tapsdk.moment.TapMoment;
import com.tapsdk.moment.WindowUtils;
import com.tds.common.net.util.HostReplaceUtil;
import com.tds.common.net.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The moment page in a WebView, loaded with the player's MAC authorization.
 */
public class MomentDialogFragment extends DialogFragment {

    private WebView webView;

    private boolean momentReady;

    /**
     * Holds the work queued before the page has loaded. It is emptied in onMomentReady and stays
     * empty after that, because runWhenReady then runs work at once.
     */
    private final List<Runnable> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires on every page finish, reloads included. Later calls find the queue empty,
                // so they only set the flag again.
                onMomentReady();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from sub-resources such as images or scripts are ignored; only the page's
                // own load opens the error dialog.
                if (request.isForMainFrame()) {
                    showNetworkError();
                }
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SoftInputAdjuster.assistLayout(root);

        Bundle args = getArguments();
        String host = TapMoment.isCN ? "https://moment-cn.example/" : "https://moment-global.example/";
        // If "url_extra" is absent, the URL is just the region host after replacement. Because
        // replacement happens before signing, the MAC below covers the host that is actually
        // contacted.
        String url = HostReplaceUtil.getInstance().getReplacedHost(host) + args.getString("url_extra", "");
        Map<String, String> headers = new HashMap<>();
        String authorization = HttpUtil.getAuthorization(url, "GET", args.getString("kid"), args.getString("mac_key"));
        // getAuthorization returns null when "kid" or "mac_key" is missing or the URL does not
        // parse. In that case the page loads with no Authorization header.
        if (authorization != null) {
            headers.put("Authorization", authorization);
        }
        webView.loadUrl(url, headers);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The dialog window is stretched to fill the screen here, in onStart, because the
            // window exists only once the dialog is being shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowUtils.applyImmersiveFlags(window);
        }
    }

    private void showNetworkError() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new NetworkErrorDialog(activity, true, new NetworkErrorDialog.DialogListener() {
            @Override
            public void onRetry() {
                // Retry reloads the same WebView, so the reload sends no new headers; only the
                // first loadUrl carries the Authorization header.
                webView.reload();
            }

            @Override
            public void onClose() {
                // Closing from the error dialog dismisses with state loss allowed, so it does not
                // throw if the activity has already saved its state.
                dismissAllowingStateLoss();
            }
        }).show();
    }

    private void onMomentReady() {
        momentReady = true;
        // Runs a copy of the queue and clears the original before running anything. A runnable
        // that calls runWhenReady again therefore runs at once instead of changing the list during
        // the loop.
        List<Runnable> runnables = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    /**
     * True once the moment page has loaded.
     */
    public boolean isMomentReady() {
        return momentReady;
    }

    /**
     * Runs at once when the page has loaded, otherwise when it has.
     */
    public void runWhenReady(Runnable runnable) {
        // Not synchronized: it must be called on the main thread, the same thread that runs
        // onPageFinished.
        if (momentReady) {
            runnable.run();
        } else {
            pending.add(runnable);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity != null) {
            // Bundle.getInt returns 0 when "orientation" is absent, so 0 is the value requested
            // then.
            activity.setRequestedOrientation(getArguments().getInt("orientation"));
        }
    }
}
