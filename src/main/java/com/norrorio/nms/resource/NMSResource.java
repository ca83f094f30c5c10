/*
 * Gives static access to images and localized UI strings. Icons are looked up next to NMSMainFrame
 * under resource/deviceicons and resource/icons, with alternate file extensions tried. They come
 * back either as ImageIcons or as ARGB BufferedImages, made after a MediaTracker blocks until
 * loading ends. The current locale and its LanguageResource bundle are shared static state: the
 * setCurrentLocale overloads reload the bundle, and getUIString loads it on first use if none was
 * set.
 */
package com.norrorio.nms.resource;

import com.norrorio.nms.NMSMainFrame;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Loads image from icons,gif and png files. 
 */
public class NMSResource{
	
	 public static Locale RUSSIAN = new Locale("ru", "RU");
	 private static Locale currentLocale = Locale.US;
	 private static ResourceBundle res;
 
	 public static ImageIcon getDeviceIcon( String iconName){
		 
	        // Tries the name as given, then with .gif appended, then with .png appended; the first
	        // resource found wins, and null means none exists.
	        URL url = NMSMainFrame.class.getResource("resource/deviceicons/" + iconName);
	    
	        if (url != null) {
	            return new ImageIcon(url);
	        }
	        
	        url = NMSMainFrame.class.getResource("resource/deviceicons/" + iconName + ".gif");

	        if (url != null) {
	            return new ImageIcon(url);
	        }
	        
	        url = NMSMainFrame.class.getResource("resource/deviceicons/" + iconName + ".png");

	        if (url != null) {
	            return new ImageIcon(url);
	        }
	 
	        return null;
	 }
 
	 public static ImageIcon getIcon( String iconName){
 
	        // Unlike getDeviceIcon, the suffixed names come first, so for name x the order is
	        // x.gif, then x.png, then x.
	        URL url = NMSMainFrame.class.getResource("resource/icons/" + iconName +".gif");

	        if (url != null) {
	            return new ImageIcon(url);
	        }

	        url = NMSMainFrame.class.getResource("resource/icons/" + iconName +".png");
	        
	        if (url != null) {
	            return new ImageIcon(url);
	        }
	        
	        url = NMSMainFrame.class.getResource("resource/icons/" + iconName);
	    
	        if (url != null) {
	            return new ImageIcon(url);
	        }           
	 
	        return null;
	 }
		
	/**
	 * The image must finish loading before its size is read, because getWidth and getHeight return
	 * -1 while still unknown. waitForImage blocks for that, and the pixels are then drawn onto an
	 * ARGB copy that keeps transparency.
	 */
	public static BufferedImage getBufferedImage (String imageFile, Component c){
		
		URL u = NMSMainFrame.class.getResource("resource/deviceicons/" + imageFile);	
		Image image = c.getToolkit().getImage(u);	 
	    waitForImage (image, c);
	    
	    BufferedImage bimg = new BufferedImage(image.getWidth(c), image.getHeight(c), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = bimg.createGraphics();
	    g2d.drawImage(image, 0, 0, c);
	    
	    return bimg;
	}
		    
    public static BufferedImage getBufferedImage (URL u, Component c){
		
		NMSMainFrame.class.getResource("resource/deviceicons/" + u);
		Image image = c.getToolkit().getImage(u);	
		
	    waitForImage (image, c);
	    
	    BufferedImage bimg = new BufferedImage(image.getWidth(c), image.getHeight(c), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = bimg.createGraphics();
	    g2d.drawImage(image, 0, 0, c);
	    
	    return bimg;
	}
	
	/**
	 * Synchronously waits for the specified image to load and verifies that the
	 * image is loaded fine.
	 * 
	 * @param image
	 *            Icon image.
	 * @param c
	 *            An image observer.
	 * @return true if no image error occurred.
	 */
	public static boolean waitForImage(Image image, Component c) {
		// One tracker with ID 0 holds just this image, so waitForAll and isErrorAny concern only
		// it.
		MediaTracker mt = new MediaTracker(c);
		mt.addImage(image, 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException ie) {
		}
		
		// Check for any image errors
		return !mt.isErrorAny();
	}
	/**
	 * Synchronously waits for the specified images to load and verifies that the
	 * images are loaded fine.
	 * 
	 * @param images
	 *            Icon image.
	 * @param c
	 *            An image observer.
	 * @return true if no image error occurred.
	 */
	public static boolean waitForImages(Image[] images, Component c) {
		// All images share ID 0, so a single failed image makes the whole result false.
		MediaTracker mt = new MediaTracker(c);
		for (int i = 0; i < images.length; i++)
			mt.addImage(images[i], 0);
		
		try {
			mt.waitForAll();
		} catch (InterruptedException ie) {
		}
		// Check for any image errors
		return !mt.isErrorAny();
	}
	
	/**
	 * Reloads the bundle for the locale that is already current, which is US until changed.
	 */
	public static void setCurrentLocale(){
	        
		res = ResourceBundle.getBundle("com.norrorio.nms.resource.language.LanguageResource", currentLocale);
	}    
		
	public static void setCurrentLocale(Locale locale){
	         
	        currentLocale = locale;
	        res = ResourceBundle.getBundle("com.norrorio.nms.resource.language.LanguageResource", currentLocale);
	}
		
	/**
	 * Language names written in their own language pick the locale; any unrecognised name falls
	 * back to US.
	 */
	public static void setCurrentLocale(String LanguageName){
		if( LanguageName.equals("English") )
			currentLocale = Locale.US;
		else if( LanguageName.equals("繁體中文") )
			currentLocale = Locale.TAIWAN;
		else if( LanguageName.equals("简体中文") )
			currentLocale = Locale.CHINA;
		else if( LanguageName.equals("русский") )
			currentLocale = RUSSIAN;
		else if( LanguageName.equals("Français") )
			currentLocale = Locale.FRANCE;
		else
			currentLocale = Locale.US;
		
		res = ResourceBundle.getBundle("com.norrorio.nms.resource.language.LanguageResource", currentLocale);
	}
		
	public static Locale getCurrentLocale(){		     
		return currentLocale;
	} 
	
	/**
	 * Loads the bundle lazily if no setCurrentLocale call has run yet; a missing key makes
	 * getString throw MissingResourceException.
	 */
	public static String getUIString(String key){	
		
		if( res == null )
			res = ResourceBundle.getBundle("com.norrorio.nms.resource.language.LanguageResource", currentLocale);
		return res.getString(key);
	}

}
