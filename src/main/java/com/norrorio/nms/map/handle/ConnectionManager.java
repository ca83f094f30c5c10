/*
 * Keeps a registry of NMSConnection objects keyed by both endpoints' address and port, plus
 * per-address-pair lists used to spread parallel links apart, and notifies Observers after adds,
 * removals and status changes. Both maps are static, so every ConnectionManager instance reads and
 * writes the same data. add stores a connection and recomputes the centre offsets of all links
 * between the same two addresses. The lookups scan the stored values by endpoint or device index,
 * and the status setters forward to the connection they find before notifying.
 */
package com.norrorio.nms.map.handle;

import com.norrorio.nms.map.NMSConnection;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

public class ConnectionManager extends Observable 
{
	/**
	 * Static and shared by all instances; each link is stored under the endpoint order it was
	 * added with.
	 */
	private static HashMap<Key4Link, NMSConnection> connectionMap = new HashMap<Key4Link, NMSConnection>();
	/**
	 * Maps an address pair to a raw Vector of Key4Link keys, one per parallel link between those
	 * addresses.
	 */
	private static HashMap<Key4Trunk, Vector> trunkMap = new HashMap<Key4Trunk, Vector>();
	
	public ConnectionManager() {
	}

	public boolean add(String p1_address, int p1_port, String p2_address,
			int p2_port, NMSConnection connection) {
		Key4Link key1 = new Key4Link(p1_address, p1_port, p2_address, p2_port);
		Key4Link key2 = new Key4Link(p2_address, p2_port, p1_address, p1_port);

		// Checks the key in both endpoint orders; a hit on either returns false with no change and
		// no notification.
		if (!connectionMap.containsKey(key1) && !connectionMap.containsKey(key2)) {
			connectionMap.put(key1, connection);
			
			// The trunk key uses addresses only, so links between the same two addresses on
			// different ports share one list.
			Key4Trunk keyT1 = new Key4Trunk(p1_address, p2_address);
			
			// add to trunk table
			if(trunkMap.containsKey(keyT1)){
				Vector trunkLinks = trunkMap.get(keyT1);
				trunkLinks.add(key1);
				
				// spread parallel links around the center line: 0, 20, -20, 40, -40, ...
				Iterator it = trunkLinks.iterator();
				// Start at 0 for an odd count and 20 for an even one, so the set stays symmetric:
				// 3 links get 0, 20, -20, and 2 links get 20, -20.
				double offset = 0;				
				if(trunkLinks.size()%2==0)
					offset	= 20;
				
				while(it.hasNext()){
					Key4Link found = (Key4Link) it.next();
					NMSConnection conn = (NMSConnection) connectionMap.get(found);
					System.out.println("Found trunk link!! offset = " +offset);
					// Every link in the list is reassigned, not just the new one, because the
					// count's parity changes the whole pattern.
					conn.setCenterOffset(offset);
		
					if(offset==0) 
						offset += 20;
					else if(offset>0)
						offset = -offset;
					else{
						offset = Math.abs(offset);
						offset += 20;
					}
				}
			}else{
				// The first link between these addresses gets no setCenterOffset call and keeps
				// whatever offset it already has.
				Vector trunkLinks = new Vector();
				trunkLinks.add(key1);
				
				trunkMap.put(keyT1, trunkLinks);
			}
			
			setChanged();
			notifyObservers();
			return true;
		}
		return false;
	}

	public void remove(NMSConnection nc) {
		System.out.println("remove connection:"+nc);
		connectionMap.remove(new Key4Link(nc.getPoint1Address(),nc.getPoint1Port(),nc.getPoint2Address(),nc.getPoint2Port()));
		connectionMap.remove(new Key4Link(nc.getPoint2Address(),nc.getPoint2Port(),nc.getPoint1Address(),nc.getPoint1Port()));
		
		// Drops the whole trunk list for this address pair, in both orders, together with the one
		// connection.
		trunkMap.remove(new Key4Trunk(nc.getPoint1Address(),nc.getPoint2Address()));
		trunkMap.remove(new Key4Trunk(nc.getPoint2Address(),nc.getPoint1Address()));
		setChanged();
		notifyObservers();
	}

