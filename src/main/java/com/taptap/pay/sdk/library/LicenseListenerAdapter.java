/*
 * Empty implementation of every ProgressDialog.ProgressListener callback, so callers override only
 * the ones they need, such as onFailed.
 */
package com.taptap.pay.sdk.library;

class LicenseListenerAdapter implements ProgressDialog.ProgressListener
{
    @Override
    public void onStart(ProgressDialog sender)
    {
    }

    @Override
    public void onFinish(ProgressDialog sender)
    {
    }

    @Override
    public void onProgress(ProgressDialog sender)
    {
    }

    @Override
    public void onFailed(ProgressDialog sender)
    {
    }

    @Override
    public void onCancel()
    {
    }

}
