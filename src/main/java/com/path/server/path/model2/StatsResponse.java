/*
 * Holds target, url and host strings read from and written to JSON under keys of the same names;
 * parse returns false for any other key.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class StatsResponse implements JsonSerializable {
  public String target;
  public String url;
  public String host;

  public boolean parse(Parser p) {
    switch (p.getName()) {
      case "target": target = p.getString(); return true;
      case "url": url = p.getString(); return true;
      case "host": host = p.getString(); return true;

      default:
        return false;
    }
  }

  public void unparse(Unparser s) throws IOException {
    s
        .writeField("target", target)
        .writeField("url", url)
        .writeField("host", host);
  }
}
