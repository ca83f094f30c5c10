/*
 * Wraps one device ImageIcon and, on request, turns it into a BufferedImage of the icon's own size
 * through MapUtils.
 */
package com.norrorio.nms.resource;

import com.norrorio.nms.map.util.MapUtils;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

class DeviceIcon2 {
	private ImageIcon icon;
	
	public DeviceIcon2(ImageIcon icon){
		this.icon = icon;
	}
	
	public ImageIcon getImageIcon(){	
		return icon;
	}
	
	public BufferedImage getBufferedImage(){
		return MapUtils.smartResizeImage(icon, icon.getIconWidth(), icon.getIconHeight());
	}

}
