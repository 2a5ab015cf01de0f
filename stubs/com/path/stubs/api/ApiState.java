package com.path.stubs.api;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

/**
 * In-memory data of the API stand-in: accounts, friendships and friend requests, moments with
 * their comments, emotions and seen-its, notifications, contacts and invites. The classes below
 * are written to JSON with the names the app's models (User, Moment, Comment, Emotion, Activity)
 * read.
 */
final class ApiState {
    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicLong clockMillis = new AtomicLong(System.currentTimeMillis());

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new LinkedHashMap<>();
    /** user id -> ids of the users they sent a request to, still open. */
    final Map<String, Set<String>> outgoingRequests = new LinkedHashMap<>();
    final Map<String, Set<String>> friends = new LinkedHashMap<>();
    final Map<String, Moment> moments = new LinkedHashMap<>();
    final Map<String, List<Activity>> activities = new LinkedHashMap<>();
    final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** moment id -> the video file posted with it. */
    final Map<String, byte[]> videos = new LinkedHashMap<>();
    /** Chat messages' uploaded photos, recordings and videos (message/media/add), served under /media/. */
    final Map<String, byte[]> media = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> contacts = new LinkedHashMap<>();
    final List<Map<String, Object>> invites = new ArrayList<>();
    /** Venues the app added (foursquare/venue/add), beside the catalog's. */
    final List<Map<String, Object>> addedVenues = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<String, List<Map<String, Object>>> coverstories = new LinkedHashMap<>();
    /** What app/info reports: the newest version and whether older ones must update. */
    final Map<String, Object> appInfo = ApiCatalog.appInfo();
    /** user id -> the users they blocked, with the time of the block. */
    final Map<String, Map<String, String>> blocked = new LinkedHashMap<>();
    /** The networks the server offers for sharing ("syndication" features with the settings, e.g. "facebook_enabled"); none set: the app's defaults. */
    final Map<String, Object> syndication = new LinkedHashMap<>();
    /** phone number (E.164) -> the token and the code of the last verification SMS sent to it. */
    final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    /** voucher code -> days of premium it grants; each code is redeemed once. */
    final Map<String, Integer> vouchers = new LinkedHashMap<>();
    /** The in-house ad cards (ApiServer.addInHouseAd) that every home feed hands out. */
    final List<Map<String, Object>> adCards = new ArrayList<>();
    /** ad id -> what the app reported for it at ad/feedback ("impress", "click", "hide"), in order. */
    final Map<String, List<String>> adFeedback = new LinkedHashMap<>();
    /** user id -> the users they opened from an explore search, latest first. */
    final Map<String, List<String>> searchHistory = new LinkedHashMap<>();
    /** user id -> messaging contacts: the user's friends and the users found by phone, hidden ones kept with state 0. */
    final Map<String, Map<String, Integer>> messagingContacts = new LinkedHashMap<>();
    /** user id -> the friend suggestions made to them (id, suggester_id, suggested_id, created), latest last. */
    final Map<String, List<Map<String, Object>>> friendSuggestions = new LinkedHashMap<>();
    /** The announcements (ApiServer.addAnnouncement) every user is given until they read them. */
    final List<Map<String, Object>> announcements = new ArrayList<>();
    /** user id -> the ids of the announcements they read (announcement/{id}/read). */
    final Map<String, Set<String>> announcementsRead = new LinkedHashMap<>();

