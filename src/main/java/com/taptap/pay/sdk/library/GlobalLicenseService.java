/*
 * Points the license flow at the global TapTap store app, using the activity held by
 * LicenseService to open a store deep link.
 */
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import exceptions.BillingException;

class GlobalLicenseService extends LicenseService
{
    public GlobalLicenseService(Activity activity) throws BillingException
    {
        super( activity );
    }

    @Override
    public String getTargetPackage()
    {
        return "com.taptap.global";
    }

    @Override
    public void launchStore()
    {
        Intent i = new Intent( );
        // The link sends this app's own package name as the identifier, plus a license flag, and
        // setPackage limits which app can handle it to the target store.
        i.setData( Uri.parse( "tapglobal://taptap.tw/app?identifier=" + activity.getPackageName() + "&license=yes" ) );
        i.setPackage( getTargetPackage() );
        i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        activity.startActivity( i );
    }

}
