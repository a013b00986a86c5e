/*
 * Builds an Apache HttpClient for one URL: https URLs get a client whose https connections go
 * through TlsSocketFactory, and every other URL gets a default client.
 */
package com.garvarex.api;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * A new client per request: plain for http, TlsSocketFactory for https.
 */
class HttpClientFactory {

  /**
   * Each call makes a fresh factory and a fresh client, so calls share no connection state.
   */
  static HttpClient createClient(String url) throws IOException {
    return new HttpClientFactory().create(url);
  }

  HttpClient create(String url) throws IOException {
    // The prefix check is case-sensitive, so null, http URLs and an upper-case "HTTPS:" all get
    // the default client.
    if (url == null || !url.startsWith("https:")) {
      return new DefaultHttpClient();
    }
    try {
      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      registry.register(new Scheme("https", new TlsSocketFactory(), 443));
      HttpParams params = new BasicHttpParams();
      // SingleClientConnManager keeps one connection, so this client serves one request at a time.
      return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
    } catch (GeneralSecurityException e) {
      throw new IOException(e.toString());
    }
  }
}
