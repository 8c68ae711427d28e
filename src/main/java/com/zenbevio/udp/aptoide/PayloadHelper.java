/*
 * Builds the wallet payload as a URI string. Uri.Builder percent-encodes each query value, so the
 * order reference and the payload may contain & or = without breaking the query.
 */
package com.zenbevio.udp.aptoide;

import android.net.Uri;

public class PayloadHelper {

    // The payload that the wallet receives: appcoins://pay?order_reference=...&payload=...
    public static String buildIntentPayload(String orderReference, String developerPayload) {
        return new Uri.Builder()
                .scheme("appcoins")
                .authority("pay")
                .appendQueryParameter("order_reference", orderReference)
                .appendQueryParameter("payload", developerPayload)
                .toString();
    }
}
