/*
 * Draws one network device on the topology map and answers questions about its polled state, which
 * lives in a shared DeviceInfo record that many getters and setters read and write directly. The
 * device type, found from the model name by modelName2DeviceType, picks the icon; loadImage then
 * builds a set of rectangles at the origin, and setLocation moves all of them together with x, y
 * and the DeviceInfo coordinates. Each call to paintComponent works out the frame status from ICMP
 * and VLAN data, then draws the frame, the IP label, the icon and one label per active ERPS ring.
 * The ring queries at the end scan the same ring list to report blocking ports and ring types.
 */
package com.norrorio.nms.map;

import com.norrorio.nms.daemon.handle.ErpsEntry;
import com.norrorio.nms.map.handle.DeviceInfo;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSDeviceIcon;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;

public class NMSDevice extends JComponent {

	private final boolean DEBUG = false;

	String OSName;
	/**
	 * These constants are compared with deviceInfo.icmp_status; in drawing, only ICMP_UNREACHABLE
	 * has an effect, turning the frame red.
	 */
	public static final int ICMP_OK = 1;
	public static final int ICMP_UNREACHABLE = 2;
	public static final int ICMP_INIT = 0;
	public static final int SNMP_OK = 1;
	public static final int SNMP_ERROR = 0;
	
	public static final int LLDP_OK = 1;
	public static final int LLDP_ERROR = 0;

	public static final Color VlanTrunkPortColor = Preferences.vlanTrunkPortColor;
	public static final Color VlanAccessPortColor = Preferences.vlanAccessPortColor;
	public static final Color MajorRingColor = Preferences.majorRingColor;
	public static final Color SubRingColor = Preferences.subRingColor;

	public String imageFile1;
	/**
	 * The outer box is the icon size plus name_x_offset and name_y_offset. It is used for hit
	 * testing, bounds, the centre, getWidth and getHeight, and the drawn outline.
	 */
	private Rectangle imageRectBase;
	private RoundRectangle2D imageRectStatus;
	private Rectangle imageRect;
	private Rectangle imageRectSnmpOk, imageRectRO, imageRectRN, imageRectRing;
	private TexturePaint imagePaint1;
	private TexturePaint imagePaint2;
	private TexturePaint imagePaint3;
	private TexturePaint imagePaint4;
	private TexturePaint imagePaint5;
	
	/**
	 * The status is recomputed at the start of every paintComponent call, so a value passed to
	 * setStatus only lasts until the next paint.
	 */
	private NMSDeviceStatus deviceStatus;
	private Color deviceStatusBg;
	private Color deviceStatusPath;
	private Color deviceStatusFont;

	private int snmpStatus; // 1-->OK : 0-->Error 
	private int lldpStatus; // 1-->OK : 0-->Error 

	/**
	 * dump prints this field, but getDeviceIndex and setDeviceIndex use deviceInfo.index instead.
	 */
	public int deviceIndex = -1;

	public DeviceInfo deviceInfo;
	
	private String lldpLocChassisId = "";
	private String lldpLocSystemName = "";
	private String lldpLocSystemDesc = "";
	NMSTopology jt = null;

	public int x, y;
	public int last_x, last_y;
	private BufferedImage image;
	private BufferedImage imageSnmpOk, imageRO, imageRN;
	private FontMetrics metrics;
	private String text = "Switch";
	private String m_ipAddress;
	private String m_macAddress;
	private NMSDeviceType m_type = NMSDeviceType.Unknown;
	/**
	 * These offsets are the padding added to the icon size to make room for the labels below it.
	 */
	private int name_x_offset = 15;
	private int name_y_offset = 25;
	/**
	 * This holds the connections attached by addConnection; updateConnection passes this device to
	 * each one in the order they were added.
	 */
	private Vector connVector = new Vector();
	String m_uptime = "";

	public enum NMSDeviceStatus {Error, Warning, NIL, VlanView};
	public enum NMSDeviceType{
		Unknown, 
		DP310, DS310, DS409, 
		MP310_HV, MP310_MV, 
		DP612, DS612, DP412, DS412, 
		MP614_HV, MP410, 
		RS428, RP428, RS628, RP628, 
		HMS10, DRS610, DS610, DS410, DS612v2, DS412v2, RS328, DS410F, DS306, DP406, 
		SCB1000, SCB1200, WR322, WR316, WR312, WR309P, WR329P,
		WA512, AVCOMM_8008GX2, AVCOMM_8010GX2, AVCOMM_8014GX4, AVCOMM_8028GX28, 
		DR_Series, M12_Series, RM_Series, SCB_Series, WR_Series, WA_Series, End
	};

