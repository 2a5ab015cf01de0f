/*
 * Carries product shopping details, a price, name, link and category tree, and maps them to and
 * from JSON. parse fills one field per recognised key and returns false for any other, reading
 * price and categories as nested objects through readObject, and unparse writes the same four
 * keys. Categories and Price are themselves nested JSON objects with their own parse and unparse.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Shopping implements JsonSerializable, Serializable {
  private static final long serialVersionUID = 102696000798400568L;

  public Price price;
  public String productName;
  public String url;
  /**
   * Starts non-null so unparse writes a categories object even when none was parsed; a parsed
   * value replaces it outright.
   */
  public Categories categories = new Categories();

  public boolean parse(Parser p) {
    switch (p.getName()) {
      case "price": { price = p.readObject(Price.class); return true; }
      case "product_name": productName = p.getString(); return true;
      case "url": url = p.getString(); return true;
      case "categories": { categories = p.readObject(Categories.class); return true; }
      default: return false;
    }
  }

  public void unparse(Unparser s) throws IOException {
    s
      .writeField("price", price)
      .writeField("product_name", productName)
      .writeField("url", url)
      .writeField("categories", categories);
  }

  public static class Categories implements JsonSerializable, Serializable {
    private static final long serialVersionUID = -8503728436434423300L;

    /**
     * Defaults to an empty Category for the same reason, and parsing "parent" replaces it.
     */
    public Category parent = new Category();

    public boolean parse(Parser p) {
      switch (p.getName()) {
        case "parent": {
          parent = p.readObject(Category.class);
          return true;
        }

        default:
          return false;
      }
    }

    public void unparse(Unparser s) throws IOException {
      s.writeField("parent", parent);
    }
  }

  public static class Price implements JsonSerializable, Serializable {
    private static final long serialVersionUID = -8503728037434423300L;

    public String value;
    public String currency;

    public boolean parse(Parser p) {
      switch (p.getName()) {
        case "value": value = p.getString(); return true;
        case "currency": currency = p.getString(); return true;
        default:
          return false;
      }
    }

    public void unparse(Unparser s) throws IOException {
      s.writeField("value", value).writeField("currency", currency);
    }

    /**
     * Takes currency first, then value, e.g. with("USD", "9.99") sets value to "9.99"; both stay
     * strings.
     */
    public static Price with(String currency, String value) {
      Price price = new Price();
      price.currency = currency;
      price.value = value;
      return price;
    }
  }
}