    String nextId() {
        // As the server's ids: the first 8 hex digits hold the creation time in seconds (User reads them).
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ids.incrementAndGet());
    }

    /** Seconds with a fraction, strictly increasing, as the app's models read "created". */
    double now() {
        long next = clockMillis.updateAndGet(previous -> Math.max(previous + 1, System.currentTimeMillis()));
        return next / 1000.0;
    }

    /** A time in seconds written out in plain decimal form, e.g. "1400000000.500". */
    static String seconds(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    synchronized User addUser(String email, String password, String firstName, String lastName) {
        User user = new User();
        user.id = nextId();
        user.email = email;
        user.username = email == null ? user.id : email.toLowerCase(Locale.US);
        user.password = password;
        user.firstName = firstName;
        user.lastName = lastName;
        user.jabberId = "u" + user.id;
        user.createdAt = java.time.Instant.ofEpochMilli((long) (now() * 1000)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(); // ISO UTC, as the app parses a join time
        users.put(user.id, user);
        return user;
    }

    /**
     * Why the server refuses a password for the login, or null when it takes it: 6 to 255 characters, and not the login
     * itself. Sign-up (user/add) and user/password/validate both hold to it.
     */
    static String passwordRefusal(String login, String password) {
        if (password == null || password.length() < 6 || password.length() > 255) {
            return "A password has 6 to 255 characters";
        }
        return password.equalsIgnoreCase(login) ? "A password can't be your e-mail address" : null;
    }

    /**
     * The login may be the email, the username or the user id. Null when no account has that
     * login or the password differs.
     */
    synchronized User authenticate(String login, String password) {
        if (login == null) {
            return null;
        }
        for (User user : users.values()) {
            boolean matches = login.equalsIgnoreCase(user.email) || login.equalsIgnoreCase(user.username) || login.equals(user.id);
            if (matches && !user.disabled && user.password != null && user.password.equals(password)) {
                if (user.token == null) {
                    user.token = UUID.randomUUID().toString();
                    usersByToken.put(user.token, user);
                }
                return user;
            }
        }
        return null;
    }

    synchronized User byToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    synchronized User byLoginName(String emailOrUsername) {
        for (User user : users.values()) {
            if (emailOrUsername != null && (emailOrUsername.equalsIgnoreCase(user.email) || emailOrUsername.equalsIgnoreCase(user.username))) {
                return user;
            }
        }
        return null;
    }

    synchronized User byPhone(String phone) {
        return users.values().stream().filter(u -> phone != null && phone.equals(u.phone)).findFirst().orElse(null);
    }

    /** "Sends" a verification SMS: a new token and a six-digit code for the number; null for a number not in E.164 form. */
    synchronized String[] sendSmsCode(String phone) {
        if (phone == null || !phone.matches("\\+[1-9][0-9]{6,14}")) {
            return null;
        }
        String[] sent = {UUID.randomUUID().toString(), String.format(Locale.US, "%06d", (int) (Math.random() * 1000000))};
        smsCodes.put(phone, sent);
        return sent;
    }

    /** Whether the code is the one last sent to the number under that token. */
    synchronized boolean checkSmsCode(String phone, String token, String code) {
        String[] sent = smsCodes.get(phone);
        return sent != null && sent[0].equals(token) && sent[1].equals(code);
    }

    /** Records a backup of the account's moments asked for to the address; it stays "requested" (no mail goes out here). */
    synchronized Map<String, Object> requestBackup(User user, String email) {
        Map<String, Object> backup = new LinkedHashMap<>();
        backup.put("id", nextId());
        backup.put("request_time", System.currentTimeMillis() / 1000);
        backup.put("state", "requested");
        backup.put("email", email);
        user.backups.add(backup);
        return backup;
    }

    /** The backup reply: the latest backup (to the address, when one is given) and the history, latest first. */
    synchronized Map<String, Object> backupStatus(User user, String email) {
        List<Map<String, Object>> history = new ArrayList<>();
        for (Map<String, Object> backup : user.backups) {
            if (email == null || email.equalsIgnoreCase((String) backup.get("email"))) {
                history.add(0, backup);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (!history.isEmpty()) {
            out.put("latest_backup_status", history.get(0));
        }
        out.put("history", history);
        return out;
    }

    synchronized void logout(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
            user.token = null;
        }
    }

    /**
     * Redeems a voucher: the user's account becomes premium for the voucher's days from now. Null
     * for a code that is unknown or already used.
     */
    synchronized Map<String, Object> redeemVoucher(User user, String code) {
        Integer days = code == null ? null : vouchers.remove(code);
        if (days == null) {
            return null;
        }
        double start = now();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("state", "premium_v1");
        account.put("payment_system", "path");
        account.put("created_ts", seconds(start));
        account.put("start_ts", seconds(start));
        account.put("end_ts", seconds(start + days * 86400.0));
        account.put("updated_ts", start);
        user.account = account;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("account", account);
        out.put("display_message", "Premium for " + days + " days");
        return out;
    }

    synchronized List<String> searchHistoryOf(String userId) {
        return searchHistory.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** Each user's bookmarked feed searches, in the order they were added. */
    final Map<String, List<String>> searchBookmarks = new LinkedHashMap<>();

    synchronized List<String> searchBookmarksOf(String userId) {
        return searchBookmarks.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** Feed search suggestions from the moments the viewer may see: their kinds (moment_type) and the words of their texts (keyword). */
    synchronized Map<String, String> searchSuggestions(String viewerId, String ownerId) {
        Map<String, String> terms = new LinkedHashMap<>();
        for (Moment m : feed(viewerId, ownerId, null, null, Integer.MAX_VALUE)) {
            terms.put(m.type, "moment_type");
            for (String word : m.words() == null ? new String[0] : m.words().toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
                if (word.length() > 2) {
                    terms.putIfAbsent(word, "keyword");
                }
            }
        }
        return terms;
    }

    /** The moments the viewer may see (the owner's alone when given) whose text or headline holds every word of the query, newest first. */
    synchronized List<Moment> searchMoments(String viewerId, String ownerId, String query, Double olderThan) {
        List<Moment> out = new ArrayList<>();
        for (Moment m : feed(viewerId, ownerId, null, olderThan, Integer.MAX_VALUE)) {
            String text = ((m.text == null ? "" : m.text.body) + " " + (m.headline == null ? "" : m.headline)).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : query == null ? new String[0] : query.trim().toLowerCase(Locale.US).split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                out.add(m);
            }
        }
        return out;
    }

    /** The moments the viewer may see whose text carries the hashtag (any text when tag is null), newest first. */
    synchronized List<Moment> taggedMoments(String viewerId, String tag) {
        List<Moment> out = new ArrayList<>();
        for (Moment m : feed(viewerId, null, null, null, Integer.MAX_VALUE)) {
            String body = m.words();
            if (body != null && (tag == null || body.toLowerCase(Locale.US).matches("(?s).*#" + java.util.regex.Pattern.quote(tag.toLowerCase(Locale.US)) + "\\b.*"))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The text's hashtags, lower-case and without "#", in order (a repeated one each time). */
    static List<String> hashtags(String body) {
        List<String> tags = new ArrayList<>();
        java.util.regex.Matcher tag = java.util.regex.Pattern.compile("#(\\w+)").matcher(body);
        while (tag.find()) {
            tags.add(tag.group(1).toLowerCase(Locale.US));
        }
        return tags;
    }

    /** The hashtags of the moments the viewer may see, most used first ("majortags"), and for each the others used beside it ("minortags"). */
    synchronized Map<String, Object> tagSuggestions(String viewerId) {
        Map<String, Integer> uses = new LinkedHashMap<>();
        Map<String, List<Map<String, Object>>> minor = new LinkedHashMap<>();
        for (Moment m : taggedMoments(viewerId, null)) {
            Set<String> tags = new LinkedHashSet<>(hashtags(m.words()));
            for (String t : tags) {
                uses.merge(t, 1, Integer::sum);
                List<Map<String, Object>> beside = minor.computeIfAbsent(t, k -> new ArrayList<>());
                for (String other : tags) {
                    if (!other.equals(t) && beside.stream().noneMatch(b -> other.equals(b.get("text")))) {
                        beside.add(Map.of("text", other, "event", false));
                    }
                }
            }
        }
        List<Map<String, Object>> major = new ArrayList<>();
        uses.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> major.add(Map.of("text", e.getKey(), "event", false)));
        minor.values().removeIf(List::isEmpty);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("majortags", major);
        out.put("minortags", minor);
        return out;
    }

    Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** Each user's friend lists ("ic": the inner circle) by "user/list", and how often each was edited. */
    private final Map<String, Set<String>> friendLists = new LinkedHashMap<>();
    private final Map<String, Integer> friendListVersions = new LinkedHashMap<>();

    /** Puts friends on one of the user's lists (others are left off) or takes them off; gives the list after. */
    synchronized Map<String, Object> editFriendList(User user, String listId, List<String> ids, boolean add) {
        Set<String> list = friendLists.computeIfAbsent(user.id + "/" + listId, k -> new LinkedHashSet<>());
        for (String id : ids) {
            if (!add) {
                list.remove(id);
            } else if (areFriends(user.id, id)) {
                list.add(id);
            }
        }
        friendListVersions.merge(user.id + "/" + listId, 1, Integer::sum);
        return friendGroup(user.id, listId);
    }

    /** A friend list as the app's FriendGroup reads it; a friend since removed is no longer on it. */
    synchronized Map<String, Object> friendGroup(String userId, String listId) {
        List<String> ids = new ArrayList<>(friendLists.getOrDefault(userId + "/" + listId, Collections.emptySet()));
        ids.retainAll(friendsOf(userId));
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", listId);
        group.put("v", friendListVersions.getOrDefault(userId + "/" + listId, 0));
        group.put("friend_ids", ids);
        group.put("count", ids.size());
        group.put("limit", 500);
        group.put("available", 500 - ids.size());
        return group;
    }

    List<Map<String, Object>> coverstoriesOf(String userId) {
        return coverstories.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** When each pending request ("from>to") was sent, in seconds. */
    private final Map<String, Integer> requestTimes = new java.util.concurrent.ConcurrentHashMap<>();

    Set<String> requestsFrom(String userId) {
        return outgoingRequests.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** The user's messaging contacts (user id -> state: 1 shown, 0 hidden); friends join as shown contacts. */
    synchronized Map<String, Integer> contactsOf(String userId) {
        Map<String, Integer> contacts = messagingContacts.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        friendsOf(userId).forEach(id -> contacts.putIfAbsent(id, 1));
        return contacts;
    }

    boolean areFriends(String a, String b) {
        return friendsOf(a).contains(b);
    }

    /**
     * A request to someone who already asked the sender makes them friends at once.
     */
    synchronized void requestFriend(User from, String toId) {
        if (!users.containsKey(toId) || toId.equals(from.id) || areFriends(from.id, toId)) {
            return;
        }
        if (requestsFrom(toId).contains(from.id)) {
            acceptFriend(from, toId);
            return;
        }
        if (requestsFrom(from.id).add(toId)) {
            requestTimes.put(from.id + ">" + toId, (int) now());
            notify(toId, "friend-request", from.id, null);
        }
    }

    synchronized boolean acceptFriend(User user, String fromId) {
        if (!requestsFrom(fromId).remove(user.id)) {
            return false;
        }
        friendsOf(user.id).add(fromId);
        friendsOf(fromId).add(user.id);
        notify(fromId, "friend-joined", user.id, null);
        return true;
    }

    /** The suggester's friends whom the user is not yet friends with: those the suggester may suggest to the user. */
    synchronized List<String> suggestableTo(User suggester, String userId) {
        List<String> out = new ArrayList<>();
        for (String id : friendsOf(suggester.id)) {
            if (!id.equals(userId) && !areFriends(userId, id)) {
                out.add(id);
            }
        }
        return out;
    }

    synchronized void suggestFriend(User suggester, String toId, String suggestedId) {
        if (users.containsKey(toId) && suggestableTo(suggester, toId).contains(suggestedId)) {
            Map<String, Object> suggestion = new LinkedHashMap<>();
            suggestion.put("id", nextId());
            suggestion.put("suggester_id", suggester.id);
            suggestion.put("suggested_id", suggestedId);
            suggestion.put("created", String.valueOf(now()));
            friendSuggestions.computeIfAbsent(toId, k -> new ArrayList<>()).add(suggestion);
        }
    }

    synchronized void ignoreFriend(User user, String fromId) {
        requestsFrom(fromId).remove(user.id);
    }

    synchronized void cancelFriendRequest(User user, String toId) {
        requestsFrom(user.id).remove(toId);
    }

    synchronized void removeFriend(User user, String otherId) {
        friendsOf(user.id).remove(otherId);
        friendsOf(otherId).remove(user.id);
    }

    synchronized void block(User user, String otherId, boolean add) {
        Map<String, String> mine = blocked.computeIfAbsent(user.id, k -> new LinkedHashMap<>());
        if (!add) {
            mine.remove(otherId);
        } else if (users.containsKey(otherId) && !otherId.equals(user.id)) {
            mine.put(otherId, seconds(now()));
        }
    }

    /** The users the user blocked, latest first, each with its "created_at"; a cursor keeps those blocked before it. */
    synchronized List<Map<String, Object>> blockedBy(User user, String cursor, int limit) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map.Entry<String, String>> all = new ArrayList<>(blocked.getOrDefault(user.id, new LinkedHashMap<>()).entrySet());
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
            Map.Entry<String, String> e = all.get(i);
            if (cursor == null || Double.parseDouble(e.getValue()) < Double.parseDouble(cursor)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user", viewOf(users.get(e.getKey()), user.id));
                item.put("created_at", e.getValue());
                out.add(item);
            }
        }
        return out;
    }

    /** The user as the given viewer sees them, with the friendship flags set. */
    synchronized User viewOf(User user, String viewerId) {
        User view = user.copy();
        view.isFriend = areFriends(viewerId, user.id);
        view.isIncomingRequest = requestsFrom(user.id).contains(viewerId);
        view.incomingRequestCreated = view.isIncomingRequest ? requestTimes.get(user.id + ">" + viewerId) : null;
        view.isOutgoingRequest = requestsFrom(viewerId).contains(user.id);
        // a follow is kept as a friend request: the user follows those asked and is followed by those asking
        view.followingCount = requestsFrom(user.id).size();
        view.followerCount = (int) users.keySet().stream().filter(id -> requestsFrom(id).contains(user.id)).count();
        return view;
    }

    synchronized boolean canSee(String viewerId, Moment moment) {
        return moment.userId.equals(viewerId) || areFriends(viewerId, moment.userId)
                && (moment.allowedUserIds == null || moment.allowedUserIds.contains(viewerId));
    }

    /** A new moment of the user's, kept out of the feeds until publish: its caller fills in its parts (a video, its cover frame) first. */
    synchronized Moment newMoment(User user, String type, String customId, String thought, String comment, Map<String, Object> location) {
        Moment moment = new Moment();
        moment.id = nextId();
        moment.userId = user.id;
        moment.type = type == null ? "thought" : type;
        moment.customId = customId;
        moment.createdValue = now();
        moment.created = seconds(moment.createdValue);
        moment.visibleTs = moment.created;
        moment.location = location;
        moment.headline = thought; // a thought is the row's headline, its comment the moment's text (as the app's own copy has them)
        if (comment != null) {
            Comment text = new Comment();
            text.id = nextId();
            text.body = comment;
            text.userId = user.id;
            text.momentId = moment.id;
            text.created = moment.created;
            moment.text = text;
        }
        return moment;
    }

    synchronized void publish(Moment moment) {
        moments.put(moment.id, moment);
    }

    synchronized Comment addComment(User user, Moment moment, String body, String customId) {
        Comment comment = new Comment();
        comment.id = nextId();
        comment.body = body;
        comment.customId = customId;
        comment.userId = user.id;
        comment.momentId = moment.id;
        comment.created = seconds(now());
        moment.comments.add(comment);
        if (!moment.userId.equals(user.id)) {
            notify(moment.userId, "comment-added", user.id, moment.id);
        }
        return comment;
    }

    synchronized Emotion addEmotion(User user, Moment moment, String emotionType) {
        moment.emotions.removeIf(e -> e.userId.equals(user.id));
        Emotion emotion = new Emotion();
        emotion.id = nextId();
        emotion.userId = user.id;
        emotion.type = emotionType;
        emotion.created = seconds(now());
        moment.emotions.add(emotion);
        if (!moment.userId.equals(user.id)) {
            notify(moment.userId, "emotion-added", user.id, moment.id, emotionType);
        }
        return emotion;
    }

    /** The user's nudge on a moment (one per user: a new one replaces theirs). */
    synchronized Nudge addNudge(User user, Moment moment, String nudgeType) {
        moment.nudges.removeIf(n -> n.userId.equals(user.id));
        Nudge nudge = new Nudge();
        nudge.userId = user.id;
        nudge.type = nudgeType;
        nudge.created = seconds(now());
        moment.nudges.add(nudge);
        return nudge;
    }

    /**
     * The moments the viewer may see, newest first: the owner's alone, or the viewer's and their
     * friends' when owner is null. newerThan and olderThan bound the creation time in seconds.
     */
    synchronized List<Moment> feed(String viewerId, String ownerId, Double newerThan, Double olderThan, int limit) {
        List<Moment> out = new ArrayList<>();
        List<Moment> all = new ArrayList<>(moments.values());
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
            Moment m = all.get(i);
            boolean mine = ownerId == null ? (m.userId.equals(viewerId) || areFriends(viewerId, m.userId)) : m.userId.equals(ownerId);
            if (!mine || !canSee(viewerId, m)) {
                continue;
            }
            if (newerThan != null && m.createdValue < newerThan) {
                continue;
            }
            if (olderThan != null && m.createdValue >= olderThan) {
                continue;
            }
            out.add(m);
        }
        return out;
    }

    /** The check-ins the viewer may see, newest first: at the place (any place when null), by the owner alone when given. */
    synchronized List<Moment> visits(String viewerId, String ownerId, String placeId) {
        List<Moment> out = new ArrayList<>();
        for (Moment m : feed(viewerId, ownerId, null, null, Integer.MAX_VALUE)) {
            if ("place".equals(m.itemKind) && (placeId == null || placeId.equals(m.item.get("id")))) {
                out.add(m);
            }
        }
        return out;
    }

    synchronized void notify(String toUserId, String type, String actorId, String momentId) {
        notify(toUserId, type, actorId, momentId, null);
    }

    synchronized void notify(String toUserId, String type, String actorId, String momentId, String emotion) {
        Activity activity = new Activity();
        activity.id = nextId();
        activity.type = type;
        activity.actorId = actorId;
        activity.userId = actorId;
        activity.targetUserId = toUserId;
        activity.momentId = momentId;
        activity.emotion = emotion;
        User actor = users.get(actorId);
        activity.actor = actor == null ? null : viewOf(actor, toUserId);
        activity.user = activity.actor;
        Moment moment = momentId == null ? null : moments.get(momentId);
        activity.momentType = moment == null ? null : moment.type;
        // the server words the row: the actor's name in bold, then what they did
        String did = type.equals("comment-added") ? "commented on your " + activity.momentType
                : type.equals("emotion-added") ? "reacted (" + emotion + ") to your " + activity.momentType
                : type.equals("friend-request") ? "wants to be your friend" : "joined";
        activity.description = actor == null ? null : "<b>" + actor.firstName + " " + actor.lastName + "</b> " + did + ".";
        activity.created = (long) now();
        activities.computeIfAbsent(toUserId, k -> new ArrayList<>()).add(0, activity);
    }

    /** The stored image's JSON; every size entry carries the image's own width and height, read with ImageIO. */
    static Map<String, Object> photoJson(String base, String photoId, byte[] image) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("file", photoId + ".jpg");
        try {
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
            if (read != null) {
                file.put("width", read.getWidth());
                file.put("height", read.getHeight());
            }
        } catch (IOException e) { // not an image: no size
        }
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("url", base + "/photos"); // the app joins it to a file name with "/"
        photo.put("original", file);
        photo.put("web", file);
        // one stored size serves every size the app asks for
        Map<String, Object> ios = new LinkedHashMap<>();
        for (String size : new String[]{"1x", "1x_thumb", "2x", "2x_thumb"}) {
            ios.put(size, file);
        }
        photo.put("ios", ios);
        return photo;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    static final class User {
        @JsonProperty("id") String id;
        @JsonProperty("username") String username;
        @JsonProperty("messaging_user_id") String jabberId;
        @JsonProperty("first_name") String firstName;
        @JsonProperty("last_name") String lastName;
        @JsonProperty("email") String email;
        @JsonProperty("created_at") String createdAt;
        @JsonProperty("gender") String gender;
        /** Every account here is a Path account. */
        @JsonProperty("primary_network") final String primaryNetwork = "path";
        @JsonProperty("is_friend") Boolean isFriend;
        @JsonProperty("is_incoming_request") Boolean isIncomingRequest;
        @JsonProperty("is_outgoing_request") Boolean isOutgoingRequest;
        @JsonProperty("incoming_request_created") Integer incomingRequestCreated;
        @JsonProperty("is_following") Boolean isFollowing;
        @JsonProperty("following_count") Integer followingCount;
        @JsonProperty("follower_count") Integer followerCount;
        @JsonProperty("photo") Map<String, Object> photo;
        @JsonProperty("open_id") String openId;
        /** Present while the open (public) account is active. */
        @JsonProperty("open_account") Map<String, Object> openAccount;
        /** The open account's share text: the link to its page. */
        @JsonProperty("open_url") String openUrl;
        @JsonIgnore Map<String, Object> cover;
        @JsonProperty("account") Map<String, Object> account;
        @JsonIgnore String password;
        @JsonIgnore String token;
        /** Set by user/disable: the account signs in no more. */
        @JsonIgnore boolean disabled;
        @JsonIgnore Map<String, Object> settings = new LinkedHashMap<>();
        @JsonIgnore int unreadMessages;
        /** The phone number the user verified while signed in (E.164). */
        @JsonIgnore String phone;
        @JsonIgnore Set<String> pushTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();
        /** Backups of the account asked for (user/backup), oldest first. */
        @JsonIgnore List<Map<String, Object>> backups = new ArrayList<>();

        User copy() {
            User u = new User();
            u.id = id;
            u.username = username;
            u.jabberId = jabberId;
            u.firstName = firstName;
            u.lastName = lastName;
            u.email = email;
            u.createdAt = createdAt;
            u.gender = gender;
            u.photo = photo;
            u.openId = openId;
            u.openAccount = openAccount;
            u.openUrl = openUrl;
            u.account = account;
            return u;
        }

        String fullName() {
            return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    static final class Comment {
        @JsonProperty("id") String id;
        @JsonProperty("body") String body;
        @JsonProperty("created") String created;
        @JsonProperty("user_id") String userId;
        @JsonProperty("moment_id") String momentId;
        @JsonProperty("custom_id") String customId;
        @JsonProperty("sticker") Object sticker;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    static final class Emotion {
        @JsonProperty("id") String id;
        @JsonProperty("user_id") String userId;
        @JsonProperty("emotion_type") String type;
        @JsonProperty("created") String created;
    }

    static final class Nudge {
        @JsonProperty("user_id") String userId;
        @JsonProperty("type") String type;
        @JsonProperty("created") String created;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    static final class Activity {
        @JsonProperty("id") String id;
        @JsonProperty("type") String type;
        @JsonProperty("actor_id") String actorId;
        @JsonProperty("user_id") String userId;
        @JsonProperty("target_user_id") String targetUserId;
        @JsonIgnore String momentId;
        @JsonProperty("moment_type") String momentType;
        @JsonProperty("emotion") String emotion;
        @JsonProperty("activity_description") String description;
        @JsonProperty("actor") User actor;
        @JsonProperty("user") User user;
        @JsonProperty("created") Long created;
        @JsonProperty("read") boolean read;

        /** The app reads the moment of an activity from its link. */
        @JsonProperty("urls")
        Map<String, Object> urls() {
            return momentId == null ? null : java.util.Collections.<String, Object>singletonMap("android", "path://moments/" + momentId);
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    static final class Moment {
        @JsonProperty("id") String id;
        @JsonProperty("user_id") String userId;
        @JsonProperty("type") String type;
        @JsonProperty("custom_id") String customId;
        @JsonProperty("created") String created;
        @JsonProperty("visible_ts") String visibleTs;
        @JsonProperty("state") String state = "live";
        @JsonProperty("headline") String headline;
        @JsonIgnore double createdValue;
        @JsonProperty("location") Map<String, Object> location;
        @JsonProperty("text") Comment text;
        @JsonProperty("photo") Map<String, Object> photo;
        /** A video moment's video: {"video": {"url", "processed", ...}, "frame_sec"}. */
        @JsonProperty("video") Map<String, Object> video;
        /** An ambient moment's kind, {"subtype": "asleep"}. */
        @JsonProperty("ambient") Map<String, Object> ambient;
        @JsonProperty("open_id") String openId;
        /** Present while the open (public) account is active. */
        @JsonProperty("open_account") Map<String, Object> openAccount;
        /** Posted by an open account to all (not private, not the inner circle), with its link. */
        @JsonProperty("open") Boolean open;
        @JsonProperty("open_url") String openUrl;
        /** The people tagged, as the app sends them (id, type, names). */
        @JsonProperty("people") List<Map<String, Object>> people;
        /** A private moment's allowed friends (null: all friends see it). */
        @JsonProperty("private") Boolean isPrivate;
        @JsonProperty("allowed_user_ids") List<String> allowedUserIds;
        /** The networks the app asked to cross-post the moment to ("twitter"...). */
        @JsonIgnore List<String> sharing = new ArrayList<>();
        /** The addresses the app asked to share the moment with by e-mail. */
        @JsonIgnore List<String> shareToEmail = new ArrayList<>();
        /** The catalog item the moment is about: its kind (place, music, book, movie, tv) and the item. */
        @JsonIgnore String itemKind;
        @JsonIgnore Map<String, Object> item;
        @JsonProperty("comments") List<Comment> comments = new ArrayList<>();
        @JsonIgnore List<Emotion> emotions = new ArrayList<>();
        @JsonIgnore List<Nudge> nudges = new ArrayList<>();
        @JsonIgnore Set<String> seenBy = new LinkedHashSet<>();
        /** Who played the moment's video, song, book or film (moment/played/add), once a play. */
        @JsonIgnore List<String> playedBy = new ArrayList<>();
        /** A shopping moment's kind ("shopping"), its product (name, price, url, categories) and product id, as posted. */
        @JsonProperty("subtype") String subtype;
        @JsonProperty("shopping") Map<String, Object> shopping;
        @JsonProperty("product_id") String productId;
        /** A shared link's preview (title, domain, pictures, a YouTube link's youtube data), as posted. */
        @JsonProperty("url_preview") Map<String, Object> urlPreview;
        /** user id -> the answers they tapped on the shopping moment ("more": its link, "pathtalk": a chat), in order. */
        @JsonIgnore Map<String, List<String>> shoppingClicks = new LinkedHashMap<>();
        /** Who saw the shopping moment among a shopping page's recommendations. */
        @JsonIgnore Set<String> shoppingViewedBy = new LinkedHashSet<>();
        /** The users who muted the moment. */
        @JsonIgnore Set<String> mutedBy = new LinkedHashSet<>();
        /** user id -> the reason code of their report on the moment. */
        @JsonIgnore Map<String, Integer> reports = new LinkedHashMap<>();

        /** The item as the moment names it, {"place": {"id": ...}}. */
        @JsonAnyGetter
        Map<String, Object> itemReference() {
            return itemKind == null ? Collections.emptyMap()
                    : Collections.singletonMap(itemKind, Collections.singletonMap("id", item.get(ApiCatalog.idKey(itemKind))));
        }

        @JsonProperty("comment_total")
        int commentTotal() {
            return comments.size();
        }

        @JsonProperty("view_count")
        int viewCount() {
            return seenBy.size();
        }

        /** Who saw the moment, as the app's Moment.SeenIts reads them: the users and the total. */
        @JsonProperty("seen_its")
        Map<String, Object> seenItsJson() {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("users", new ArrayList<>(seenBy));
            out.put("total", seenBy.size());
            return out;
        }

        /** The words the user wrote: a thought's (its headline) or the comment's (its text). */
        String words() {
            return "thought".equals(type) ? headline : text == null ? null : text.body;
        }

        /** The emotions as the app's Moment.Emotions reads them: the users and the total. */
        @JsonProperty("emotions")
        Map<String, Object> emotionsJson() {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("users", emotions);
            out.put("total", emotions.size());
            return out;
        }

        /** The nudges as the app's Moment.Nudges reads them (the viewer's own among them sets its current reaction). */
        @JsonProperty("nudges")
        Map<String, Object> nudgesJson() {
            return Collections.singletonMap("users", nudges);
        }
    }
}
