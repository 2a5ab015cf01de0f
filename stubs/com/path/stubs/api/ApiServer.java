package com.path.stubs.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

/**
 * Stand-in for the app's REST API server (the Path API behind api.service.example), which can't
 * be had. It runs on the JDK HTTP server at 127.0.0.1, keeps its data in memory (ApiState) and
 * serves the endpoints the app's jobs call, with the URL form, versions and request bodies the
 * app's MyHttpRequest builds and the JSON names the app's models read. Sign-in is a plain
 * stand-in: a user registered through user/add (or addUser) signs in with that login and password
 * and gets a token. Purchases stay unpaid. Start alone with
 * {@code java -cp <class path> com.path.stubs.api.ApiServer [port]}.
 */
public final class ApiServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    /** A YouTube video's link (scheme taken off): its id after watch?v=, embed/ or youtu.be/. */
    private static final Pattern YOUTUBE_LINK = Pattern.compile("(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:[^#]*&)?v=|embed/)|youtu\\.be/)([\\w-]+)");

    private final ApiState state = new ApiState();
    private HttpServer server;
    /** The chat server's part in a chat message's media upload: told the message's id, where the file is served and the file. */
    public interface ChatMedia {
        void uploaded(String messageId, String url, byte[] file) throws IOException;
    }

    private volatile ChatMedia chatMedia;
    /** Titles of the grid sections the explore page lists first with no items yet (see addEmptyExploreSection). */
    private final List<String> emptyExploreSections = new CopyOnWriteArrayList<>();

    /** Starts on the given port of 127.0.0.1; 0 picks a free port. */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Lets the chat server publish, as the real one does, where a chat message's uploaded media is served. */
    public void setChatMedia(ChatMedia chatMedia) {
        this.chatMedia = chatMedia;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Has the explore page list a titled grid section first that holds no items yet, as the server may send one. */
    public void addEmptyExploreSection(String title) {
        emptyExploreSections.add(title);
    }

    private volatile int signInStatus;
    private volatile String signInText;

    /** Has the next sign-in (user/authenticate) answer this status with a plain-text body, as a server's front may. */
    public void answerNextSignIn(int status, String text) {
        signInStatus = status;
        signInText = text;
    }

    /** Registers an account as user/add would; returns its user id. */
    public String addUser(String email, String password, String firstName, String lastName) {
        return state.addUser(email, password, firstName, lastName).id;
    }

    /** Adds a voucher code that voucher/redeem accepts once, granting premium for the given days. */
    public void addVoucher(String code, int days) {
        state.vouchers.put(code, days);
    }

    /**
     * Puts a plain in-house ad (ads can't be had: a title, a button and the link it opens) as a card into every home
     * feed from now on, placed at this time; returns its id.
     */
    public String addInHouseAd(String title, String buttonText, String targetUrl) {
        String id = state.nextId();
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", id);
        ad.put("embedded", true); // the card carries the ad itself: nothing to fetch
        ad.put("title", title);
        ad.put("button_text", buttonText);
        ad.put("target_url", targetUrl);
        ad.put("feedback_payload", id);
        for (String kind : new String[]{"impress", "click", "hide"}) {
            ad.put(kind + "_feedback_url", getBaseUrl() + "/1/ad/feedback/" + kind);
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", id);
        card.put("dsp_id", "inhouse");
        card.put("ads", Collections.singletonList(ad));
        card.put("position_policies", Collections.singletonList(Map.of("policy", "attach-under-cardts", "value", ApiState.seconds(state.now()))));
        state.adCards.add(card);
        return id;
    }

    /**
     * Puts a plain announcement for the home feed (one basic card with a title, a text and a dismiss button) before every
     * user until they read it; returns its id.
     */
    public String addAnnouncement(String title, String text, String dismissText) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("type", "basic");
        card.put("title", title);
        card.put("body", text);
        card.put("buttons", Collections.singletonList(Map.of("title", dismissText, "type", "dismiss")));
        Map<String, Object> announcement = new LinkedHashMap<>();
        announcement.put("id", state.nextId());
        announcement.put("type", "general");
        announcement.put("domains", Collections.singletonList("feed"));
        announcement.put("cards", Collections.singletonList(card));
        synchronized (state) {
            state.announcements.add(announcement);
        }
        return (String) announcement.get("id");
    }

    /** Whether the user read the announcement (announcement/{id}/read). */
    public boolean readAnnouncement(String userId, String announcementId) {
        synchronized (state) {
            return state.announcementsRead.getOrDefault(userId, Collections.emptySet()).contains(announcementId);
        }
    }

    /** What the app reported for the ad at ad/feedback, in order: "impress", "click", "hide". */
    public List<String> adFeedbackOf(String adId) {
        return state.adFeedback.getOrDefault(adId, Collections.emptyList());
    }

    /** Sets the number of chat messages waiting for a user, as message/unread reports it. */
    public void setUnreadMessages(String userId, int count) {
        state.users.get(userId).unreadMessages = count;
    }

    /** The push tokens registered for a user (user/c2dm/add, less user/c2dm/delete). */
    public Set<String> getPushTokens(String userId) {
        return state.users.get(userId).pushTokens;
    }

    /** Makes two registered users friends, as a friend request and its acceptance would. */
    public void addFriends(String userId, String otherId) {
        state.requestFriend(state.users.get(userId), otherId);
        state.requestFriend(state.users.get(otherId), userId);
    }

    /** True when the token is the one the API handed to the user with this messaging id (the chat login's password). */
    public boolean signsIn(String jabberId, String token) {
        ApiState.User user = state.byToken(token);
        return user != null && user.jabberId.equals(jabberId);
    }

    /** Sets the newest version app/info reports and whether older ones must update, at the given store link. */
    public void setAppInfo(int versionCode, boolean forceUpdate, String storeUrl) {
        state.appInfo.put("current_version_code", versionCode);
        state.appInfo.put("need_force_update", forceUpdate);
        state.appInfo.put("app_store_url", storeUrl);
    }

    /** Offers a network for sharing or not ("facebook_enabled", "twitter_enabled"...), as the settings' features report. */
    public void setSyndication(String networkEnabled, boolean enabled) {
        state.syndication.put(networkEnabled, enabled);
    }

    /** The code of the last verification SMS "sent" to the number (E.164), or null. */
    public String getSmsCode(String phone) {
        String[] sent = state.smsCodes.get(phone);
        return sent == null ? null : sent[1];
    }

    /** Sets the phone number (E.164) the user verified, as the phone row's verification does. */
    public void setPhone(String userId, String phone) {
        state.users.get(userId).phone = phone;
    }

    /** The phone number (E.164) the user verified, or null. */
    public String getPhone(String userId) {
        return state.users.get(userId).phone;
    }

    /** Whether the user muted the moment (moment/mute). */
    public boolean isMuted(String momentId, String userId) {
        return state.moments.get(momentId).mutedBy.contains(userId);
    }

    /** Who played the moment (moment/played/add), once a play. */
    public List<String> playsOf(String momentId) {
        return state.moments.get(momentId).playedBy;
    }

    /** The answers the user tapped on a shopping moment (shopping/reactions/click), in order. */
    public List<String> shoppingClicksOf(String momentId, String userId) {
        return state.moments.get(momentId).shoppingClicks.getOrDefault(userId, Collections.emptyList());
    }

    /** Who saw a shopping moment among a shopping page's recommendations (shopping/reactions/view). */
    public Set<String> shoppingViewersOf(String momentId) {
        return state.moments.get(momentId).shoppingViewedBy;
    }

    /** The reason code the user reported the moment for (accuse/add), or null. */
    public Integer reportOf(String momentId, String userId) {
        return state.moments.get(momentId).reports.get(userId);
    }

    /** The user's nudge type on the moment (moment/nudge/add), or null. */
    public String nudgeOf(String momentId, String userId) {
        return state.moments.get(momentId).nudges.stream().filter(n -> n.userId.equals(userId)).map(n -> n.type).findFirst().orElse(null);
    }

    /** The suggester suggests a friend of theirs to the user, as friend_suggestions/add does. */
    public void suggestFriend(String suggesterId, String userId, String suggestedId) {
        state.suggestFriend(state.users.get(suggesterId), userId, suggestedId);
    }

    /** The ids of the people suggested to the user (friend_suggestions/add), with who suggested them: "suggester>suggested". */
    public List<String> getFriendSuggestions(String userId) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> s : state.friendSuggestions.getOrDefault(userId, Collections.emptyList())) {
            out.add(s.get("suggester_id") + ">" + s.get("suggested_id"));
        }
        return out;
    }

    /** The user's bookmarked feed searches (moment/search/bookmarks/add). */
    public List<String> getSearchBookmarks(String userId) {
        return state.searchBookmarksOf(userId);
    }

    /** The networks a moment was to be cross-posted to (moment/add's "sharing"). */
    public List<String> getSharing(String momentId) {
        return state.moments.get(momentId).sharing;
    }

    /** The addresses a moment was to be shared with by e-mail (moment/add's "share_to_email"). */
    public List<String> getShareToEmail(String momentId) {
        return state.moments.get(momentId).shareToEmail;
    }

    /** Whether the user holds a session token (given by user/authenticate, dropped by user/logout). */
    public boolean isSignedIn(String userId) {
        return state.users.get(userId).token != null;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on " + server.getBaseUrl());
    }

    /** An answer that is not 200: the status and the JSON error body the app's ErrorFromServer reads. */
    private static final class ApiError extends Exception {
        final int status;
        /** The error's kind ("error_type"), where the app tells kinds apart; null for none. */
        String type;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().startsWith("/photos/")) {
                String name = exchange.getRequestURI().getPath().substring("/photos/".length());
                byte[] photo = state.photos.get(name.replace(".jpg", ""));
                send(exchange, photo == null ? 404 : 200, photo == null ? new byte[0] : photo, "image/jpeg");
                return;
            }
            if (exchange.getRequestURI().getPath().startsWith("/videos/")) { // a video moment's file as it was uploaded
                byte[] video = state.videos.get(exchange.getRequestURI().getPath().substring("/videos/".length()).replace(".mp4", ""));
                send(exchange, video == null ? 404 : 200, video == null ? new byte[0] : video, "video/mp4");
                return;
            }
            if (exchange.getRequestURI().getPath().startsWith("/media/")) {
                byte[] media = state.media.get(exchange.getRequestURI().getPath().substring("/media/".length()));
                send(exchange, media == null ? 404 : 200, media == null ? new byte[0] : media, "audio/mp4");
                return;
            }
            if (exchange.getRequestURI().getPath().equals("/shop/products")) {
                send(exchange, 200, JSON.writeValueAsBytes(ApiCatalog.inAppProducts(getBaseUrl())), "application/json");
                return;
            }
            if (exchange.getRequestURI().getPath().startsWith("/shop/art/")) {
                send(exchange, 200, ApiCatalog.art(exchange.getRequestURI().getPath()), "image/png");
                return;
            }
            ApiRequest request = ApiRequest.read(exchange);
            if (request == null) {
                throw new ApiError(404, "not found");
            }
            if (signInText != null && "POST user/authenticate".equals(request.method + " " + request.path)) {
                byte[] text = signInText.getBytes(StandardCharsets.UTF_8);
                signInText = null;
                send(exchange, signInStatus, text, "text/plain");
                return;
            }
            Object body = dispatch(request);
            send(exchange, 200, JSON.writeValueAsBytes(body == null ? Collections.emptyMap() : body), "application/json");
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", e.getMessage());
            error.put("display_message", e.getMessage());
            error.put("error_code", e.status);
            if (e.type != null) {
                error.put("error_type", e.type);
            }
            if ("invalid password".equals(e.getMessage())) {
                error.put("error_reason", e.getMessage()); // the reason the app tells a wrong password by
            }
            send(exchange, e.status, JSON.writeValueAsBytes(error), "application/json");
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", String.valueOf(e));
            send(exchange, 500, JSON.writeValueAsBytes(error), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private ApiState.User requireUser(ApiRequest request) throws ApiError {
        ApiState.User user = state.byToken(request.string("oauth_token"));
        if (user == null) {
            throw new ApiError(401, "unauthorized");
        }
        return user;
    }

    private ApiState.Moment requireMoment(ApiState.User viewer, String momentId) throws ApiError {
        ApiState.Moment moment = momentId == null ? null : state.moments.get(momentId);
        for (ApiState.Moment m : moment == null && momentId != null ? state.moments.values() : Collections.<ApiState.Moment>emptyList()) {
            moment = momentId.equals(m.customId) ? m : moment; // a phone names the moments it posted by their custom id
        }
        if (moment == null || !state.canSee(viewer.id, moment)) {
            throw new ApiError(404, "moment not found");
        }
        return moment;
    }

    private Map<String, Object> requireInvite(ApiState.User sender, String inviteId) throws ApiError {
        for (Map<String, Object> invite : state.invites) {
            if (invite.get("id").equals(inviteId) && sender.id.equals(invite.get("sender_id"))) {
                return invite;
            }
        }
        throw new ApiError(404, "invite not found");
    }

    private Object dispatch(ApiRequest r) throws ApiError, IOException {
        String key = r.method + " " + r.path;
        // Calls that need no session.
        switch (key) {
            case "POST user/authenticate":
                return authenticate(r);
            case "POST user/add":
                return addUser(r);
            case "POST user/password/reset":
                if (r.map("phone") != null) { // by SMS: the code sent to a number an account verified; the reset mail goes to its address
                    return resetBySms(r.map("phone"));
                }
                if (state.byLoginName(r.string("email")) == null) {
                    throw new ApiError(404, "no account with that email");
                }
                return Collections.emptyMap();
            case "POST user/password/validate": { // a sign-up's or a password change's new password, refused as sign-up refuses it
                String refusal = ApiState.passwordRefusal(r.string("login"), r.string("password"));
                if (refusal != null) {
                    throw new ApiError(400, refusal);
                }
                return Collections.emptyMap();
            }
            case "POST user/verify/phone/send": {
                String[] sent = "reset_password".equals(r.string("reason")) && state.byPhone(r.string("phone_number")) == null ? null
                        : state.sendSmsCode(r.string("phone_number")); // a reset code only for a number an account verified
                if (sent == null) {
                    throw new ApiError(400, "invalid phone number");
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("token", sent[0]);
                out.put("expires", System.currentTimeMillis() / 1000 + 600);
                return out;
            }
            case "POST user/verify/phone/test":
                if (!state.checkSmsCode(r.string("phone_number"), r.string("token"), r.string("code"))) {
                    throw new ApiError(400, "invalid code");
                }
                if (state.byToken(r.string("oauth_token")) != null) { // verified while signed in: the account's number
                    state.byToken(r.string("oauth_token")).phone = r.string("phone_number");
                }
                return Collections.emptyMap();
            case "POST ad/feedback/impress": // the ad's feedback links, which the app calls without its session
            case "POST ad/feedback/click":
            case "POST ad/feedback/hide":
                synchronized (state) {
                    state.adFeedback.computeIfAbsent(r.string("payload"), k -> new ArrayList<>()).add(r.path.substring("ad/feedback/".length()));
                }
                return Collections.emptyMap();
            case "GET app/settings": // the features the user settings give, before sign-in
                return Collections.singletonMap("features", features());
            case "GET app/info":
                return Collections.singletonMap("app_info", state.appInfo);
            default:
        }
        if (r.path.endsWith("/user/settings")) {
            return settings(requireUser(r), r);
        }
        ApiState.User me = requireUser(r);
        switch (key) {
            case "POST user/logout": // the device's push token, sent with it, stops too
                me.pushTokens.removeIf(token -> token.equals(r.string("token")));
                state.logout(me);
                return Collections.emptyMap();
            case "POST user/verify/phone": { // a number verified before sign-up, with the code texted to it, becomes the account's
                Map<String, Object> phone = r.map("phone");
                if (phone == null || !state.checkSmsCode(String.valueOf(phone.get("number")), String.valueOf(phone.get("token")), String.valueOf(phone.get("code")))) {
                    throw new ApiError(400, "invalid code");
                }
                me.phone = String.valueOf(phone.get("number"));
                return Collections.emptyMap();
            }
            case "POST user/disable": // the account is kept but signs in no more
                me.disabled = true;
                state.logout(me);
                return Collections.emptyMap();
            case "POST user/delete": // the account is removed once its password is given
                if (!me.id.equals(r.string("user_id")) || !me.password.equals(r.string("password"))) {
                    throw new ApiError(403, "invalid password");
                }
                state.logout(me);
                state.users.remove(me.id);
                return Collections.emptyMap();
            case "GET user":
                return userResponse(me, r);
            case "GET user/mapping": // a user id to its public hash (the profile link's) and back
                for (ApiState.User u : state.users.values()) {
                    String hash = Integer.toHexString(u.id.hashCode() * 31 + 17);
                    if (u.id.equals(r.string("user_id")) || hash.equals(r.string("user_hash"))) {
                        Map<String, Object> out = new LinkedHashMap<>();
                        out.put("user_id", u.id);
                        out.put("user_hash", hash);
                        return out;
                    }
                }
                throw new ApiError(404, "user not found");
            case "POST user/backup": {
                String email = r.string("email");
                if (email == null || !email.contains("@")) {
                    throw new ApiError(400, "invalid email");
                }
                state.requestBackup(me, email);
                return state.backupStatus(me, email);
            }
            case "GET user/backup":
                return state.backupStatus(me, r.string("email"));
            case "GET user/backup/history":
                return state.backupStatus(me, null);
            case "GET user/friends":
                return friends(me, r.string("user_id"));
            case "GET user/friends/search":
                return searchPeople(me, r.string("query"), true);
            case "POST user/friends/list_add":
            case "POST user/friends/list_remove": { // data: {list id ("ic": the inner circle): {"users": [ids]}}
                Map<String, Object> data = r.map("data");
                if (data == null || data.size() != 1 || !(data.values().iterator().next() instanceof Map)) {
                    throw new ApiError(400, "no list");
                }
                String listId = data.keySet().iterator().next();
                Object ids = ((Map<?, ?>) data.get(listId)).get("users");
                return state.editFriendList(me, listId, ids instanceof List ? (List<String>) ids : new ArrayList<>(), r.path.endsWith("list_add"));
            }
            case "POST friend_request/add":
                for (String id : r.strings("user_ids")) {
                    state.requestFriend(me, id);
                }
                return Collections.emptyMap();
            case "POST friend_request/accept":
                state.acceptFriend(me, r.string("user_id"));
                return Collections.emptyMap();
            case "POST friend_request/ignore":
                state.ignoreFriend(me, r.string("user_id"));
                return Collections.emptyMap();
            case "POST friend_request/cancel":
                state.cancelFriendRequest(me, r.string("user_id"));
                return Collections.emptyMap();
            case "POST open_account/follow":
                state.requestFriend(me, r.string("user_id"));
                return Collections.emptyMap();
            case "POST open_account/unfollow":
                state.cancelFriendRequest(me, r.string("user_id"));
                return Collections.emptyMap();
            case "GET open_account/open_id/check":
                checkOpenId(me, r.string("open_id"));
                return Collections.singletonMap("success", true);
            case "POST open_account/activate": {
                String openId = r.string("open_id");
                checkOpenId(me, openId);
                if (me.openAccount != null) {
                    throw new ApiError(403, "open account already active");
                }
                me.openId = openId;
                me.openAccount = new LinkedHashMap<>();
                me.openAccount.put("created_at", ApiState.seconds(state.now()));
                me.openUrl = getBaseUrl() + "/open/" + openId;
                return state.viewOf(me, me.id);
            }
            case "POST open_account/deactivate":
                me.openAccount = null;
                me.openUrl = null;
                return state.viewOf(me, me.id);
            case "GET open_account/followers":
            case "GET open_account/followings": {
                // A follow is kept as a friend request: followers asked the user, followings were asked by the user.
                String ownerId = r.string("user_id") == null ? me.id : r.string("user_id");
                List<String> ids = new ArrayList<>();
                for (String id : state.users.keySet()) {
                    if (r.path.endsWith("followers") ? state.requestsFrom(id).contains(ownerId) : state.requestsFrom(ownerId).contains(id)) {
                        ids.add(id);
                    }
                }
                Map<String, Object> follow = new LinkedHashMap<>();
                follow.put("total", ids.size());
                follow.put("users", new ArrayList<>(usersMap(me, ids).values()));
                return Collections.singletonMap(r.path.substring("open_account/".length()), follow);
            }
            case "POST friend/remove":
                state.removeFriend(me, r.string("user_id"));
                return Collections.emptyMap();
            case "GET user/blocked":
                return Collections.singletonMap("items", state.blockedBy(me, r.string("cursor"), r.integer("limit", 20)));
            case "POST user/blocked/add":
            case "POST user/blocked/remove":
                for (String id : r.strings("user_ids")) {
                    state.block(me, id, r.path.endsWith("add"));
                }
                return Collections.emptyMap();
            case "GET people/search":
            case "GET user/search":
            case "GET people/tag_search":
                return searchPeople(me, r.string("query"), false);
            case "GET people/integrated_search": {
                List<String> ids = matchingPeople(me, r.string("query"), "1".equals(r.string("friends_only")));
                int offset = Math.min(r.integer("offset", 0), ids.size());
                int end = Math.min(offset + r.integer("limit", 20), ids.size());
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("users", new ArrayList<>(usersMap(me, ids.subList(offset, end)).values()));
                out.put("moreable", end < ids.size());
                return out;
            }
            case "GET explore":
                return explorePage(me);
            case "GET explore/video": { // Path TV: the video moments the caller may see, with their captions
                List<Map<String, Object>> videos = new ArrayList<>();
                for (ApiState.Moment m : state.feed(me.id, null, null, null, Integer.MAX_VALUE)) {
                    if ("video".equals(m.type)) {
                        Map<String, Object> video = exploreData(m.id, "video", m.text == null ? null : m.text.body, "moment", m.id);
                        video.put("icon_type", "video");
                        video.put("img", picture(m));
                        videos.add(video);
                    }
                }
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("item_layout", "grid");
                section.put("current_page", 1);
                section.put("title", "Videos");
                section.put("items", videos);
                return Collections.singletonMap("sections", Collections.singletonList(section));
            }
            case "GET video/page": { // a video's page: the video, and as suggestions the other video moments the caller may see
                ApiState.Moment opened = requireMoment(me, r.string("query"));
                Map<String, Object> recommends = new LinkedHashMap<>();
                recommends.put("title", "More videos");
                recommends.put("moments", othersWithUsers(me, opened, m -> "video".equals(m.type)));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("moments", Collections.singletonList(withUser(me, opened)));
                out.put("recommends", recommends);
                return out;
            }
            case "GET explore/search/suggestions": // the users the caller opened from a search, latest first
                return Collections.singletonMap("sections", Collections.singletonList(searchSection("user", "history", null,
                        userItems(me, state.searchHistoryOf(me.id)))));
            case "GET explore/search":
                return exploreSearch(me, r.string("type"), r.string("query"));
            case "GET explore/search/moments": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (ApiState.Moment m : state.taggedMoments(me.id, r.string("query"))) {
                    items.add(Collections.singletonMap("moment", m));
                }
                Map<String, Object> section = searchSection("moment", "search", null, items);
                section.put("total_item_count", items.size());
                return Collections.singletonMap("sections", Collections.singletonList(section));
            }
            case "GET explore/search/videos": { // Path TV's search: the videos of explore/video holding every word of the query
                List<Map<String, Object>> items = new ArrayList<>();
                for (ApiState.Moment m : state.searchMoments(me.id, null, r.string("query"), null)) {
                    if ("video".equals(m.type)) {
                        items.add(Collections.singletonMap("moment", m));
                    }
                }
                return Collections.singletonMap("sections", Collections.singletonList(searchSection("pathtv", "search", "Videos", items)));
            }
            case "POST moment/search": { // the feed search: the moments holding the query's words, with their count
                Double older = r.string("older_than") == null ? null : Double.valueOf(r.string("older_than"));
                List<ApiState.Moment> found = state.searchMoments(me.id, r.string("feed_user_id"), r.string("query"), older);
                Map<String, Object> out = (Map<String, Object>) momentsResponse(me, found.subList(0, Math.min(found.size(), r.integer("limit", 20))));
                out.put("search", Collections.singletonMap("num_total_results", found.size()));
                return out;
            }
            case "GET moment/search/bookmarks": { // the caller's bookmarked searches, oldest first
                List<Map<String, Object>> bookmarks = new ArrayList<>();
                for (String query : state.searchBookmarksOf(me.id)) {
                    Map<String, Object> bookmark = new LinkedHashMap<>();
                    bookmark.put("query", query);
                    bookmark.put("type", "bookmark");
                    bookmarks.add(bookmark);
                }
                return Collections.singletonMap("bookmarks", bookmarks);
            }
            case "POST moment/search/bookmarks/add":
                state.searchBookmarksOf(me.id).remove(r.string("query"));
                state.searchBookmarksOf(me.id).add(r.string("query"));
                return Collections.emptyMap();
            case "POST moment/search/bookmarks/delete":
                state.searchBookmarksOf(me.id).remove(r.string("query"));
                return Collections.emptyMap();
            case "GET moment/search/suggestions": { // the kinds and words of the moments the caller may see (the feed owner's alone when given)
                String owner = r.string("feed_user_id"); // the home feed's search sends it empty
                List<Map<String, Object>> terms = new ArrayList<>();
                for (Map.Entry<String, String> term : state.searchSuggestions(me.id, owner == null || owner.isEmpty() ? null : owner).entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("display_string", term.getKey());
                    item.put("type", term.getValue());
                    item.put("sub_type", term.getKey());
                    terms.add(item);
                }
                return Collections.singletonMap("suggestions", terms);
            }
            case "POST explore/search/history/add":
                state.searchHistoryOf(me.id).remove(r.string("user_id"));
                state.searchHistoryOf(me.id).add(0, r.string("user_id"));
                return Collections.emptyMap();
            case "POST explore/search/history/delete":
                state.searchHistoryOf(me.id).remove(r.string("user_id"));
                return Collections.emptyMap();
            case "POST moment/add":
                return addMoment(me, r);
            case "GET url/preview":
                return urlPreview(r.string("url"));
            case "GET moment/feed":
                return feed(me, r, r.string("user_id") == null ? me.id : r.string("user_id"));
            case "GET moment/feed/home": { // with the in-house ad cards, each valid for an hour from the time it is handed out
                @SuppressWarnings("unchecked")
                Map<String, Object> out = (Map<String, Object>) feed(me, r, null);
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> card : state.adCards) {
                    cards.add(new LinkedHashMap<>(card));
                    cards.get(cards.size() - 1).put("expire_at", (long) state.now() + 3600);
                }
                if (!cards.isEmpty()) {
                    out.put("ad_enabled", true);
                    out.put("ad_cards", cards);
                }
                return out;
            }
            case "GET moment/timehop": { // memories: the caller's own photos from the same day (UTC) of earlier years than "at"
                java.time.ZonedDateTime at = java.time.Instant.ofEpochSecond(Long.parseLong(r.string("at"))).atZone(java.time.ZoneOffset.UTC);
                List<ApiState.Moment> memories = state.feed(me.id, me.id, null, null, Integer.MAX_VALUE);
                memories.removeIf(m -> {
                    java.time.ZonedDateTime created = java.time.Instant.ofEpochMilli((long) (m.createdValue * 1000)).atZone(java.time.ZoneOffset.UTC);
                    return m.photo == null || created.getYear() >= at.getYear() || !java.time.MonthDay.from(created).equals(java.time.MonthDay.from(at));
                });
                return momentsResponse(me, memories);
            }
            case "GET moment":
                return momentsResponse(me, Collections.singletonList(requireMoment(me, r.string("id"))));
            case "GET moment/multi": {
                List<ApiState.Moment> found = new ArrayList<>();
                for (String id : r.strings("ids")) {
                    ApiState.Moment m = state.moments.get(id);
                    if (m != null && state.canSee(me.id, m)) {
                        found.add(m);
                    }
                }
                return momentsResponse(me, found);
            }
            case "POST moment/delete": {
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                if (!moment.userId.equals(me.id)) {
                    throw new ApiError(403, "not your moment");
                }
                state.moments.remove(moment.id);
                return Collections.emptyMap();
            }
            case "POST moment/mute": { // the viewer stops or resumes getting news of a moment they are tagged in
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                if ("1".equals(r.string("mute"))) {
                    moment.mutedBy.add(me.id);
                } else {
                    moment.mutedBy.remove(me.id);
                }
                return Collections.emptyMap();
            }
            case "GET accuse/reasons":
                return ApiCatalog.accuseReasons();
            case "POST accuse/add": { // the viewer reports a friend's moment (or its item) for one of the reasons
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                if (!me.id.equals(r.string("reporter_id")) || !moment.userId.equals(r.string("reportee_id")) || r.string("reason") == null) {
                    throw new ApiError(400, "reporter, reportee and reason required");
                }
                moment.reports.put(me.id, Integer.valueOf(r.string("reason")));
                return Collections.emptyMap();
            }
            case "POST moment/comments/add":
                return addComment(me, r);
            case "POST moment/comments/delete":
                return deleteComment(me, r);
            case "GET moment/comments": {
                List<ApiState.Moment> list = new ArrayList<>();
                for (String id : r.strings("moment_ids")) {
                    ApiState.Moment m = state.moments.get(id);
                    if (m != null && state.canSee(me.id, m)) {
                        list.add(m);
                    }
                }
                return momentUpdate(me, list);
            }
            case "POST moment/emotion/add": {
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                String type = r.string("emotion_type");
                if (type == null || type.isEmpty()) {
                    throw new ApiError(400, "emotion_type required");
                }
                state.addEmotion(me, moment, type);
                return momentUpdate(me, Collections.singletonList(moment));
            }
            case "POST moment/nudge/add": { // asks a friend for more: a photo, place or thought after their ambient moment
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                String type = r.string("nudge_type");
                if (type == null || type.isEmpty() || moment.userId.equals(me.id)) {
                    throw new ApiError(400, "nudge_type required, on a friend's moment");
                }
                state.addNudge(me, moment, type);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("nudges", Collections.singletonMap(moment.id, moment.nudges));
                out.put("users", usersMap(me, Collections.singletonList(me.id)));
                return out;
            }
            case "POST moment/seenit":
                for (String id : r.strings("moment_ids")) {
                    ApiState.Moment m = state.moments.get(id);
                    if (m != null && state.canSee(me.id, m) && !m.userId.equals(me.id)) {
                        m.seenBy.add(me.id);
                    }
                }
                return Collections.emptyMap();
            case "GET moment/seen_it": {
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("seen_its", new ArrayList<>(moment.seenBy));
                out.put("users", usersMap(me, moment.seenBy));
                return out;
            }
            case "POST moment/played/add": // a play is kept; the app reads nothing back
                requireMoment(me, r.string("moment_id")).playedBy.add(me.id);
                return Collections.emptyMap();
            case "GET moment/suggestions": { // the opened moment, then the other moments of its type the caller may see, newest first
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                List<Object> moments = new ArrayList<>(Collections.singletonList(withUser(me, moment)));
                moments.addAll(othersWithUsers(me, moment, m -> m.type.equals(moment.type)));
                return Collections.singletonMap("moments", moments);
            }
            case "GET shopping/page": { // the shopping moment, then the other shopping moments the caller may see, newest first
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                List<Object> others = othersWithUsers(me, moment, m -> m.shopping != null);
                Map<String, Object> recommends = new LinkedHashMap<>();
                recommends.put("title", "More shopping");
                recommends.put("suggestion_bucket", r.string("suggestion_bucket"));
                recommends.put("source", "shopping");
                recommends.put("moments", others);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("moments", Collections.singletonList(withUser(me, moment)));
                out.put("recommends", recommends);
                return out;
            }
            case "POST shopping/reactions/click": { // an answer tapped on a shopping moment: "more" (its link) or "pathtalk" (a chat)
                ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
                if (r.string("response_id") == null || r.string("response_id").isEmpty()) {
                    throw new ApiError(400, "response_id required");
                }
                moment.shoppingClicks.computeIfAbsent(me.id, k -> new ArrayList<>()).add(r.string("response_id"));
                return Collections.emptyMap();
            }
            case "POST shopping/reactions/view": // the shopping moments the caller saw on a shopping page
                for (String id : r.strings("activity_ids")) {
                    ApiState.Moment m = state.moments.get(id);
                    if (m != null && state.canSee(me.id, m)) {
                        m.shoppingViewedBy.add(me.id);
                    }
                }
                return Collections.emptyMap();
            case "GET activity": {
                Map<String, Object> out = new LinkedHashMap<>();
                List<ApiState.Activity> list = state.activities.getOrDefault(me.id, Collections.emptyList());
                out.put("activities", list);
                List<String> actorIds = new ArrayList<>();
                for (ApiState.Activity a : list) {
                    actorIds.add(a.actorId);
                }
                out.put("users", usersMap(me, actorIds));
                return out;
            }
            case "PUT activity":
                for (ApiState.Activity a : state.activities.getOrDefault(me.id, Collections.emptyList())) {
                    a.read = true;
                }
                return Collections.emptyMap();
            case "GET venues/search":
                return Collections.singletonMap("venues", ApiCatalog.venues(r.string("query"), state.addedVenues));
            case "POST foursquare/venue/add":
                return ApiCatalog.addVenue(state.addedVenues, r.string("name"), Double.parseDouble(r.string("lat")), Double.parseDouble(r.string("lng")));
            case "GET venues/info": {
                String placeId = r.string("venue_id");
                @SuppressWarnings("unchecked")
                Map<String, Object> venue = new LinkedHashMap<>((Map<String, Object>) first(ApiCatalog.byId(ApiCatalog.venues(null, state.addedVenues), placeId)));
                Map<String, Object> checkin = new LinkedHashMap<>();
                checkin.put("total_count", state.visits(me.id, null, placeId).size());
                checkin.put("my_count", state.visits(me.id, me.id, placeId).size());
                venue.put("checkin", checkin);
                return venue;
            }
            case "GET place/visit_info":
                return placeVisitInfo(me, r.string("place_id"), r.string("user_id"));
            case "POST music/search":
                return ApiCatalog.music(r.string("term"));
            case "GET music/info":
                return first(ApiCatalog.musicById(r.string("id")));
            case "GET books/search":
                return ApiCatalog.books(r.string("query"));
            case "GET books/info":
                return first(ApiCatalog.byId(ApiCatalog.books(null), r.string("id")));
            case "GET movies/search":
                return ApiCatalog.movies(r.string("query"));
            case "GET movies/info":
                return first(ApiCatalog.byId(ApiCatalog.movies(null), r.string("id")));
            case "GET tv/search":
                return ApiCatalog.tv(r.string("query"));
            case "GET tv/info":
                return first(ApiCatalog.byId(ApiCatalog.tv(null), r.string("id")));
            case "GET announcements": // those the caller has not read
                synchronized (state) {
                    List<Map<String, Object>> unread = new ArrayList<>(state.announcements);
                    unread.removeIf(a -> state.announcementsRead.getOrDefault(me.id, Collections.emptySet()).contains(a.get("id")));
                    return Collections.singletonMap("announcements", unread);
                }
            case "GET shop/catalog":
                return ApiCatalog.storeCatalog(getBaseUrl());
            case "POST shop/purchase":
                // Purchases are recorded by the billing stand-in only; the server grants nothing.
                return Collections.emptyMap();
            case "GET shop/purchase":
                return Collections.singletonMap("purchases", Collections.emptyList());
            case "POST voucher/redeem": {
                Map<String, Object> redeemed = state.redeemVoucher(me, r.string("code"));
                if (redeemed == null) {
                    throw new ApiError(400, "This voucher code is not valid");
                }
                return redeemed;
            }
            case "POST address_book/add": {
                Object contacts = r.params.get("contacts");
                List<Map<String, Object>> list = new ArrayList<>();
                if (contacts instanceof List) {
                    for (Object c : (List<?>) contacts) {
                        if (c instanceof Map) {
                            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) c;
                            list.add(m);
                        }
                    }
                }
                state.contacts.put(me.id, list);
                return Collections.emptyMap();
            }
            case "GET address_book/search": {
                List<Object> unmatched = new ArrayList<>();
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("users", addressBookMatches(me, unmatched));
                answer.put("non-users", unmatched);
                return answer;
            }
            case "POST invite/send": {
                List<Object> sent = new ArrayList<>();
                Object recipients = r.params.get("recipients");
                if (recipients instanceof List) {
                    for (Object recipient : (List<?>) recipients) {
                        Map<String, Object> invite = new LinkedHashMap<>();
                        invite.put("id", state.nextId());
                        invite.put("sender_id", me.id);
                        invite.put("recipient", recipient);
                        if (recipient instanceof Map) {
                            invite.put("destination", ((Map<?, ?>) recipient).get("destination"));
                            invite.put("method", ((Map<?, ?>) recipient).get("method"));
                        }
                        invite.put("message", r.string("message"));
                        state.invites.add(invite);
                        sent.add(invite);
                    }
                }
                return Collections.singletonMap("invites", sent);
            }
            case "GET invites": {
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> invite : state.invites) {
                    if (me.id.equals(invite.get("sender_id"))) {
                        mine.add(invite);
                    }
                }
                return Collections.singletonMap("invites", mine);
            }
            case "POST invite/delete":
                state.invites.remove(requireInvite(me, r.string("invite_id")));
                return Collections.emptyMap();
            case "POST invite/resend": {
                Map<String, Object> invite = requireInvite(me, r.string("invite_id"));
                invite.put("method", r.string("method"));
                invite.put("destination", r.string("destination"));
                return Collections.singletonMap("invite", invite);
            }
            case "POST nudge/add":
                if (state.users.get(r.string("user_id")) == null) {
                    throw new ApiError(404, "user not found");
                }
                return Collections.emptyMap();
            case "POST user/c2dm/add":
                me.pushTokens.add(r.string("token"));
                return Collections.emptyMap();
            case "POST user/c2dm/delete":
                me.pushTokens.remove(r.string("token"));
                return Collections.emptyMap();
            case "POST location/update":
            case "POST sleep":
                return Collections.emptyMap();
            case "GET message/unread":
                return Collections.singletonMap("count", me.unreadMessages);
            case "POST message/media/add": { // a chat message's photo, recording or video: kept, served under /media/, its URL published to the message's node
                byte[] file = r.files.get(r.files.containsKey("photo") ? "photo" : r.files.containsKey("video") ? "video" : "audio");
                if (file == null) {
                    throw new ApiError(400, "no media");
                }
                String mediaId = state.nextId();
                state.media.put(mediaId, file);
                String url = getBaseUrl() + "/media/" + mediaId;
                if (chatMedia != null) {
                    chatMedia.uploaded(r.string("message_id"), url, file);
                }
                return Collections.singletonMap("url", url);
            }
            case "POST user/profile/update": {
                byte[] photo = r.files.get("photo");
                if (photo != null) {
                    String photoId = state.nextId();
                    state.photos.put(photoId, photo);
                    me.photo = ApiState.photoJson(getBaseUrl(), photoId, photo);
                }
                return Collections.emptyMap();
            }
            case "POST user/cover/set": {
                byte[] photo = r.files.get("photo");
                if (photo != null) {
                    String photoId = state.nextId();
                    state.photos.put(photoId, photo);
                    me.cover = ApiState.photoJson(getBaseUrl(), photoId, photo);
                }
                return Collections.emptyMap();
            }
            case "POST coverstory/add": {
                Map<String, Object> data = r.map("coverstory");
                Map<String, Object> story = new LinkedHashMap<>();
                story.put("id", state.nextId());
                story.put("user_id", me.id);
                story.put("custom_id", data == null ? null : data.get("custom_id"));
                story.put("show_as_cover", data != null && Boolean.TRUE.equals(data.get("show_as_cover")));
                double created = state.now();
                story.put("created", ApiState.seconds(created));
                Map<String, Object> info = new LinkedHashMap<>(); // a story is seen for a day
                info.put("expired", ApiState.seconds(created + 24 * 60 * 60));
                info.put("view_count", 0);
                story.put("story_info", info);
                state.coverstoriesOf(me.id).add(story);
                return Collections.singletonMap("coverstory", story);
            }
            case "GET coverstory/friends": {
                List<Map<String, Object>> users = new ArrayList<>();
                for (String friendId : state.friendsOf(me.id)) {
                    ApiState.User friend = state.users.get(friendId);
                    List<Map<String, Object>> stories = state.coverstoriesOf(friendId);
                    if (friend == null || stories.isEmpty()) {
                        continue;
                    }
                    Map<String, Object> status = new LinkedHashMap<>();
                    status.put("id", friend.id);
                    status.put("first_name", friend.firstName);
                    status.put("last_name", friend.lastName);
                    status.put("coverstories", stories);
                    status.put("coverstory_count", stories.size());
                    status.put("has_new_story", true);
                    users.add(status);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("users", users);
                out.put("has_coverstory_for_request_user", !state.coverstoriesOf(me.id).isEmpty());
                return out;
            }
            case "GET coverstory/users": {
                Map<String, Object> byUser = new LinkedHashMap<>();
                for (String userId : r.strings("user_ids")) {
                    if (userId.equals(me.id) || state.areFriends(me.id, userId)) {
                        byUser.put(userId, Collections.singletonMap("coverstories", state.coverstoriesOf(userId)));
                    }
                }
                return Collections.singletonMap("coverstory_users", byUser);
            }
            case "GET user/cover/info": { // the city of the catalog place nearest the caller, with the catalog's weather there
                Map<String, Object> location = (Map<String, Object>) ApiCatalog.nearestVenue(state.addedVenues, Double.parseDouble(r.string("lat")), Double.parseDouble(r.string("lng"))).get("location");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("geo_data", location);
                out.put("weather", ApiCatalog.weather((String) location.get("city")));
                return out;
            }
            case "GET city": // the catalog city by id or name, with its locals: people ranked by the days they posted from there
                return city(me, r.string("city_id"), r.string("city"));
            case "GET artist": // an artist by its iTunes id (the songs' artistId), an author or an actor, with their catalog items and fans
                return mediaOwner(me, "music", r.string("itunes_id") != null ? r.string("itunes_id") : r.string("artist_id"));
            case "GET author":
                return mediaOwner(me, "book", r.string("author_id"));
            case "GET actor":
                return mediaOwner(me, "movie", r.string("actor_id"));
            case "GET people/nux_recommendations":
            case "GET people/tag_recommendations": {
                List<String> ids = new ArrayList<>();
                for (ApiState.User u : state.users.values()) {
                    if (!u.id.equals(me.id) && !state.areFriends(me.id, u.id)) {
                        ids.add(u.id);
                    }
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("people_ids", ids);
                out.put("user_ids", ids); // the friends tab's suggestions read them under this key
                out.put("users", usersMap(me, ids));
                return out;
            }
            case "GET open_account/suggestions": {
                // Everyone the caller is neither friends with nor has asked; following one sends a friend request.
                Map<String, Object> users = new LinkedHashMap<>();
                for (ApiState.User u : state.users.values()) {
                    ApiState.User view = state.viewOf(u, me.id);
                    if (!u.id.equals(me.id) && !view.isFriend) {
                        view.isFollowing = view.isOutgoingRequest;
                        users.put(u.id, view);
                    }
                }
                return Collections.singletonMap("users", users);
            }
            case "GET friend_suggestions": // the people the caller's friends suggested to them
                return Collections.singletonMap("friend_suggestions", state.friendSuggestions.getOrDefault(me.id, Collections.emptyList()));
            case "GET friend_suggestions/users": { // the caller's friends the user may be suggested
                List<String> ids = state.suggestableTo(me, r.string("user_id"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("sorted_user_ids", ids);
                out.put("users", usersMap(me, ids));
                return out;
            }
            case "POST friend_suggestions/add":
                for (String id : r.strings("suggested_ids")) {
                    state.suggestFriend(me, r.string("user_id"), id);
                }
                return Collections.emptyMap();
            case "GET messaging/lookup": {
                List<String> ids = new ArrayList<>();
                for (String jabberId : r.strings("messaging_user_ids")) {
                    for (ApiState.User u : state.users.values()) {
                        if (u.jabberId.equals(jabberId)) {
                            ids.add(u.id);
                        }
                    }
                }
                return Collections.singletonMap("users", usersMap(me, ids));
            }
            case "GET messaging/contacts": { // the caller's contacts with their states; unchanged since the code sent: not_modified
                Map<String, Integer> contacts = new LinkedHashMap<>(state.contactsOf(me.id));
                String code = Integer.toHexString(contacts.hashCode());
                if (code.equals(r.string("since"))) {
                    return Collections.singletonMap("not_modified", true);
                }
                return contactsResponse(me, contacts, "1".equals(r.string("contacts_only")), code);
            }
            case "POST messaging/contacts/find_and_add": { // users who verified these numbers become shown contacts; the rest are to invite
                Map<String, Integer> found = new LinkedHashMap<>();
                List<String> invite = new ArrayList<>();
                for (String phone : r.strings("phone_numbers")) {
                    state.users.values().stream().filter(u -> phone.equals(u.phone) && !u.id.equals(me.id)).findFirst()
                            .ifPresentOrElse(u -> found.put(u.id, 1), () -> invite.add(phone));
                }
                state.contactsOf(me.id).putAll(found);
                Map<String, Object> out = contactsResponse(me, found, false, null);
                out.put("invite", invite);
                return out;
            }
            case "POST messaging/contacts/hide": // kept as contacts with state 0
                for (String id : r.strings("user_ids")) {
                    state.contactsOf(me.id).replace(id, 0);
                }
                return Collections.emptyMap();
            case "GET sentences": // the composer's sentences: the stand-in holds none
                return Collections.singletonMap("sentences", Collections.emptyList());
            case "GET tag/suggestions":
                return state.tagSuggestions(me.id);
            case "GET stats":
            case "POST stats":
                return Collections.emptyMap();
            default:
                if (r.path.matches("announcement/[^/]+/read") && "PUT".equals(r.method)) { // the caller read it
                    synchronized (state) {
                        state.announcementsRead.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(r.path.split("/")[1]);
                    }
                    return Collections.emptyMap();
                }
                throw new ApiError(404, "unknown endpoint " + key);
        }
    }

    private Map<String, Object> contactsResponse(ApiState.User me, Map<String, Integer> contacts, boolean contactsOnly, String code) {
        List<Map<String, Object>> list = new ArrayList<>();
        contacts.forEach((id, contactState) -> {
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("user_id", id);
            contact.put("state", contactState);
            list.add(contact);
        });
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("contacts", list);
        if (!contactsOnly) {
            out.put("users", usersMap(me, contacts.keySet()));
        }
        if (code != null) {
            out.put("cache_validation_code", code);
        }
        return out;
    }

    private static Object first(List<Map<String, Object>> list) throws ApiError {
        if (list.isEmpty()) {
            throw new ApiError(404, "not found");
        }
        return list.get(0);
    }

    private Object authenticate(ApiRequest r) throws ApiError {
        ApiState.User user = state.authenticate(r.string("login"), r.string("password"));
        if (user == null) {
            throw new ApiError(403, "invalid login or password");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", user.id);
        out.put("messaging_user_id", user.jabberId);
        out.put("first_name", user.firstName);
        out.put("last_name", user.lastName);
        out.put("username", user.username);
        out.put("oauth_token", user.token);
        if (user.photo != null) { // the rest of the user (join date ...) comes with GET user
            out.put("photo", user.photo);
        }
        return out;
    }

    private Object addUser(ApiRequest r) throws ApiError {
        String email = r.string("email");
        String password = r.string("password");
        String refusal = email == null || email.isEmpty() ? "email required" : ApiState.passwordRefusal(email, password);
        if (refusal != null) {
            throw new ApiError(400, refusal);
        }
        if (state.byLoginName(email) != null) {
            throw new ApiError(409, "email already registered");
        }
        String first = r.string("first_name");
        String last = r.string("last_name");
        String full = r.string("full_name");
        if (full != null && first == null) {
            int space = full.indexOf(' ');
            first = space < 0 ? full : full.substring(0, space);
            last = space < 0 ? null : full.substring(space + 1);
        }
        ApiState.User user = state.addUser(email, password, first, last);
        user.gender = r.string("gender");
        return user;
    }

    private Object resetBySms(Map<String, Object> phone) throws ApiError {
        String number = String.valueOf(phone.get("number"));
        ApiState.User user = state.byPhone(number);
        if (user == null || !state.checkSmsCode(number, String.valueOf(phone.get("token")), String.valueOf(phone.get("code")))) {
            throw new ApiError(400, "invalid code");
        }
        return Collections.singletonMap("masked_email", user.email.replaceAll("(?<=^.)[^@]*", "***"));
    }

    private Object settings(ApiState.User me, ApiRequest r) {
        Map<String, Object> posted = r.map("settings");
        if (posted != null && "POST".equals(r.method)) {
            Object passwords = posted.remove("user_password");
            if (passwords instanceof List && ((List<?>) passwords).size() == 2) {
                me.password = String.valueOf(((List<?>) passwords).get(1));
            }
            me.settings.putAll(posted);
            me.firstName = java.util.Objects.toString(posted.get("user_first_name"), me.firstName);
            me.lastName = java.util.Objects.toString(posted.get("user_last_name"), me.lastName);
            me.email = java.util.Objects.toString(posted.get("user_primary_email"), me.email);
        }
        Map<String, Object> settings = new LinkedHashMap<>(me.settings);
        settings.put("_id", me.id);
        settings.put("user_first_name", me.firstName);
        settings.put("user_last_name", me.lastName);
        settings.put("user_primary_email", me.email);
        settings.put("features", features());
        return Collections.singletonMap("settings", settings);
    }

    /** The features the server offers, as the user settings and app/settings give them. */
    private Map<String, Object> features() {
        Map<String, Object> features = new LinkedHashMap<>();
        features.put("search_enabled", true); // the feed search is served (moment/search)
        features.put("search_language_supported", true);
        features.put("open_search_enabled", true); // the explore pages' search row: explore/search and explore/search/videos are served
        if (!state.syndication.isEmpty()) {
            features.put("syndication", state.syndication);
        }
        return features;
    }

    /** An open id is 3 to 30 letters, digits, "_" or "."; one taken by another user is refused. */
    private void checkOpenId(ApiState.User me, String openId) throws ApiError {
        ApiError error = null;
        if (openId == null || openId.length() < 3 || openId.length() > 30) {
            (error = new ApiError(400, "open id must have 3 to 30 characters")).type = "INVALID_LENGTH";
        } else if (!openId.matches("[a-z0-9_.]+")) {
            (error = new ApiError(400, "open id has an invalid character")).type = "INVALID_CHARACTER";
        }
        for (ApiState.User u : state.users.values()) {
            if (error == null && u != me && openId.equals(u.openId)) {
                (error = new ApiError(400, "open id taken")).type = "UNIQUENESS_ERROR";
            }
        }
        if (error != null) {
            throw error;
        }
    }

    private Object userResponse(ApiState.User me, ApiRequest r) throws ApiError {
        ApiState.User user = null;
        String id = r.string("user_id");
        String jabberId = r.string("messaging_user_id");
        for (ApiState.User u : state.users.values()) {
            if ((id != null && u.id.equals(id)) || (jabberId != null && u.jabberId.equals(jabberId))) {
                user = u;
            }
        }
        if (user == null) {
            throw new ApiError(404, "user not found");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user", state.viewOf(user, me.id));
        out.put("users", Collections.singletonMap(user.id, state.viewOf(user, me.id)));
        Map<String, Object> cover = new LinkedHashMap<>(); // the user's cover: its photo (user/cover/set) and moment count
        cover.put("user", Collections.singletonMap("id", user.id));
        cover.put("state", "live");
        if (user.cover != null) {
            cover.put("photo", user.cover);
        }
        String ownerId = user.id;
        cover.put("moments", Collections.singletonMap("total", state.moments.values().stream().filter(m -> m.userId.equals(ownerId)).count()));
        out.put("cover", cover);
        return out;
    }

    /**
     * The user's friends, and for one's own list also the people with an open request either way;
     * each carries is_friend / is_incoming_request / is_outgoing_request for the viewer.
     */
    private Object friends(ApiState.User me, String userId) throws ApiError {
        String ownerId = userId == null ? me.id : userId;
        if (!state.users.containsKey(ownerId)) {
            throw new ApiError(404, "user not found");
        }
        List<String> ids = new ArrayList<>(state.friendsOf(ownerId));
        if (ownerId.equals(me.id)) {
            ids.addAll(state.requestsFrom(me.id));
            for (Map.Entry<String, java.util.Set<String>> e : state.outgoingRequests.entrySet()) {
                if (e.getValue().contains(me.id)) {
                    ids.add(e.getKey());
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("users", usersMap(me, ids));
        out.put("sorted_user_ids", new ArrayList<>(new java.util.LinkedHashSet<>(ids)));
        if (ownerId.equals(me.id)) {
            out.put("friend_lists", Collections.singletonMap("ic", state.friendGroup(me.id, "ic")));
        }
        return out;
    }

    private Object searchPeople(ApiState.User me, String query, boolean friendsOnly) {
        List<String> ids = matchingPeople(me, query, friendsOnly);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("people_ids", ids);
        out.put("people", usersMap(me, ids));
        return out;
    }

    /** The other users whose name or username holds the query (the caller's friends alone if asked); none for an empty query. */
    private List<String> matchingPeople(ApiState.User me, String query, boolean friendsOnly) {
        String q = query == null ? "" : query.toLowerCase(Locale.US).trim();
        List<String> ids = new ArrayList<>();
        for (ApiState.User u : state.users.values()) {
            if (u.id.equals(me.id) || q.isEmpty() || (friendsOnly && !state.areFriends(me.id, u.id))) {
                continue;
            }
            if (u.fullName().toLowerCase(Locale.US).contains(q) || (u.username != null && u.username.contains(q))) {
                ids.add(u.id);
            }
        }
        return ids;
    }

    /** The explore page: the empty sections added, then the other users as a grid of people and the moments the caller may see as a grid. */
    private Object explorePage(ApiState.User me) {
        List<Map<String, Object>> people = new ArrayList<>();
        for (ApiState.User u : state.users.values()) {
            if (!u.id.equals(me.id)) {
                people.add(exploreData(u.id, "user", u.fullName(), "user", u.id));
            }
        }
        List<Map<String, Object>> moments = new ArrayList<>();
        for (ApiState.Moment m : state.feed(me.id, null, null, null, 20)) {
            boolean video = "video".equals(m.type) || youtube(m); // a video, or a YouTube link's, lands on its page with suggestions
            moments.add(exploreData(m.id, video ? "video" : "photo", m.headline, video ? "video" : "moment", m.id));
            moments.get(moments.size() - 1).put("img", picture(m));
            if (video) {
                moments.get(moments.size() - 1).put("icon_type", "video");
            }
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        List<Object[]> lists = new ArrayList<>();
        for (String title : emptyExploreSections) {
            lists.add(new Object[]{title, Collections.emptyList()});
        }
        lists.add(new Object[]{"People", people});
        lists.add(new Object[]{"Moments", moments});
        for (Object[] s : lists) {
            if (!((List<?>) s[1]).isEmpty() || emptyExploreSections.contains(s[0])) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("item_layout", "grid");
                section.put("current_page", 1);
                section.put("title", s[0]);
                section.put("items", s[1]);
                sections.add(section);
            }
        }
        return Collections.singletonMap("sections", sections);
    }

    /** Where the moment's picture is served (a photo, a video's cover frame); null for a moment with none. */
    private String picture(ApiState.Moment m) {
        return state.photos.containsKey(m.id) ? getBaseUrl() + "/photos/" + m.id + ".jpg" : null;
    }

    /** Whether the moment shares a YouTube link: its preview carries the youtube data. */
    @SuppressWarnings("unchecked")
    private static boolean youtube(ApiState.Moment m) {
        Object source = m.urlPreview == null ? null : m.urlPreview.get("source");
        return source instanceof Map && ((Map<String, Object>) source).get("data") instanceof Map
                && ((Map<String, Object>) ((Map<String, Object>) source).get("data")).get("youtube_single") != null;
    }

    /**
     * A link's preview, made from the link's text alone (the stand-in fetches no page): the link as its title, its host as
     * the domain, no pictures; a YouTube link's video id is its youtube data (the player's id, and the link to open).
     */
    private static Map<String, Object> urlPreview(String url) throws ApiError {
        String link = url == null ? "" : url.trim().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        String host = link.split("[/?#:]", 2)[0].toLowerCase(Locale.US);
        if (!host.contains(".")) {
            throw new ApiError(400, "not a link");
        }
        Map<String, Object> preview = new LinkedHashMap<>();
        preview.put("url", url.trim());
        preview.put("title", url.trim());
        preview.put("description", "");
        preview.put("domain", host.replaceFirst("^www\\.", ""));
        preview.put("thumbnails", Collections.emptyMap());
        Matcher youtube = YOUTUBE_LINK.matcher(link);
        if (youtube.lookingAt()) {
            Map<String, Object> single = new LinkedHashMap<>();
            single.put("sdk", youtube.group(1));
            single.put("webview", url.trim());
            preview.put("source", Collections.singletonMap("data", Collections.singletonMap("youtube_single", single)));
        }
        return preview;
    }

    private static Map<String, Object> exploreData(String id, String type, String headline, String target, String targetId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("type", type);
        data.put("headline", headline);
        data.put("landing_target", target);
        data.put("landing_target_id", targetId);
        return data;
    }

    /** Search of the given type (all, user, hashtag): people by name and the hashtags of visible moments holding the query. */
    private Object exploreSearch(ApiState.User me, String type, String query) {
        List<Map<String, Object>> sections = new ArrayList<>();
        if ("all".equals(type) || "user".equals(type)) {
            sections.add(searchSection("user", "search", "People", userItems(me, matchingPeople(me, query, false))));
        }
        if ("all".equals(type) || "hashtag".equals(type)) {
            Map<String, Integer> tags = new LinkedHashMap<>();
            String q = query == null ? "" : query.toLowerCase(Locale.US).trim().replace("#", "");
            for (ApiState.Moment m : state.taggedMoments(me.id, null)) {
                for (String tag : ApiState.hashtags(m.words())) {
                    if (!q.isEmpty() && tag.contains(q)) {
                        tags.merge(tag, 1, Integer::sum);
                    }
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<String, Integer> e : tags.entrySet()) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("name", e.getKey());
                tag.put("moment_count", e.getValue());
                items.add(Collections.singletonMap("hashtag", tag));
            }
            sections.add(searchSection("hashtag", "search", "Tags", items));
        }
        return Collections.singletonMap("sections", sections);
    }

    private static Map<String, Object> searchSection(String type, String source, String title, List<Map<String, Object>> items) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("item_type", type);
        section.put("item_source", source);
        section.put("title", title);
        section.put("items", items);
        return section;
    }

    private List<Map<String, Object>> userItems(ApiState.User me, List<String> ids) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object user : usersMap(me, ids).values()) {
            items.add(Collections.singletonMap("user", user));
        }
        return items;
    }

    private Map<String, Object> usersMap(ApiState.User viewer, Iterable<String> ids) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String id : ids) {
            ApiState.User u = state.users.get(id);
            if (u != null) {
                out.put(u.id, state.viewOf(u, viewer.id));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object addMoment(ApiState.User me, ApiRequest r) throws ApiError {
        String type = r.string("type");
        Map<String, Object> thoughtMap = r.map("thought");
        Map<String, Object> commentMap = r.map("comment");
        String thought = thoughtMap != null ? (String) thoughtMap.get("body") : null; // the headline
        String comment = commentMap != null ? (String) commentMap.get("body") : null; // the moment's text
        byte[] photo = r.files.get("photo");
        if ("thought".equals(type) && (thought == null || thought.trim().isEmpty())) {
            throw new ApiError(400, "a thought needs text");
        }
        if ("photo".equals(type) && photo == null) {
            throw new ApiError(400, "a photo moment needs a photo");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> location = r.params.get("location") instanceof Map ? (Map<String, Object>) r.params.get("location") : null;
        if (location != null && location.get("lat") instanceof Number && location.get("city_id") == null) { // placed in the city of the nearest catalog place
            Map<String, Object> near = (Map<String, Object>) ApiCatalog.nearestVenue(state.addedVenues, ((Number) location.get("lat")).doubleValue(), ((Number) location.get("lng")).doubleValue()).get("location");
            for (String key : new String[]{"city", "city_id", "province", "country"}) {
                location.put(key, near.get(key));
            }
        }
        ApiState.Moment moment = state.newMoment(me, type, r.string("custom_id"), thought, comment, location);
        if ("ambient".equals(type)) {
            moment.ambient = new LinkedHashMap<>(Collections.singletonMap("subtype", r.string("subtype")));
            if ("distance".equals(r.string("subtype")) && location != null) { // arrived somewhere: the answer's locations name it
                moment.ambient.put("destination_id", moment.id);
                moment.headline = me.firstName + " " + me.lastName + " arrived in " + location.get("city"); // the feed row's text
            }
        }
        moment.people = r.params.get("people") instanceof List ? (List<Map<String, Object>>) r.params.get("people") : null;
        moment.sharing = r.strings("sharing");
        moment.shareToEmail = r.strings("share_to_email");
        moment.subtype = r.string("subtype");
        moment.shopping = r.map("shopping");
        moment.productId = r.string("product_id");
        moment.urlPreview = r.map("url_preview");
        if (Boolean.TRUE.equals(r.params.get("private"))) {
            moment.isPrivate = true;
            moment.allowedUserIds = r.params.get("allowed_user_ids") instanceof List ? (List<String>) r.params.get("allowed_user_ids") : new ArrayList<>();
        } else if (me.openAccount != null && r.params.get("ic") == null) { // an open account's moment to all is open
            moment.open = true;
            moment.openUrl = me.openUrl + "/" + moment.id;
        }
        for (String kind : new String[]{"place", "music", "book", "movie", "tv"}) {
            Map<String, Object> ref = r.map(kind);
            if (ref != null) {
                moment.item = (Map<String, Object>) first(ApiCatalog.item(kind, String.valueOf(ref.get("id")), state.addedVenues));
                moment.itemKind = kind;
                moment.headline = moment.headline != null ? moment.headline : ApiCatalog.headline(kind, moment.item);
            }
        }
        if (photo != null) {
            state.photos.put(moment.id, photo);
            moment.photo = new LinkedHashMap<>(Collections.singletonMap("photo", ApiState.photoJson(getBaseUrl(), moment.id, photo)));
            List<Object> photos = new ArrayList<>(Collections.singletonList(moment.photo.get("photo")));
            for (int i = 1; r.files.containsKey("photo" + i); i++) { // a multi-photo moment's others: photo1, photo2 ...
                state.photos.put(moment.id + "_" + i, r.files.get("photo" + i));
                photos.add(ApiState.photoJson(getBaseUrl(), moment.id + "_" + i, r.files.get("photo" + i)));
            }
            if (photos.size() > 1) {
                moment.photo.put("photos", photos);
            }
        }
        byte[] video = r.files.get("video");
        if (video != null) { // kept as uploaded (no transcoding here) and served as the moment's processed video
            state.videos.put(moment.id, video);
            Map<String, Object> file = Collections.singletonMap("file", moment.id + ".mp4");
            Map<String, Object> sent = r.map("video") != null ? r.map("video") : Collections.emptyMap();
            Map<String, Object> played = new LinkedHashMap<>();
            played.put("url", getBaseUrl() + "/videos");
            played.put("processed", file);
            played.put("original", file);
            played.put("streamable", true);
            played.put("duration", sent.getOrDefault("duration", 0));
            moment.video = new LinkedHashMap<>();
            moment.video.put("video", played);
            moment.video.put("frame_sec", sent.getOrDefault("frame_sec", 0));
            byte[] thumbnail = thumbnail(video, ((Number) sent.getOrDefault("frame_sec", 0)).doubleValue());
            if (thumbnail != null) { // the cover frame; a video that can't be decoded has none
                state.photos.put(moment.id, thumbnail);
                moment.video.put("photo", ApiState.photoJson(getBaseUrl(), moment.id, thumbnail));
            }
        }
        state.publish(moment); // filled in: a feed read meanwhile would have had a video moment without its video or cover
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("moment_id", moment.id);
        out.put("moment_type", moment.type);
        return out;
    }

    /**
     * The video's frame at the given second as a JPEG, decoded with JCodec (a GIF posted as a video gives its first
     * frame, read with ImageIO); null when the video can't be decoded.
     */
    private static byte[] thumbnail(byte[] video, double second) {
        try {
            BufferedImage gif = ImageIO.read(new ByteArrayInputStream(video));
            BufferedImage image;
            if (gif != null) {
                image = new BufferedImage(gif.getWidth(), gif.getHeight(), BufferedImage.TYPE_INT_RGB);
                image.getGraphics().drawImage(gif, 0, 0, null);
            } else {
                Picture frame = FrameGrab.createFrameGrab(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(video), video.length))
                        .seekToSecondPrecise(second).getNativeFrame();
                Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
                ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
                image = new BufferedImage(rgb.getWidth(), rgb.getHeight(), BufferedImage.TYPE_INT_RGB);
                byte[] pixels = rgb.getPlaneData(0); // r, g, b per pixel, each less 128
                for (int i = 0; i < rgb.getWidth() * rgb.getHeight(); i++) {
                    image.setRGB(i % rgb.getWidth(), i / rgb.getWidth(),
                            (pixels[3 * i] + 128) << 16 | (pixels[3 * i + 1] + 128) << 8 | (pixels[3 * i + 2] + 128));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private Object feed(ApiState.User me, ApiRequest r, String ownerId) throws ApiError {
        if (ownerId != null && !ownerId.equals(me.id) && !state.areFriends(me.id, ownerId)) {
            if (!state.users.containsKey(ownerId)) {
                throw new ApiError(404, "user not found");
            }
        }
        Double newer = r.string("newer_than") == null ? null : Double.valueOf(r.string("newer_than"));
        Double older = r.string("older_than") == null ? null : Double.valueOf(r.string("older_than"));
        return momentsResponse(me, state.feed(me.id, ownerId, newer, older, r.integer("limit", 20)));
    }

    /** The moments of a kind the caller may see, but the given one, newest first, each with its author inside. */
    private List<Object> othersWithUsers(ApiState.User viewer, ApiState.Moment given, java.util.function.Predicate<ApiState.Moment> kind) {
        List<Object> others = new ArrayList<>();
        for (ApiState.Moment m : state.feed(viewer.id, null, null, null, Integer.MAX_VALUE)) {
            if (kind.test(m) && !m.id.equals(given.id)) {
                others.add(withUser(viewer, m));
            }
        }
        return others;
    }

    /** A moment with its author inside, as an answer without a users map carries it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> withUser(ApiState.User viewer, ApiState.Moment moment) {
        Map<String, Object> out = JSON.convertValue(moment, Map.class);
        out.put("user", state.viewOf(state.users.get(moment.userId), viewer.id));
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object momentsResponse(ApiState.User me, List<ApiState.Moment> moments) {
        List<String> userIds = new ArrayList<>();
        Map<String, List<ApiState.Comment>> comments = new LinkedHashMap<>();
        for (ApiState.Moment m : moments) {
            userIds.add(m.userId);
            for (ApiState.Comment c : m.comments) {
                userIds.add(c.userId);
            }
            for (ApiState.Emotion e : m.emotions) {
                userIds.add(e.userId);
            }
            m.nudges.forEach(n -> userIds.add(n.userId));
            userIds.addAll(m.seenBy);
            comments.put(m.id, m.comments);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("moments", moments);
        for (ApiState.Moment m : moments) {
            if (m.item != null) {
                ((Map<String, Object>) out.computeIfAbsent(ApiCatalog.group(m.itemKind), k -> new LinkedHashMap<String, Object>()))
                        .put(String.valueOf(m.item.get(ApiCatalog.idKey(m.itemKind))), m.item);
            }
        }
        out.put("comments", comments);
        Map<String, Object> locations = new LinkedHashMap<>();
        for (ApiState.Moment m : moments) {
            if (m.ambient != null && m.ambient.get("destination_id") != null) {
                locations.put(m.id, Collections.singletonMap("location", m.location));
            }
        }
        out.put("locations", locations);
        out.put("users", usersMap(me, userIds));
        return out;
    }

    /**
     * A place's visits: the owner's (the viewer's by default) recent check-ins anywhere with a photo (the app's visit
     * cards show it), with their places, and the viewer's friends who checked in at the place, with their counts and
     * photos.
     */
    private Object placeVisitInfo(ApiState.User me, String placeId, String userId) {
        List<ApiState.Moment> recent = state.visits(me.id, userId == null ? me.id : userId, null);
        recent.removeIf(m -> m.photo == null);
        Map<String, Object> places = new LinkedHashMap<>();
        for (ApiState.Moment m : recent) {
            places.put(String.valueOf(m.item.get("id")), m.item);
        }
        Map<String, Integer> checkins = new LinkedHashMap<>();
        List<ApiState.Moment> photos = new ArrayList<>();
        for (ApiState.Moment m : state.visits(me.id, null, placeId)) {
            if (!m.userId.equals(me.id)) {
                checkins.merge(m.userId, 1, Integer::sum);
                if (m.photo != null) {
                    photos.add(m);
                }
            }
        }
        Map<String, Object> visited = new LinkedHashMap<>();
        visited.put("friend_ids", new ArrayList<>(checkins.keySet()));
        visited.put("total_count", checkins.size());
        visited.put("checkin_count", checkins);
        Map<String, Object> friendsPhotos = new LinkedHashMap<>();
        friendsPhotos.put("moments", photos);
        friendsPhotos.put("total_count", photos.size());
        List<String> userIds = new ArrayList<>(checkins.keySet());
        recent.forEach(m -> userIds.add(m.userId));
        photos.forEach(m -> userIds.add(m.userId));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("owner_recent_visits", Collections.singletonMap("moments", recent));
        out.put("places", places);
        out.put("visited_friends", visited);
        out.put("friends_photos", friendsPhotos);
        out.put("users", usersMap(me, userIds));
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object city(ApiState.User me, String cityId, String name) throws ApiError {
        Map<String, Object> at = null;
        for (Map<String, Object> venue : ApiCatalog.venues(null, state.addedVenues)) {
            Map<String, Object> location = (Map<String, Object>) venue.get("location");
            if (location.get("city_id").equals(cityId) || location.get("city").equals(name)) {
                at = location;
            }
        }
        if (at == null) {
            throw new ApiError(404, "no such city");
        }
        Map<String, Set<Long>> days = new LinkedHashMap<>();
        for (ApiState.Moment m : state.moments.values()) {
            if (m.location != null && at.get("city_id").equals(m.location.get("city_id"))) {
                days.computeIfAbsent(m.userId, id -> new java.util.HashSet<>()).add((long) (m.createdValue / 86400));
            }
        }
        List<Map<String, Object>> global = new ArrayList<>();
        List<Map<String, Object>> friends = new ArrayList<>();
        days.entrySet().stream().sorted((a, b) -> b.getValue().size() - a.getValue().size()).forEach(e -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user_id", e.getKey());
            item.put("score", e.getValue().size());
            global.add(item);
            if (e.getKey().equals(me.id) || state.areFriends(me.id, e.getKey())) {
                friends.add(item);
            }
        });
        Map<String, Object> leaderboards = new LinkedHashMap<>();
        leaderboards.put("friends", friends);
        leaderboards.put("global", global);
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("id", at.get("city_id"));
        city.put("name", at.get("city"));
        city.put("province", at.get("province"));
        city.put("country", at.get("country"));
        city.put("seen_its", Collections.singletonMap("total", friends.size()));
        city.put("leaderboards", leaderboards);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cities", Collections.singletonMap(city.get("id"), city));
        out.put("users", usersMap(me, days.keySet()));
        return out;
    }

    /**
     * An artist's (music), author's (book) or actor's (movie) page: the catalog's items by them, ranked by the moments
     * naming each (everyone's; for friends, those the caller may see), and the people who posted those moments.
     */
    private Object mediaOwner(ApiState.User me, String kind, String ownerId) throws ApiError {
        String idKey = ApiCatalog.idKey(kind);
        String name = null;
        Map<String, Object> items = new LinkedHashMap<>();
        Map<String, Integer> global = new LinkedHashMap<>();
        for (Map<String, Object> item : "music".equals(kind) ? ApiCatalog.music(null) : "book".equals(kind) ? ApiCatalog.books(null) : ApiCatalog.movies(null)) {
            String owner = ownerId == null ? null : ApiCatalog.ownerName(kind, ownerId, item);
            if (owner != null) {
                name = owner;
                items.put(String.valueOf(item.get(idKey)), item);
                global.put(String.valueOf(item.get(idKey)), 0);
            }
        }
        if (name == null) {
            throw new ApiError(404, "no such " + kind + " owner");
        }
        Map<String, Integer> friends = new LinkedHashMap<>();
        Map<String, Integer> globalFans = new LinkedHashMap<>();
        Map<String, Integer> friendFans = new LinkedHashMap<>();
        for (ApiState.Moment m : state.moments.values()) {
            String itemId = kind.equals(m.itemKind) ? String.valueOf(m.item.get(idKey)) : null;
            if (items.containsKey(itemId)) {
                global.merge(itemId, 1, Integer::sum);
                globalFans.merge(m.userId, 1, Integer::sum);
                if (state.canSee(me.id, m)) {
                    friends.merge(itemId, 1, Integer::sum);
                    friendFans.merge(m.userId, 1, Integer::sum);
                }
            }
        }
        String board = "music".equals(kind) ? "track" : kind;
        String people = "music".equals(kind) ? "artist" : "book".equals(kind) ? "author" : "actor";
        Map<String, Object> leaderboards = new LinkedHashMap<>();
        leaderboards.put("friend_" + board, leaders(friends, kind + "_id"));
        leaderboards.put("global_" + board, leaders(global, kind + "_id"));
        leaderboards.put("friend_" + people, leaders(friendFans, "user_id"));
        leaderboards.put("global_" + people, leaders(globalFans, "user_id"));
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("music".equals(kind) ? "itunes_id" : "id", ownerId);
        owner.put("name", name);
        owner.put("seen_its", Map.of("total", friendFans.size(), "users", Collections.emptyList()));
        owner.put("leaderboards", leaderboards);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(people + "s", Collections.singletonMap(ownerId, owner));
        out.put(ApiCatalog.group(kind), items);
        out.put("users", usersMap(me, globalFans.keySet()));
        return out;
    }

    /** A leaderboard: the ids under the key with their scores, highest first. */
    private static List<Map<String, Object>> leaders(Map<String, Integer> scores, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> out.add(Map.of(key, e.getKey(), "score", e.getValue())));
        return out;
    }

    private Object addComment(ApiState.User me, ApiRequest r) throws ApiError {
        ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
        String body = r.string("body");
        if ((body == null || body.trim().isEmpty()) && r.params.get("sticker") == null) {
            throw new ApiError(400, "a comment needs a body or a sticker");
        }
        state.addComment(me, moment, body, r.string("comment_custom_id")).sticker = r.params.get("sticker"); // kept as sent
        return momentUpdate(me, Collections.singletonList(moment));
    }

    private Object deleteComment(ApiState.User me, ApiRequest r) throws ApiError {
        ApiState.Moment moment = requireMoment(me, r.string("moment_id"));
        String commentId = r.string("comment_id");
        boolean removed = moment.comments.removeIf(c -> c.id.equals(commentId)
                && (c.userId.equals(me.id) || moment.userId.equals(me.id)));
        if (!removed) {
            throw new ApiError(404, "comment not found");
        }
        return momentUpdate(me, Collections.singletonList(moment));
    }

    /** The comments, emotions and counts of the given moments, keyed by moment id. */
    private Object momentUpdate(ApiState.User me, List<ApiState.Moment> moments) {
        Map<String, Object> comments = new LinkedHashMap<>();
        Map<String, Object> emotions = new LinkedHashMap<>();
        Map<String, Object> commentTotals = new LinkedHashMap<>();
        Map<String, Object> seenItTotals = new LinkedHashMap<>();
        List<String> userIds = new ArrayList<>();
        for (ApiState.Moment m : moments) {
            comments.put(m.id, m.comments);
            emotions.put(m.id, m.emotions);
            commentTotals.put(m.id, m.comments.size());
            seenItTotals.put(m.id, m.seenBy.size());
            userIds.add(m.userId);
            m.comments.forEach(c -> userIds.add(c.userId));
            m.emotions.forEach(e -> userIds.add(e.userId));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("comments", comments);
        out.put("emotions", emotions);
        out.put("comment_totals", commentTotals);
        out.put("seen_it_totals", seenItTotals);
        out.put("users", usersMap(me, userIds));
        return out;
    }

    /**
     * Registered users whose email or verified phone (E.164) is among the user's uploaded contacts. The app may send
     * each address or number plain or hashed (ContactHasher: HMAC-SHA256 of the lower-cased value, Base64, with
     * the key placeholder the code carries), so both forms match. The client ids of the contacts that match nobody go
     * to unmatched.
     */
    private Object addressBookMatches(ApiState.User me, List<Object> unmatched) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> contact : state.contacts.getOrDefault(me.id, Collections.emptyList())) {
            boolean matched = false;
            for (String field : new String[] {"email_addresses", "phone_numbers"}) {
                Object sentValues = contact.get(field);
                if (!(sentValues instanceof List)) {
                    continue;
                }
                for (Object sent : (List<?>) sentValues) {
                    for (ApiState.User u : state.users.values()) {
                        String own = field.equals("phone_numbers") ? u.phone : u.email;
                        if (own == null || u.id.equals(me.id)) {
                            continue;
                        }
                        String value = String.valueOf(sent).trim();
                        if (value.equalsIgnoreCase(own) || value.equals(contactHash(own))) {
                            out.put(u.id, state.viewOf(u, me.id));
                            matched = true;
                        }
                    }
                }
            }
            if (!matched) {
                unmatched.add(contact.get("client_id"));
            }
        }
        return out;
    }

    private static String contactHash(String value) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec("YOUR_CONTACT_HASH_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(value.toLowerCase(Locale.getDefault()).getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(digest);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
