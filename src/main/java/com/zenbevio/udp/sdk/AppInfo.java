package com.zenbevio.udp.sdk;

/**
 * Set by the game before provider init; both fields stay null until set.
 */
public class AppInfo {
    private String clientId;
    // The app's base64 X.509 RSA public key, which purchase signatures are checked against.
    private String rsaPublicKey;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRSAPublicKey() {
        return rsaPublicKey;
    }

    public void setRSAPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }
}
