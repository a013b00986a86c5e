// Stand-in for commons-httpclient 3's HttpClientError under its obfuscated name org.apache.commons.a.q.
package org.apache.commons.a;

import org.apache.commons.httpclient.HttpClientError;

public class q extends HttpClientError {
    public q(String message) {
        super(message);
    }
}
