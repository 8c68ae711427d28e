/*
 * Holds one string of check data, which a channel helper's setOrderCheckRequest fills in.
 */
package com.zenbevio.udp.sdk.rest;

public class OrderCheckRequest {
    private String checkData;

    public String getCheckData() {
        return checkData;
    }

    public void setCheckData(String checkData) {
        this.checkData = checkData;
    }
}
