/*
 * Static helpers that read a bundled JSON asset into a string and find a device network address.
 * Neither keeps state, and both log a failure under TAG and return a fallback instead of throwing:
 * null from loadJson, "" from getIPAddress.
 */
package com.ralvadex.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Returns the text of the asset name + ".json", e.g. "poemofday" reads poemofday.json, or null
     * when it cannot be read.
     */
    public static String loadJson(Context context, String name) {
        InputStream inputStream = null;
        try {
            // A missing asset throws IOException here, which the catch turns into a null result.
            inputStream = context.getAssets().open(name + ".json");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, and writes only the bytes each read
            // returned, so a last partial chunk of, say, 100 bytes adds exactly 100.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // The bytes are decoded only after the whole stream is in memory, so a multi-byte
            // UTF-8 character split across two chunks still decodes whole.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Could not read asset " + name + ".json", e);
            return null;
        } finally {
            // Runs on both the return and the error path, after the result is already chosen, so a
            // failure to close is dropped without changing it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The device's first non-loopback address, IPv4 when useIPv4 is set and IPv6 otherwise (its
     * zone suffix such as "%wlan0" cut off). Returns "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // getNetworkInterfaces may return null when the device has no interfaces.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            // Interfaces and their addresses are scanned in enumeration order, and the first match
            // returns at once; e.g. with useIPv4 false and "fe80::1%wlan0", the result is
            // "fe80::1".
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = hostAddress.indexOf('%');
                        return zone < 0 ? hostAddress : hostAddress.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SocketException while listing, ends the scan and falls
            // through to "".
            Log.e(TAG, "Could not list network addresses", e);
        }
        return "";
    }
}
