/*
 * Pings each host address in an inclusive IPv4 range and reports those that answer. run steps the
 * start bytes upward one address at a time and submits a PingThread per address to a fixed pool of
 * 21 threads; a PingThread that gets a reply calls fireNewDeviceEvent from its pool thread. At the
 * end of the range, or on interrupt, run shuts the pool down and fires onStop. start is advanced
 * in place, so an instance scans its range once.
 */
package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.daemon.natives.WindowsIcmpPing;

import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class NetworkScanTask implements Runnable {
	/**
	 * Octets are signed bytes, so comparisons and formatting mask with 0xFF to read 200 as 200,
	 * not -56.
	 */
	byte[] start=new byte[4];
	byte[] end=new byte[4];

	private WindowsIcmpPing ping;

	private ExecutorService pool;

	private int nowServing;

	Logger logger=Logger.getLogger(NMSService.class);

	int maxScanThread=21;

	public NetworkScanTask(String start, String end, NMSService master) {
		this.start=ip2bytearray(start.trim());
		this.end=ip2bytearray(end);
		ping=NMSService.ping;
		pool= Executors.newFixedThreadPool(maxScanThread);
	}

	static boolean sameIpAddress(byte[] ip1, byte[] ip2){
		if ((ip1[0]^ip2[0])==0 && (ip1[1]^ip2[1])==0 && (ip1[2]^ip2[2])==0
				&& (ip1[3]^ip2[3])==0){
			return true;
		}
		return false;
	}

	/**
	 * Returns null on more than four parts or a non-numeric part; missing parts stay 255, and each
	 * value keeps only its low eight bits, so 300 becomes 44.
	 */
	static byte[] ip2bytearray(String host) {
		byte[] address={(byte)-1,(byte)-1,(byte)-1,(byte)-1};
		int i=0;
		StringTokenizer tokens=new StringTokenizer(host,".");
		if (tokens.countTokens()>4) return null;
		while(tokens.hasMoreTokens()) {
			try {
				address[i++]=(byte)(Integer.parseInt(tokens.nextToken()) & 0xFF);
			} catch (NumberFormatException nfe) {
				return(null);
			}
		}
		return address;
	}

	protected EventListenerList listenerList =new EventListenerList();

	public void addListener(PingResponseListener l) {
		listenerList.add(PingResponseListener.class, l);
	}

	public void removeListener(PingResponseListener l) {
		listenerList.remove(PingResponseListener.class, l);
	}

	public void fireNewDeviceEvent( String ip) {
		PingResponseEvent jev=new PingResponseEvent(this, ip);
		Object[] listeners = listenerList.getListenerList();
		for (int i=0;i<=listeners.length-2;i+=2) {
			if (listeners[i]==PingResponseListener.class)
				((PingResponseListener)listeners[i+1]).onResponse(jev);
		}
	}
	
	public void fireNetworkScanStop() {
		Object[] listeners = listenerList.getListenerList();
		for (int i=0;i<=listeners.length-2;i+=2) {
			if (listeners[i]==PingResponseListener.class)
				((PingResponseListener)listeners[i+1]).onStop();
		}
	}

	@Override
	public void run() {
		boolean running=false;
		logger.debug(getClass().toString() +" start network scan!!");

		// Compares octets from the first: a larger end octet starts the scan, a smaller one logs
		// an error and scans nothing, and four equal octets scan that single address.
		for (int i=0;i<start.length;i++) {
			if ((end[i] & 0xFF)>(start[i] & 0xFF)) {
				running=true;
				break;
			}else if (end[i]!=start[i]) {
				logger.error(getClass().toString()+" Scan range error: End address < Start Address!!");
				break;
			}else if (i==3){
				running=true;
			}
		}

		while (running) {
			Logger logger=Logger.getLogger(NMSService.class);
			String ip=String.format("%d.%d.%d.%d"
					,start[0] & 0xFF
					,start[1] & 0xFF
					,start[2] & 0xFF
					,start[3] & 0xFF);

			// skip network (.0) and broadcast (.255) addresses
			if (start[3]!=0 && (start[3] & 0xFF)!=255) {
				logger.info("pinging "+ ip);
				PingThread pingThread=new PingThread(ip,this);
				Future<Integer> result=pool.submit(pingThread);
				++nowServing;

				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					logger.debug(getClass().toString()+": Network Scan Interrupted!!");
					break;
				}
				// Waits on the latest ping at submissions 19, 39, 59 and so on, and at the last
				// address, so submitting pauses until that ping finishes.
				if (nowServing%20==19 || sameIpAddress(start,end)) {
					try {
						if (Thread.interrupted()) {
							logger.debug(getClass().toString()+": Network Scan Interrupted!!");
							break;
						}else result.get();
						
					} catch (InterruptedException e) {
						logger.error(getClass().toString()+": Network Scan Interrupted!!");
						break;
					} catch (ExecutionException e) {
						logger.error(getClass().toString(),e);
					}
				}

			}

			if (sameIpAddress(start,end)) break;			

			++start[3];
			if (start[3]==0) {
				++start[2];
				if (start[2]==0){
					++start[1];
					if (start[1]==0){
						++start[0];
					}
				}
			}
		}
		// shutdown does not wait for queued or running pings, so onResponse calls can still follow
		// onStop.
		pool.shutdown();
		fireNetworkScanStop();		
	}
}
