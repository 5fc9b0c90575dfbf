/*
 * Gathers the string forms of every address on the machine's network interfaces once, when the
 * singleton is built. isLocal then compares a given IP against that list, and getAddresses exposes
 * it.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.ICryptoLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class LocalAddressService {

    /**
     * Eager creation means interfaces are enumerated once at class initialisation; addresses added
     * later are not seen.
     */
    private static LocalAddressService INSTANCE = new LocalAddressService();

    private List<String> addresses;

    private LocalAddressService() {
        init();
    }

    private void init() {
        this.addresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                Enumeration<InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 host addresses carry the interface scope (0:0:0:0:0:0:0:1%lo), which a
                    // request's remote address does not.
                    this.addresses.add(address.getHostAddress().split("%")[0]);
                }
            }
            // The list is made read-only only after full enumeration; if enumeration throws, the
            // error is logged and the addresses gathered so far are kept.
            this.addresses = Collections.unmodifiableList(this.addresses);
        } catch (Exception e) {
            ICryptoLog.getLogger().error(e.getMessage(), e);
        }
    }

    public boolean isLocal(String ip) {
        // Exact string match: IPv6 loopback is matched as "0:0:0:0:0:0:0:1", not "::1".
        return addresses.contains(ip);
    }

    public List<String> getAddresses() {
        // Returns the stored list itself rather than a copy.
        return addresses;
    }

    public static LocalAddressService getInstance() {
        return INSTANCE;
    }

}
