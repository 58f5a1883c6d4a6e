// Stand-in for the Tencent open API's callback of an asynchronous call.
package com.tencent.tauth.b;

public interface f {

    /** The call failed with this error code. */
    void a(int errorCode);

    /** The call succeeded with this answer. */
    void a(Object response);
}
