package com.path.paymentv3.base;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

/**
 * What the server needs to verify a store purchase at shop/purchase: the signed purchase data as
 * the billing service gave it, and its signature.
 */
public class PathReceipt implements JsonSerializable {
    public String productId;
    public String data;
    public String signature;

    public PathReceipt() {
    }

    public PathReceipt(String productId, String data, String signature) {
        this.productId = productId;
        this.data = data;
        this.signature = signature;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "product_id":
                productId = parser.getString();
                return true;
            case "data":
                data = parser.getString();
                return true;
            case "signature":
                signature = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("product_id", productId)
                .writeField("data", data)
                .writeField("signature", signature);
    }
}
