package com.norrorio.nms.viewmaster.Utility;

import com.norrorio.nms.map.AllDevicePanel;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTPClient;

/**
 * The TFTP client of the device utility: commons-net's TFTPClient, plus an upload that reports
 * its progress in percent to the All Devices table.
 */
public class VMTFTPClient extends TFTPClient {

	private AllDevicePanel parent;

	public VMTFTPClient() {
		super();
	}

	public VMTFTPClient(AllDevicePanel parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Sends a file of the given size, reporting each new whole percent sent to the parent panel
	 * for the host's row.
	 */
	public void sendFile(String filename, final long size, int mode, InputStream input,
			final InetAddress host, int port) throws IOException {
		// Bytes are counted as the TFTP client reads them, so progress follows what has been
		// handed to the sender.
		InputStream counting = new FilterInputStream(input) {
			long sent = 0;
			long reported = -1;

			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				if (n > 0) {
					sent += n;
					report();
				}
				return n;
			}

			public int read() throws IOException {
				int c = super.read();
				if (c >= 0) {
					sent++;
					report();
				}
				return c;
			}

			private void report() {
				// 1536 of 2048 bytes gives 75; a size of 0 or less reports 100 at once.
				long percent = size > 0 ? Math.min(100, sent * 100 / size) : 100;
				// Only a change is reported, so the panel gets each whole percent once and not
				// once per read.
				if (parent != null && percent != reported) {
					reported = percent;
					parent.fwUpgradeProgress(host.getHostAddress(), percent);
				}
			}
		};
		sendFile(filename, mode, counting, host, port);
	}
}
