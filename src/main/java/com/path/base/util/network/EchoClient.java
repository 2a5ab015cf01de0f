/*
 * Measures HTTP response latency to a host on port 80 over a single socket. ping sends a first GET
 * for rqMain and, if that took under MAX_TIME_MULTI_PING milliseconds, up to four more on the same
 * connection, then returns the smallest time in milliseconds. sendPing times each request up to
 * its first response line, then consumes the headers and body so the next request reads its own
 * response. Any failure yields -1, and INVALID_PARAM is returned only when both arguments are
 * null.
 */
package com.path.base.util.network;

import com.path.common.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class EchoClient {

    public static final long INVALID_PARAM = -3;
    public static final long TIMEOUT_VALUE = -1;
    public static final int MAX_TIME_MULTI_PING = 1500; //return fast if ping is greater than 1500
    public static final int CONNECTION_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;

    public static final boolean DEBUG_TRACE = false;
    public static final int PING_PORT = 80;

    public static long ping(String host, final String rqMain) {
        // Only the case where both arguments are null is rejected here.
        if (host == null && rqMain == null) return INVALID_PARAM;
        long minPing = -1;
        try {
            final InetSocketAddress address = new InetSocketAddress(host, PING_PORT);
            final Socket client = new Socket();
            // The connection attempt is capped at 5 seconds, and each later read at 5 seconds.
            client.connect(address, CONNECTION_TIMEOUT);
            client.setSoTimeout(READ_TIMEOUT);

            try {
                final PrintWriter outWriter;

                outWriter = new PrintWriter(client.getOutputStream(), true);
                try {
                    final BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));

                    try {
                        minPing = sendPing(outWriter, in, rqMain, 0);
                        if (minPing < MAX_TIME_MULTI_PING) {
                            // The loop stops as soon as minPing goes negative, so one failed
                            // request makes the whole result -1: times of 120, 90 and -1 give -1,
                            // not 90.
                            for (int i = 1; (minPing >= 0 && i < 5); i++) {
                                final long currentPing = sendPing(outWriter, in, rqMain, i);
                                if (currentPing < minPing) {
                                    minPing = currentPing;
                                }
                            }
                        }
                    } finally {
                        in.close();
                    }
                } finally {
                    outWriter.close();
                }
            } finally {
                client.close();
            }
        } catch (UnknownHostException e) {
            minPing = -1;
            Logger.error(e, "Invalid host : " + host);
        } catch (Exception e) {
            minPing = -1;
            Logger.error(e);
        }
        return minPing;
    }

    /**
     * The time measured is from sending to the first response line, not to the end of the headers.
     * Reading of headers stops at the blank line after them, and a body of the given Content-Length
     * is then skipped so it is not read by the next request.
     */
    private static long sendPing(final PrintWriter outWriter, final BufferedReader in, final String rqMain, final int count) throws IOException {
        final long beginTime = System.nanoTime();
        // The PrintWriter was created with autoflush, so println sends the request at once. Its
        // line ending after the final "\n" produces the blank line that ends the request headers.
        outWriter.println("GET " + rqMain + " HTTP/1.1\nUser-Agent: Path-ping\nHost: localhost\nAccept: *.*\n");

        String line;
        long loopEndTime;
        try {
            final StringBuilder builder = new StringBuilder();
            long readStart = -1;
            long contentLength = 0;

            while (true) {
                line = in.readLine();
                if (line == null) {
                    break;
                } else {
                    if (readStart < 0) {
                        readStart = System.nanoTime();
                    }
                    builder.append(line);
                    // Case-insensitive match on the 15-character prefix, so "content-length: 512"
                    // sets 512. A non-numeric value throws NumberFormatException, which ping turns
                    // into -1.
                    if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                        contentLength = Long.parseLong(line.substring(15).trim());
                    }
                }
                if (line.length() == 0) {
                    break;
                }
            }
            // The stream ended before the blank line, so the response is incomplete and no time is
            // reported.
            if (line == null) {
                return -1;
            }
            long remaining = contentLength;
            // skip may consume less than asked, so it repeats until the body is used up or skip
            // makes no progress.
            while (remaining > 0) {
                final long skipped = in.skip(remaining);
                if (skipped <= 0) {
                    break;
                }
                remaining -= skipped;
            }
            loopEndTime = readStart;
            // Converts nanoseconds to milliseconds by integer division: 84,700,000 ns gives 84.
            return (loopEndTime - beginTime) / 1000000;
        } catch (final SocketTimeoutException e) {
            Logger.error(e);
        }
        return -1;
    }

}
