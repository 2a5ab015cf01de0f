/*
 * Maps a chat product reference to and from JSON. The outer object holds the referenced type and
 * id, a photo, and an "infos" object that nests a product name, a link and a price object with
 * currency and value. Each class fills one field per recognised key in parse and writes the same
 * keys back in unparse, so the three classes nest the same way in both directions.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.PhotoInfo;

import java.io.IOException;

public class ChatProductResponse implements JsonSerializable {
    public String referenceType;
    public String referenceId;
    public ProductInfo productInfo;
    public PhotoInfo photo;
    public String productId;

    /**
     * Called once per key of the JSON object. It returns true when the key was consumed and false
     * for any other name, which this class leaves unhandled. Nested objects are read whole by
     * readObject.
     */
    @Override
    public boolean parse(Parser jp) {
        switch (jp.getName()) {
            case "foreign":
                referenceType = jp.getString();
                return true;
            case "foreign_id":
                referenceId = jp.getString();
                return true;
            case "photo":
                photo = jp.readObject(PhotoInfo.class);
                return true;
            case "infos":
                productInfo = jp.readObject(ProductInfo.class);
                return true;


        }
        return false;
    }

    /**
     * writeField returns the unparser, so the calls chain; keys are written in this order, with
     * "infos" before "photo".
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("foreign", referenceType)
                .writeField("foreign_id", referenceId)
                .writeField("infos", productInfo)
                .writeField("photo", photo);
    }

    public static class ProductInfo implements JsonSerializable {
        public String productName;
        public String productUrl;
        public ProductPrice price;

        @Override
        public boolean parse(Parser jp) {
            switch (jp.getName()) {
                case "product_name":
                    productName = jp.getString();
                    return true;
                case "url":
                    productUrl = jp.getString();
                    return true;
                case "price":
                    price = jp.readObject(ProductPrice.class);
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("product_name", productName)
                    .writeField("url", productUrl)
                    .writeField("price", price);
        }
    }

    /**
     * Both currency and value are read with getString, so the amount is held as text rather than
     * as a number.
     */
    public static class ProductPrice implements JsonSerializable {
        public String currency;
        public String value;

        @Override
        public boolean parse(Parser jp) {
            switch (jp.getName()) {
                case "currency":
                    currency = jp.getString();
                    return true;
                case "value":
                    value = jp.getString();
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("currency", currency)
                    .writeField("value", value);
        }
    }
}
