/*
 * Builds an encrypted machine-identity file. generateFile gets the processor ID by running a
 * generated VBScript through cscript, and the MAC address of a named network interface. It writes
 * both as records of a plain file in the install directory, encrypts that file into customer.dat
 * using a key from CryptoKeyMaker after selecting SHA1-and-DESede, and then deletes the plain
 * file. The two static crypto fields are replaced on every generateFile call. Most failures are
 * printed and swallowed, and the method returns the encrypted file's path or null.
 */
package com.norrorio.licensetool;

import com.norrorio.licensetool.security.CryptoFileHandler;
import com.norrorio.licensetool.security.CryptoKeyMaker;
import com.norrorio.licensetool.security.MyRandomFile;
import com.norrorio.nms.resource.RegQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CustomerFileGenerator {
	private static CryptoFileHandler file_handler;
	private static CryptoKeyMaker key_maker;
	/**
	 * Formats the first six bytes as upper-case hex pairs joined by colons. For example, a byte of
	 * 10 gives "0A", and a byte of -1 becomes 255 after the +256 step and gives "FF". Needs at
	 * least six bytes, or it throws ArrayIndexOutOfBoundsException.
	 */
	private static String getMACString(byte[] buf) {
		int pos;
		StringBuffer str_buf = new StringBuffer(18);

		for (pos = 0; pos < 6; ++pos) {
			/* one byte of the MAC address */
			Byte bt = new Byte(buf[pos]);
			int value = bt.intValue();
			if (value < 0) {
				value += 256;
			}
			if (value < 15) {
				str_buf.append('0');
			}
			String str = Integer.toHexString(value);
			str = str.toUpperCase();
			str_buf.append(str);

			if (pos != 5)
				str_buf.append(':');
		}
		String mac_string = new String(str_buf);
		mac_string = mac_string.trim();
		return mac_string;
	}
	
	/**
	 * Writes a VBScript to a temp file and runs it with cscript, so it works only where the
	 * Windows script host is present. All output lines are concatenated without separators, and
	 * any failure is printed and yields an empty string.
	 */
	public static String getCPUID(){
		String result = "";
	    try {
	        File file = File.createTempFile("realhowto",".vbs");
	        file.deleteOnExit();
	        FileWriter fw = new java.io.FileWriter(file);
	        String vbs =
	        "Dim wmi, cpu\n" +
	        "Set wmi = GetObject(\"winmgmts:\")\n" +
	        "For Each cpu in wmi.InstancesOf(\"Win32_Processor\")\n" +
	        " wscript.echo cpu.ProcessorID\n" +
	        "Next\n";
	        fw.write(vbs);
	        fw.close();
	        // Reading stdout to its end blocks until the script exits or closes its output.
	        Process p = Runtime.getRuntime().exec("cscript //NoLogo "+file.getPath());
	        BufferedReader input =
	            new BufferedReader
	                (new InputStreamReader(p.getInputStream()));
	        String line;
	        while ((line = input.readLine()) != null) {
	            result += line;
	        }
	        input.close();
	    }
	    catch(Exception e){
	        e.printStackTrace();
	    }
	    return result.trim();
	}

	
	/**
	 * Compares interfaceName exactly against each display name. Returns null when no interface
	 * matches, when the match has no IPv4 non-loopback address, or on a SocketException.
	 */
	public static String getMACAddress(String interfaceName){
		String mac_string = null;
		byte[] mac=null;
		try {
			Enumeration interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface iface = (NetworkInterface) interfaces
						.nextElement();
				System.out.println("Interface Name:" + iface.getDisplayName());
				if(iface.getDisplayName().equals(interfaceName)){
					Enumeration addrs = iface.getInetAddresses();
					while (addrs.hasMoreElements()) {
						InetAddress addr = (InetAddress) addrs.nextElement();
						// only the first IPv4, non-loopback address is used
						if (addr instanceof Inet6Address 
								|| addr.isLoopbackAddress()
								) {  
							continue;
						}
						// The MAC is taken from the interface that owns this address, which is
						// looked up again by the address.
						NetworkInterface network = NetworkInterface.getByInetAddress(addr);
						mac = network.getHardwareAddress();
						System.out.println("ip address = " + addr.getHostAddress().toString());
						if(mac!=null) {
							System.out.println("mac address = "+ getMACString(mac));
							mac_string = getMACString(mac);
							
						}
						
						System.out.println(" ");
						// Only the first qualifying address is tried, even if it yields no MAC.
						break;
					}
				
				// Stops scanning once a MAC has been found; otherwise any later interface with the
				// same display name is still checked.
				if(mac!=null) break;
				}
			}

		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return mac_string;
	}
	/**
	 * Returns the MAC of the first interface, in the order NetworkInterface enumerates them, that
	 * is not loopback, point-to-point or virtual and reports a hardware address. Returns null if
	 * there is none.
	 */
	public static String getFirstMACAddress(){
		String mac_string = null;
		byte[] mac=null;
		try {
			Enumeration interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface iface = (NetworkInterface) interfaces
						.nextElement();
				// skip loopback, point-to-point and virtual interfaces
				if (!iface.isLoopback()
						&&!iface.isPointToPoint()
						&&!iface.isVirtual()
						) {  
					mac = iface.getHardwareAddress();
					if(mac!=null) {
						mac_string = getMACString(mac);	
					}
					if(mac!=null) return mac_string;
				}
			}

		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return mac_string;
	}
	/**
	 * Falls back to the JVM's working directory when the registry lookup returns null.
	 */
	private static String getAPPath(){
		RegQuery rq = new RegQuery();
		String installPath = rq.getInstallPath();
		if (installPath == null) {
			System.err.println("Can't find program install path");
			installPath = System.getProperty("user.dir");
		}
		return installPath;
	}
	public static String generateFile(String interfaceName){
		// getAPPath runs a registry query on each call, so two queries happen here, and the paths
		// are joined with a backslash.
		String plainCustomer = new String(getAPPath()+"\\plain_customer.dat");
		String encryptedCustomer = new String(getAPPath()+ "\\"+ "customer.dat");
		
		String strCPUID = getCPUID();
		// This check comes before any file is written, so a missing MAC leaves the disk untouched.
		// An empty CPU ID is not checked and is written as it is.
		String strMAC = getMACAddress(interfaceName);
		if(strMAC == null || strMAC.isEmpty()) return null;
		/*-----------------------------------------------------------*/
		/*                     create plain file					 */
		/*-----------------------------------------------------------*/
		try {
			MyRandomFile rdfile = new MyRandomFile(plainCustomer, true, 1);
			// Both values go into records at fixed positions. An I/O failure here is printed, and
			// the encryption step still runs.
			rdfile.writeSpecifiedRecord(1345L, strCPUID);
			rdfile.writeSpecifiedRecord(3548L, strMAC);
			rdfile.closeRandomFile();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		/*-----------------------------------------------------------*/
	    /*                     create encrypted file				 */
		/*-----------------------------------------------------------*/
		try {
			// A key is made on every call, and makeKey, getKeyParams and getAlgorithm are read
			// only after the SHA1-and-DESede selection.
			key_maker = CryptoKeyMaker.getInstance();
			key_maker.useSHA1AndDESede();
			file_handler = new CryptoFileHandler(key_maker.makeKey(),
					key_maker.getKeyParams(),
					key_maker.getAlgorithm());
			InputStream source = new FileInputStream(plainCustomer);
			OutputStream target = new FileOutputStream(encryptedCustomer);
			file_handler.encryptFile(source, target);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
		/*-----------------------------------------------------------*/
	    /*                     remove  plain file					 */
		/*-----------------------------------------------------------*/
		File fi = new File(plainCustomer);
		// The plain file is deleted whether or not encryption succeeded.
		if (fi.exists()) {
			// delete a specified file
			fi.delete();
		}
		/*-----------------------------------------------------------*/
		
		System.out.println("Generate a encrypted customer file \""
				+ encryptedCustomer + "\".");
		File f  =new File(encryptedCustomer);
		// Success is judged only by whether a file exists at the customer.dat path.
		if(f.exists()) return encryptedCustomer;
		else return null;
	}
	
}
