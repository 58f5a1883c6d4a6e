// Stand-in for the Sina Weibo SDK's request exception (an I/O failure or a non-200 answer).
package com.weibo.sdk.android;

/**
 * The message is the answer's body for a non-200 answer, else the cause's.
 */
public class i extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** HTTP status of the answer, 0 for an I/O failure. */
    public final int status;

    public i(String body, int status) {
        super(body);
        this.status = status;
    }

    public i(Throwable cause) {
        super(cause);
        this.status = 0;
    }
}
