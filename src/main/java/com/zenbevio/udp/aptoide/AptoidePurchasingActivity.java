/*
 * Hosts the wallet's purchase flow. onCreate reads the sku and developer payload from its intent
 * and hands them, with itself, to AptoidePurchasing. The flow's result comes back through
 * onActivityResult, which forwards it and then finishes. If a dialog is dismissed first, the
 * purchase finish listener is cleared and the activity finishes without a result.
 */
package com.zenbevio.udp.aptoide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class AptoidePurchasingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AptoidePurchasing.getInstance().launchPurchaseFlow(this, intent.getStringExtra(AptoidePurchasing.SKU),
                intent.getStringExtra(AptoidePurchasing.DEVELOPER_PAYLOAD), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AptoidePurchasing.getInstance().clearPurchaseFinishListener();
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AptoidePurchasing.getInstance().onActivityResult(requestCode, resultCode, data);
        // The activity finishes after every result it receives, whatever the request code.
        finish();
    }
}
