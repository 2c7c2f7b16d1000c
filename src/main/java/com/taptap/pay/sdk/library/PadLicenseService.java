package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import exceptions.BillingException;

class PadLicenseService extends LicenseService
{
    /**
     * Also set when the superclass constructor calls getTargetPackage, but this initializer runs
     * afterwards and resets it to null, so the first later call does the lookup again.
     */
    private String cachedPackage = null;

    public PadLicenseService(Activity activity) throws BillingException
    {
        super( activity );
    }

    @Override
    public String getTargetPackage()
    {
        if (cachedPackage == null)
        {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = null;
            try
            {
                // A lookup failure, such as the package not being installed, is swallowed and
                // leaves info null, which selects the fallback package.
                info = pm.getPackageInfo( "com.taptap.pad", 0 );
            }
            catch (Exception e)
            {
            }
            cachedPackage = (info == null) ? "com.taptap" : "com.taptap.pad";
        }
        return cachedPackage;
    }

    @Override
    public void launchStore()
    {
        Intent i = new Intent( );
        i.setData( Uri.parse( "taptap://taptap.com/app?identifier=" + activity.getPackageName() + "&license=yes" ) );
        i.setPackage( getTargetPackage() );
        i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        activity.startActivity( i );
    }

}