	public NMSDevice() {
		this("DinRail_Series.png");
	}

	/**
	 * The icon comes from m_type, which is still Unknown at this point, not from imageName;
	 * imageFile1 is read only by getIcon.
	 */
	public NMSDevice(String imageName) {
		imageFile1 = imageName;
		deviceInfo = new DeviceInfo();
		loadImage();
	}

	public boolean intersects(Rectangle r) {
		return imageRectBase.intersects(r);
	}

	/**
	 * This rebuilds every rectangle at the origin from the current m_type icon, so a caller that
	 * changes the type afterwards must call setLocation again to place the device.
	 */
	private void loadImage() {
		image = NMSDeviceIcon.getImage(m_type);
		imageSnmpOk = NMSDeviceIcon.getDeviceSnmpOkIcon();
		imageRO = NMSDeviceIcon.getDeviceROIcon();
		imageRN = NMSDeviceIcon.getDeviceRNIcon();

		// For example, a 60 by 40 icon gives a 75 by 65 box.
		imageRectBase = new Rectangle(0, 0, image.getWidth() + name_x_offset,
				image.getHeight() + name_y_offset);

		// The box starts at (0, 0), so this resets the device position to the origin.
		x = imageRectBase.x;
		y = imageRectBase.y;
		// The status frame is inset 3 pixels and made 5 pixels smaller than the box, with 12-pixel
		// rounded corners; for a 75 by 65 box it is 70 by 60.
		imageRectStatus = new RoundRectangle2D.Double(3, 3 , image.getWidth() + name_x_offset -5 , 
								image.getHeight() + name_y_offset - 5, 12, 12);
		// The icon sits 6 pixels in from the top-left corner of the box; setLocation keeps that
		// offset.
		imageRect = new Rectangle(6, 6, image.getWidth(), image.getHeight());

		imageRectSnmpOk = new Rectangle(6, 6, 20, 20);
		imageRectRO = new Rectangle(6, 6, 26, 16);
		imageRectRN = new Rectangle(6, 6, 26, 16);

		setOpaque(true);
	}

	/**
	 * This constructor does not set imageFile1, so getIcon gets a null file name for devices built
	 * this way.
	 */
	public NMSDevice(NMSDeviceType type) {
		m_type = type;
		deviceInfo = new DeviceInfo();
		loadImageFile(type);
	}

	private void loadImageFile(NMSDeviceType type) {
		m_type = type;
		loadImage();
	}

	public void updateConnection() {
		for (int i = 0; i < connVector.size(); i++) {
			NMSConnection nc = (NMSConnection) connVector.elementAt(i);
			nc.updatePostion(this);
		}
	}

	/**
	 * Warning has no case of its own and takes the default, an all-white frame with black text.
	 */
	public void setStatus(NMSDeviceStatus s) { 
		deviceStatus = s;
		switch(s){
		case Error:
			deviceStatusBg = Color.red;
			deviceStatusPath = Color.red;
			deviceStatusFont = Color.white;
			break;
		case NIL:
			deviceStatusBg = Color.white;
			deviceStatusPath = new Color(188,188,158);
			deviceStatusFont = Color.black;
			break;
		case VlanView:
			deviceStatusBg = VlanTrunkPortColor;
			deviceStatusPath = new Color(188,188,158);
			deviceStatusFont = Color.black;
			break;
		default:
			deviceStatusBg = Color.white;
			deviceStatusPath = Color.white;
			deviceStatusFont = Color.black;
			break;	
		}
	}

	@Override
	public boolean contains(int x, int y) {
		return imageRectBase.contains(x, y);
	}

	@Override
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
		deviceInfo.x = x;
		deviceInfo.y = y;

