/*
 * Integer codes for SDK outcomes, grouped by hundreds: 1xx init, 2xx purchase, 3xx inventory query
 * and 4xx consume. In each group, x00 is success and higher values mean failure or cancel.
 */
package com.zenbevio.udp.sdk;

public class ResultCode {
    public static final int SDK_INIT_SUCCESS = 100;
    public static final int SDK_INIT_ERROR = 101;
    public static final int SDK_PURCHASE_SUCCESS = 200;
    public static final int SDK_PURCHASE_FAILED = 201;
    public static final int SDK_PURCHASE_CANCEL = 202;
    public static final int SDK_QUERY_INVENTORY_SUCCESS = 300;
    public static final int SDK_QUERY_INVENTORY_FAILED = 301;
    public static final int SDK_CONSUME_PURCHASE_SUCCESS = 400;
    public static final int SDK_CONSUME_PURCHASE_FAILED = 401;
}
