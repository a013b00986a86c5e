/*
 * Extends TrustAllManager and keeps a reference to the TlsSocketFactory it was created for.
 */
package com.garvarex.api;

class TlsTrustManager extends TrustAllManager {

  final TlsSocketFactory owner;

  TlsTrustManager(TlsSocketFactory tlsSocketFactory) {
    super();
    owner = tlsSocketFactory;
  }
}
