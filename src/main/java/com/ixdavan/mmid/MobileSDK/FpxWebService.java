/*
 * Sends an XML request body to a configured webservices endpoint by HTTP POST and hands the reply
 * body, status code and a message to a GNPostHandler, with an optional FPXCallback receiving debug
 * text along the way. The object is also a TimerTask on its own Timer: once scheduled, if it fires
 * it posts a 408 timeout result and cancels the timer, so the handler can be reached by either
 * path. webservicesBlockingPost checks connectivity and registration, builds the URL from
 * protected config properties, and turns exceptions into status messages rather than throwing.
 */
package com.ixdavan.mmid.MobileSDK;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class FpxWebService extends TimerTask {
	String postData;
	boolean verifyXML;
	GNConfig config;
	GNPostHandler postHandler;
	FPXCallback fpxCallback;
	Timer timer;

	FpxWebService(String postData, boolean verifyXML, GNConfig config, GNPostHandler gnPostHandler, FPXCallback fpxCallback) {
		this.postData = postData;
		this.verifyXML = verifyXML;
		this.config = config;
		this.postHandler = gnPostHandler;
		this.fpxCallback = fpxCallback;
		timer = new Timer();
	}

	/**
	 * Masks identifiers before debug output: the text between the CLIENT or USER tags is split on
	 * hyphens and its second piece is replaced everywhere by 32 X characters, e.g.
	 * <CLIENT>123-456-789</CLIENT> masks every occurrence of 456. replaceAll reads that piece as a
	 * regular expression. Null input becomes an empty string, so a null reply yields an empty
	 * string.
	 */
	String getClassifiedPostData(String postData) {
		postData = postData == null ? "" : postData;

		String clientTag = "<CLIENT>";
		int clientTagIndex = postData.indexOf(clientTag);
		if (clientTagIndex > -1) {
			String clientInfo = postData.substring(clientTagIndex + clientTag.length(), postData.indexOf("</CLIENT>"));
			if (!TextUtils.isEmpty(clientInfo)) {
				String clientId = clientInfo.split("-")[1];
				String obscureText = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
				postData = postData.replaceAll(clientId, obscureText);
			}
		}
		String userTag = "<USER>";
		int userTagIndex = postData.indexOf(userTag);
		if (userTagIndex > -1) {
			String userInfo = postData.substring(userTagIndex + userTag.length(), postData.indexOf("</USER>"));
			if (!TextUtils.isEmpty(userInfo)) {
				String userId = userInfo.split("-")[1];
				String obscureText = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
				postData = postData.replaceAll(userId, obscureText);
			}
		}
		return postData;
    }
    private void workAroundReverseDnsBugInHoneycombAndEarlier(HttpClient client) {
		// Registers an https scheme whose socket factory sets the hostname
		// on the socket address, avoiding a reverse DNS lookup

		SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
		// The factory wraps the default SSL socket factory and replaces the https scheme on port
		// 443 for this client only.
		HostnameLayeredSocketFactory socketFactory = new HostnameLayeredSocketFactory(this);
		Scheme https = new Scheme("https", socketFactory, 443);
		registry.register(https);
	}

	void webservicesBlockingPost() {
		long gnHandlerStartTime = System.currentTimeMillis();
		String resultStr = null;
		// Starts at 500 so a failure before any status line is read is reported as a server error.
		int resultCode = 500;
		String statusMsg = "";
		try {
			if (config.getBooleanProperty("network.checking")
				&& !config.isNetworkConnected()) {
				statusMsg = "This device is not connected to the Internet.";
				resultCode = 408;
				postHandler.postResult(resultStr, resultCode, statusMsg);
				return;
			}
		} catch (SecurityException e) {
			resultCode = 408;
			statusMsg = "Security exception occurred. Please check the AndroidManifest.xml";
			if (fpxCallback != null) {
				fpxCallback.fpxDebugMsg( statusMsg + GNOperations.stackTraceToString(e));
			}
			postHandler.postResult(resultStr, resultCode, statusMsg);
			return;
		} catch (Exception e) {
			statusMsg = "Unexpected network error while connecting to webservices";
			if (fpxCallback != null) {
				fpxCallback.fpxDebugMsg(statusMsg + GNOperations.stackTraceToString(e));
			}
		}

        // Without registration nothing is sent; the timer is cancelled here so a pending timeout
        // does not also post a result.
        if (config.isRegisterNeeded()) {
			statusMsg = "Can't find registration information.";
			postHandler.postResult(resultStr, 500, statusMsg);
			timer.cancel();
			return;
		}
        if (fpxCallback != null) {
            String debugPostData = postData;
            // With debugEnabled set, identifiers are masked in the logged text only; the body
            // actually sent stays unmasked.
            if (config.getBooleanProperty("debugEnabled")) {
                debugPostData = getClassifiedPostData(postData);
            }
            fpxCallback.fpxDebugMsg("\n<<<<<query webservices>>>>>" + debugPostData);
        }

        HttpClient httpclient = null;
        try {
			boolean httpsEnabled = config.getProtectedBooleanProperty("webservices.httpsEnabled");
			String protocol = (httpsEnabled)? "https" : "http";
				String hostname = config.getProtectedProperty("webservices.hostname");
			String path = config.getProtectedProperty("webservices.path");

			// Joins the parts with no separator between hostname and path, so the path has to
			// carry its own leading slash.
			String pathAndParams = String.format("%s://%s%s", protocol, hostname, path);
			
			if (fpxCallback != null) {
	            fpxCallback.fpxDebugMsg("\nwebservices url: " + pathAndParams);
			}
			HttpPost httpPost = new HttpPost(pathAndParams);
			httpPost.addHeader("Content-Type", "text/xml");

			StringEntity entity = new StringEntity(postData, "UTF-8");
			httpPost.setEntity(entity);
	
			httpPost.addHeader("Accept-Encoding", "gzip");
			HttpParams params = new BasicHttpParams();
			// Allows 40 seconds to connect and 60 seconds between reads, apart from the overall
			// Timer timeout.
			HttpConnectionParams.setConnectionTimeout(params, 40000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			httpclient = new DefaultHttpClient(params);
			workAroundReverseDnsBugInHoneycombAndEarlier(httpclient);
			HttpResponse response = httpclient.execute(httpPost);

			resultCode = response.getStatusLine().getStatusCode();
			HttpEntity httpEntity = response.getEntity();
			Header h = response.getFirstHeader("Content-Encoding");
			// A gzip-encoded body is inflated in 4096-byte chunks into memory and decoded as
			// UTF-8; any other body is decoded by EntityUtils.
			if (h != null && h.getValue().equalsIgnoreCase("gzip")) {
				InputStream is = httpEntity.getContent();
				GZIPInputStream gzIn = null;
				try {
					gzIn = new GZIPInputStream(is);
					ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
					int c;
					byte[] data = new byte[4096];
					while ((c = gzIn.read(data, 0, 4096)) != -1) {
						bos.write(data, 0, c);
					}
					gzIn.close();
					bos.close();
					data = bos.toByteArray();
					resultStr = new String(data, "UTF8");
				} finally {
					if (gzIn != null) {
						gzIn.close();
					} else {
						is.close();
					}
				}
			} else {
				resultStr = EntityUtils.toString(httpEntity, "UTF8");
			}
		} catch (SocketTimeoutException e) {
			statusMsg = "Socket timeout error while connecting to webservices";
			if (fpxCallback != null) {
	            fpxCallback.fpxDebugMsg(statusMsg + GNOperations.stackTraceToString(e));
			    
			}
		} catch (IOException e) {
			statusMsg = "IO exception while connecting to webservices";
			if (fpxCallback != null) {
	            fpxCallback.fpxDebugMsg(statusMsg + GNOperations.stackTraceToString(e));
			}
		} catch (Exception e) {
			statusMsg = "Unexpected network error while connecting to webservices";
			if (fpxCallback != null) {
	            fpxCallback.fpxDebugMsg(statusMsg + GNOperations.stackTraceToString(e));
			}
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		if (fpxCallback != null) {
			String debugPostResult = resultStr;
			if (config.getBooleanProperty("debugEnabled")) {
				debugPostResult = getClassifiedPostData(resultStr);
			}
			fpxCallback.fpxDebugMsg("\n<<<<<webservices result>>>>>" + "\nHTTP STATUS: " + resultCode + debugPostResult);
		}
		long gnHandlerEndTime = System.currentTimeMillis();
		Log.d("PROCESS TIME", Long.toString(gnHandlerEndTime - gnHandlerStartTime));
		// Unlike the registration branch, this path leaves the timer running; stopping a scheduled
		// timeout is left to cancelTimer.
		postHandler.postResult(resultStr, resultCode, statusMsg);
	}

	/**
	 * Only schedules the timeout task, turning seconds into milliseconds (30 becomes 30000); it
	 * does not start the request. Timer.schedule throws IllegalStateException when the timer was
	 * cancelled or this task is already scheduled, and that case is ignored.
	 */
	void setTimerAndWebservicesBlockingPost(int timeoutSeconds) {
		try {
			timer.schedule(this, timeoutSeconds * 1000);
		} catch (IllegalStateException e) {
			// Timer already cancelled or task already scheduled
		}
	}

	void cancelTimer() {
		timer.cancel();
	}

	/**
	 * Runs on the Timer thread once the timeout elapses; cancelling afterwards stops that Timer
	 * from running further tasks.
	 */
	@Override
	public void run() {
		postHandler.postResult(null, 408, "Network timed out.");
		timer.cancel();
	}
}
