/*
 * Wraps a Smack XMPP TCP connection to one chat domain: it logs in, sends messages, presence and
 * IQ stanzas, and reads and creates the publish-subscribe nodes that hold conversations. A static
 * block registers parsers for pubsub and custom elements, so replies arrive as typed extensions
 * that the read methods cast or test. Most calls need connect() first, which builds a fresh
 * connection and PubSubManager, attaches the payload and ambient listeners, logs in, announces
 * presence and only then adds the connection listener. Conversation metadata is cached in
 * pathConversationMap by node id: lookups fill it, settings writes evict entries, and the
 * subscription sync seeds and rebuilds it. The sync also keeps a last-call stamp in shared
 * preferences, which disconnect() clears.
 */
package com.path.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.common.util.Logger;
import com.path.messagebase.exceptions.NodeDoesNotExistException;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.XmppExceptionHelper;
import com.path.messagebase.exceptions.XmppIllegalStateException;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messaging.extensions.AmbientPresenceExtension;
import com.path.messaging.extensions.PathMessageExtension;
import com.path.messaging.ambient.AmbientQueryIq;
import com.path.messaging.ambient.NodeEntryIq;
import com.path.messaging.providers.AmbientExtensionProvider;
import com.path.messaging.providers.AmbientQueryProvider;
import com.path.messaging.providers.PathMessageProvider;
import com.path.messaging.pubsub.ConfigureOwnerRequests;
import com.path.messaging.pubsub.EventExtensionProvider;
import com.path.messaging.pubsub.ExtendedSubscription;
import com.path.messaging.pubsub.ItemProvider;
import com.path.messaging.pubsub.NodeSettings;
import com.path.messaging.pubsub.PublishElement;
import com.path.messaging.pubsub.SubscriptionsElement;
import com.path.messaging.pubsub.SubscriptionProvider;
import com.path.messaging.pubsub.SubscriptionsProvider;
import com.path.messaging.pubsub.PublishProvider;
import com.path.messaging.pubsub.FormResponseProvider;
import com.path.messaging.pubsub.NodeRequests;
import com.path.messaging.interceptors.AmbientPresenceListener;
import com.path.messaging.interceptors.AmbientPresencePacketListener;
import com.path.messaging.interceptors.PathPacketListener;
import com.path.messaging.interceptors.PathPayload;
import com.path.messaging.interceptors.PayloadListener;
import com.path.messaging.xml.XmlFormUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.tcp.PathXMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.offline.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PubSubElementType;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.jivesoftware.smackx.pubsub.provider.RetractEventProvider;
import org.jivesoftware.smackx.pubsub.LeafNodeHelper;
import org.jivesoftware.smackx.pubsub.Node;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jivesoftware.smackx.xevent.provider.MessageEventProvider;

public class XmppMessenger {

    public static final String PUBSUB_ADDRESS = "pubsub.chat.example";
    public static final String HOST_EJABBERD1 = "xmpp1.chat.example";
    public static final int ICS_VERSION = 14;
    /**
     * Nanoseconds per millisecond, used by ping to turn a System.nanoTime difference into whole
     * milliseconds.
     */
    public static final int NS_PER_MS = 1000000;

    public static final String PATH_DOMAIN = "chat.example";
    /**
     * Appended to a bare user name to form the destination address in sendMessageToUserSync, so
     * "u1" becomes "u1" followed by this suffix.
     */
    public static final String USER_SUFFIX = "@" + PATH_DOMAIN;
    /**
     * Element names registered in initProviders: the path element is parsed under namespace
     * path:message:v1 and the ambient element under path:ambient.
     */
    public static final String PATH_ELEMENT_NAME = "path";
    public static final String AMBIENT_PRESENCE_ELEMENT_NAME = "ambient";

    private final String host;
    private final int port;

    private AmbientPresencePacketListener ambientPresencePacketListener;
    private PathPacketListener pathInterceptor;
    private ConnectionListener connectionListener;
    /**
     * Package-visible and reassigned by each connect(), so any reference taken earlier still
     * points at the old connection and manager.
     */
    PubSubManager pubSubManager;
    PathXMPPTCPConnection connection;

    /**
     * Conversation metadata keyed by node id. Filled by leafNodeToConversationNode and by the
     * subscription sync; entries leave only through setNodeSettings, never by age.
     */
    private final ConcurrentMap<String, PathConversationNode> pathConversationMap = new ConcurrentHashMap<>();

    static {
        // Runs once when the class loads, so every parser is registered before any connection made
        // here receives a stanza.
        initProviders();
    }

