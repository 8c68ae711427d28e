/*
 * Wraps a game payload and order id in one JSON object before a purchase and reads them back
 * later; both readers go through parse, which treats any text that is not a JSON object as a bare
 * payload.
 */
package com.zenbevio.udp.sdk.internal;

import com.zenbevio.udp.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

// Packs the game's payload and order id into one JSON string. Other strings are all payload.
public class UdpPayloadHelper {
    private static final String PAYLOAD = "payload";
    private static final String CP_ORDER_ID = "cpOrderId";

    public static String buildIntentPayload(String developerPayload, String cpOrderId) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put drops the key when the value is null, so a null payload or order id
            // leaves that key out.
            json.put(PAYLOAD, developerPayload);
            json.put(CP_ORDER_ID, cpOrderId);
        } catch (JSONException e) {
            Logger.logError("Cannot build payload: " + e.getMessage());
        }
        return json.toString();
    }

    public static String getPayload(String compoundPayload) {
        JSONObject json = parse(compoundPayload);
        // Plain text such as level-3 comes back whole, while a JSON object without a payload key
        // gives an empty string.
        return json == null ? compoundPayload : json.optString(PAYLOAD);
    }

    public static String getCpOrderId(String compoundPayload) {
        JSONObject json = parse(compoundPayload);
        // Null when the text is not JSON, and an empty string when the key is missing.
        return json == null ? null : json.optString(CP_ORDER_ID);
    }

    private static JSONObject parse(String compoundPayload) {
        try {
            return new JSONObject(compoundPayload);
        } catch (JSONException e) {
            return null;
        }
    }
}
