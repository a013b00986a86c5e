// Stand-in for commons-httpclient 3's HttpClient under its obfuscated name org.apache.commons.a.p:
// hands on to org.apache.commons.httpclient.HttpClient (3.1).
// c() = getHttpConnectionManager(), c().a() = its getParams(), a(method) = executeMethod(method).
package org.apache.commons.a;

import java.io.IOException;

import org.apache.commons.a.d.f;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;

public class p extends HttpClient {
    public Manager c() {
        return new Manager(getHttpConnectionManager());
    }

    public int a(HttpMethod method) throws IOException {
        return executeMethod(method);
    }

    public static class Manager {
        private final HttpConnectionManager mManager;

        Manager(HttpConnectionManager manager) {
            mManager = manager;
        }

        public f a() {
            return new f(mManager.getParams());
        }
    }
}
