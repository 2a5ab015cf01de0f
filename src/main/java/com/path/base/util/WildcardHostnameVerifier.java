/*
 * Accepts a host when some common name is "*." followed by exactly that host, ignoring case, so
 * *.example.com accepts example.com. Any other host goes to AbstractVerifier's non-strict check.
 */
package com.path.base.util;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

class WildcardHostnameVerifier extends AbstractVerifier {
  @Override
  public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
    if (cns != null) {
      for (String cn : cns) {
        if (cn != null && cn.startsWith("*.") && cn.substring("*.".length()).equalsIgnoreCase(host)) {
          return;
        }
      }
    }
    this.verify(host, cns, subjectAlts, false);
  }
}
