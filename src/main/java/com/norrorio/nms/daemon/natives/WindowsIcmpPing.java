/*
 * Tests whether a host is reachable on Windows by sending ICMP echo requests through native
 * functions, and loads the native library that provides them. isReachable opens an ICMP handle,
 * sends up to three echoes until one returns a zero status, and closes the handle whatever the
 * outcome. loadLibrary must run before any isReachable call so that the native methods are linked.
 * It first tries the library path and otherwise extracts the DLL from the classpath into a
 * temporary directory.
 */
package com.norrorio.nms.daemon.natives;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.daemon.NMSService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.log4j.Logger;

public class WindowsIcmpPing {

	private int timeout;
	
	private boolean libraryLoaded;
	/**
	 * Maximum number of echo attempts per isReachable call.
	 */
	private int count = 3;


	public WindowsIcmpPing(int timeout){
		this.timeout=timeout;
	}

	/**
	 * If the address responds to a ping request.
	 * Does this by using the native Windows ICMP API's.
	 */
	public boolean isReachable( String subject) throws IOException
	{
		return isReachable(subject, timeout);
	}

	/**
	 * Returns true as soon as an echo reply with status 0 arrives. It returns false after three
	 * attempts without one, or earlier if the thread is interrupted.
	 */
	public boolean isReachable(String subject, int timeout) throws IOException {
		Logger logger = Logger.getLogger(NMSService.class);
		// Each request carries a 56-byte payload, and replies are read into a 156-byte buffer.
		final byte[] pingData = new byte[56];
		final byte[] replyData = new byte[156];
		boolean result = false;
		int handle = nativeIcmpCreateFile();
		// A negative handle means the native create call failed; this is reported as an
		// IOException before any echo is sent.
		if (handle < 0)
		{
			logger.error("Unable to create Windows native ICMP handle");
			throw new IOException("Unable to create Windows native ICMP handle");
		}
		try
		{
			int replySize = 0;
			int status = 0;           
			for (int i = 1; (i <= count) && !Thread.currentThread().isInterrupted(); i++)
			{                                        
				replySize = nativeIcmpSendEcho(handle, InetAddress.getByName(subject).getAddress(), pingData,  replyData, timeout);
				// A reply size of 0 or less means no reply came within the timeout, so the loop
				// moves on to the next attempt.
				if (replySize > 0)
				{
					// little-endian status field of the echo reply
					status = (replyData[4] & 0xFF) + ((replyData[5] & 0xFF) << 8) + ((replyData[6] & 0xFF) << 16) + ((replyData[7] & 0xFF) << 24);
					if (status == 0)
					{
						result = true;
						break;
					} else {
						System.err.println("" + InetAddress.getByName(subject).getHostAddress()+": icmp echo reply IP_STATUS = " +status);
					}
				}
			}
		}
		finally
		{
			// The handle is released even if resolving the host name throws.
			nativeIcmpCloseHandle(handle);
		} 
		return result;
	}
	private static native int nativeIcmpCreateFile();
	private static native int nativeIcmpSendEcho(int handle, byte[] address, byte[] requestData, byte[] replyData, int timeout);
	private static native void nativeIcmpCloseHandle(int handle);

	/**
	 * Load a native library. 
	 * If the native library can NOT be successfully loaded and linked via System.loadLibrary() then
	 * this method will copy it from within the JAR to a temporary directory, and then call
	 * System.load() so the system can locate it.
	 */
	public static  void loadLibrary(final String library)
	{
		final String filename = System.mapLibraryName(library);
		Logger logger = Logger.getLogger(NMSService.class);

		try
		{ 
			System.loadLibrary(library); 
		}
		catch (UnsatisfiedLinkError err) 
		{ 

			try 
			{
				// The resource is looked up as the library name plus .dll, relative to the package
				// of NMSMainFrame, while the extracted file is named by System.mapLibraryName.
				final InputStream is = NMSMainFrame.class.getResourceAsStream("resource/lib/"+library+".dll");
				if (is == null)
				{
					logger.error(filename + " not found in the jar file (classpath)");
					throw new IOException(filename + " not found in the jar file (classpath)");
				}

				final File tempdir = Files.createTempDirectory(library).toFile();
				// Files marked deleteOnExit are removed in reverse order of registration, so the
				// library file, marked later, is deleted before this directory.
				tempdir.deleteOnExit();
				final File libFile = new File(tempdir, filename);
				final String fullFilename = libFile.getAbsolutePath();

				final byte[] buffer = new byte[4096];
				int read;

				logger.info("lib fullpath = " + fullFilename);
				final OutputStream os = new FileOutputStream(libFile);
				try
				{
					while ((read = is.read(buffer)) != -1)
					{
						os.write(buffer, 0, read);
					}
				}
				finally
				{
					os.close();
					is.close();
				}
				libFile.deleteOnExit();
				// Loads the extracted copy by its absolute path. A missing resource or a copy
				// error surfaces as a RuntimeException that wraps the IOException.
				System.load(fullFilename);
			}
			catch (final IOException ioe)
			{
				logger.error("Unable to extract native library: " + library);
				throw new RuntimeException("Unable to extract native library: " + library, ioe);
			}
		}
	}
}
