/*
 * Gathers five order fields through setters and packs them into a token: a JSON object encoded as
 * URL-safe base64. A field left unset stays null, and org.json's put drops a null value, so that
 * key is simply absent from the token.
 */
package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class OrderQueryToken {
    private String channelProductId;
    private String channelType;
    private String cpOrderId;
    private String clientId;
    private String packageName;

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String genOrderQueryToken() {
        JSONObject json = new JSONObject();
        try {
            json.put("channelProductId", channelProductId);
            json.put("channelType", channelType);
            json.put("cpOrderId", cpOrderId);
            json.put("clientId", clientId);
            json.put("packageName", packageName);
        } catch (JSONException e) {
            Logger.logError("Cannot build order query token: " + e.getMessage());
        }
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the result on one line; =
        // padding is still added. For example, with no setter called the JSON is {} and the token
        // is e30=.
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
