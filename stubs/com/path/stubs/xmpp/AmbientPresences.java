package com.path.stubs.xmpp;

import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the chat server's ambient presence (namespace path:ambient), which can't be had. A client's presence
 * carrying an ambient element is kept as that user's latest, stamped with the server's time (seconds) and each stat's
 * creation and expiry, and sent on to the user's conversation partners who are signed in; a client's query (an iq get
 * with a path:ambient query) is answered with the kept presences of the asking user's partners.
 */
final class AmbientPresences extends DefaultModule {
    static final String NAMESPACE = "path:ambient";
    /** How long a stat holds after it was sent, in seconds. */
    private static final long LIFETIME = 15 * 60;

    private final ConversationNodes nodes;
    private final Map<String, XMLElement> latest = new HashMap<>();
    private ServerRuntimeContext context;

    AmbientPresences(ConversationNodes nodes) {
        this.nodes = nodes;
    }

    @Override
    public String getName() {
        return "path ambient presence";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public void initialize(ServerRuntimeContext serverRuntimeContext) {
        context = serverRuntimeContext;
    }

    @Override
    protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
        dictionary.add(new NamespaceHandlerDictionary(NAMESPACE, new Handler()));
    }

    /** Keeps the user's (messaging id) ambient element, stamped, and sends it to the partners who are signed in. */
    void update(String user, XMLElement ambient) {
        double seconds = System.currentTimeMillis() / 1000.0;
        String now = String.format(Locale.US, "%.3f", seconds);
        String expires = String.format(Locale.US, "%.3f", seconds + LIFETIME);
        StanzaBuilder stamped = new StanzaBuilder("ambient", NAMESPACE).addAttribute("time", now);
        for (XMLElement stat : ambient.getInnerElementsNamed("stat")) {
            stamped.startInnerElement("stat", NAMESPACE).addAttribute("created", now).addAttribute("expires", expires);
            for (Attribute attribute : stat.getAttributes()) {
                stamped.addAttribute(attribute.getName(), attribute.getValue());
            }
            for (XMLElement payload : stat.getInnerElements()) {
                stamped.addPreparedElement(payload);
            }
            stamped.endInnerElement();
        }
        XMLElement kept = stamped.build();
        synchronized (latest) {
            latest.put(user, kept);
        }
        for (String partner : nodes.partnersOf(user)) {
            Stanza presence = new StanzaBuilder("presence", "jabber:client").addAttribute("from", user + "@" + XmppServer.DOMAIN)
                    .addAttribute("to", partner + "@" + XmppServer.DOMAIN).addAttribute("id", UUID.randomUUID().toString())
                    .addPreparedElement(kept).build();
            try {
                context.getStanzaRelay().relay(EntityImpl.parseUnchecked(partner + "@" + XmppServer.DOMAIN), presence,
                        IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            } catch (DeliveryException e) {
                // offline: the partner asks for the presences when signing in
            }
        }
    }

    /** The query's answer: one presence (from, ambient) per partner of the user whose presence is kept. */
    private Stanza answer(IQStanza iq, String user) {
        StanzaBuilder reply = StanzaBuilder.createDirectReply(iq, false, IQStanzaType.RESULT).startInnerElement("query", NAMESPACE);
        synchronized (latest) {
            for (String partner : nodes.partnersOf(user)) {
                if (latest.containsKey(partner)) {
                    reply.startInnerElement("presence", NAMESPACE).addAttribute("from", partner + "@" + XmppServer.DOMAIN)
                            .addPreparedElement(latest.get(partner)).endInnerElement();
                }
            }
        }
        return reply.endInnerElement().build();
    }

    /** A client's ambient presence or query; the presences this module sends go on to their recipient as they are. */
    private final class Handler implements StanzaHandler {
        public String getName() {
            return "ambient";
        }

        public boolean verify(Stanza stanza) {
            return "presence".equals(stanza.getName()) || IQStanza.isOfType(stanza);
        }

        public boolean isSessionRequired() {
            return true;
        }

        public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext serverRuntimeContext, boolean isOutboundStanza,
                SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
            if (!isOutboundStanza) {
                return new ResponseStanzaContainerImpl(stanza);
            }
            String user = sessionContext.getInitiatingEntity().getNode();
            if (IQStanza.isOfType(stanza)) {
                IQStanza iq = new IQStanza(stanza);
                return iq.getIQType() == IQStanzaType.GET ? new ResponseStanzaContainerImpl(answer(iq, user)) : null;
            }
            update(user, stanza.getFirstInnerElement());
            return null;
        }
    }
}
