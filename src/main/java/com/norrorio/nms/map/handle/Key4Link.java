/*
 * Identifies a link by its two IP/port endpoints, so a hash map finds the same entry whether the
 * link is given as A-B or B-A. The IPs are trimmed at construction, and a null IP throws there.
 */
package com.norrorio.nms.map.handle;

/**
 * Key4Link, a link key that is equal in either direction
 */
class Key4Link {

    private String ip1;
    private int port1;
    private String ip2;
    private int port2;

    Key4Link(String ip1, int port1, String ip2, int port2) {
        this.ip1 = ip1.trim();
        this.ip2 = ip2.trim();
        this.port1 = port1;
        this.port2 = port2;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Key4Link)) {
            return false;
        }
        Key4Link key = (Key4Link) obj;
        // Tries the same order first and tries the reversed order only when this first endpoint
        // differs from the other's first. For example, (A,1,B,2) equals (B,2,A,1).
        if (ip1 != null && ip1.equals(key.ip1) && port1 == key.port1) {
            if (ip2 != null && ip2.equals(key.ip2) && port2 == key.port2) {
                return true;
            }
        } else if (ip1 != null && ip1.equals(key.ip2) && port1 == key.port2) {
            if (ip2 != null && ip2.equals(key.ip1) && port2 == key.port1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each endpoint hashes as the string of IP and port, so "A" with port 1 hashes "A1", and the
     * sum does not change with order.
     */
    @Override
    public int hashCode() {
        // symmetric, so reversed links hash alike
        return (ip1 + port1).hashCode() + (ip2 + port2).hashCode();
    }

    @Override
    public String toString() {
        return ip1 + "/" + port1 + " - " + ip2 + "/" + port2;
    }
}
