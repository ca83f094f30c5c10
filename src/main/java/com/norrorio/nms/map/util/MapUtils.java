/*
 * Puts network devices in ring order by walking their connection links, places them evenly on a
 * circle, and scales icons into transparent ARGB images. getOrderedDeviceList repeatedly calls
 * getPeer, which removes each link it uses from the caller's links Vector and removes visited
 * devices from a cloned device list. setRingTopology takes the resulting order and moves each
 * device through nt.dm.
 */
package com.norrorio.nms.map.util;

import com.norrorio.nms.map.NMSConnection;
import com.norrorio.nms.map.NMSTopology;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;

public class MapUtils {

	static private final boolean DEBUG = false;
	
	/**
	 * Returns the first listed device in devices that is linked to deviceId, or -1 if there is
	 * none. It removes the matching link and deviceId itself, not the peer, so a walk cannot step
	 * back, and the walk's final device stays in devices.
	 */
	static public int getPeer(Vector links, int deviceId, 
			Vector<Integer> devices) {
		
        for (Iterator<?> it = links.iterator(); it.hasNext();) {        
        	NMSConnection nc = (NMSConnection)it.next();
        	int peer = nc.getPeerDevice(deviceId);
        	if (peer < 0) continue;
        	if (devices.contains(peer)) {
        		it.remove();
        		devices.removeElement(deviceId);
        		return peer;
        	}        		
        }   
        
        return -1;		
	}

	/**
	 * Unlike getPeer, collects every linked peer still in devices, removing each peer and its
	 * link.
	 */
	static public Vector<Integer> getChilds(Vector links, int deviceId, 
			Vector<Integer> devices) {
		
		Vector<Integer> child = new Vector<Integer>();
        for (Iterator<?> it = links.iterator(); it.hasNext();) {        
        	NMSConnection nc = (NMSConnection)it.next();
        	int peer = nc.getPeerDevice(deviceId);
        	if (peer < 0) continue;
        	if (devices.contains(peer)) {
        		it.remove();
        		child.addElement(peer);
        		devices.removeElement(peer);
        	}        		
        }   
        
		return child;
	}	
	
	@SuppressWarnings("unchecked")
	static public LinkedList<Integer> getOrderedDeviceList(
			Vector<Integer> ringDevices,
			Vector links) {

		Vector<Integer> devices = (Vector<Integer>) ringDevices.clone();		
		int origDeviceCount = devices.size();
		
		
		LinkedList<Integer> list = new LinkedList<Integer>();
		// A single device also yields an empty list.
		if (devices.size() <= 1) {
			return list;
		}

		//forward
		int id = devices.elementAt(0);
		while (id >= 0) {
			list.add(id);
			id = getPeer(links, id, devices);
		}
		
		// For ring 1-2-3 with links (1,2),(2,3),(3,1), the forward walk gives [1,2,3] and leaves
		// {3}. The backward step then uses link (3,1) to make [3,1,2,3], and the equal ends are
		// trimmed to [3,1,2].
		if (devices.size() != 0) {
			System.out.println("rest devices number "
					+ devices.size());			
			// backward from the first device
			id = list.getFirst();
			while (id >= 0) {
				id = getPeer(links, id, devices);
				if (id >= 0) list.addFirst(id);
			}

			if (list.getFirst().intValue() == list.getLast().intValue())
				list.removeLast();
		}

		// While devices are still missing, the ring is broken. Each pass starts a new chain at the
		// first unlisted device and appends it.
		while (origDeviceCount > list.size()) {
			devices.removeAll(list);
			id = devices.elementAt(0);
			System.out.println("broken ring id = " + id);
			while (id >= 0) {
				list.add(id);
				id = getPeer(links, id, devices);
			}
		}
		
		return list;
	}	
	
	static public void setRingTopology(
			NMSTopology nt, LinkedList<Integer> devices, Point2D center) {
	
		int i = 0;
		int[] coords = new int[2];			
		double centerX = center.getX();
		double centerY = center.getY();
		double angle90 = Math.PI / 2.0;
		// This gives an arc of about 220 units per device. For 4 devices the radius is about 140
		// and the step is 90 degrees.
		double radius = 110 *  devices.size() / Math.PI;
		double angle = 2.0 * Math.PI / (double)devices.size();
		
		System.out.println("MSR: count = " 
				+ devices.size() + ", radius = " 
				+ radius + ", angle = " + Math.toDegrees(angle));
		
		Iterator<Integer> iter = devices.iterator();
		while (iter.hasNext()) {
			int index = (iter.next()).intValue();
			// The -90 degree offset puts device 0 at (centerX, centerY + radius). With 4 devices,
			// device 1 lands at (centerX + radius, centerY).
			coords[0] = (int)(centerX + radius * Math.cos(i*angle-angle90));
			coords[1] = (int)(centerY - radius * Math.sin(i*angle-angle90));
			
			nt.dm.move(index, coords[0], coords[1]);
			i++;
		}			
	}
	
	public static BufferedImage ResizeImage(ImageIcon originalImage, 
			int scaledWidth, int scaledHeight)	{
		
		// create a buffered image with transparency
		BufferedImage bufResizeImage = new BufferedImage(scaledWidth, 
				scaledHeight, BufferedImage.TYPE_INT_ARGB);
		// draw the resizedImage in the bufResizeImage
		Graphics2D g2d = bufResizeImage.createGraphics();
		g2d.drawImage(originalImage.getImage(), 0, 0, scaledWidth, 
				scaledHeight, null);
		g2d.dispose();
		return bufResizeImage;
	}

	public static BufferedImage ResizeImage(ImageIcon originalImage, Dimension dim) { 
		return(ResizeImage(originalImage, dim.width, dim.height));
	}	
	
	
	/*
	 * SHOW MAX IMAGE
	 * 
	 * aspect ratio is kept
	 * 
	 */
	public static BufferedImage smartResizeImage(ImageIcon originalImage, 
			int scaledWidth, int scaledHeight)	{
		
		// Ratios
		double w = originalImage.getIconWidth();
		double h = originalImage.getIconHeight();
		double nw = w;
		double nh = h;
		// The image only ever shrinks, with the width fitted first and then the height. For
		// example, 400x200 into 100x100 becomes 100x50.
		if (nw > scaledWidth) {
			// new W
			nh *= (double)scaledWidth / nw;
			nw = (double)scaledWidth;
		}
		if (nh > scaledHeight) {
			// new H
			nw *= (double)scaledHeight / nh;
			nh = (double)scaledHeight;
		}

		// create a buffered image with transparency
		BufferedImage bufResizeImage = new BufferedImage((int)nw, 
				(int)nh, BufferedImage.TYPE_INT_ARGB);
		// draw the resizedImage in the bufResizeImage
		Graphics2D g2d = bufResizeImage.createGraphics();
		g2d.drawImage(originalImage.getImage(), 0, 0, (int)nw, 
				(int)nh, null);
		g2d.dispose();
		return bufResizeImage;
	}

	public static BufferedImage smartResizeImage(ImageIcon originalImage, Dimension dim) { 
		return(smartResizeImage(originalImage, dim.width, dim.height));
	}		
}
