/*
 * Downloads an image URL into a file in the activity's external cache and reports the outcome
 * through an ImageLoadCallback. The copy runs on an rx IO thread and the callback runs on the main
 * thread. Whether the download succeeds or throws, the callback always receives the same target
 * file; success is false when the download throws.
 */
package com.tapsdk.moment.image;

import com.tapsdk.moment.MomentLauncher;
import com.tapsdk.moment.MomentUtils;
import com.tapsdk.moment.StreamUtils;
import com.tds.common.net.util.HostReplaceUtil;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageLoader {

    /**
     * Downloads url into a file in the app's external cache, then reports onLoaded on the main
     * thread.
     */
    public static void load(final String url, final ImageLoadCallback callback) {
        // The file name joins the URL's hash code in hex with the text after the URL's last slash,
        // so two URLs that end in the same file name still get separate files. For a URL that ends
        // in a slash, only the hash is left as the name.
        final File file = new File(MomentLauncher.getActivity().getExternalCacheDir(),
                "moment_" + Integer.toHexString(url.hashCode()) + url.substring(url.lastIndexOf('/') + 1));
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new URL(HostReplaceUtil.getInstance().getReplacedHost(url)).openStream();
                    out = new FileOutputStream(file);
                    StreamUtils.copyStream(in, out);
                    return true;
                } finally {
                    MomentUtils.closeQuietly(in);
                    MomentUtils.closeQuietly(out);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        callback.onLoaded(success, file);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any exception from opening, reading or writing ends up here. Nothing
                        // deletes the file, so a download that fails partway can leave a partly
                        // written file behind.
                        callback.onLoaded(false, file);
                    }
                });
    }
}
