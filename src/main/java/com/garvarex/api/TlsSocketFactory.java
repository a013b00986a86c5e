/*
 * An Apache SSLSocketFactory whose unconnected sockets come from a TLS SSLContext. That context is
 * initialised with nulls, so the platform's default key managers, trust managers and random source
 * apply. Layered sockets over an existing connection are left to the superclass.
 */
package com.garvarex.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {

  private SSLContext sslContext = SSLContext.getInstance("TLS");

  public TlsSocketFactory()
      throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
    // Field initialisers run after this super call returns, so sslContext already exists when init
    // is called below.
    super(null, null, null, null, null, null);

    sslContext.init(null, null, null);
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port,
      boolean autoClose) throws IOException {
    // Delegates to the superclass, so layered sockets come from the parent's setup and not from
    // sslContext.
    return super.createSocket(socket, host, port, autoClose);
  }
}
