/*
 * Holds one LLDP neighbour record: the local address and port, the remote chassis ID and port ID
 * with their subtypes, and a peer address and port that setRemote fills in later. Until setRemote
 * is called, getPeerAddr returns null and getPeerPort returns 0.
 */
package com.norrorio.nms.map;

/**
 * Presentation class of a LLDP connection.
 * @see com.norrorio.nms.map
 */

public class LldpPortPair {
    private String localAddress;
    private int localPortNumber;
    private int remoteChassisIdSubtype;
    private String remoteChassisId;
    private int remotePortIdSubtype;
    private String remotePortId;
    
    /**
     * Peer address.
     */
    private String remoteAddress;
    
    /**
     * Peer port.
     */
    private int remotePortNumber;
    
    /**
     * Leaves both subtype fields at 0, so the log line here always prints subtype 0.
     */
    public LldpPortPair(String localIp, int localPort, String remoteCID, String remotePID) {
        this.localAddress = localIp;
        this.localPortNumber = localPort;
        this.remoteChassisId = remoteCID;
        this.remotePortId = remotePID;
        
        System.out.println("@@LldpPortPair1 remotePortIdSubtype=" + remotePortIdSubtype + " remotePortId=" + remotePortId);
    }

    /**
     * Keeps the chassis ID and port ID subtypes alongside the raw IDs, so the subtype getters
     * return the values passed in.
     */
    public LldpPortPair(String localIp, int localPort, int remoteCIDstype, String remoteCID, int remotePIDstype, String remotePID) {
        this.localAddress = localIp;
        this.localPortNumber = localPort;
        this.remoteChassisIdSubtype = remoteCIDstype;
        this.remoteChassisId = remoteCID;
        this.remotePortIdSubtype = remotePIDstype;
        this.remotePortId = remotePID;

        System.out.println("@@LldpPortPair2 remotePortIdSubtype=" + remotePortIdSubtype + " remotePortId=" + remotePortId);
    }
    /**
     * Shows only the local port and the remote chassis ID; addresses and subtypes are left out.
     */
    public String toString() {
        return "Port = " + localPortNumber + " ChassId = " + remoteChassisId;
    }

    public String getPeerAddr() {
        return remoteAddress;
    }

    public int getPeerPort() {
        return remotePortNumber;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public int getLocalPort() {
        return localPortNumber;
    }

    public int getChassisIdSubtype() {
        return remoteChassisIdSubtype;
    }

    public String getChassisId() {
        return remoteChassisId;
    }

    public String getPortId() {
        return remotePortId;
    }

    public int getPortIdSubtype() {
        return remotePortIdSubtype;
    }

    /**
     * Set the peer address and port.
     * @param addr peer IP address
     * @param port peer port number
     */
    public void setRemote(String addr, int port) {
        // Sets the peer values apart from the constructors; each later call overwrites both.
        System.out.println("@@setRemote addr=" + addr + " port=" + port);
        this.remotePortNumber = port;
        this.remoteAddress = addr;
    }
    
}
