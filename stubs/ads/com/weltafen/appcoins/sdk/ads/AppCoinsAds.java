// Stand-in for the AppCoins ads SDK, which no registry serves: init looks up the app's own package
// and logs that ads are set up for it. It shows no ads and uses no network.
package com.weltafen.appcoins.sdk.ads;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppCoinsAds {
    static final String TAG = "AppCoinsAds";
    private final boolean debug;

    AppCoinsAds(boolean debug) {
        this.debug = debug;
    }

    public void init(Application application) throws PackageManager.NameNotFoundException {
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        Log.i(TAG, "Ads set up for " + info.packageName + (debug ? " (debug)" : ""));
    }
}
