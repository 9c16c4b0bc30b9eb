/*
 * Reads a network interface's hardware address as lowercase hex, with or without colons, trying
 * ethernet before wifi.
 */
package app.categories;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacAddressUtils {

    /**
     * Returns null when neither eth0 nor wlan0 yields an address.
     */
    public static String getDeviceMacAddress(boolean showColons) {
        String macAddr;
        AppConfig.isProxyEnabled();
        // Ethernet first, then Wifi
        macAddr = getMacAddress("eth0", showColons);
        if (macAddr == null) {
            macAddr = getMacAddress("wlan0", showColons);
        }
        Logger.log(3, true, "v", "getDeviceMacAddress() macAddr=" + macAddr);
        return macAddr;
    }


    /**
     * Uses the first interface whose name matches, ignoring case. Returns null when that interface
     * has no address, no interface matches, or listing fails. Six bytes give 17 characters with
     * colons, or 12 without.
     */
    public static String getMacAddress(String interfaceName, boolean showColons) {
        Logger.log(3, true, "v", "getMacAddress() interface=" + interfaceName);
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format(Locale.US, "%02x:", aMac));
                // Drops the colon left after the last byte.
                buf.deleteCharAt(buf.length() - 1);
                String address = buf.toString();
                if (!showColons) {
                    String result = address.replaceAll(":", "");
                    return result;
                } else {
                    return address;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
