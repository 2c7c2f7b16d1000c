/*
 * Base class for talking to the store app's billing service and asking whether this app is
 * licensed. The constructor looks up the subclass's target package, loads its icon and optional
 * label, and rejects it unless its first signing certificate's SHA-1 matches a fixed fingerprint.
 * connect binds the billing service and waits up to 2 seconds for the binding.
 * checkLicenseRemotely then sends a license request, waits up to 2 seconds for the callback and
 * records successes in LicensePrefs. Both must run off the main thread; disconnect unbinds and
 * clears the service.
 */
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.play.taptap.service.BillingService;
import com.play.taptap.service.ResponseCallback;

import exceptions.BillingException;
import exceptions.NotInstalledException;
import exceptions.ServiceConnectionException;
import exceptions.SignatureException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class LicenseService
{
    /**
     * Compared against bytesToHex output, so it must be uppercase hex pairs joined by colons.
     */
    final private static String TAPTAP_SIGNATURE = "A9:99:C3:23:96:07:DC:BC:9C:7A:2B:49:52:4B:27:BA:14:BA:21:D5";

    /**
     * 0 means licensed; 6 is the default when no response code is available.
     */
    static final int RESULT_OK = 0;
    static final int RESULT_ERROR = 6;

    private PackageManager packageManager;
    private Drawable icon = null;
    private CharSequence label;
    /**
     * Set from a bind attempt until disconnect or a failed bind; connect treats this together with
     * a non-null billingService as already connected.
     */
    private ServiceConnection connection = null;
    private BillingService billingService;
    protected Activity activity;

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0xFF gives "ffffffff" and only the
     * last two characters are kept; 0x05 gives "5" and is padded to "05". For example {0x0A, 0xFF}
     * becomes "0A:FF", and an empty array gives "".
     */
    private String bytesToHex(byte[] in)
    {
        StringBuilder out = new StringBuilder(in.length * 2);
        final int length = in.length;
        for (int i = 0; i < length; i++)
        {
            String hex = Integer.toHexString(in[i]);
            int l = hex.length();
            if (l == 1)
                hex = "0" + hex; // pad with leading zero if needed
            if (l > 2)
                hex = hex.substring(l - 2, l); // truncate extra

            out.append( hex.toUpperCase( ) );
            if ( i < (length - 1) )
                out.append( ':' );
        }
        return out.toString( );
    }

    /**
     * Reads the APK content signers from signingInfo on API 28 and later, and the legacy
     * signatures field before that; only the first signer is checked. No signers, a factory or
     * parse failure, or a missing SHA1 algorithm all return false.
     */
    private boolean verifySignature(PackageInfo i)
    {
        Signature[] signatures = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            signatures = i.signingInfo.getApkContentsSigners();
        } else {
            signatures = i.signatures;
        }
        if (signatures == null || signatures.length == 0)
            return false;


        CertificateFactory factory = null;
        X509Certificate certificate = null;

        byte[] signatureBytes = signatures[0].toByteArray();
        InputStream signatureStream = new ByteArrayInputStream( signatureBytes );
        try
        {
            factory = CertificateFactory.getInstance( "X.509" );

        }
        catch (Exception e)
        {
            e.printStackTrace( );
        }
        if (factory == null)
            return false;

        try
        {
            certificate = (X509Certificate) factory.generateCertificate( signatureStream );
        }
        catch (Exception e)
        {
            e.printStackTrace( );
        }
        if (certificate == null)
            return false;

        String sign = null;
        MessageDigest sha1 = null;
        try
        {
            sha1 = MessageDigest.getInstance( "SHA1" );
            byte[] digest = sha1.digest( certificate.getEncoded( ) );
            sign = bytesToHex( digest );
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace( );
        }
        catch (CertificateEncodingException e)
        {
            e.printStackTrace( );
        }
        // True only when a digest was produced and, after trimming, equals the fixed fingerprint.
        return ! (TextUtils.isEmpty( sign ) || ! TextUtils.equals( sign.trim( ), TAPTAP_SIGNATURE ));
    }

    /**
     * getTargetPackage is abstract and is called here, before any subclass field initializers run.
     * The package lookup asks for signing data and metadata. Lookup errors are caught and leave i
     * null, which raises NotInstalledException; a package that is found but fails verifySignature
     * raises SignatureException.
     */
    public LicenseService(Activity activity) throws BillingException
    {
        this.activity = activity;
        this.packageManager = activity.getPackageManager( );
        PackageInfo i = null;

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                i = packageManager.getPackageInfo( getTargetPackage(),
                        PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_META_DATA);
            } else {
                i = packageManager.getPackageInfo( getTargetPackage( ), PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
            }
            if (i != null)
            {
                icon = i.applicationInfo.loadIcon( packageManager );
                Bundle meta = i.applicationInfo.metaData;
                if (meta.containsKey( "taptap_sdk_label" ))
                {
                    // The label stays null unless the target's metadata has the taptap_sdk_label
                    // key.
                    label = meta.getCharSequence( "taptap_sdk_label" );
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace( );
        }

        if (i == null)
        {
            throw new NotInstalledException( getTargetPackage( ) + " not installed" );
        }
        else
        {
            if (!verifySignature( i ))
            {
                throw new SignatureException( "Signature Error" );
            }
        }
    }

    public abstract String getTargetPackage();
    public abstract void launchStore();

    /**
     * Returns false at once when connect has not produced a billing service. The code starts at 1,
     * so a callback that does not arrive within the 2000 ms wait counts as unlicensed. The request
     * passes API version 3, this package name and 0.
     */
    public boolean checkLicenseRemotely()
    {
        if (Looper.myLooper( ) == Looper.getMainLooper( ))
        {   // check synchronously only on non-UI thread
            throw new RuntimeException( "Must not called on main thread" );
        }
        boolean result;
        if (billingService != null)
        {
            final AtomicInteger code = new AtomicInteger( 1 );
            final Object lock = new Object( );
            try
            {
                billingService.requestLicense( 3, activity.getPackageName( ), 0, new ResponseCallback.Stub( ) {
                    @Override
                    public void onResult(int responseCode) throws RemoteException
                    {
                        code.set( responseCode );
                        synchronized (lock)
                        {
                            lock.notify( );
                        }
                    }
                } );
            }
            catch (RemoteException e)
            {
                throw new RuntimeException( e );
            }
            // If the callback fires before this wait starts, the wait runs its full 2000 ms, but
            // the code is already stored, so the result is still correct.
            synchronized (lock)
            {
                try
                {
                    lock.wait( 2000 );
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace( );
                }
            }
            result = code.get( ) == RESULT_OK;
            if (result)
            {
                // Same bookkeeping as a successful handleActivityResult: save the first check time
                // when none exists, otherwise increment the count only while it is 0.
                long time = LicensePrefs.getLastCheckTime( activity );
                if ( time == 0 )
                {
                    LicensePrefs.saveFirstCheckTime( activity );
                }
                else
                {
                    if ( LicensePrefs.getCheckCount( activity ) == 0 )
                    {
                        LicensePrefs.incrementCheckCount( activity );
                    }
                }
            }
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Returns true only if onServiceConnected runs within 2000 ms. The lock is held across
     * bindService so the connection callback, which also synchronizes on it, cannot notify before
     * wait releases the lock. If the bind times out, connection stays set, and a later call
     * returns true once billingService has arrived.
     */
    public boolean connect() throws BillingException
    {
        // already connected
        if (connection != null && billingService != null)
            return true;

        if (Looper.myLooper( ) == Looper.getMainLooper( ))
        {   // check synchronously only on non-UI thread
            throw new RuntimeException( "Must not called on main thread" );
        }

        final AtomicBoolean result = new AtomicBoolean( false );
        final Object lock = new Object( );
        synchronized (lock)
        {
            connection = new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    billingService = BillingService.BillingServiceStub.asInterface( service );
                    result.set( true );
                    synchronized (lock)
                    {
                        lock.notify( );
                    }
                }

                public void onServiceDisconnected(ComponentName name)
                {
                    billingService = null;
                    synchronized (lock)
                    {
                        lock.notify( );
                    }
                }
            };

            Intent i = new Intent( );
            // Explicit component: the billing service class inside the target package.
            i.setComponent( new ComponentName( getTargetPackage( ), "com.play.taptap.service.InAppBillingService" ) );

            boolean connectResult = false;
            try
            {
                connectResult = activity.bindService( i, connection, Context.BIND_AUTO_CREATE );
            }
            catch (Exception e)
            {
                // Any exception from bindService is rethrown as ServiceConnectionException.
                throw new ServiceConnectionException( "can not connect to service of " + " " + getTargetPackage( ) );
            }

            if (connectResult)
            {
                try
                {
                    lock.wait( 2000 );
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace( );
                }
            }
            else
            {
                // bindService returned false, so the connection is cleared and the next connect
                // tries a fresh bind.
                connection = null;
                result.set( false );
            }
        }
        return result.get( );
    }

    /**
     * Does nothing when not bound, so repeat calls are harmless; it clears both fields so connect
     * will bind again.
     */
    void disconnect()
    {
        Log.e( "IabService", "destroy" );
        if (connection != null)
        {
            activity.unbindService( connection );
            connection = null;
            billingService = null;
        }
    }

    /**
     * Icon and label may be null if the package info had none.
     */
    public final Drawable getIcon()
    {
        return icon;
    }

    public final CharSequence getLabel()
    {
        return label;
    }
}
