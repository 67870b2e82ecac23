/*
 * Builds each interface's hardware address as lowercase hex pairs joined by colons. It returns as
 * soon as wlan0 is met, otherwise the first address found. Any exception gives "".
 */
package com.galtatix.adlib.comm.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's MAC address as "aa:bb:cc:dd:ee:ff", from wlan0 or else the first interface that
 * has one; "" where none can be read.
 */
public class MacUtil {

    public static String getMac(Context context) {
        try {
            String first = "";
            // Walks every network interface. Errors such as a SocketException land in the catch
            // below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // %02x prints a negative byte as its unsigned value, so bytes 0x0A and 0xFF
                    // become "0a:ff".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                // wlan0 wins even when another interface with an address came before it.
                if ("wlan0".equals(nif.getName())) {
                    return sb.toString();
                }
                if (first.isEmpty()) {
                    first = sb.toString();
                }
            }
            return first;
        } catch (Exception e) {
            return "";
        }
    }
}
