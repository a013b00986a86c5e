// Stand-in for commons-httpclient 3's MultipartRequestEntity under its obfuscated name
// org.apache.commons.a.c.a.c: hands on to org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity.
package org.apache.commons.a.c.a;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class c extends MultipartRequestEntity {
    public c(d[] parts, HttpMethodParams params) {
        super(toParts(parts), params);
    }

    private static Part[] toParts(d[] parts) {
        Part[] result = new Part[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parts[i].mPart;
        }
        return result;
    }
}
