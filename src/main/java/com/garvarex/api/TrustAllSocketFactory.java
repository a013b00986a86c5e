/*
 * A Commons HttpClient secure socket factory that opens SSL sockets from one SSLContext. The
 * context is created on first use and then reused by every createSocket variant. It uses the "SSL"
 * protocol name and is initialised with nulls, so the platform's default managers apply. The
 * variant that takes connection parameters adds a connect timeout. equals and hashCode make all
 * instances of this class interchangeable.
 */
package com.garvarex.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.HttpClientError;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TrustAllSocketFactory implements SecureProtocolSocketFactory {

  private static final Log LOG = LogFactory.getLog(TrustAllSocketFactory.class);
  /**
   * Created on first use by getSslContext and kept for the life of the factory.
   */
  private SSLContext sslContext = null;

  public TrustAllSocketFactory() {
  }

  private static SSLContext createSslContext() {
    try {
      // create SSL context
      SSLContext sslcontext = SSLContext.getInstance("SSL");
      // initialize SSLContext
      sslcontext.init(null, null, null);
      return sslcontext;
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      // HttpClientError is unchecked, so a setup failure surfaces from whichever createSocket call
      // first needed the context.
      throw new HttpClientError(ex.toString());
    }
  }

  private SSLContext getSslContext() {
    if (this.sslContext == null) {
      this.sslContext = createSslContext();
    }
    return this.sslContext;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return getSslContext().getSocketFactory().createSocket(host, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress clientHost,
      int clientPort) throws IOException {
    return getSslContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
  }

  // 增加带超时的获取 Socket
  @Override
  public Socket createSocket(String host, int port, InetAddress localAddress,
      int localPort, HttpConnectionParams params) throws IOException {
    if (params == null) {
      throw new IllegalArgumentException("Parameters may not be null");
    }
    // A timeout of 5000 makes connect wait up to 5 seconds. A timeout of 0 uses the factory's own
    // connect call, with no limit applied here.
    int timeout = params.getConnectionTimeout();

    SocketFactory socketfactory = getSslContext().getSocketFactory();
    Socket socket = null;
    if (timeout == 0) {
      socket = socketfactory.createSocket(host, port, localAddress,
          localPort);
    } else {
      socket = socketfactory.createSocket();
      InetSocketAddress localaddr = new InetSocketAddress(localAddress,
          localPort);
      InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
      try {
        // Binding before connecting keeps the requested local address and port in the timed path
        // as well.
        socket.bind(localaddr);
        socket.connect(remoteaddr, timeout);
      } catch (IOException e) {
        try {
          // The unconnected socket is closed before the original exception is rethrown, and a
          // failure while closing is ignored.
          socket.close();
        } catch (IOException ignored) {
        }
        throw e;
      }
    }

    return socket;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
  }

  /**
   * Any instance of exactly this class is equal, and a subclass instance is not.
   */
  public boolean equals(Object obj) {
    return ((obj != null) && obj.getClass().equals(TrustAllSocketFactory.class));
  }

  public int hashCode() {
    // One fixed hash for every instance, consistent with equals.
    return TrustAllSocketFactory.class.hashCode();
  }
}
