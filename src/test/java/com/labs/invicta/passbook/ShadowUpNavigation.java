/*
 * A Robolectric shadow of ActivityClient.navigateUpTo that stores the destination intent in the
 * static lastUp instead of leaving the screen. Tests clear lastUp before an Up press and then read
 * it back.
 */
package com.labs.invicta.passbook;

import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the system's side of Up navigation, which Robolectric leaves out: it records
 * the activity that Up leads to.
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
public class ShadowUpNavigation {

    static Intent lastUp;

    @Implementation
    protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode, Intent resultData) {
        // Reports success without finishing any activity.
        lastUp = destIntent;
        return true;
    }
}
