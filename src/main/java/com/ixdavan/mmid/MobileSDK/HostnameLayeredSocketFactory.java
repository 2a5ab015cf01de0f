/*
 * Wraps the platform's default SSL socket factory for the https scheme and passes each call
 * straight to it, except layered socket creation, which first writes the target host into the
 * socket's InetAddress so the hostname is already set when the SSL layer is built.
 */
package com.ixdavan.mmid.MobileSDK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

class HostnameLayeredSocketFactory implements LayeredSocketFactory {

	final FpxWebService webService;
	SSLSocketFactory delegate;

	HostnameLayeredSocketFactory(FpxWebService webService) {
		this.webService = webService;
		delegate = SSLSocketFactory.getSocketFactory();
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
							  InetAddress localAddress, int localPort, HttpParams params)
		throws IOException {
		return delegate.connectSocket(socket, host, port, localAddress,
			localPort,params);
	}

	@Override
	public boolean isSecure(Socket socket) {
		return delegate.isSecure(socket);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
							   boolean autoClose) throws IOException {
		injectHostname(socket, host);
		return delegate.createSocket(socket, host, port, autoClose);
	}

	/**
	 * Writes the given host into the private hostName field of the socket's
	 * InetAddress via reflection; failures are ignored.
	 */
	private void injectHostname(Socket socket, String host) {
		try {
			// Reflection on this private field depends on the runtime's InetAddress layout; where
			// the field is missing or inaccessible, the exception is swallowed and the delegate
			// goes on with the address unchanged.
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			field.set(socket.getInetAddress(), host);
		} catch (Exception ignored) {}
	}
}
