package com.dalterex.app.core.modules.base.handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds a camera's MAC address: from the phone's ARP table, or written in the camera's SSID. */
public final class MacHandler {
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");
    private static final Pattern MAC_BARE = Pattern.compile("[0-9A-Fa-f]{12}");

    private MacHandler() {
    }

    /** The MAC the ARP table holds for this IP, or null. */
    public static String getMacByIpAddress(String ip) {
        if (ip == null) return null;
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && ip.equals(parts[0]) && MAC.matcher(parts[3]).matches()
                        && !"00:00:00:00:00:00".equals(parts[3])) {
                    return parts[3].toLowerCase();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** A MAC written in the SSID ("CAM_AABBCCDDEEFF" or with separators), or null. */
    public static String getMacFromSSID(String ssid) {
        if (ssid == null) return null;
        Matcher m = MAC.matcher(ssid);
        if (m.find()) return m.group().replace('-', ':').toLowerCase();
        m = MAC_BARE.matcher(ssid);
        if (m.find()) {
            String h = m.group().toLowerCase();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i += 2) {
                if (i > 0) sb.append(':');
                sb.append(h, i, i + 2);
            }
            return sb.toString();
        }
        return null;
    }
}