		imageRectBase.setLocation(this.x, this.y);
		// The rounded frame keeps its size and arcs and is only shifted to the box corner plus 3.
		imageRectStatus.setRoundRect(imageRectBase.x+3, imageRectBase.y+3, 
									 imageRectStatus.getWidth(), imageRectStatus.getHeight(), 
									 imageRectStatus.getArcWidth(), imageRectStatus.getArcHeight());
		imageRect.setLocation(imageRectBase.x + 6, imageRectBase.y + 6);
		imageRectSnmpOk.setLocation(imageRectBase.x + 6, imageRectBase.y + 6);
		// The RO and RN badges are aligned to the right edge of the icon. For example, with a
		// 60-pixel icon and a 26-pixel badge, the badge starts at box x + 40 and ends at box x +
		// 66, which is the icon's right edge.
		imageRectRO.setLocation(imageRectBase.x + 6+image.getWidth()-imageRO.getWidth(), 
								imageRectBase.y + 6);
		imageRectRN.setLocation(imageRectBase.x + 6+image.getWidth()-imageRN.getWidth(), 
								imageRectBase.y + 6);
	}

	/**
	 * This is an overload that takes the topology, not the Swing paintComponent(Graphics)
	 * override, so the caller has to invoke it. The drawing order is frame, IP text, icon, then
	 * ring labels.
	 */
	public void paintComponent(Graphics g, NMSTopology nt) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// Frame status: unreachable first, then VLAN view, otherwise plain
		if (deviceInfo.icmp_status == ICMP_UNREACHABLE) {
			deviceStatus = NMSDeviceStatus.Error;
		}else{
			if (deviceInfo.vlan_egress_ports != 0) {
				deviceStatus = NMSDeviceStatus.VlanView;
			} else {
				deviceStatus = NMSDeviceStatus.NIL;
			}
		}
		
		// The chosen status is turned into the background, outline and font colours used below.
		setStatus(deviceStatus);

		g2.setStroke(new BasicStroke(1f));
		
		g2.setPaint(deviceStatusPath);
		g2.draw(imageRectBase);
		// For NIL only the outline is drawn. Other statuses fill the frame with a gradient that
		// fades from the status colour at (x, y) to white at (x+200, y+100).
		if(deviceStatus != NMSDeviceStatus.NIL){
			GradientPaint redtowhite = new GradientPaint(x,y,deviceStatusBg,x+200,y+100,Color.WHITE);
			g2.setPaint(redtowhite);
			g2.fill(imageRectStatus);
		}

		g2.setPaint(deviceStatusFont);
		g2.setFont(new Font("Arial", Font.BOLD, 11));
		// setColor replaces the paint set from deviceStatusFont, so the IP address is always drawn
		// in black.
		g2.setColor(Color.BLACK);

		metrics = g2.getFontMetrics();
		// The label is centred under the box. For example, with a box width of 75 and an IP 50
		// pixels wide, text_x = x + 37 - 25 = x + 12; the baseline is 15 pixels below the icon
		// height.
		int text_x = x + (int) imageRectBase.getWidth() / 2 - metrics.stringWidth(m_ipAddress) / 2;
		int text_y = y + image.getHeight() + 15;
		g2.drawString(m_ipAddress, text_x, text_y);

		
		g2.setStroke(new BasicStroke(8.0f));

		// Anchoring the texture at imageRect makes one copy of the icon fill that rectangle
		// exactly.
		imagePaint1 = new TexturePaint(image, imageRect);
		g2.setPaint(imagePaint1);
		g2.fill(imageRect);

		// This null check covers ring_list, but the loop below iterates the map returned by
		// getRingListByControlChannel.
		if (deviceInfo.ring_list != null) {
			metrics = g2.getFontMetrics();
			int text_x1 = x + (int) imageRectBase.getWidth() / 2 - metrics.stringWidth(m_ipAddress) / 2;
			int text_y1 = y + image.getHeight() + 24;

			g2.setPaint(deviceStatusFont);
			g2.setFont(new Font("Arial", Font.BOLD, 11));

			boolean firstRing = true;
			for (Map.Entry<Integer,ErpsEntry> entryErps : deviceInfo.getRingListByControlChannel().entrySet()) {
				 int key = entryErps.getKey();
				 ErpsEntry ring = entryErps.getValue();
					// A ring gets a label only if at least one of its ports is non-zero and has a
					// state other than 3.
					if (ring.getRingPort0() != 0 && ring.getRingPort0State() != 3 ||
						ring.getRingPort1() != 0 && ring.getRingPort1State() != 3){
					
						String ringString = new String("");
							
						if(!firstRing)
							ringString+=",";
						// Role 1 gives "RO" and role 2 gives "RN"; any other role adds nothing.
						// For example, a second ring with role 1 and control channel 5 gives ",RO
						// CC 5", while a first ring with role 0 gives "CC 5".
						ringString+=ring.getRingNodeRole() == 1 ? "RO" :ring.getRingNodeRole() == 2 ? "RN" : "";
						ringString+=(ringString.isEmpty() ? "" : " ")+"CC "+ring.getRingControlChannel();	
	
						// Ring type 1 is drawn in MajorRingColor; every other type is drawn in
						// SubRingColor.
						if(ring.getRingType() == 1)
							g2.setColor(MajorRingColor);
						else
							g2.setColor(SubRingColor);
					
						// Wrap ring labels to a new line once they run past the device box
						if(text_x1 > x+(int)imageRectBase.getWidth()*1.2){
							// The next label restarts at the IP label's x, 10 pixels lower. With a
							// box width of 75 this happens once text_x1 passes x + 90.
							text_x1 = x+(int) imageRectBase.getWidth() / 2 - metrics.stringWidth(m_ipAddress) / 2;
							text_y1 += 10;
						}
						
						g2.drawString(ringString, text_x1, text_y1);
						firstRing = false;
						// The next label is placed right after this one, with no gap other than
						// the leading comma.
						text_x1 += metrics.stringWidth(ringString);
					}
			}
		}

	}

	@Override
	public String toString(){
		return m_ipAddress;
	}


	/**
	 * The MAC address only appears in the log line, so passing an empty string does not change the
	 * result.
	 */
	public static NMSDeviceType modelName2DeviceType(String  name){
		return modelName2DeviceType(name, "");
	}
	
	/**
	 * Substring tests run in order and the first match wins, so longer names must precede their
	 * prefixes: "DS612v2" before "DS612", "MP310-HV" before "MP310". The "DS410" test skips names
	 * containing "DS410F", so those resolve to DS410F. An empty name returns Unknown before any
	 * substring call; a non-empty name shorter than three characters that matches no model reaches
	 * substring(0, 3) and throws StringIndexOutOfBoundsException.
	 */
	public static NMSDeviceType modelName2DeviceType(String  name, String macAddress){
		NMSDeviceType deviceType = NMSDeviceType.Unknown;
		System.err.println("modelName2DeviceType name="+name+" macAddress="+macAddress);
		// After the exact model names, prefix tests act as a fallback: "DS", "DP" or "HMS" give
		// DR_Series; "MS" or "MP" give M12_Series; "RS" or "RP" give RM_Series; "SCB" gives
		// SCB_Series; "WR", or an upper-cased name that starts with "IIOT" and contains "WLAN"
		// later on, gives WR_Series; "WA" gives WA_Series.
		if(name.length() == 0)
			deviceType = NMSDeviceType.Unknown;
		
		// Starting with product name.
		else if(name.indexOf("DP310") >= 0)
			deviceType = NMSDeviceType.DP310;
		else if(name.indexOf("DS310") >= 0)
			deviceType = NMSDeviceType.DS310;
		else if(name.indexOf("DS409") >= 0)
			deviceType = NMSDeviceType.DS409;
		else if(name.indexOf("MP310-HV") >= 0)
			deviceType = NMSDeviceType.MP310_HV;
		else if(name.indexOf("MP310-MV") >= 0)
			deviceType = NMSDeviceType.MP310_MV;	
		else if(name.indexOf("MP310") >= 0)
			deviceType = NMSDeviceType.MP310_MV;	
		else if(name.indexOf("DP612") >= 0)
			deviceType = NMSDeviceType.DP612;	
		else if(name.indexOf("DS612v2") >= 0)
			deviceType = NMSDeviceType.DS612v2;
		else if(name.indexOf("DS612") >= 0)
			deviceType = NMSDeviceType.DS612;			
		else if(name.indexOf("DP412") >= 0)
			deviceType = NMSDeviceType.DP412;	
		else if(name.indexOf("DS412v2") >= 0)
			deviceType = NMSDeviceType.DS412v2;		
		else if(name.indexOf("DS412") >= 0)
			deviceType = NMSDeviceType.DS412;			
		else if(name.indexOf("DS410") >= 0 && name.indexOf("DS410F") < 0)
			deviceType = NMSDeviceType.DS410;		
		else if(name.indexOf("DS610") >= 0)
			deviceType = NMSDeviceType.DS610;	
		else if(name.indexOf("DRS610") >= 0)
			deviceType = NMSDeviceType.DRS610;		
		else if(name.indexOf("MP614-HV") >= 0)
			deviceType = NMSDeviceType.MP614_HV;	
		else if(name.indexOf("MP614") >= 0)
			deviceType = NMSDeviceType.MP614_HV;		
		else if(name.indexOf("MP410") >= 0)
			deviceType = NMSDeviceType.MP410;	
		else if(name.indexOf("RS428") >= 0)
			deviceType = NMSDeviceType.RS428;		
		else if(name.indexOf("RP428") >= 0)
			deviceType = NMSDeviceType.RP428;	
		else if(name.indexOf("RS628") >= 0)
			deviceType = NMSDeviceType.RS628;			
		else if(name.indexOf("RP628") >= 0)
			deviceType = NMSDeviceType.RP628;	
		else if(name.indexOf("RS328") >= 0)
			deviceType = NMSDeviceType.RS328;	
		else if(name.indexOf("DS410F") >= 0)
			deviceType = NMSDeviceType.DS410F;
		else if(name.indexOf("DS306") >= 0)
			deviceType = NMSDeviceType.DS306;
		else if(name.indexOf("DP406") >= 0)
			deviceType = NMSDeviceType.DP406;    				
		else if(name.indexOf("SCB1000") >= 0)
			deviceType = NMSDeviceType.SCB1000;			
		else if(name.indexOf("SCB1200") >= 0)
			deviceType = NMSDeviceType.SCB1200;
		else if(name.indexOf("WR322") >= 0)
			deviceType = NMSDeviceType.WR322;		
		else if(name.indexOf("WR316") >= 0)
			deviceType = NMSDeviceType.WR316;		
		else if(name.indexOf("WR312") >= 0)
			deviceType = NMSDeviceType.WR312;
		else if(name.indexOf("WR309P") >= 0)
			deviceType = NMSDeviceType.WR309P;
		else if(name.indexOf("WR329P") >= 0)
			deviceType = NMSDeviceType.WR329P;
		else if(name.substring(0, 2).indexOf("DS") >= 0 ||
				name.substring(0, 2).indexOf("DP") >= 0  ||
				name.substring(0, 3).indexOf("HMS") >= 0)
			deviceType = NMSDeviceType.DR_Series;
		else if(name.substring(0, 2).indexOf("MS") >= 0 ||
				name.substring(0, 2).indexOf("MP") >= 0)
			deviceType = NMSDeviceType.M12_Series;
		else if(name.substring(0, 2).indexOf("RS") >= 0 ||
				name.substring(0, 2).indexOf("RP") >= 0)
			deviceType = NMSDeviceType.RM_Series;
		else if(name.substring(0, 3).indexOf("SCB") >= 0)
			deviceType = NMSDeviceType.SCB_Series;
		else if(name.substring(0, 2).indexOf("WR") >= 0 ||
				(name.toUpperCase().indexOf("IIOT") == 0 && name.toUpperCase().indexOf("WLAN") > 0 ))
			deviceType = NMSDeviceType.WR_Series;
		else if(name.substring(0, 2).indexOf("WA") >= 0)
			deviceType = NMSDeviceType.WA_Series;
		else{
			// This is reached by a name of three or more characters that matches none of the
			// models or prefixes.
			deviceType = NMSDeviceType.Unknown;
		}

		return deviceType;
	}
	
	/**
	 * Whether this device type supports ERPS.
	 * @return true if ERPS is supported
	 */
	public boolean isSupportERPS(){
		// The switch lists the supporting types explicitly. The WR cases fall into default, and
		// any type not listed (for example DS410F, DS306 or the series types) returns false.
		boolean supported = false;

		switch(m_type){
		case DP612:
		case DS612:
		case DP412:
		case DS412:
		case MP614_HV:
		case MP410:
		case RS428:
		case RP428:
		case RS628:
		case RP628:
		case HMS10:
		case DRS610:
		case DS610:
		case DS410:
		case DS612v2:
		case DS412v2:
		case DS310:
		case DS409:
		case MP310_HV:
		case MP310_MV:
		case DP310:
			supported = true;
			break;
		case WR322:
		case WR316:
		case WR312:
		default:
			supported = false;
			break;
		}

		return supported;
	}
	
	/**
	 * Only x and y follow the new record; the rectangles used for drawing and hit testing move
	 * only through setLocation. getX and getY read from the new record straight away.
	 */
	public void setDeviceInfo(DeviceInfo inf) {
		deviceInfo = inf;
		x = inf.x;
		y = inf.y;
	}
	
	public void updateDeviceInfo(DeviceInfo inf) {
		deviceInfo = inf;
		x = inf.x;
		y = inf.y;
		// The model is trimmed before matching, so surrounding spaces cannot change the type.
		NMSDeviceType newType = modelName2DeviceType(inf.device_model.trim(), inf.device_mac);
		inf.dump();
		if(this.m_type != newType){
			// The icon and rectangles are rebuilt only when the type changes; an unchanged type
			// keeps the current image and rectangle positions.
			loadImageFile(newType);
			// This is needed because loadImage put the rectangles back at the origin.
			this.setLocation(inf.x, inf.y);
		}
	}

	@Override
	public String getToolTipText() {
		// A model that is empty or only spaces gives "Unknown"; otherwise the model is returned
		// untrimmed.
		if(this.deviceInfo.device_model.trim().length() == 0){
			return "Unknown";
		}else
			return this.deviceInfo.device_model;
	}
	
	public void dump(){
		System.out.println("================ DUMP ==================");
		System.out.println("this.deviceIndex = "+this.deviceIndex);
		System.out.println("this.m_ipAddress = "+this.m_ipAddress);
		System.out.println("this.x = "+this.x);
		System.out.println("this.y = "+this.y);
		deviceInfo.dump();
		System.out.println("=============== END DUMP ==================");
	}

	public void setParent(NMSTopology p) {
		jt = p;
	}



	public void addConnection(NMSConnection jc) {
		connVector.add(jc);
	}

	
	public void setIPAddress(String ip){
		m_ipAddress = ip;
	}

	
	/**
	 * Only m_type changes here; the icon and rectangles stay as they were until loadImageFile runs
	 * through updateDeviceInfo.
	 */
	public void setDevieType(NMSDeviceType t){
		m_type = t;
	}
		
	public void setUpTime(String up){
		m_uptime = up;
	}
	
	public String getUpTime(){
		return m_uptime;
	}
	
	public String getIPAddress(){
		return m_ipAddress;
	}

	public int getDeviceIndex(){
		return deviceInfo.index;
	}

	public void setDeviceIndex(int deviceIndex){
		deviceInfo.index = deviceIndex;
	}
	
	public void setDeviceName(String name){
		deviceInfo.device_name = name;
	}
	
	public String getDeviceName() {
		return deviceInfo.device_name;
	}

	public String getLldpChassisID(){
		return lldpLocChassisId;
	}

	public String getLldpSystemName(){
		return lldpLocSystemName;
	}
	
	public String getLldpSystemDesc(){
		return lldpLocSystemDesc;
	}
	
	/**
	 * getBounds2D, the centre and the size overrides below all describe the map box, not the Swing
	 * component's own bounds.
	 */
	public Rectangle2D getBounds2D() {
		return imageRectBase.getBounds2D();
	}

	public double getCenterX() {
		return imageRectBase.getCenterX();
	}

	public double getCenterY() {
		return imageRectBase.getCenterY();
	}

	@Override
	public int getWidth() {
		return (int) imageRectBase.getWidth();
	}

	@Override
	public int getHeight() {
		return (int) imageRectBase.getHeight();
	}

	public Icon getIcon() {
		return NMSResource.getIcon(imageFile1);
	}

	public void setICMPStatus(int s){
		deviceInfo.icmp_status = s;
	}
	
	public void setSNMPStatus(int s){
		deviceInfo.snmp_status = s;
	}
	
	public void setLLDPStatus(int s){
		deviceInfo.lldp_status = s;
	}
	
	/**
	 * The ring queries below read this map as Integer keys to ErpsEntry values.
	 */
	public void setRingList(HashMap s){
		deviceInfo.ring_list = s;
	}
	
	public void setNumVlans(int s){
		deviceInfo.num_vlans = s;
	}
	
	public void setVlanId(int s){
		deviceInfo.vlan_id = s;
	}
	
	public void setVlanEgressPorts(long s){
		deviceInfo.vlan_egress_ports = s;
	}
	
	public void setVlanUntaggedPorts(long s){
		deviceInfo.vlan_untagged_ports = s;
	}
	
	public void setVlanStatus(int s){
		deviceInfo.vlan_status = s;
	}
	
	public void setVlanName(String s){
		deviceInfo.vlan_name = s;
	}
	
	public int getICMPStatus(){
		return deviceInfo.icmp_status;
	}
	
	public int getSNMPStatus(){
		return deviceInfo.snmp_status;
	}
	
	public int getLLDPStatus(){
		return deviceInfo.lldp_status ;
	}
	
	public HashMap getRingList(){
		return deviceInfo.ring_list;
	}
	
	public int getNumVlans(){
		return deviceInfo.num_vlans;
	}
	
	public int getVlanId(){
		return deviceInfo.vlan_id;
	}
	
	public long getVlanEgressPorts(){
		return deviceInfo.vlan_egress_ports;
	}
	
	public long getVlanUntaggedPorts(){
		return deviceInfo.vlan_untagged_ports;
	}
	
	public int getVlanStatus(){
		return deviceInfo.vlan_status;
	}
	
	public String getVlanName(){
		return deviceInfo.vlan_name;
	}
	
	/**
	 * setX and setY update the field and the record but do not move the rectangles.
	 */
	public void setX(int x){
		this.x = x;
		deviceInfo.x = x;
	}
	
	public void setY(int y){
		this.y = y;
		deviceInfo.y = y;
	}

	@Override
	public int getX(){
		return deviceInfo.x;
	}
	
	@Override
	public int getY(){
		return deviceInfo.y;
	}

	public NMSDeviceType getDeviceType(){
		return m_type;
	}
	
	public void setSystemName(String name){
		deviceInfo.sys_name = name;
	}
	public String getSystemName() {
		return deviceInfo.sys_name;
	}
	
	/**
	 * Every ring in ring_list is checked, and both of its ports can be added, so a port shared by
	 * two rings appears twice. The order follows the map's iteration order.
	 */
	public Integer[] getRingBlockingPorts(){
		Integer[] blockingPorts = null;
		ArrayList<Integer> ports = new ArrayList<Integer>();
		
		System.err.println("getRingBlockingPorts");
		if (this.deviceInfo.ring_list != null){
			for (Map.Entry<Integer, ErpsEntry> entry : this.deviceInfo.ring_list.entrySet()) {
				int key = entry.getKey();
				ErpsEntry ring = entry.getValue();
				System.out.println("address="+this.getIPAddress()+" port0="+ring.getRingPort0()+" "+ring.getRingPort0State()+" port0="+ring.getRingPort1()+" "+ring.getRingPort1State());
				// A port counts as blocking when it is non-zero and its state is anything other
				// than 1.
				if (ring.getRingPort0() != 0 && ring.getRingPort0State() != 1) {
					ports.add(ring.getRingPort0());
				}
				if (ring.getRingPort1() != 0 && ring.getRingPort1State() != 1) {
					ports.add(ring.getRingPort1());
				}
			}
		}
			
		System.out.println("address="+this.getIPAddress()+" ports"+ports);
		// When no port qualifies, or ring_list is null, the method returns null instead of an
		// empty array.
		if(ports.size() > 0){
			blockingPorts = new Integer[ports.size()];
			ports.toArray(blockingPorts);
			return blockingPorts;
		}
		
		return null;
	}
	 
	/**
	 * This uses the same test as getRingBlockingPorts and returns true at the first ring where the
	 * given port appears on either side with a state other than 1.
	 */
	public boolean getRingPortBlocking(int port){
		if (this.deviceInfo.ring_list != null){
			for (Map.Entry<Integer, ErpsEntry> entry : this.deviceInfo.ring_list.entrySet()) {
				int key = entry.getKey();
				ErpsEntry ring = entry.getValue();
				if (port == ring.getRingPort0() && ring.getRingPort0State() != 1) {
					return true;
				}else if (port == ring.getRingPort1() && ring.getRingPort1State() != 1) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * This returns the ring type of the first ring that uses the port on either side, and 0 when
	 * no ring matches or ring_list is null; paintComponent treats type 1 as a major ring.
	 */
	public int getRingPortMajorOrSub(int port){
		if (this.deviceInfo.ring_list != null){
			for (Map.Entry<Integer, ErpsEntry> entry : this.deviceInfo.ring_list.entrySet()) {
				int key = entry.getKey();
				ErpsEntry ring = entry.getValue();
				if (port == ring.getRingPort0() || port == ring.getRingPort1()) {
					return ring.getRingType(); 
				}
			}
		}
		
		return 0;
	}
}
