/*
 * Identifies a trunk by its two trimmed IPs, so looking up A-B and B-A finds the same hash map
 * entry.
 */
package com.norrorio.nms.map.handle;

/**
 * Key4Trunk, a trunk key that is equal in either direction
 */
class Key4Trunk {

    private String ip1;
    private String ip2;

    Key4Trunk(String ip1, String ip2) {
        this.ip1 = ip1.trim();
        this.ip2 = ip2.trim();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Key4Trunk)) {
            return false;
        }
        Key4Trunk key = (Key4Trunk) obj;

        // The forward and reversed pairings are both accepted. For example, ("A","B") equals
        // ("B","A").
        if (ip1 != null && ip1.equals(key.ip1) && ip2 != null && ip2.equals(key.ip2)) {
            return true;
        } else if (ip1 != null && ip1.equals(key.ip2) && ip2 != null && ip2.equals(key.ip1)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // symmetric, so reversed trunks hash alike
        return ip1.hashCode() + ip2.hashCode();
    }

    @Override
    public String toString() {
        return ip1 + " <-> " + ip2;
    }
}
