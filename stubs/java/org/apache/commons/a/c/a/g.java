// Stand-in for commons-httpclient 3's StringPart(name, value, charset) under its obfuscated name
// org.apache.commons.a.c.a.g.
package org.apache.commons.a.c.a;

import org.apache.commons.httpclient.methods.multipart.StringPart;

public class g extends d {
    public g(String name, String value, String charset) {
        super(new StringPart(name, value, charset));
    }
}
