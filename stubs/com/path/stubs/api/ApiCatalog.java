package com.path.stubs.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The fixed data the API stand-in searches in place of the place, music, book, film and TV
 * services behind the real server, in the JSON names the app's models read.
 */
final class ApiCatalog {
    private ApiCatalog() {
    }

    /** The catalog's venues and those the app added to this server (foursquare/venue/add). */
    static List<Map<String, Object>> venues(String query, List<Map<String, Object>> added) {
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(venue("v1", "Harbour Coffee", 37.7955, -122.3937, "1 Ferry Building"));
        all.add(venue("v2", "Golden Gate Park", 37.7694, -122.4862, "501 Stanyan St"));
        all.add(venue("v3", "City Library", 37.7790, -122.4156, "100 Larkin St"));
        all.addAll(added);
        return filter(all, "name", query);
    }

    /** Adds a venue at the point to the server's added venues; returns it. */
    static Map<String, Object> addVenue(List<Map<String, Object>> added, String name, double lat, double lng) {
        Map<String, Object> venue = venue("v" + (4 + added.size()), name, lat, lng, null);
        added.add(venue);
        return venue;
    }

    /** The catalog place nearest the point (by degrees), as user/cover/info places the caller. */
    static Map<String, Object> nearestVenue(List<Map<String, Object>> added, double lat, double lng) {
        return venues(null, added).stream().min(java.util.Comparator.comparingDouble(v -> {
            Map<?, ?> at = (Map<?, ?>) v.get("location");
            return Math.hypot((Double) at.get("lat") - lat, (Double) at.get("lng") - lng);
        })).get();
    }

    /** The catalog's weather reading for a city (the venues' city), in both scales. */
    static Map<String, Object> weather(String city) {
        double celsius = "San Francisco".equals(city) ? 16 : 20;
        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("temperature_c", celsius);
        weather.put("temperature_f", celsius * 9 / 5 + 32);
        return weather;
    }

