// Stand-in for commons-httpclient 3's HttpConnectionParams under its obfuscated name
// org.apache.commons.a.d.f: hands on to org.apache.commons.httpclient.params.HttpConnectionParams.
// a(int) = setConnectionTimeout, g() = getConnectionTimeout.
package org.apache.commons.a.d;

import org.apache.commons.httpclient.params.HttpConnectionParams;

public class f {
    private final HttpConnectionParams mParams;

    public f(HttpConnectionParams params) {
        mParams = params;
    }

    public void a(int timeout) {
        mParams.setConnectionTimeout(timeout);
    }

    public int g() {
        return mParams.getConnectionTimeout();
    }
}
