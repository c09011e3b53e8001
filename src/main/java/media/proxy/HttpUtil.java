/*
 * Opens HTTP and HTTPS connections with manual redirect handling and byte-range requests, and
 * parses response headers. requestWithRedirects loops over createRequest, which uses
 * openUrlConnection for proxy and TLS setup, and resolves each hop with resolveRedirect.
 * openDataConnection is the GET entry point. getContentLength, isGzipEncoded,
 * fixUnexpectedEndOfInput and disconnectQuietly act on a connection once it has a response.
 */
package media.proxy;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dravovio.bpl.common.http.ExoHostnameVerifier;
import com.dravovio.bpl.common.http.ExoTLSSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import util.PlayerLog;
import util.UserAgentProvider;

/**
 * Http client util
 */
public class HttpUtil {
    /**
     * Matches a complete Content-Range value such as "bytes 100-199/1000", capturing the first
     * byte, the last byte and the total.
     */
    public static final Pattern CONTENT_RANGE_PATTERN = Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");

    /**
     * Accepts null and swallows any exception from disconnect, so it can run in cleanup paths.
     */
    public static void disconnectQuietly(HttpURLConnection connection) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns -1 when neither header gives a usable number. With no Content-Length and "bytes
     * 100-199/1000", the range gives 199 - 100 + 1 = 100. With Content-Length 90 and the same
     * range, a warning is logged and 100 is returned.
     */
    public static long getContentLength(HttpURLConnection connection) {
        long contentLength = -1;
        String contentLengthHeader = connection.getHeaderField("Content-Length");

        if (!TextUtils.isEmpty(contentLengthHeader)) {
            try {
                contentLength = Long.parseLong(contentLengthHeader);
            } catch (NumberFormatException e) {
                PlayerLog.error("HttpConnection", "Unexpected Content-Length [" + contentLengthHeader + "]");
            }
        }
        String contentRangeHeader = connection.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(contentRangeHeader)) {
            Matcher matcher = CONTENT_RANGE_PATTERN.matcher(contentRangeHeader);
            // A Content-Range in any other form, such as one with "*" as the total, is ignored,
            // and Content-Length alone decides.
            if (matcher.find()) {
                try {
                    long contentLengthFromRange =
                            Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
                    if (contentLength < 0) {
                        // No Content-Length header: fall back to the length from Content-Range.
                        contentLength = contentLengthFromRange;
                    } else if (contentLength != contentLengthFromRange) {
                        // The two headers disagree: take the larger value.
                        PlayerLog.warn(
                                "HttpConnection",
                                "Inconsistent headers [" + contentLengthHeader + "] [" + contentRangeHeader + "]");
                        contentLength = Math.max(contentLength, contentLengthFromRange);
                    }
                } catch (NumberFormatException e) {
                    PlayerLog.error("HttpConnection", "Unexpected Content-Range [" + contentRangeHeader + "]");
                }
            }

        }
        return contentLength;
    }

    /**
     * Maps the method codes used throughout this class: 1 is GET, 2 is POST and 3 is HEAD; any
     * other code throws AssertionError.
     */
    public static String getMethodName(int method) {
        switch (method) {
            case 1:
                return "GET";
            case 2:
                return "POST";
            case 3:
                return "HEAD";
            default:
                throw new AssertionError(method);
        }
    }

    /**
     * A null Location throws ProtocolException. A relative location resolves against the current
     * URL, and any scheme other than http or https is rejected.
     */
    public static URL resolveRedirect(URL url, String location) throws IOException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }

        URL result = new URL(url, location);

        String protocol = result.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }

        return result;
    }

    public static boolean isGzipEncoded(HttpURLConnection connection) {
        // Matching ignores case, and a missing header yields false because equalsIgnoreCase
        // returns false for null.
        return "gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"));
    }

    /**
     * Redirects are followed here because createRequest turns off automatic following. GET and
     * HEAD follow 300, 301, 302, 303, 307 and 308 and keep their method. POST follows only 300 to
     * 303 and then continues as a GET with no body. Any other response, including a POST answered
     * by 307 or 308, returns the open connection, which the caller must disconnect.
     */
    public static HttpURLConnection requestWithRedirects(
            Uri uri, int method, byte[] postBody, long position, long length, boolean allowGzip, Map<String, String> headers, String userAgent)
            throws IOException {
        URL url = new URL(uri.toString());
        int redirectCount = 0;

        byte[] body = postBody;
        // The post-increment lets the count run from 0 to 20, so at most 21 requests are made
        // before the exception.
        while (redirectCount++ <= 20) {
            HttpURLConnection connection = createRequest(url, method, body, position, length, allowGzip, false, headers, userAgent);
            int responseCode = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if ((method == 1 || method == 3)
                    && (responseCode == HttpURLConnection.HTTP_MULT_CHOICE
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || responseCode == 307
                    || responseCode == 308)) {
                // Each hop's connection is released before the next request is opened.
                connection.disconnect();
                url = resolveRedirect(url, location);
            } else if (method == 2
                    && (responseCode == HttpURLConnection.HTTP_MULT_CHOICE
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                connection.disconnect();
                url = resolveRedirect(url, location);
                body = null;
                method = 1;
            } else {
                return connection;
            }
        }


        // We've had too many redirects.
        throw new NoRouteToHostException("Too many redirects: " + redirectCount);
    }

    /**
     * Sends a GET with gzip allowed, no extra headers and the shared user agent; a length of -1
     * requests everything up to the end.
     */
    public static HttpURLConnection openDataConnection(Uri uri, long position, long length) throws IOException {
        return requestWithRedirects(uri, 1, null, position, length, true, null, UserAgentProvider.getUserAgent());
    }

    public static HttpURLConnection createRequest(
            URL url, int method, byte[] body, long position, long length, boolean allowGzip, boolean followRedirects, Map<String, String> headers, String userAgent)
            throws IOException {
        HttpURLConnection connection = openUrlConnection(url);
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);

        // Caller headers are applied first, so Range, User-Agent and Accept-Encoding set below
        // overwrite any caller values.
        if (headers != null) {
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        // Set the Range header.
        if (position != 0 || length != -1) {
            // Position 100 with length 50 gives "bytes=100-149". Length -1 leaves the end open as
            // "bytes=100-". Position 0 with length -1 sends no Range at all.
            StringBuilder rangeValue = new StringBuilder();
            rangeValue.append("bytes=").append(position).append("-");
            if (length != -1) {
                rangeValue.append(position + length - 1);
            }
            connection.setRequestProperty("Range", rangeValue.toString());
        }

        connection.setRequestProperty("User-Agent", userAgent);
        // "identity" asks for no content coding, so byte counts refer to the raw resource.
        connection.setRequestProperty("Accept-Encoding", allowGzip ? "gzip" : "identity");
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setDoOutput(body != null);
        connection.setRequestMethod(getMethodName(method));
        if (body != null) {
            // Fixing the body length before connecting sends it with a known Content-Length
            // instead of buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
        } else {
            connection.connect();
        }
        return connection;
    }

    /**
     * Acts only on API 19 and 20. If bytesWanted is -1, it probes one byte and stops at end of
     * stream; a bytesWanted of 2048 or less also stops. Otherwise, for the platform's chunked or
     * fixed-length HTTP streams, the superclass's declared unexpectedEndOfInput is invoked by
     * reflection, and any failure is ignored.
     */
    public static void fixUnexpectedEndOfInput(HttpURLConnection connection, long bytesWanted) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }
        try {
            InputStream inputStream = connection.getInputStream();
            if (bytesWanted == -1
                    ? inputStream.read() == -1
                    : bytesWanted <= 2048) {
                // Nothing left to read, or the remaining data is short.
                return;
            }
            String className = inputStream.getClass().getName();
            if ("com.android.okhttp.internal.http.HttpTransport$ChunkedInputStream".equals(className)
                    || "com.android.okhttp.internal.http.HttpTransport$FixedLengthInputStream".equals(className)) {
                Class<?> superclass = inputStream.getClass().getSuperclass();
                Method unexpectedEndOfInput = superclass.getDeclaredMethod("unexpectedEndOfInput");
                unexpectedEndOfInput.setAccessible(true);
                unexpectedEndOfInput.invoke(inputStream);
            }
        } catch (Exception ignored) {
            // Do nothing.
        }
    }

    public static HttpURLConnection openUrlConnection(URL url) throws IOException {
        URLConnection connection;
        if (url.getHost().startsWith("127.0.0.1")) {
            connection = url.openConnection(Proxy.NO_PROXY);
        } else {
            connection = url.openConnection();
        }

        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURL = (HttpsURLConnection) connection;
            try {
                // If either of these throws one of the caught exceptions, the stack trace is
                // printed and the connection is returned without the rest of the TLS setup.
                httpsURL.setSSLSocketFactory(new ExoTLSSocketFactory());
                httpsURL.setHostnameVerifier(new ExoHostnameVerifier());

            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return httpsURL;
        } else {
            return ((HttpURLConnection) connection);
        }
    }

}
