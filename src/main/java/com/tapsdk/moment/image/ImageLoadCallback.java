/*
 * Receives a download's outcome together with the file it was meant to write.
 */
package com.tapsdk.moment.image;

import java.io.File;

public interface ImageLoadCallback {
    void onLoaded(boolean success, File file);
}
