/*
 * Stores the application's package name in Utils when the app is created, so Utils.getPackageName
 * returns it from then on.
 */
package com.zenbevio.udp.sdk.provider;

import android.app.Application;

import com.zenbevio.udp.sdk.internal.Utils;

public class ChannelProviderApplicationExtension {

    public void onCreate(Application application) {
        Utils.setPackageName(application.getPackageName());
    }
}
