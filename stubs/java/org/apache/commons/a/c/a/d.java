// Stand-in for commons-httpclient 3's multipart Part under its obfuscated name
// org.apache.commons.a.c.a.d: holds the org.apache.commons.httpclient.methods.multipart.Part it stands for.
package org.apache.commons.a.c.a;

import org.apache.commons.httpclient.methods.multipart.Part;

public abstract class d {
    final Part mPart;

    d(Part part) {
        mPart = part;
    }
}
