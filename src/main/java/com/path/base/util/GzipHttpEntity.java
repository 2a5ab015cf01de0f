/*
 * Wraps an HTTP entity so that its content is read through a gzip decompressor.
 */
package com.path.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipHttpEntity extends HttpEntityWrapper {
  public GzipHttpEntity(HttpEntity wrapped) {
    super(wrapped);
  }

  @Override
  public InputStream getContent() throws IOException {
    return new GZIPInputStream(wrappedEntity.getContent());
  }

  @Override
  public long getContentLength() {
    // The wrapped length counts compressed bytes, so the decompressed length is reported as
    // unknown.
    return -1; // do not know the length for certain.
  }
}