    public XmppMessenger(Context context, PayloadListener payloadListener, AmbientPresenceListener ambientPresenceListener,
                         ConnectionListener connectionListener, boolean useBlankRetry, String host, int port) {
        this.host = host;
        this.port = port;

        // The SASL settings are static and apply to the whole process: SCRAM-SHA-1 and DIGEST-MD5
        // are blacklisted and PLAIN is allowed, so with the PLAIN mechanism registered at the end
        // of this constructor, login authenticates with PLAIN.
        SmackConfiguration.DEBUG = false;
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
        // Automatic presence is off, so the code sends presence itself after login; stream
        // compression is on, and server host names are checked with the platform's default HTTPS
        // hostname verifier.
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setDebuggerEnabled(false)
                .setServiceName(PATH_DOMAIN)
                .setCompressionEnabled(true)
                .setSendPresence(false)
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build();
        // This connection is never given listeners or connected; connect() replaces it with a new
        // one.
        this.connection = new PathXMPPTCPConnection(config);
        this.pubSubManager = new PubSubManager(connection);
        this.connectionListener = connectionListener;
        // The packet listeners outlive connections: connect() attaches these same two objects to
        // each new connection it builds.
        pathInterceptor = new PathPacketListener();
        pathInterceptor.setListener(payloadListener);
        ambientPresencePacketListener = new AmbientPresencePacketListener();
        ambientPresencePacketListener.setListener(ambientPresenceListener);
        SASLAuthentication.registerSASLMechanism(new org.jivesoftware.smack.sasl.provided.SASLPlainMechanism());
    }

    /**
     * Called on a fresh connection before connect() and login, so stanzas arriving right after
     * login already reach the listeners; each listener's own filter selects the stanzas it gets.
     */
    private void attachListenersToConnection() {
        this.connection.addAsyncStanzaListener(pathInterceptor, pathInterceptor.getFilter());
        this.connection.addAsyncStanzaListener(ambientPresencePacketListener, ambientPresencePacketListener.getFilter());
        this.connection.setParsingExceptionCallback(new ParseErrorLogger(this));
    }

    /**
     * Reads up to max items of one node, bounded by the before and after message ids, and converts
     * each to a PathMessage. An item that yields no payload, an invalid payload or any exception
     * is logged or dropped, so the list can be shorter than the server's reply but never holds
     * nulls.
     */
    List<PathMessage> getMessages(String node, int max, String beforeMsg, String afterMsg) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        List<org.jivesoftware.smackx.pubsub.Item> items = LeafNodeHelper.getItems(connection, node, max, beforeMsg, afterMsg);
        List<PathMessage> retVal = new ArrayList<>(items.size());
        for (org.jivesoftware.smackx.pubsub.Item item : items) {
            try {
                PathPayload payload = PathPacketListener.createPayload(node, item);
                if (payload != null && payload.isValid())
                    retVal.add(payload.getExtension().toPathMessage(payload.getItemId(), payload.getFlag()));
            } catch (Throwable t) {
                Logger.warn(t, "could not understand item");
            }
        }

