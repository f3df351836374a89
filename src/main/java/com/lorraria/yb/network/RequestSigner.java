/*
 * Supplies the two parts of a one-time request key: a fresh random nonce and the current Unix time
 * in whole seconds.
 */
package com.lorraria.yb.network;

import java.util.UUID;

/**
 * Parts of one-time request keys (e.g. the image captcha key is nonce + timestamp).
 */
public class RequestSigner {

    /** A random hex string, new on every call. */
    public static String getNonce() {
        // A random UUID's 36 characters lose their four dashes, leaving 32 lower-case hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The current time in seconds. */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, so 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
