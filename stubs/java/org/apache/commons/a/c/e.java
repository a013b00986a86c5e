// Stand-in for commons-httpclient 3's PostMethod under its obfuscated name org.apache.commons.a.c.e:
// hands on to org.apache.commons.httpclient.methods.PostMethod. b = setRequestHeader, i = getParams,
// a = setRequestEntity, t = getResponseBodyAsString, v = releaseConnection, f = getStatusCode.
package org.apache.commons.a.c;

import java.io.IOException;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class e extends PostMethod {
    public e(String url) {
        super(url);
    }

    public void b(String name, String value) {
        setRequestHeader(name, value);
    }

    public HttpMethodParams i() {
        return getParams();
    }

    public void a(RequestEntity entity) {
        setRequestEntity(entity);
    }

    public String t() throws IOException {
        return getResponseBodyAsString();
    }

    public void v() {
        releaseConnection();
    }

    public int f() {
        return getStatusCode();
    }
}
