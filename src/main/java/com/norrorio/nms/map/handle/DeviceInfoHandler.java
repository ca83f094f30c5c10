/*
 * Mouse listener that shows device details when the pointer rests over a device on the NMSTopology
 * it was built with. On each move it scales the pointer by the zoom factor and looks up the
 * NMSDevice at that point. It builds an HTML summary of the model, the address, the system fields
 * and the SNMP, LLDP and ring status, then hands it in a Box to the main frame's
 * setDeviceProperties. It also places an undecorated JWindow near the pointer on screen, kept
 * inside the screen edges, and hides it on drag, when no device is found or when the NMSTopology
 * is not visible. The constructor also registers a FocusChangeListener with the current
 * KeyboardFocusManager.
 */
package com.norrorio.nms.map.handle;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.daemon.handle.ErpsEntry;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSDeviceIcon;
import com.norrorio.nms.resource.NMSResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;

public class DeviceInfoHandler extends MouseInputAdapter {

	NMSTopology nt; 
	private NMSMainFrame m_mainFrame = null;
	
	public JWindow toolTip;
	
	JPanel content;
	JLabel label;
	JLabel lbImage;
	
	TitledBorder titled;
	Border blackline, raisedetched, loweredetched, raisedbevel, loweredbevel;
	Border empty, compound;
	
	/**
	 * Reused on every hover: it is cleared and refilled in mouseMoved, then passed to the main
	 * frame.
	 */
	Box box = Box.createHorizontalBox();
	
	public DeviceInfoHandler(NMSTopology nt)
	{
		this.nt = nt;
		initToolTip();
		
		// Registered with the global focus manager, so focus property changes reach a
		// FocusChangeListener that holds this handler.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().
			addPropertyChangeListener(new FocusChangeListener(this));
	}
	
	private void initToolTip(){
		label = new JLabel(" ");
		toolTip = new JWindow();		
		content = (JPanel) toolTip.getContentPane();
		content.setOpaque(true);
		content.setDoubleBuffered(true);
		// Only titled is applied to the window; loweredbevel later frames the device icon.
		titled = new TitledBorder(""); 
		titled.setTitleJustification(TitledBorder.CENTER);
		blackline = BorderFactory.createLineBorder(Color.black);
		raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		raisedbevel = BorderFactory.createRaisedBevelBorder();
		raisedbevel = BorderFactory.createRaisedBevelBorder();
		loweredbevel = BorderFactory.createLoweredBevelBorder();
		empty = BorderFactory.createEmptyBorder(0, 5, 0, 10);
		compound = BorderFactory.createCompoundBorder(empty, loweredbevel);
		content.setBorder(titled);
	}
	