    private static Map<String, Object> venue(String id, String name, double lat, double lng, String address) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", lat);
        location.put("lng", lng);
        location.put("address", address);
        location.put("city", "San Francisco");
        location.put("city_id", "c1");
        location.put("province", "California");
        location.put("country", "United States");
        location.put("cc", "US");
        Map<String, Object> venue = new LinkedHashMap<>();
        venue.put("id", id);
        venue.put("name", name);
        venue.put("location", location);
        return venue;
    }

    static List<Map<String, Object>> music(String term) {
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(track("1001", "Morning Light", "The Example Band", "First Album", 215000));
        all.add(track("1002", "Night Drive", "Sample Artist", "Roads", 187000));
        all.add(track("1003", "Blue Hour", "The Example Band", "First Album", 242000));
        List<Map<String, Object>> byName = filter(all, "trackName", term);
        byName = byName.isEmpty() ? filter(all, "artistName", term) : byName;
        if (byName.isEmpty() && term != null) { // a "title artist" search: every word in the title or the artist
            List<String> words = Arrays.asList(term.toLowerCase(Locale.US).trim().split("\\s+"));
            byName = all.stream().filter(t -> words.stream().allMatch((t.get("trackName") + " " + t.get("artistName"))
                    .toLowerCase(Locale.US)::contains)).collect(java.util.stream.Collectors.toList());
        }
        return byName;
    }

    static List<Map<String, Object>> musicById(String id) {
        return byKey(music(null), "trackId", id);
    }

    private static Map<String, Object> track(String id, String name, String artist, String album, long millis) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("trackId", id);
        t.put("trackName", name);
        t.put("artistId", "a" + artist.hashCode());
        t.put("artistName", artist);
        t.put("collectionName", album);
        t.put("trackTimeMillis", millis);
        t.put("primaryGenreName", "Pop");
        t.put("releaseDate", "2012-01-01T08:00:00Z");
        t.put("country", "USA");
        t.put("previewUrl", "http://127.0.0.1/preview/" + id + ".m4a");
        t.put("artworkUrl100", "http://127.0.0.1/art/" + id + ".jpg");
        return t;
    }

    static List<Map<String, Object>> books(String query) {
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(item("b1", "The Long Walk Home", "author", "Jane Writer", "author_id", "w1", "description", "A novel about a journey."));
        all.add(item("b2", "Cooking for Friends", "author", "Sam Chef", "author_id", "w2", "description", "Recipes for a crowd."));
        return filter(all, "title", query);
    }

    static List<Map<String, Object>> movies(String query) {
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(item("m1", "The Quiet Harbour", "year", 2011, "description", "A drama by the sea.",
                "cast", Arrays.asList(item(null, null, "id", "p1", "name", "Anna Stone", "characters", Collections.singletonList("Mara")),
                        item(null, null, "id", "p2", "name", "Tom Reed", "characters", Collections.singletonList("Ben")))));
        all.add(item("m2", "Space Between", "year", 2013, "description", "A science fiction film.",
                "cast", Collections.singletonList(item(null, null, "id", "p2", "name", "Tom Reed", "characters", Collections.singletonList("Captain")))));
        return filter(all, "title", query);
    }

    static List<Map<String, Object>> tv(String query) {
        List<Map<String, Object>> all = new ArrayList<>();
        all.add(item("t1", "Neighbours Next Door", "collectionId", "501", "collectionName", "Neighbours Next Door", "year", "2012"));
        all.add(item("t2", "Kitchen Stories", "collectionId", "502", "collectionName", "Kitchen Stories", "year", "2010"));
        return filter(all, "title", query);
    }

    static List<Map<String, Object>> byId(List<Map<String, Object>> items, String id) {
        return byKey(items, "id", id);
    }

    /** The item of a kind a moment may be about (place, music, book, movie, tv) with the given id; empty if none. */
    static List<Map<String, Object>> item(String kind, String id, List<Map<String, Object>> added) {
        switch (kind) {
            case "place":
                return byId(venues(null, added), id);
            case "music":
                return musicById(id);
            case "book":
                return byId(books(null), id);
            case "movie":
                return byId(movies(null), id);
            case "tv": // a moment names its show by the collection id (the app's TvItem.getThirdPartyId)
                return byKey(tv(null), "collectionId", id);
            default:
                return Collections.emptyList();
        }
    }

    /** The name of the item's artist (music), author (book) or cast member (movie) with the id; null if it has none such. */
    @SuppressWarnings("unchecked")
    static String ownerName(String kind, String ownerId, Map<String, Object> item) {
        switch (kind) {
            case "music":
                return ownerId.equals(item.get("artistId")) ? (String) item.get("artistName") : null;
            case "book":
                return ownerId.equals(item.get("author_id")) ? (String) item.get("author") : null;
            default:
                for (Map<String, Object> member : (List<Map<String, Object>>) item.getOrDefault("cast", Collections.emptyList())) {
                    if (ownerId.equals(member.get("id"))) {
                        return (String) member.get("name");
                    }
                }
                return null;
        }
    }

    static String idKey(String kind) {
        return "music".equals(kind) ? "trackId" : "id";
    }

    /** The response map that carries the items of a kind, keyed by id. */
    static String group(String kind) {
        return "place".equals(kind) ? "places" : "book".equals(kind) || "movie".equals(kind) ? kind + "s" : kind;
    }

    /** The headline the feed shows for a moment about the item. */
    static String headline(String kind, Map<String, Object> item) {
        return "place".equals(kind) ? "at " + item.get("name")
                : "music".equals(kind) ? item.get("trackName") + " by " + item.get("artistName") : String.valueOf(item.get("title"));
    }

    static Map<String, Object> appInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("current_version_code", 1);
        info.put("current_version_name", "1.0");
        info.put("need_force_update", false);
        info.put("message", "");
        return info;
    }

    /** The reasons a user may give when reporting, by the kind of item reported (accuse/reasons). */
    static Map<String, Object> accuseReasons() {
        List<Map<String, Object>> reasons = new ArrayList<>();
        String[] messages = {"Spam", "Nudity or sexual content", "Harassment"};
        for (int code = 1; code <= messages.length; code++) {
            Map<String, Object> reason = new LinkedHashMap<>();
            reason.put("code", code);
            reason.put("message", messages[code - 1]);
            reasons.add(reason);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String kind : new String[]{"comment", "moment", "coverstory", "user", "hashtag"}) {
            out.put(kind, reasons);
        }
        return out;
    }

    static Map<String, Object> storeCatalog(String baseUrl) {
        Map<String, Object> catalog = new LinkedHashMap<>();
        catalog.put("url", baseUrl + "/shop/products");
        catalog.put("version", 1);
        return Collections.singletonMap("catalog", catalog);
    }

    /** The store's products (two free sticker packs and a paid one, their art under /shop/art/) and premium. */
    static Map<String, Object> inAppProducts(String baseUrl) {
        Map<String, Object> products = new LinkedHashMap<>();
        products.put("stickers_smiles", stickerPack(baseUrl, "stickers_smiles", "Smiles", true, 0));
        products.put("stickers_gold", stickerPack(baseUrl, "stickers_gold", "Gold", false, 99));
        products.put("stickers_hearts", stickerPack(baseUrl, "stickers_hearts", "Hearts", true, 0));
        Map<String, Object> popup = new LinkedHashMap<>();
        popup.put("upgrade", item(null, null, "title", "Go Premium", "subTitle", "Every sticker and lens"));
        popup.put("renewal", item(null, null, "title", "You are Premium"));
        Map<String, Object> premium = item("premium", null, "accountType", "premium_v1",
                "features_v2", Arrays.asList("all_stickers_filters", "early_access"),
                "description", item(null, null, "takeover", item(null, null, "title", "Go Premium"), "popup", popup),
                "paymentOptions", Collections.singletonList(item(null, null, "duration", 1, "price", 499,
                        "description", "a month", "googlePlayID", "premium_monthly")));
        premium.remove("title");
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("products", products);
        response.put("subscriptions", Collections.singletonMap("premium", premium));
        return response;
    }

    private static Map<String, Object> stickerPack(String baseUrl, String id, String title, boolean free, int price) {
        String art = baseUrl + "/shop/art/" + id;
        Map<String, Object> densities = new LinkedHashMap<>();
        Map<String, Object> buttons = item(null, null, "baseURL", art, "buttonImageURL", file("button.png"),
                "buttonSelectedImageURL", file("button_selected.png"), "buttonimageunowned", file("button_unowned.png"));
        Map<String, Object> productArt = item(null, null, "baseURL", art, "pack", file("pack.png"),
                "background", file("background.png"), "previewImages", Collections.singletonList(file("preview.png")));
        Map<String, Object> stickers = new LinkedHashMap<>();
        for (int i = 1; i <= 2; i++) {
            stickers.put(id + "_" + i, item(null, null, "orderIndex", i, "url", art + "/sticker" + i,
                    "dimensions", item(null, null, "width", 64, "height", 64),
                    "feedDimensions", item(null, null, "width", 128, "height", 128)));
        }
        for (String density : new String[]{"mdpi", "hdpi", "xhdpi", "xxhdpi"}) {
            densities.put(density, buttons);
        }
        Map<String, Object> pack = item(id, title, "subTitle", "Path", "orderIndex", 1, "stickers", stickers,
                "description", Collections.singletonList(item(null, null, "heading", title, "body", title + " stickers")),
                "images", Collections.singletonMap("android", densities));
        Map<String, Object> productImages = new LinkedHashMap<>();
        for (String density : new String[]{"mdpi", "hdpi", "xhdpi", "xxhdpi"}) {
            productImages.put(density, productArt);
        }
        return item(id, title, "googlePlayID", id, "productType", "stickerPack", "version", 1, "enabled", true,
                "displayIndex", price, "free_tap_to_download", free, "stickerPack", pack,
                "images", Collections.singletonMap("android", productImages),
                "google_payment_info", item(null, null, "type", "inapp", "store_id", id, "price", price));
    }

    /** The store's art: one 64x64 PNG in the pack's colour for every picture of a pack. */
    static byte[] art(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(path.contains("gold") ? Color.ORANGE : Color.YELLOW);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> file(String name) {
        return item(null, null, "file", name, "width", 64, "height", 64);
    }

    private static Map<String, Object> item(String id, String title, Object... keyValues) {
        Map<String, Object> item = new LinkedHashMap<>();
        if (id != null) {
            item.put("id", id);
            item.put("title", title);
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            item.put((String) keyValues[i], keyValues[i + 1]);
        }
        return item;
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> items, String key, String query) {
        if (query == null || query.trim().isEmpty()) {
            return items;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        String q = query.toLowerCase(Locale.US).trim();
        for (Map<String, Object> item : items) {
            Object value = item.get(key);
            if (value != null && value.toString().toLowerCase(Locale.US).contains(q)) {
                out.add(item);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> byKey(List<Map<String, Object>> items, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (value != null && value.equals(String.valueOf(item.get(key)))) {
                out.add(item);
            }
        }
        return out;
    }
}
