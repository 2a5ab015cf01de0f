/*
 * Reads a purchase history reply that holds a product list and a purchase list. After parsing, it
 * saves each product that passes validation, starts a sticker pack download for each purchase that
 * passes, and keeps those purchases. parse fills products and purchases, and postProcess must run
 * after both are set. unparse writes only the kept purchases, so it has nothing to write until
 * postProcess has run.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Purchase;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryResponse implements JsonSerializable, RequiresPostProcessing {
    public List<Product> products;
    public List<Purchase> purchases;
    public List<Purchase> validPurchases;

    @Override
    public void postProcess() {
        ProductModel productModel = ProductModel.getInstance();
        PurchaseModel purchaseModel = PurchaseModel.getInstance();

        // This list is created anew on each call, so running postProcess again replaces the kept
        // purchases instead of adding to them.
        validPurchases = new ArrayList<>(products.size());

        for (Product product : products) {
            if (product.validate()) {
                productModel.save(product);
            }
        }

        // Only purchases that pass validate reach the download call and the kept list. The rest
        // are dropped without notice.
        for (Purchase purchase : purchases) {
            if (purchase.validate()) {
                purchaseModel.downloadStickerPack(purchase);
                validPurchases.add(purchase);
            }
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "purchases":
                purchases = parser.readObjectList(Purchase.class);
                break;

            case "products":
                products = parser.readObjectList(Product.class);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("validPurchases", validPurchases);
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getValidPurchases() {
        return validPurchases;
    }
}
