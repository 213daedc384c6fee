// Stand-in for the Facebook Audience Network AdError.
package com.facebook.ads;

/**
 * A load error: a() is the code, b() the message.
 */
public class c {
    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
