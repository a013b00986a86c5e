// Stand-in for commons-httpclient 3's FilePart(name, fileName, file, contentType, charset) under its
// obfuscated name org.apache.commons.a.c.a.a_2.
package org.apache.commons.a.c.a;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.methods.multipart.FilePart;

public class a_2 extends d {
    public a_2(String name, String fileName, File file, String contentType, String charset) throws FileNotFoundException {
        super(new FilePart(name, fileName, file, contentType, charset));
    }
}
