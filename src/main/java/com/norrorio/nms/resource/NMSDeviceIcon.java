/*
 * Loads one picture per device type into static arrays indexed by enum ordinal, plus three status
 * badge images, and serves them through static getters. The constructor fills this shared state
 * once, and getNMSDeviceIcons creates the single instance. It must run before any getter is used,
 * because the arrays stay null until then.
 */
package com.norrorio.nms.resource;

import com.norrorio.nms.map.NMSDevice.NMSDeviceType;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class NMSDeviceIcon extends JComponent {

	private static BufferedImage [] images;
	private static ImageIcon [] icons;
	private static NMSDeviceIcon nmsDeviceIcon = null;
	
	private static BufferedImage snmpOkImage;
	private static BufferedImage roImage;
	private static BufferedImage rnImage;
	
	public NMSDeviceIcon() {
		
		// A non-null array means an earlier instance already loaded everything, so later
		// constructions reuse that state.
		if( images != null )
			return;
		
		// The arrays are sized so that every index up to End's ordinal is valid; End returns early
		// in loadImageFile, so its slot stays null.
		images = new BufferedImage[NMSDeviceType.End.ordinal() + 1];
		icons = new ImageIcon[NMSDeviceType.End.ordinal() + 1];
		for( NMSDeviceType t : NMSDeviceType.values())		
			loadImageFile(t);	
		
		snmpOkImage = NMSResource.getBufferedImage("snmp_supported.png", this); 
		roImage = NMSResource.getBufferedImage("ro.png", this); 
		rnImage = NMSResource.getBufferedImage("rn.png", this); 
	}
	
	public static void getNMSDeviceIcons()
	{
		if( nmsDeviceIcon == null )
			nmsDeviceIcon = new NMSDeviceIcon();
	}
	
	public static BufferedImage getImage(NMSDeviceType t){
		return images[t.ordinal()];		
	}
	
	public static ImageIcon getIcon(NMSDeviceType t){
		return icons[t.ordinal()];		
	}
	
	public static BufferedImage getDeviceSnmpOkIcon(){		
		return snmpOkImage;		
	}
	public static BufferedImage getDeviceROIcon(){		
		return roImage;		
	}
	public static BufferedImage getDeviceRNIcon(){		
		return rnImage;		
	}
	/**
	 * Maps each model to a family picture, so many models share one file. That file is then loaded
	 * from the device icon folder twice: once as a BufferedImage and once as an ImageIcon.
	 */
	private void loadImageFile( NMSDeviceType type)
	{
		String imageName;
		switch (type)
		{
		case Unknown :
			imageName = "unknown_device.png";
			break;
		case DP310:
		case DS310:
		case DS409:
		case DP612:
		case DS612:
		case DP412:
		case DS412:
		case HMS10:
		case DRS610:
		case DS610:
		case DS410:
		case DS612v2:
		case DS412v2:
		case DS410F:
		case DS306:
		case DP406:
		case AVCOMM_8008GX2:
		case AVCOMM_8010GX2:
		case AVCOMM_8014GX4:
		case DR_Series:
			imageName = "DinRail_Series.png";
			break;
		case MP310_HV:
		case MP310_MV:
		case MP614_HV:
		case MP410:
		case M12_Series:
			imageName = "M12_Series.png";
			break;
		case RS428:
		case RP428:
		case RS628:
		case RP628:
		case RS328:
		case AVCOMM_8028GX28:
		case RM_Series:
			imageName = "Rackmount_Series.png";
			break;
		case SCB1000:
		case SCB1200:
		case SCB_Series:
			imageName = "SCB_Series.png";
			break;
		case WR322:
		case WR316:
		case WR312:
		case WR309P:
		case WR329P:
		case WR_Series:
			imageName = "Wireless_Series.png";
			break;
		case WA512:
		case WA_Series:
			imageName = "Wireless_Series.png";
			break;
		case End :
			return;
		default:
			imageName = "unknown_device.png";
			return;
		}
		images[type.ordinal()] = NMSResource.getBufferedImage(imageName, this);  
		icons[type.ordinal()] = NMSResource.getDeviceIcon(imageName);
	}
}
