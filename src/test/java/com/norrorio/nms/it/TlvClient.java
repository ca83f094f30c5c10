package com.norrorio.nms.it;

import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A client of the service's UDP TLV protocol, as a remote program would be, written with the
 * project's own TLV classes; it answers the service's keepalives.
 */
public class TlvClient implements Closeable {

	private final DatagramSocket socket;
	private final List<TLVChain2> received = new ArrayList<TLVChain2>();

	public TlvClient(String localAddress) throws Exception {
		// Port 0 binds an ephemeral port on the given local address.
		socket = new DatagramSocket(new InetSocketAddress(localAddress, 0));
		Thread t = new Thread(() -> {
			// Datagrams longer than 4096 bytes are truncated to the buffer.
			byte[] buf = new byte[4096];
			while (!socket.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					socket.receive(p);
					TLVChain2 chain = new TLVChain2().parseTLVFromByte(buf, p.getLength());
					// A 2083 is answered with 2084 at once from this thread, and is still queued
					// for expect.
					if (((TLV2) chain.get(0)).getType() == 2083)
						send(2084, 0);
					synchronized (received) {
						received.add(chain);
						received.notifyAll();
					}
				} catch (Exception e) {
					// closed
				}
			}
		});
		// Daemon, so a client never closed does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/** Sends one datagram of (type, value) pairs; values are Integer or String. */
	public void send(Object... typeValue) throws Exception {
		TLVChain2 chain = new TLVChain2();
		// Arguments come in pairs: an Integer type, then its value. An odd count runs past the
		// array end.
		for (int i = 0; i < typeValue.length; i += 2) {
			TLV2 tlv = new TLV2();
			tlv.setType((Integer) typeValue[i]);
			if (typeValue[i + 1] instanceof Integer)
				tlv.setValueInt((Integer) typeValue[i + 1]);
			else
				tlv.setValueString(typeValue[i + 1].toString());
			chain.add(tlv);
		}
		KByteArrayOutputStream out = new KByteArrayOutputStream();
		chain.writeTLVChain(out, chain);
		socket.send(new DatagramPacket(out.toByteArray(), out.size(), InetAddress.getByName("127.0.0.1"), 47114));
	}

	/** The first message of this type received so far or within ms (removed), else null. */
	public TLVChain2 expect(int type, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Waits on the list's monitor, which the receive thread notifies. The loop also covers
		// wakeups for other types and spurious ones.
		synchronized (received) {
			while (true) {
				for (Iterator<TLVChain2> it = received.iterator(); it.hasNext();) {
					TLVChain2 c = it.next();
					// Only the first TLV's type is matched. Unmatched messages stay queued in
					// arrival order.
					if (((TLV2) c.get(0)).getType() == type) {
						it.remove();
						return c;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				received.wait(left);
			}
		}
	}

	/** The message of this type whose TLV at index has this string value. */
	public TLVChain2 expect(int type, int index, String value, long ms) throws Exception {
		// Messages of the type with another value are taken out while searching. The finally puts
		// them back at the end of the list.
		long end = System.currentTimeMillis() + ms;
		List<TLVChain2> others = new ArrayList<TLVChain2>();
		try {
			TLVChain2 c;
			while ((c = expect(type, end - System.currentTimeMillis())) != null) {
				// The size check keeps a short chain from failing the index lookup.
				if (c.size() > index && string(c, index).equals(value))
					return c;
				others.add(c);
			}
			return null;
		} finally {
			synchronized (received) {
				received.addAll(others);
			}
		}
	}

	public void login(String password) throws Exception {
		send(2070, password);
	}

	/** Logs in and checks that the service accepted the monitor client (2072). */
	public void loginAccepted(String password) throws Exception {
		login(password);
		if (expect(2072, 3000) == null)
			throw new AssertionError("monitor login refused");
	}

	public static int number(TLVChain2 c, int index) throws Exception {
		return ((TLV2) c.get(index)).getValueInt();
	}

	public static String string(TLVChain2 c, int index) throws Exception {
		return ((TLV2) c.get(index)).getValueString().trim();
	}

	public void close() {
		try {
			// Sent as the last datagram. Failures are ignored so the socket is always closed.
			send(2071, 0);
		} catch (Exception e) {
			// closing anyway
		}
		socket.close();
	}
}
