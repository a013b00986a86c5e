// Stand-in for commons-httpclient 3's SecureProtocolSocketFactory under its obfuscated name
// org.apache.commons.a.e.m: its three createSocket overloads, named a.
package org.apache.commons.a.e;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.a.d.f;

public interface m {
    Socket a(String host, int port, InetAddress localAddress, int localPort) throws IOException;

    Socket a(String host, int port, InetAddress localAddress, int localPort, f params) throws IOException;

    Socket a(Socket socket, String host, int port, boolean autoClose) throws IOException;
}
