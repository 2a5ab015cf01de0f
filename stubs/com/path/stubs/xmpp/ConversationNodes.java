package com.path.stubs.xmpp;

import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultDiscoAwareModule;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ComponentInfoRequestListener;
import org.apache.vysper.xmpp.modules.servicediscovery.management.Identity;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoElement;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ServiceDiscoveryRequestException;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.StanzaErrorCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the chat server's publish-subscribe service (pubsub.chat.example), which can't be had: one leaf node per
 * conversation whose participants (the configure form's x-path#participants, joined with ":") are its subscribers.
 * Serves what the app's messenger asks for: its subscriptions (with a last call), a node's configuration, node
 * creation, publishing (the item is kept and sent to the other participants as an event) and the items of one or
 * several nodes, newest last. Other requests get an empty result.
 */
final class ConversationNodes extends DefaultDiscoAwareModule implements Component {
    private static final String PUBSUB = "http://jabber.org/protocol/pubsub";
    private static final String OWNER = PUBSUB + "#owner";
    private static final String EVENT = PUBSUB + "#event";
    private static final String DATA = "jabber:x:data";
    private static final String DISCO_INFO = "http://jabber.org/protocol/disco#info";

    /** A conversation node: its participants' messaging ids and its items in publishing order. */
    static final class Node {
        final List<String> participants = new ArrayList<>();
        final List<XMLElement> items = new ArrayList<>();
        long modified = System.currentTimeMillis();
    }

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private ServerRuntimeContext context;
    private ComponentStanzaProcessor processor;

    @Override
    public String getName() {
        return "path conversation nodes";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public void initialize(ServerRuntimeContext serverRuntimeContext) {
        super.initialize(serverRuntimeContext);
        context = serverRuntimeContext;
    }

    /** The server's disco answers a node's info from here: every conversation node is a leaf; an unknown node is not found. */
    @Override
    protected void addComponentInfoRequestListeners(List<ComponentInfoRequestListener> listeners) {
        listeners.add(request -> {
            List<InfoElement> infos = new ArrayList<>();
            if (request.getNode() != null) {
                if (get(request.getNode()) == null) {
                    throw new ServiceDiscoveryRequestException(StanzaErrorCondition.ITEM_NOT_FOUND);
                }
                infos.add(new Identity("pubsub", "leaf"));
            }
            return infos;
        });
    }

    public String getSubdomain() {
        return "pubsub";
    }

    public StanzaProcessor getStanzaProcessor() {
        if (processor == null) {
            processor = new ComponentStanzaProcessor(context);
            processor.addHandler(new Handler());
        }
        return processor;
    }

    /** Creates a node, as a participant's create request does. */
    synchronized void create(String nodeId, String... participants) {
        Node node = new Node();
        node.participants.addAll(Arrays.asList(participants));
        nodes.put(nodeId, node);
    }

    synchronized Node get(String nodeId) {
        return nodes.get(nodeId);
    }

    /** The messaging ids that share a conversation node with this user. */
    synchronized Set<String> partnersOf(String user) {
        Set<String> partners = new LinkedHashSet<>();
        for (Node node : nodes.values()) {
            if (node.participants.contains(user)) {
                partners.addAll(node.participants);
            }
        }
        partners.remove(user);
        return partners;
    }

    /** Publishes an item carrying this payload as the participant's publish does, and sends it to the others. */
    synchronized void publish(String nodeId, String publisher, XMLElement payload) {
        Node node = nodes.get(nodeId);
        XMLElement item = new StanzaBuilder("item", PUBSUB).addAttribute("id", UUID.randomUUID().toString())
                .addPreparedElement(payload).build();
        node.items.add(item);
        node.modified = System.currentTimeMillis();
        notify(nodeId, node, publisher, item);
    }

    /**
     * As the server does once a message's file is uploaded: publishes to the node holding the message an update of its
     * audio or photo (same sender and attributes, the message as itemID) with the URL that serves it: an audio's text, or
     * a photo's original image, measured from the file.
     */
    synchronized void publishMediaUrl(String itemId, String url, byte[] file) throws java.io.IOException {
        for (Map.Entry<String, Node> node : nodes.entrySet()) {
            for (XMLElement item : node.getValue().items) {
                XMLElement path = item.getFirstInnerElement();
                List<XMLElement> media = new ArrayList<>(path.getInnerElementsNamed("audio"));
                media.addAll(path.getInnerElementsNamed("photo"));
                if (itemId.equals(item.getAttributeValue("id")) && !media.isEmpty()) {
                    String type = media.get(0).getName();
                    StanzaBuilder update = new StanzaBuilder("path", path.getNamespaceURI()).addAttribute("type", "update")
                            .addAttribute("updateType", type).addAttribute("from", path.getAttributeValue("from"))
                            .startInnerElement(type, media.get(0).getNamespaceURI());
                    for (Attribute attribute : media.get(0).getAttributes()) {
                        update.addAttribute(attribute.getName(), attribute.getValue());
                    }
                    update.addAttribute("itemID", itemId);
                    if ("audio".equals(type)) {
                        update.addAttribute("streamable", "true").addText(url);
                    } else {
                        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
                        update.startInnerElement("image", media.get(0).getNamespaceURI()).addAttribute("name", "original")
                                .addAttribute("width", String.valueOf(image.getWidth())).addAttribute("height", String.valueOf(image.getHeight()))
                                .addAttribute("type", "full").addText(url).endInnerElement();
                    }
                    publish(node.getKey(), "pubsub." + XmppServer.DOMAIN, update.endInnerElement().build());
                    return;
                }
            }
        }
    }

    private synchronized Stanza answer(IQStanza iq, String user) {
        StanzaBuilder reply = StanzaBuilder.createDirectReply(iq, false, IQStanzaType.RESULT);
        XMLElement pubsub = iq.getFirstInnerElement();
        if (pubsub != null && DISCO_INFO.equals(pubsub.getNamespaceURI()) && pubsub.getAttributeValue("node") != null) {
            // a node's info: every conversation node is a leaf
            if (!nodes.containsKey(pubsub.getAttributeValue("node"))) {
                return itemNotFound(iq);
            }
            return reply.startInnerElement("query", DISCO_INFO).addAttribute("node", pubsub.getAttributeValue("node"))
                    .startInnerElement("identity", DISCO_INFO).addAttribute("category", "pubsub").addAttribute("type", "leaf")
                    .endInnerElement().endInnerElement().build();
        }
        if (pubsub == null || !"pubsub".equals(pubsub.getName())) {
            return reply.build();
        }
        reply.startInnerElement("pubsub", pubsub.getNamespaceURI());
        for (XMLElement request : pubsub.getInnerElements()) {
            String nodeId = request.getAttributeValue("node");
            Node node = nodeId == null ? null : nodes.get(nodeId);
            switch (request.getName()) {
                case "subscriptions":
                    reply.startInnerElement("subscriptions", PUBSUB).addAttribute("last_call",
                            String.valueOf(System.currentTimeMillis()));
                    for (Map.Entry<String, Node> entry : nodes.entrySet()) {
                        if (entry.getValue().participants.contains(user)) {
                            reply.startInnerElement("subscription", PUBSUB).addAttribute("node", entry.getKey())
                                    .addAttribute("jid", user + "@" + XmppServer.DOMAIN).addAttribute("subscription", "subscribed")
                                    .addAttribute("modified", java.time.Instant.ofEpochMilli(entry.getValue().modified).toString()).endInnerElement();
                        }
                    }
                    reply.endInnerElement();
                    break;
                case "configure":
                    if (OWNER.equals(pubsub.getNamespaceURI()) && node != null) {
                        reply.startInnerElement("configure", OWNER).addAttribute("node", nodeId)
                                .startInnerElement("x", DATA).addAttribute("type", "form");
                        field(reply, "FORM_TYPE", PUBSUB + "#node_config");
                        field(reply, "x-path#participants", String.join(":", node.participants));
                        reply.endInnerElement().endInnerElement();
                    } else if (node != null && !node.participants.contains(user)) {
                        node.participants.add(user);
                    }
                    break;
                case "create":
                    if (node == null) {
                        node = new Node();
                        nodes.put(nodeId, node);
                    }
                    if (!node.participants.contains(user)) {
                        node.participants.add(user);
                    }
                    for (XMLElement configure : pubsub.getInnerElementsNamed("configure")) {
                        for (XMLElement x : configure.getInnerElementsNamed("x")) {
                            for (XMLElement field : x.getInnerElementsNamed("field")) {
                                if ("x-path#participants".equals(field.getAttributeValue("var"))) {
                                    for (String participant : value(field).split(":")) {
                                        if (!participant.isEmpty() && !node.participants.contains(participant)) {
                                            node.participants.add(participant);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    reply.startInnerElement("create", PUBSUB).addAttribute("node", nodeId).endInnerElement();
                    break;
                case "publish":
                    if (node == null || !node.participants.contains(user)) {
                        return itemNotFound(iq);
                    }
                    reply.startInnerElement("publish", PUBSUB).addAttribute("node", nodeId);
                    for (XMLElement item : request.getInnerElementsNamed("item")) {
                        String id = item.getAttributeValue("id") != null ? item.getAttributeValue("id") : UUID.randomUUID().toString();
                        StanzaBuilder kept = new StanzaBuilder("item", PUBSUB).addAttribute("id", id);
                        for (XMLElement payload : item.getInnerElements()) {
                            kept.addPreparedElement(payload);
                        }
                        XMLElement stored = kept.build();
                        node.items.add(stored);
                        node.modified = System.currentTimeMillis();
                        reply.startInnerElement("item", PUBSUB).addAttribute("id", id).endInnerElement();
                        notify(nodeId, node, user, stored);
                    }
                    reply.endInnerElement();
                    break;
                case "items":
                    reply.startInnerElement("items", PUBSUB).addAttribute("node", nodeId);
                    if (node != null && node.participants.contains(user)) {
                        for (XMLElement item : since(node.items, request.getAttributeValue("since"), request.getAttributeValue("max_items"))) {
                            reply.addPreparedElement(item);
                        }
                    }
                    reply.endInnerElement();
                    break;
                default:
                    break;
            }
        }
        reply.endInnerElement();
        return reply.build();
    }

    private static Stanza itemNotFound(IQStanza iq) {
        return StanzaBuilder.createDirectReply(iq, false, IQStanzaType.ERROR)
                .startInnerElement("error").addAttribute("type", "cancel")
                .startInnerElement("item-not-found", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
                .endInnerElement().build();
    }

    /** The items after the one with the given id (all when none), at most max of the newest. */
    private static List<XMLElement> since(List<XMLElement> items, String since, String max) {
        int from = 0;
        for (int i = 0; since != null && i < items.size(); i++) {
            if (since.equals(items.get(i).getAttributeValue("id"))) {
                from = i + 1;
            }
        }
        int limit = max == null ? Integer.MAX_VALUE : Integer.parseInt(max);
        return items.subList(Math.max(from, items.size() - limit), items.size());
    }

    private void notify(String nodeId, Node node, String publisher, XMLElement item) {
        for (String participant : node.participants) {
            if (participant.equals(publisher)) {
                continue;
            }
            Entity to = EntityImpl.parseUnchecked(participant + "@" + XmppServer.DOMAIN);
            Stanza event = new StanzaBuilder("message", "jabber:client")
                    .addAttribute("from", "pubsub." + XmppServer.DOMAIN).addAttribute("to", to.getFullQualifiedName())
                    .addAttribute("id", UUID.randomUUID().toString())
                    .startInnerElement("event", EVENT).startInnerElement("items", EVENT).addAttribute("node", nodeId)
                    .addPreparedElement(item).endInnerElement().endInnerElement().build();
            try {
                context.getStanzaRelay().relay(to, event, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            } catch (DeliveryException e) {
                // offline: the participant reads the item with the node's items
            }
        }
    }

    private static void field(StanzaBuilder reply, String var, String value) {
        reply.startInnerElement("field", DATA).addAttribute("var", var)
                .startInnerElement("value", DATA).addText(value).endInnerElement().endInnerElement();
    }

    private static String value(XMLElement field) {
        for (XMLElement value : field.getInnerElementsNamed("value")) {
            return value.getInnerText() == null ? "" : value.getInnerText().getText();
        }
        return "";
    }

    /** Answers every IQ sent to the service. */
    private final class Handler implements StanzaHandler {
        public String getName() {
            return "iq";
        }

        public boolean verify(Stanza stanza) {
            return IQStanza.isOfType(stanza);
        }

        public boolean isSessionRequired() {
            return true;
        }

        public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext serverRuntimeContext, boolean isOutboundStanza,
                SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
            IQStanza iq = new IQStanza(stanza);
            if (iq.getIQType() == IQStanzaType.RESULT || iq.getIQType() == IQStanzaType.ERROR) {
                return null;
            }
            return new ResponseStanzaContainerImpl(answer(iq, iq.getFrom().getNode()));
        }
    }
}
