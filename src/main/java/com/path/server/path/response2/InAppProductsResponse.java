/*
 * Reads the in-app store catalog: maps of products, subscriptions and promotions keyed by id, plus
 * per-feature titles and descriptions. parse fills the maps. postProcess copies each map key into
 * its value's id field and runs the per-item post-processing. validate removes invalid entries.
 * unparse rebuilds the nested "features_v2" shape from the two feature maps.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.paymentv3.AppFeature;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Promotion;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InAppProductsResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing {
    public Map<String, Product> products;
    public Map<String, PremiumSubscription> subscriptions;
    public Map<String, Promotion> promotions;
    public Map<AppFeature, String> featureTitles;
    public Map<AppFeature, String> featureDescriptions;

    /**
     * The JSON objects do not carry their own id; it exists only as the map key, so it must be
     * copied in before the items are used on their own.
     */
    @Override
    public void postProcess() {
        if (products != null) {
            for (Map.Entry<String, Product> entry : products.entrySet()) {
                entry.getValue().id = entry.getKey();
                entry.getValue().postProcess();
            }
        }

        if (subscriptions != null) {
            for (Map.Entry<String, PremiumSubscription> entry : subscriptions.entrySet()) {
                entry.getValue().id = entry.getKey();
                entry.getValue().postProcess();
            }
        }


        // Promotions only receive their id. Unlike products and subscriptions, they get no
        // postProcess call here.
        if (promotions != null) {
            for (Map.Entry<String, Promotion> entry : promotions.entrySet()) {
                entry.getValue().id = entry.getKey();
            }
        }
    }

    @Override
    public boolean validate() {
        // Invalid entries are removed from all three maps, but the result depends only on
        // products. An empty products map is enough to pass, while missing subscriptions or
        // promotions do not cause a failure.
        ModelUtils.removeInvalidValues(products);
        ModelUtils.removeInvalidValues(subscriptions);
        ModelUtils.removeInvalidValues(promotions);
        return products != null;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "products":
                products = parser.readObjectMap(Product.class);
                break;
            case "promotions":
                promotions = parser.readObjectMap(Promotion.class);
                break;
            case "subscriptions":
                subscriptions = parser.readObjectMap(PremiumSubscription.class);
                break;
            case "features_v2":
                // Only keys that match an AppFeature name are read, and any other feature names in
                // the JSON are ignored. Blank strings are skipped. For example,
                // {"X":{"title":"Pro","description":" "}} stores a title for X and no description.
                // Both maps are replaced on every "features_v2" key.
                Map<String, Map<String, String>> featuresV2 = parser.readStringMapMap();
                featureTitles = new HashMap<>();
                featureDescriptions = new HashMap<>();
                for (AppFeature feature : AppFeature.values()) {
                    Map<String, String> featureData = featuresV2.get(feature.name());
                    if (featureData != null) {
                        String title = featureData.get("title");
                        String description = featureData.get("description");
                        if (StringUtils.isNotBlank(title)) {
                            featureTitles.put(feature, title);
                        }
                        if (StringUtils.isNotBlank(description)) {
                            featureDescriptions.put(feature, description);
                        }
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Entries are built from featureTitles, so a feature that has a description but no title
        // is not written. If either map is null, an empty "features_v2" object is written.
        Map<String, Map<String, String>> featuresV2 = new HashMap<>();
        if (featureTitles != null && featureDescriptions != null) {
            for (AppFeature feature : featureTitles.keySet()) {
                Map<String, String> data = new HashMap<>();
                data.put("title", featureTitles.get(feature));
                if (featureDescriptions.containsKey(feature)) {
                    data.put("description", featureDescriptions.get(feature));
                }
                featuresV2.put(feature.name(), data);
            }
        }
        unparser
                .writeField("promotions", promotions)
                .writeField("products", products)
                .writeField("subscriptions", subscriptions)
                .writeField("features_v2", featuresV2);
    }
}
