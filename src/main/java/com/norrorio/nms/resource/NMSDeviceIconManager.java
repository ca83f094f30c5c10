/*
 * Keeps a static name-keyed registry of device icons that every manager instance shares. Lookups
 * that miss fall back to the entry named Default Standard Device.
 */
package com.norrorio.nms.resource;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class NMSDeviceIconManager {
	private static HashMap<String, DeviceIcon2> deviceIconMap = new HashMap<String, DeviceIcon2>();
	
	/**
	 * Names are trimmed before storing; add keeps an existing entry, whereas update replaces it.
	 */
	public void add(String name, ImageIcon image){
		name = name.trim();
		if( !deviceIconMap.containsKey(name)){
			deviceIconMap.put(name, new DeviceIcon2(image));
		}
	}
	
	public void update(String name, ImageIcon image){
		name = name.trim();
		deviceIconMap.put(name, new DeviceIcon2(image));
	}
	
	/**
	 * Lookups do not trim, so a name stored after trimming is found only by its trimmed form; any
	 * other name returns the default entry.
	 */
	public ImageIcon getIcon(String name){
		if( deviceIconMap.containsKey(name))
			return deviceIconMap.get(name).getImageIcon();
		else
			return deviceIconMap.get("Default Standard Device").getImageIcon();
	}
	
	public BufferedImage getImage(String name) {
	
		if( name == null )
			return deviceIconMap.get("Default Standard Device").getBufferedImage();
		
		if( deviceIconMap.containsKey(name))
			return deviceIconMap.get(name).getBufferedImage();
		else
			return deviceIconMap.get("Default Standard Device").getBufferedImage();
	}
	
	public void remove(String name){
		deviceIconMap.remove(name);
	}
	
	public void removeAll(){
		deviceIconMap.clear();
	}
}