        return retVal;
    }

    /**
     * Batch form of getMessages, converting each node's items the same way. Every node key in the
     * reply gets an entry in the result, even when all its items are dropped and the list is
     * empty.
     */
    public MultiGetMessagesRequest.Result getMessagesForConversations(MultiGetMessagesRequest query) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        Map<String, List<ExtensionElement>> replies = LeafNodeHelper.getItems(connection, query);
        MultiGetMessagesRequest.Result result = new MultiGetMessagesRequest.Result();
        for (Map.Entry<String, List<ExtensionElement>> entry : replies.entrySet()) {
            List<PathMessage> retVal = new ArrayList<>(entry.getValue().size());
            for (ExtensionElement item : entry.getValue()) {
                try {
                    PathPayload payload = PathPacketListener.createPayload(entry.getKey(), item);
                    if (payload != null && payload.isValid())
                        retVal.add(payload.getExtension().toPathMessage(payload.getItemId(), payload.getFlag()));
                } catch (Throwable t) {
                    Logger.warn(t, "could not understand item");
                }
            }
            result.put(entry.getKey(), retVal);
        }
        return result;
    }

    /**
     * Writes the settings on the server first and evicts the cached node only after that returns,
     * so a failed write leaves the cache untouched and a successful one makes the next lookup
     * rebuild the node with the new settings.
     */
    public void setNodeSettings(String nodeName, Map<String, String> settingsMap) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        NodeRequests.sendNodeSet(connection, nodeName, settingsMap);
        pathConversationMap.remove(nodeName);
    }

    /**
     * Builds metadata for one leaf node, returning the cached object when present. Participants
     * and product info come from the node configuration, settings from a separate request; errors
     * from fetchUserSettings are not caught here and reach the caller.
     */
    private PathConversationNode leafNodeToConversationNode(LeafNode node) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        PathConversationNode retVal = pathConversationMap.get(node.getId());
        if (retVal != null) return retVal;
        retVal = new PathConversationNode();
        retVal.setNodeId(node.getId());

        // If reading participants or product info fails, only an error is logged. The node is
        // then returned but not cached, so a later lookup reads its config again.
        boolean configRead = true;
        try {
            String[] participants = getParticipants(node);
            for (String participant : participants)
                retVal.addParticipant(participant);

            // getProductInfo always returns three entries in the order product id, created type,
            // image url.
            String[] productInfo = getProductInfo(node.getNodeConfiguration());
            retVal.setProductId(productInfo[0]);
            retVal.setNodeCreatedType(productInfo[1]);
            retVal.setProductImageUrl(productInfo[2]);
        } catch (Throwable t) {
            Logger.error("Error while trying to get participants or product info");
            configRead = false;
        }

        Map<String, String> settingsMap = fetchUserSettings(node.getId());
        // A null map means the reply had no settings element; the node then keeps no settings map.
        if (settingsMap != null) retVal.setSettingsMap(settingsMap);

        if (configRead) pathConversationMap.put(node.getId(), retVal);
        return retVal;
    }

    /**
     * Stores the server's last-modified stamp and reports whether it changed; stamps are compared
     * as opaque strings. Null input changes nothing and returns false, and a missing stored stamp
     * counts as changed. E.g. stored "A", given "B": stores "B" and returns true; given "A":
     * returns false.
     */
    private boolean setLastUpdatedIfNecessary(PathConversationNode pathConversationNode, String lastModifiedStr) {
        if (lastModifiedStr != null) {
            String pathConversationNodeLastUpdated = pathConversationNode.getLastModifiedString();
            if (pathConversationNodeLastUpdated == null || !pathConversationNodeLastUpdated.equals(lastModifiedStr)) {
                pathConversationNode.setLastModifiedString(lastModifiedStr);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as setLastUpdatedIfNecessary, applied to the separately kept settings stamp, so
     * message changes and settings changes are tracked independently.
     */
    private boolean setLastSettingsUpdatedIfNecessary(PathConversationNode pathConversationNode, String lastModifiedStr) {
        if (lastModifiedStr != null) {
            String pathConversationNodeLastUpdatedSettings = pathConversationNode.getLastSettingsModifiedString();
            if (pathConversationNodeLastUpdatedSettings == null || !pathConversationNodeLastUpdatedSettings.equals(lastModifiedStr)) {
                pathConversationNode.setLastSettingsModifiedString(lastModifiedStr);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one settings request and waits for its reply. The cast relies on initProviders mapping
     * the settings element in the pubsub namespace to NodeSettings.
     */
    private Map<String,String> fetchUserSettings(String node) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        org.jivesoftware.smack.packet.Stanza request = NodeRequests.sendNodeGet(connection, node);
        ExtensionElement child = request.getExtension("settings", "http://jabber.org/protocol/pubsub");
        if (child != null) {
            return ((NodeSettings) child).getSettings();
        }
        return null;
    }

    /**
     * Builds one settings request per node and sends them as a batch. Results are keyed by the
     * node named inside each reply, not by request order, and nodes whose reply lacks a settings
     * element are absent from the map.
     */
    public Map<String,Map<String,String>> fetchUserSettingsForNodes(Collection<String> nodes) throws SmackException.NotConnectedException {
        Map<String,Map<String,String>> settingsMap = new HashMap<>();
        List<org.jivesoftware.smack.packet.Stanza> requestList = new ArrayList<>(nodes.size());

        for(String node : nodes) {
            requestList.add(NodeRequests.createNodeRequest(connection, node));
        }

        Map<String, org.jivesoftware.smack.packet.Stanza> responseMap = LeafNodeHelper.getReplies(connection, requestList);
        for(org.jivesoftware.smack.packet.Stanza response: responseMap.values()) {
            ExtensionElement child = response.getExtension("settings", "http://jabber.org/protocol/pubsub");
            if(child != null) {
                NodeSettings nodeSettings = (NodeSettings) child;
                settingsMap.put(nodeSettings.getNode(), nodeSettings.getSettings());
            }
        }

        return settingsMap;
    }

    /**
     * Batch-reads the owner configuration of the given nodes. Returns a two-element list: index 0
     * maps node to participants and index 1 maps node to product info; the caller reads them by
     * these positions.
     */
    private List<Map<String, String[]>> getParticipantsForNodes(Collection<String> nodes) throws SmackException.NotConnectedException {
        List<Map<String, String[]>> retVal = new ArrayList<>();

        List<org.jivesoftware.smack.packet.Stanza> requestList = new ArrayList<>(nodes.size());
        for(String node: nodes) {
            requestList.add(ConfigureOwnerRequests.configureOwnerRequest(connection, node));
        }

        Map<String, String[]> participants = new HashMap<>(nodes.size());
        Map<String, String[]> productInfos = new HashMap<>(nodes.size());

        Map<String, org.jivesoftware.smack.packet.Stanza> responseMap = LeafNodeHelper.getReplies(connection, requestList);
        for(org.jivesoftware.smack.packet.Stanza response: responseMap.values()) {
            ExtensionElement childElement = response.getExtension(PubSubElementType.CONFIGURE_OWNER.getElementName(),
                    PubSubElementType.CONFIGURE_OWNER.getNamespace().getXmlns());
            // A reply without a form node is logged and skipped, so that node is missing from both
            // maps.
            if(!(childElement instanceof org.jivesoftware.smackx.pubsub.FormNode)) {
                Logger.error("unexpected packet extension while trying to grab config node");
            } else {
                org.jivesoftware.smackx.pubsub.FormNode ext = (org.jivesoftware.smackx.pubsub.FormNode) childElement;
                String node = ext.getNode();

                org.jivesoftware.smackx.xdata.Form form = ext.getForm();
                // A missing form or a form of type cancel means the server returned no
                // configuration for this node.
                if(form == null || "cancel".equals(form.getType())) {
                    Logger.error("could not find valid form reply inside config for node %s", node);
                } else {
                    ConfigureForm configureForm = new ConfigureForm(form);
                    String[] nodeParticipants = extractParticipants(configureForm);

                    // Nodes without participants stay out of the participant map, so the caller
                    // builds no fresh object for them, yet their product info is still recorded.
                    if(nodeParticipants.length > 0) {
                        participants.put(node, nodeParticipants);
                    } else {
                        Logger.error("could not find participants for node %s", node);
                    }

                    String[] nodeProductInfo = getProductInfo(configureForm);
                    productInfos.put(node, nodeProductInfo);
                }
            }
        }

        retVal.add(participants);
        retVal.add(productInfos);
        return retVal;
    }

    /**
     * Fetches the configuration form with a blocking request on every call; nothing is cached at
     * this level.
     */
    private String[] getParticipants(LeafNode node) throws SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        return extractParticipants(node.getNodeConfiguration());
    }

    /**
     * Returns exactly three strings: product id, node created type, image url. Each defaults to
     * the empty string when its field is missing or has no values, and only the first value of a
     * field is used.
     */
    private String[] getProductInfo(ConfigureForm form) {
        String[] retVal = new String[3];
        retVal[0] = "";
        retVal[1] = "";
        retVal[2] = "";

        FormField productIdFormField = form.getField("pubsub#product_id");
        if (productIdFormField != null) {
            List<String> productIdList = productIdFormField.getValues();
            if (productIdList != null && productIdList.size() > 0) {
                retVal[0] = productIdList.get(0);
            }
        }

        FormField createdTypeField = form.getField("pubsub#node_created_type");
        if (createdTypeField != null) {
            List<String> createdTypeList = createdTypeField.getValues();
            if (createdTypeList != null && createdTypeList.size() > 0) {
                retVal[1] = createdTypeList.get(0);
            }
        }

        FormField itemsProductImageUrlField = form.getField("pubsub#image_url");
        if(itemsProductImageUrlField != null) {
            List<String> itemsProductImageUrlList = itemsProductImageUrlField.getValues();
            if (itemsProductImageUrlList != null && itemsProductImageUrlList.size() > 0) {
                retVal[2] = itemsProductImageUrlList.get(0);
            }
        }

        return retVal;
    }

    /**
     * Participants are stored as one colon-joined value, the format createNode writes; e.g.
     * "u1:u2:u3" yields three names. A missing field or a field without values gives an empty
     * array.
     */
    private String[] extractParticipants(ConfigureForm form) {
        FormField field = form.getField("x-path#participants");
        if (field != null) {
            List<String> list = field.getValues();
            if (list.size() > 0) {
                return list.get(0).split(":");
            }
        }
        return new String[0];
    }

    /**
     * Cache first; on a miss, asks the pubsub service for the node. Only leaf nodes hold
     * conversations, so any other node type is reported as not existing, and XMPP errors are
     * converted with XmppExceptionHelper before being rethrown.
     */
    PathConversationNode getConversationNode(String itemId) throws ParcelableException, XMPPException, SmackException.NoResponseException, SmackException.NotConnectedException {
        PathConversationNode conversationNode = pathConversationMap.get(itemId);
        if (conversationNode != null)
            return conversationNode;
        Logger.debug("trying to get a conversation node but it is not in my cache %s", itemId);
        try {
            Node node = pubSubManager.getNode(itemId);
            if (node instanceof LeafNode)
                return leafNodeToConversationNode((LeafNode) node);
            throw new NodeDoesNotExistException("node is not a leaf node :/");
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    /**
     * Syncs conversation metadata with the user's subscriptions and returns the subscribed nodes
     * to report. In order: read subscriptions, seed the cache from the given realm nodes,
     * batch-fetch settings where the settings stamp moved, batch-fetch configuration for every
     * subscription's node, rebuild nodes that have participants, then apply settings, stamps and
     * product info. A subscription whose node still has no cache entry is logged and left out.
     */
    List<PathConversationNode> getChangedConversationsFromSubscribedNodes(Map<String, PathConversationNode> nodesFromRealm, boolean onlyActive) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        List<ExtendedSubscription> subscriptions = getSubscriptions(onlyActive);
        List<PathConversationNode> toBeSentUp = new ArrayList<>();
        for (PathConversationNode pathConversationNode : nodesFromRealm.values()) {
            // Realm nodes overwrite cached entries, so the stamps and settings they carry are the
            // baseline for the comparisons below.
            pathConversationMap.put(pathConversationNode.getNodeId(), pathConversationNode);
        }

        // Holds the node of every subscription, whatever its state, so configuration is fetched
        // for each of them.
        Set<String> toBeSentUpIds = new HashSet<>();
        for (ExtendedSubscription extendedSubscription : subscriptions) {
            toBeSentUpIds.add(extendedSubscription.getNode());
        }

        List<String> nodesToGetSettingsFrom = new ArrayList<>(subscriptions.size());
        for (Subscription subscription : subscriptions) {
            String lastModifiedExtension = null;
            if (subscription instanceof ExtendedSubscription) {
                ExtendedSubscription extendedSubscription = (ExtendedSubscription) subscription;
                lastModifiedExtension = extendedSubscription.getSettingsModified();
            }

            // Without a settings stamp the node gets no settings request in this sync.
            if(lastModifiedExtension == null) continue;
            PathConversationNode pathConversationNode = pathConversationMap.get(subscription.getNode());
            // Settings are refetched when the node is unknown, has no settings yet, or its
            // settings stamp differs; only in the last case is the new stamp stored here, before
            // the fetch runs.
            if(pathConversationNode != null && pathConversationNode.getSettingsMap() != null) {
                if(!setLastSettingsUpdatedIfNecessary(pathConversationNode, lastModifiedExtension))
                    continue;
            }

            nodesToGetSettingsFrom.add(subscription.getNode());
        }

        // Both batches are sent after the loops, one batch call each instead of one request per
        // node.
        Map<String,Map<String,String>> nodeSettingsMap = fetchUserSettingsForNodes(nodesToGetSettingsFrom);
        List<Map<String, String[]>> participantAndInfoMaps = getParticipantsForNodes(toBeSentUpIds);

        // stuff retrieved from node config
        Map<String, String[]> participants = participantAndInfoMaps.get(0);
        // Every node with participants in its config gets a fresh PathConversationNode that
        // replaces any cached one, including one seeded from nodesFromRealm. Stamps and settings
        // stored on the replaced object carry over.
        for (Map.Entry<String, String[]> entry : participants.entrySet()) {
            PathConversationNode retVal = new PathConversationNode();
            retVal.setNodeId(entry.getKey());
            PathConversationNode cached = pathConversationMap.get(entry.getKey());
            if (cached != null) {
                retVal.setSettingsMap(cached.getSettingsMap());
                retVal.setLastModifiedString(cached.getLastModifiedString());
                retVal.setLastSettingsModifiedString(cached.getLastSettingsModifiedString());
            }
            String[] nodeParticipants = entry.getValue();
            for (String participant : nodeParticipants)
                retVal.addParticipant(participant);
            pathConversationMap.put(retVal.getNodeId(), retVal);
        }

        // stuff retrieved from subscriptions
        Map<String, String[]> productInfos = participantAndInfoMaps.get(1);
        for (ExtendedSubscription subscription : subscriptions) {
            // Only subscribed entries are reported; nodes in any other state were fetched above
            // but are dropped here.
            if (subscription.getState() != Subscription.State.subscribed)
                continue;

            String lastModifiedStr = null;
            if (subscription instanceof ExtendedSubscription) {
                ExtendedSubscription extendedSubscription = subscription;
                lastModifiedStr = extendedSubscription.getModified();
            }
            PathConversationNode pathConversationNode = pathConversationMap.get(subscription.getNode());
            if (pathConversationNode == null) {
                Logger.error("cant find conversation for subscription %s", subscription.getNode());
                continue;
            }

            // Settings fetched in this sync replace the stored map; otherwise the map carried over
            // from the cache stays.
            Map<String,String> nodeSetings = nodeSettingsMap.get(pathConversationNode.getNodeId());
            if(nodeSetings != null) {
                pathConversationNode.setSettingsMap(nodeSetings);
            }

            // The stamp is stored for its side effect. Because toBeSentUpIds holds the node of
            // every subscription, the inner test never skips, so each subscribed node with a cache
            // entry is reported.
            if (!setLastUpdatedIfNecessary(pathConversationNode, lastModifiedStr))
                if (!toBeSentUpIds.contains(subscription.getNode()))
                    continue;

            //if the subscription node has product info prefer that to the node config
            if (StringUtils.isNotEmpty(subscription.getProductId())) {
                pathConversationNode.setNodeCreatedType(subscription.getNodeCreatedType());
                pathConversationNode.setProductId(subscription.getProductId());
                pathConversationNode.setProductImageUrl(subscription.getImageUrl());
            } else {
                // With no product id on the subscription, the configuration values are used; a
                // node whose configuration reply was missing keeps whatever product info it
                // already had.
                String[] productInfo = productInfos.get(subscription.getNode());
                if (productInfo != null) {
                    pathConversationNode.setProductId(productInfo[0]);
                    pathConversationNode.setNodeCreatedType(productInfo[1]);
                    pathConversationNode.setProductImageUrl(productInfo[2]);
                }
            }

            toBeSentUp.add(pathConversationNode);
        }

        return toBeSentUp;
    }

    /**
     * Asks only for what changed since the last call when onlyActive is set, and keeps the last
     * call the server names for the next time (disconnect clears it).
     */
    private List<ExtendedSubscription> getSubscriptions(boolean onlyActive) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        // Preferences may be null; then no stamp is sent or saved and the full list is requested.
        SharedPreferences preferences = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
        // trimToNull turns the empty string that disconnect() writes into null, so the first call
        // after a disconnect asks for the full list.
        String lastCall = onlyActive && preferences != null ? StringUtils.trimToNull(preferences.getString("chatListLastCall", null)) : null;
        SubscriptionsElement subscriptions = LeafNodeHelper.getSubscriptions(connection, lastCall);
        // The server's stamp is saved even after a full request, so a later onlyActive call builds
        // on it.
        if (preferences != null && subscriptions.getLastCall() != null) {
            preferences.edit().putString("chatListLastCall", subscriptions.getLastCall()).apply();
        }
        return subscriptions.getItems();
    }

    /**
     * Looks the node up first, which fails for a missing or non-leaf node before anything is
     * published. Returns the item id named in the server's publish reply, or null when there is no
     * reply or it names no item.
     */
    String sendPacketToNodeSync(String node, PathMessage pathMessage) throws ParcelableException, SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException {
        PathConversationNode conversationNode = getConversationNode(node);
        PathMessageExtension pathMessageExtension = new PathMessageExtension(pathMessage);
        pathMessageExtension.setFrom(connection.getUser());
        PayloadItem<PathMessageExtension> item = new PayloadItem<>(pathMessage.getItemId(), conversationNode.getNodeId(),
                pathMessageExtension);
        org.jivesoftware.smack.packet.Stanza reply = LeafNodeHelper.send(connection, node, item);

        if (reply != null) {
            ExtensionElement extension = reply.getExtension("publish", "http://jabber.org/protocol/pubsub");
            if (extension instanceof PublishElement) {
                PublishElement publishElement = (PublishElement) extension;
                if (publishElement.getItem() != null) {
                    return publishElement.getItem().getId();
                }
            }
        }
        return null;
    }

    /**
     * Sends straight to one user rather than through a node and does not wait for an answer; the
     * stanza id reuses the message's item id.
     */
    void sendMessageToUserSync(String user, PathMessage pathMessage) throws XMPPException, SmackException.NotConnectedException {
        String destination = user + USER_SUFFIX;
        Message packet = new Message(destination, Message.Type.normal);
        PathMessageExtension pathMessageExtension = new PathMessageExtension(pathMessage);
        pathMessageExtension.setFrom(connection.getUser());
        packet.setStanzaId(pathMessage.getItemId());
        packet.addExtension(pathMessageExtension);
        connection.sendStanza(packet);
    }

    /**
     * Ambient state travels as an extension on an available presence, each stanza with a fresh
     * random id; nothing waits for an answer.
     */
    void sendAmbientPresenceSync(AmbientPresencePacket ambientPresencePacket) throws XMPPException, SmackException.NotConnectedException {
        Presence presence = new Presence(Presence.Type.available);
        AmbientPresenceExtension ambientPresenceExtension = new AmbientPresenceExtension(ambientPresencePacket);
        ambientPresenceExtension.setFrom(connection.getUser());
        presence.setStanzaId(UUID.randomUUID().toString());
        presence.setFrom(connection.getUser());
        presence.addExtension(ambientPresenceExtension);
        connection.sendStanza(presence);
    }

    /**
     * Needed because the configuration turns off automatic presence: connect() announces available
     * after login and disconnect() announces unavailable before closing.
     */
    private void sendConnectionPresenceSync(boolean avilable) throws SmackException.NotConnectedException {
        Presence presence = new Presence(avilable ? Presence.Type.available : Presence.Type.unavailable);
        presence.setStanzaId(UUID.randomUUID().toString());
        presence.setFrom(connection.getUser());
        connection.sendStanza(presence);
    }

    /**
     * Sends the query and returns; any answer arrives later as a separate stanza, not as a return
     * value.
     */
    void queryAmbientPresenceSync() throws XMPPException, SmackException.NotConnectedException {
        AmbientQueryIq ambientQueryIq = new AmbientQueryIq(connection.getUser());
        connection.sendStanza(ambientQueryIq);
    }

    void sendNodeEntryPing(String node, boolean isEntry) throws XMPPException, SmackException.NotConnectedException {
        NodeEntryIq nodeEntryIq = new NodeEntryIq(node, isEntry);
        connection.sendStanza(nodeEntryIq);
    }

    /**
     * Each call discards the old connection and builds a new one, so listeners and the
     * PubSubManager are attached afresh. Order matters: listeners before connect, login before
     * presence, and the connection listener last, so it is added only after login succeeds. Errors
     * while closing the previous connection are ignored so the reconnect goes ahead.
     */
    void connect(String jabberId, String token, String appId) throws SmackException, java.io.IOException, XMPPException {
        if (connection != null && connection.isConnected()) {
            try {
                connection.disconnect();
            } catch (Exception e) {

            }
        }

        // Mirrors the configuration built in the constructor; the two builders set the same
        // options.
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setDebuggerEnabled(false)
                .setServiceName(PATH_DOMAIN)
                .setCompressionEnabled(true)
                .setSendPresence(false)
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build();
        this.connection = new PathXMPPTCPConnection(config);
        this.pubSubManager = new PubSubManager(connection);
        attachListenersToConnection();
        connection.connect();
        // The token is the login password, sent through the PLAIN mechanism set up in the
        // constructor, and appId is passed as the resource.
        connection.login(jabberId, token, appId);
        sendConnectionPresenceSync(true);
        // The listener goes onto the new connection each time; since that connection is fresh, it
        // is never added twice to the same one.
        onConnect();
    }

    /**
     * Announces unavailable and clears the subscription stamp before closing. A
     * NotConnectedException there is logged, any other error is ignored, and the connection is
     * closed in either case.
     */
    void disconnect() throws SmackException.NotConnectedException {
        try {
            sendConnectionPresenceSync(false);
            SharedPreferences preferences = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
            if(preferences!=null){
                // An empty stamp is written rather than removed; getSubscriptions treats it as
                // absent through trimToNull.
                preferences.edit().putString("chatListLastCall","").apply();
            }
        } catch (SmackException.NotConnectedException xe) {
            Logger.warn(xe, XmppExceptionHelper.convert(xe));
        } catch (Throwable throwable) {

        }
        connection.disconnect();
    }

    private void onConnect() {
        connection.addConnectionListener(connectionListener);
    }

    /**
     * Creates a leaf node whose configuration carries the participants and, for product
     * conversations, the product fields. The node id comes from the given object, and the result
     * is not cached, so a later getConversationNode reads the configuration back from the server.
     */
    void createNode(PathConversationNode pathConversationNode) throws SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        ConfigureForm form = new ConfigureForm(DataForm.Type.submit);

        StringBuilder participants = new StringBuilder();
        boolean isFirst = true;
        // Joins participants with colons, e.g. [u1, u2] becomes "u1:u2", the format
        // extractParticipants splits; an empty list gives an empty string.
        for (String participant : pathConversationNode.getParticipants()) {
            if (isFirst) {
                isFirst = false;
            } else {
                participants.append(":");
            }
            participants.append(participant);
        }

        XmlFormUtil.createFormField(form, "pubsub#publish_model", "subscribers");
        XmlFormUtil.createFormField(form, "pubsub#access_model", "whitelist");
        XmlFormUtil.createFormField(form, "pubsub#notification_type", "normal");
        XmlFormUtil.createFormField(form, "pubsub#node_type", "leaf");
        XmlFormUtil.createFormField(form, "pubsub#notify_retract", "0");
        XmlFormUtil.createFormField(form, "pubsub#persist_items", "1");
        XmlFormUtil.createFormField(form, "pubsub#purge_offline", "0");
        XmlFormUtil.createFormField(form, "pubsub#presence_based_delivery", "0");
        XmlFormUtil.createFormField(form, "pubsub#deliver_payloads", "1");
        XmlFormUtil.createFormField(form, "pubsub#deliver_notifications", "1");
        // This type is the namespace the path message parser is registered under in initProviders.
        XmlFormUtil.createFormField(form, "pubsub#type", "path:message:v1");
        XmlFormUtil.createFormField(form, "pubsub#send_last_published_item", "on_sub");

        XmlFormUtil.createFormField(form, "x-path#participants", participants.toString());
        // Product fields are written only when the created type is "product" and the product id is
        // non-empty; the image url is never written here.
        if ("product".equals(pathConversationNode.getNodeCreatedType()) && StringUtils.isNotEmpty(pathConversationNode.getProductId())) {
            XmlFormUtil.createFormField(form, "pubsub#node_created_type", "product");
            XmlFormUtil.createFormField(form, "pubsub#product_id", pathConversationNode.getProductId());
        }

        // The cast holds because node_type is set to leaf in the form.
        LeafNode node = (LeafNode) pubSubManager.createNode(pathConversationNode.getNodeId(), form);
        Logger.info("created new node %s", node.getId());
    }

    /**
     * Maps element name plus namespace to a parser; the same element name in another namespace
     * needs its own entry, which is why the pubsub, owner and event variants are each listed. The
     * custom entries at the end are what the casts to NodeSettings and the path and ambient
     * extensions rely on.
     */
    private static void initProviders() {
        ProviderManager.addIQProvider("query", "jabber:iq:private", new org.jivesoftware.smackx.iqprivate.PrivateDataManager.PrivateDataIQProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:time", new org.jivesoftware.smackx.time.provider.TimeProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:event", new MessageEventProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/disco#items", new org.jivesoftware.smackx.disco.provider.DiscoverItemsProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/disco#info", new org.jivesoftware.smackx.disco.provider.DiscoverInfoProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:data", new org.jivesoftware.smackx.xdata.provider.DataFormProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:delay", new org.jivesoftware.smackx.delay.provider.LegacyDelayInformationProvider());
        ProviderManager.addExtensionProvider("delay", "urn:xmpp:delay", new org.jivesoftware.smackx.delay.provider.DelayInformationProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:version", new org.jivesoftware.smackx.iqversion.provider.VersionProvider());
        ProviderManager.addIQProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageRequest.Provider());
        ProviderManager.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new org.jivesoftware.smackx.offline.packet.OfflineMessageInfo.Provider());

        ProviderManager.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub", new org.jivesoftware.smackx.pubsub.provider.PubSubProvider());
        ProviderManager.addExtensionProvider("create", "http://jabber.org/protocol/pubsub", new org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider());
        ProviderManager.addExtensionProvider("items", "http://jabber.org/protocol/pubsub", new org.jivesoftware.smackx.pubsub.provider.ItemsProvider());
        ProviderManager.addExtensionProvider("publish", "http://jabber.org/protocol/pubsub", new PublishProvider());
        ProviderManager.addExtensionProvider("item", "http://jabber.org/protocol/pubsub", new ItemProvider());
        ProviderManager.addExtensionProvider("subscriptions", "http://jabber.org/protocol/pubsub", new SubscriptionsProvider());
        ProviderManager.addExtensionProvider("subscription", "http://jabber.org/protocol/pubsub", new SubscriptionProvider());
        ProviderManager.addExtensionProvider("affiliations", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.AffiliationsProvider());
        ProviderManager.addExtensionProvider("affiliation", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.AffiliationProvider());
        ProviderManager.addExtensionProvider("options", "http://jabber.org/protocol/pubsub", new FormResponseProvider());

        // PubSub owner
        ProviderManager.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.smackx.pubsub.provider.PubSubProvider());
        ProviderManager.addExtensionProvider("configure", "http://jabber.org/protocol/pubsub#owner", new FormResponseProvider());
        ProviderManager.addExtensionProvider("default", "http://jabber.org/protocol/pubsub#owner", new FormResponseProvider());
        ProviderManager.addExtensionProvider("subscriptions", "http://jabber.org/protocol/pubsub#owner", new SubscriptionsProvider());
        ProviderManager.addExtensionProvider("subscription", "http://jabber.org/protocol/pubsub#owner", new SubscriptionProvider());

        ProviderManager.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", new EventExtensionProvider());
        ProviderManager.addExtensionProvider("configuration", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.ConfigEventProvider());
        ProviderManager.addExtensionProvider("delete", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider());
        ProviderManager.addExtensionProvider("options", "http://jabber.org/protocol/pubsub#event", new FormResponseProvider());
        ProviderManager.addExtensionProvider("items", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.ItemsProvider());
        ProviderManager.addExtensionProvider("item", "http://jabber.org/protocol/pubsub#event", new ItemProvider());
        ProviderManager.addExtensionProvider("publish", "http://jabber.org/protocol/pubsub#event", new PublishProvider());
        ProviderManager.addExtensionProvider("retract", "http://jabber.org/protocol/pubsub#event", new RetractEventProvider());
        ProviderManager.addExtensionProvider("purge", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider());

        // Registered under the same namespace that createNode writes as pubsub#type on each node.
        ProviderManager.addExtensionProvider(PATH_ELEMENT_NAME, "path:message:v1", new PathMessageProvider());
        ProviderManager.addExtensionProvider("settings", "http://jabber.org/protocol/pubsub", NodeSettings.createProvider());

        ProviderManager.addExtensionProvider(AMBIENT_PRESENCE_ELEMENT_NAME, "path:ambient", new AmbientExtensionProvider());
        ProviderManager.addIQProvider("query", "path:ambient", new AmbientQueryProvider());
    }

    /**
     * A connection that dropped but could still resume its stream-management session counts as
     * neither authenticated nor connected here.
     */
    public boolean isAuthenticated() {
        return !connection.isDisconnectedButSmResumptionPossible() && connection.isAuthenticated();
    }

    public boolean isConnected() {
        return !connection.isDisconnectedButSmResumptionPossible() && connection.isConnected();
    }

    /**
     * Measures only how long the send call takes, in whole milliseconds; integer division
     * truncates, e.g. 2,700,000 ns gives 2. Throws instead of sending when there is no open
     * connection.
     */
    public long ping(long timeout) throws XmppIllegalStateException, SmackException.NotConnectedException {
        if( connection == null || !connection.isConnected()) {
            throw new XmppIllegalStateException("connection closed. so no need to ping");
        }

        long startTime = System.nanoTime();
        connection.send(new BlankBodyProvider());
        return(System.nanoTime() - startTime) / NS_PER_MS;
    }
}