	private static String escapeHtml(String v) {
		// & is replaced first so that the & inside later entities is not escaped again: "<a&b>"
		// becomes "&lt;a&amp;b&gt;". A null argument throws NullPointerException, hence the null
		// checks at the call sites.
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	public void mousePressed(MouseEvent e) {

	}
	
	public void mouseDragged(MouseEvent e) {
		// Any drag hides the window, whether or not a device is under the pointer.
		toolTip.setVisible(false);
	}
	
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		// Divides by zoomFactor to get unscaled coordinates for the device lookup: at zoom 2.0 a
		// pointer at (300, 100) maps to (150, 50), and the int cast truncates.
		Point mousePoint = new Point((int)(e.getX()/nt.zoomFactor),(int)(e.getY()/nt.zoomFactor));
		boolean hovering = false;
		
		NMSDevice nd = nt.dm.contains(mousePoint);

		if (nd != null) {
			// The content is rebuilt only while the window is not visible; while it is visible the
			// last content is kept, even if the pointer is now over a different device.
			if (!toolTip.isVisible()) {						
				// Clears the strut and label from the previous build so they do not pile up in the
				// shared box.
				box.removeAll();
				lbImage = new JLabel(NMSDeviceIcon.getIcon(nd.getDeviceType()));
				lbImage.setBorder(loweredbevel);
				lbImage.setOpaque(true);
								
				String s = "<html>";
			    s += NMSResource.getUIString("device_model")+": "+ nd.deviceInfo.device_model;
			    s += "<br>";
			    s += NMSResource.getUIString("device_ip_address")+": "+ nd.getIPAddress();
			    s += "<br>";
			    s += NMSResource.getUIString("device_description")+": "+ escapeHtml(nd.deviceInfo.sys_desc==null?"":nd.deviceInfo.sys_desc);
			    s += "<br>";
			    s += NMSResource.getUIString("system_up_time")+": "+ (nd.deviceInfo.sys_uptime==null?"":nd.deviceInfo.sys_uptime);
			    s += "<br>";
			    s += NMSResource.getUIString("system_name")+": "+ escapeHtml(nd.deviceInfo.sys_name==null?"":nd.deviceInfo.sys_name);
			    s += "<br>";	
			    s += NMSResource.getUIString("system_contact")+": "+ escapeHtml(nd.deviceInfo.contact==null?"":nd.deviceInfo.contact);
			    s += "<br>";	
			    s += NMSResource.getUIString("system_location")+": "+ escapeHtml(nd.deviceInfo.sys_loc==null?"":nd.deviceInfo.sys_loc);
			    
			    s += "<hr size=\"2\" width=\"100%\">";			    
			    
			    // snmp_status 0 shows as an error; any other value shows as OK.
			    if(nd.deviceInfo.snmp_status == 0){
			    	s += NMSResource.getUIString("snmp_supported")+": "+ NMSResource.getUIString("status_error");
			    }else{
			    	s += NMSResource.getUIString("snmp_supported")+": "+ NMSResource.getUIString("status_ok");
			    }
				    
			    // Only lldp_status 1 counts as supported, and the chassis id is shown only in that
			    // case.
			    if(nd.deviceInfo.lldp_status == 1){
			    	s += "<hr size=\"2\" width=\"100%\">";
			    	s += NMSResource.getUIString("lldp_supported")+": "+ NMSResource.getUIString("status_ok");
			    	s += "<br>";
					    s += NMSResource.getUIString("lldp_chassis_id")+": "+ nd.deviceInfo.chassis_id;
			    }else{
			    	s += "<hr size=\"2\" width=\"100%\">";
			    	s += NMSResource.getUIString("lldp_supported")+": "+ NMSResource.getUIString("status_error");
			    }

			    // A null ring_list shows as a ring error. Otherwise each entry gets one line in
			    // HashMap order, where type 1 reads as a major ring, role 1 as owner, role 2 as
			    // neighbour, and any other role as a plain node.
			    if(nd.deviceInfo.ring_list != null){
				    s += "<hr size=\"2\" width=\"100%\">";				    
				    s += NMSResource.getUIString("ring_state")+": "+ NMSResource.getUIString("status_ok");

					Iterator it = nd.deviceInfo.ring_list.entrySet().iterator();
		            while (it.hasNext()) {
		                Map.Entry entry = (Map.Entry)it.next();
		                int ring_id = ((Integer)entry.getKey()).intValue();
		                ErpsEntry ring = (ErpsEntry)entry.getValue(); 
		                
		                s += "<br>";
		                s += NMSResource.getUIString("ring_type")+": "+ ((ring.getRingType() == 1)?"Major ring":"Sub ring");
		                s += ", ";
		                s += NMSResource.getUIString("node_role")+": "+ ((ring.getRingNodeRole() == 1)?"RPL Owner":(ring.getRingNodeRole() == 2?"RPL Neighbour":"Node"));
		                s += ", ";
		                s += NMSResource.getUIString("control_channel")+": "+ ring.getRingControlChannel();
		                    
		    		}
			    }else{
			    	s += "<hr size=\"2\" width=\"100%\">";
			    	s += NMSResource.getUIString("ring_state")+": "+ NMSResource.getUIString("status_error");
			    }
			    
	    		s += "</html>";
			    label.setText(s); 
			    label.setBackground(Preferences.defaultBlueBackground);
	    		
				box.add(Box.createHorizontalStrut(2));
			    box.add(label);
			    
			    // The box goes to the main frame's properties area, not into the tooltip window.
			    nt.m_mainFrame.setDeviceProperties(box);
			}
			hovering = true;

			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// p is a fresh copy from getPoint(), so converting it to screen coordinates in place
			// leaves the event unchanged.
			SwingUtilities.convertPointToScreen(p, nt);
			Point pScreen = new Point();
			// Place the window 20 px right of the pointer unless its right edge would pass the
			// screen width; e.g. width 1920, tooltip 300 and x 1700 give 2020 > 1920, so x becomes
			// 1600.
			if ((p.x + 20 + toolTip.getWidth()) > dim.width) {
				pScreen.x = dim.width - toolTip.getWidth() - 20;
			}
			else {
				pScreen.x = p.x + 20;
			}
			// Place the window 10 px above the pointer unless its top would go above 0; e.g.
			// height 120 at y 50 gives -80, so y becomes 60 instead.
			if ((p.y - toolTip.getHeight() - 10) < 0) {
				pScreen.y = p.y + 10;
			} else {
				pScreen.y = p.y - toolTip.getHeight() - 10;
			}
			toolTip.setLocation(pScreen);
		}
        
		// Hides the window when no device was found; the else branch also hides it while hovering
		// if the NMSTopology is not visible.
		if (!hovering && toolTip.isVisible())
		{
   			toolTip.setVisible(false);
		}
		else if(!nt.isVisible())
		{
			toolTip.setVisible(false);
		}
		
	}
}