	/**
	 * Clears both maps without notifying observers.
	 */
	public void removeAll() {
		connectionMap.clear();
		trunkMap.clear();
	}

	public NMSConnection get(String p1_address, int p1_port,
			String p2_address, int p2_port) {
		// Trims both addresses before building the key; a null address throws
		// NullPointerException.
		return (NMSConnection) connectionMap.get(new Key4Link(p1_address.trim(),
				p1_port, p2_address.trim(), p2_port));
	}

	public synchronized void paintAllConnection(Graphics2D g2) {

		NMSConnection nc;
		// Paints in HashMap iteration order, so overlapping links may be drawn in any order.
		Iterator it = connectionMap.values().iterator();
		while (it.hasNext()) {
			nc = (NMSConnection) it.next();
			nc.paintComponent(g2);

		}
	}

	public NMSConnection contains(Point2D p2d) {
		// Returns the first connection, in HashMap iteration order, whose contains() accepts the
		// point, or null if none does.
		Iterator it = connectionMap.values().iterator();
		NMSConnection nc;
		// Check connections
		while (it.hasNext()) {
			nc = (NMSConnection) it.next();
			if (nc.contains(p2d)) {
				return nc;
			}
		}
		return null;
	}

	private NMSConnection get(String address, int port) {
		// Linear scan by a single endpoint; the status setters below log to stderr when this
		// returns null.
		Iterator it = connectionMap.values().iterator();
		NMSConnection nc;

		while (it.hasNext()) {
			nc = (NMSConnection) it.next();
			if (nc.hasTuple(address, port)) {
				return nc;
			}
		}
		return null;

	}

	public NMSConnection get(int index, int port) {
		Iterator it = connectionMap.values().iterator();
		NMSConnection nc;

		while (it.hasNext()) {
			nc = (NMSConnection) it.next();
			if (nc.hasTuple(index, port)) {
				return nc;
			}
		}
		return null;
	}

	public Vector get(int deviceIndex) {
		Vector connections = new Vector();
		
		Iterator it = connectionMap.values().iterator();
		while (it.hasNext()) {
			NMSConnection nc = (NMSConnection)it.next();
			if (nc.hasDevice(deviceIndex)) {
				connections.add(nc);
			}
		}
		// Returns null, not an empty Vector, when no connection touches the device, so callers
		// must check for it.
		if (connections.size() > 0)
			return connections;
		return null;
	}
	
	public Vector getAll(){
		// Returns a new Vector, so adding to or removing from it leaves the map unchanged.
		Vector all = new Vector();		
		
		Iterator it = connectionMap.values().iterator();
		while(it.hasNext()){
			NMSConnection connection = (NMSConnection)it.next();
			all.add(connection);
		}		
		return all;
	}
	
	public void setLinkAcked(String address,int port){
		
		NMSConnection nc = get(address,port);
		if(nc!=null){
			nc.setLinkAcked();
			setChanged();
			notifyObservers();
		}else{
			System.err.println(this.getClass().toString()+" : [connection not found]"+address+"("+port+")");
		}
	}	

	public void setLinkStatus(String address,int port,int status){
		NMSConnection nc = get(address,port);
		if(nc!=null){
			nc.setLinkStatus(status);
			setChanged();
			notifyObservers();
		}else{
			System.err.println(this.getClass().toString()+" : [connection not found]"+address+"("+port+")");
		}
	}
	
	public synchronized void setAllLinkStatus(int status){
		// Calls notifyObservers once per connection, so observers run N times for N connections.
		Iterator it = connectionMap.values().iterator();
		while (it.hasNext()) {
			NMSConnection nc = (NMSConnection)it.next();
			if(nc!=null){
				nc.setLinkStatus(status);
				setChanged();
				notifyObservers();
			}
		}	
	}
	
	public void setPortStatus(String address,int port,int status){
		NMSConnection nc = get(address,port);
		if(nc!=null){
			nc.setPortStatus(status);
			setChanged();
			notifyObservers();
		}else{
			System.err.println(this.getClass().toString()+" : [connection not found]");
		}
	}
}
