/*
 * Hosts the wallet install dialog and shows nothing of its own. It finishes itself once the dialog
 * is dismissed, so no empty activity stays open.
 */
package com.zenbevio.udp.aptoide;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public class AptoideDownloadActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IabHelper.showWalletInstallDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
