package com.path.stubs.xmpp;

import com.path.stubs.api.ApiServer;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.Renderer;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's chat server (the XMPP service of domain chat.example behind messaging-a.service.example),
 * which can't be had. Apache Vysper serves XMPP on a free port of 127.0.0.1 with SASL PLAIN; the accounts are the API
 * stand-in's users, who sign in as their messaging id with the API token as password, as the app's chat login does.
 * The stream is plain (no STARTTLS offered; the app's connection settings take TLS only if the server offers it):
 * vysper 0.7's TLS filter (mina 2.0.2) does not complete a handshake with today's TLS engines.
 */
public final class XmppServer {
    public static final String DOMAIN = "chat.example";

    private XMPPServer server;
    private NioSocketAcceptor acceptor;
    private final ConversationNodes nodes = new ConversationNodes();
    private final AmbientPresences ambient = new AmbientPresences(nodes);

    /** Starts on a free port of 127.0.0.1; the accounts are the API stand-in's. */
    public XmppServer start(final ApiServer api) throws Exception {
        server = new XMPPServer(DOMAIN);
        final UserAuthorization accounts = new UserAuthorization() {
            public boolean verifyCredentials(Entity jid, String password, Object credentials) {
                return verifyCredentials(jid.getFullQualifiedName(), password, credentials);
            }

            public boolean verifyCredentials(String username, String password, Object credentials) {
                return username.endsWith("@" + DOMAIN)
                        && api.signsIn(username.substring(0, username.length() - DOMAIN.length() - 1), password);
            }
        };
        OpenStorageProviderRegistry storage = new MemoryStorageProviderRegistry() {
            {
                storageServices.put(UserAuthorization.class, accounts);
            }
        };
        server.setStorageProviderRegistry(storage);
        // Vysper builds a TLS context at start even though no stream uses it here: an empty key store.
        KeyStore noKeys = KeyStore.getInstance("JKS");
        noKeys.load(null, null);
        ByteArrayOutputStream store = new ByteArrayOutputStream();
        noKeys.store(store, new char[0]);
        server.setTLSCertificateInfo(new ByteArrayInputStream(store.toByteArray()), "");
        server.addEndpoint(new LoopbackEndpoint());
        server.start();
        server.addModule(nodes);
        server.addModule(ambient);
        api.setChatMedia(nodes::publishMediaUrl);
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public int getPort() {
        return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
    }

    /** True while a session of this messaging id (e.g. "u1") is signed in. */
    public boolean isOnline(String jabberId) {
        return !server.getServerRuntimeContext().getResourceRegistry()
                .getBoundResources(EntityImpl.parseUnchecked(jabberId + "@" + DOMAIN), false).isEmpty();
    }

    /** Opens a conversation node with these participants (messaging ids), as the app's create request does. */
    public void addConversation(String nodeId, String... participants) {
        nodes.create(nodeId, participants);
    }

    /** Publishes a payload (XML) to a conversation node as this participant (messaging id), as the app's publish does. */
    public void publish(String nodeId, String jabberId, String payload) throws Exception {
        nodes.publish(nodeId, jabberId, parse(payload));
    }

    private static XMLElement parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        StanzaBuilder element = new StanzaBuilder(root.getLocalName(), root.getNamespaceURI());
        copy(root, element);
        return element.build();
    }

    /** Sends a user's (messaging id) ambient element (XML, path:ambient) as that user's client does in its presence. */
    public void setAmbient(String jabberId, String ambientXml) throws Exception {
        ambient.update(jabberId, parse(ambientXml));
    }

    private static void copy(Element from, StanzaBuilder to) {
        for (int i = 0; i < from.getAttributes().getLength(); i++) {
            Node attribute = from.getAttributes().item(i);
            if (!"xmlns".equals(attribute.getNodeName()) && !"xmlns".equals(attribute.getPrefix())) {
                to.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                to.startInnerElement(child.getLocalName(), child.getNamespaceURI());
                copy((Element) child, to);
                to.endInnerElement();
            } else if (child.getNodeType() == Node.TEXT_NODE) {
                to.addText(child.getNodeValue());
            }
        }
    }

    /** The participants (messaging ids) of a conversation node, or null while there is no such node. */
    public List<String> getParticipants(String nodeId) {
        synchronized (nodes) {
            ConversationNodes.Node node = nodes.get(nodeId);
            return node == null ? null : new ArrayList<>(node.participants);
        }
    }

    /** The items a conversation node holds, oldest first, as XML. */
    public List<String> getItems(String nodeId) {
        List<String> items = new ArrayList<>();
        synchronized (nodes) {
            ConversationNodes.Node node = nodes.get(nodeId);
            for (XMLElement item : node == null ? new ArrayList<XMLElement>() : node.items) {
                items.add(new Renderer(item).getComplete());
            }
        }
        return items;
    }

    /** Vysper's TCP endpoint bound to 127.0.0.1 and a free port; a new stream skips the TLS step. */
    private final class LoopbackEndpoint implements Endpoint {
        private ServerRuntimeContext context;

        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder filters = new DefaultIoFilterChainBuilder();
            filters.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            acceptor.setFilterChainBuilder(filters);
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    super.sessionCreated(session);
                    ((SessionStateHolder) session.getAttribute("vysperSessionStateHolder")).setState(SessionState.ENCRYPTED);
                }
            };
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }
}
