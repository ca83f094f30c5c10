/*
 * Performs one deferred action each time the timer runs, chosen by the command code. For 1042 it
 * counts down a reboot message in the main frame's device table; for 1091 it asks the TLV server
 * to signal the LEDs of the listed devices. Each constructor fills only the fields its command
 * uses, so the command passed must match the constructor or the fields it needs stay null.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;

import java.util.TimerTask;

/**
 * run the request later
 */
public class TLVTimerTask extends TimerTask implements TLVType2 {
    TLVServer server=null;
    int tlv_cmd;
    String ipList[] = null;
    int numDevice = 0;
    NMSMainFrame mf = null;

    int count = 0;
    String dev_mac = null;

    public
    TLVTimerTask(TLVServer _server, int _cmd, int _numDevice, String[] _ipList) {
    	ipList = new String[numDevice];
        tlv_cmd = _cmd;
        server = _server;
        ipList = _ipList;
        numDevice = _numDevice;
    }

    public
    TLVTimerTask(NMSMainFrame _mf, int _cmd, int _count, String mac) {
        tlv_cmd = _cmd;
        mf = _mf;
        count = _count;
        dev_mac = mac;
    }

    /**
     * Any exception is printed and swallowed, so an uncaught exception cannot end the Timer thread
     * that runs this task.
     */
    public void run() {
        try {
            switch (tlv_cmd) {
                case 1042:
                    // count down the reboot on the device's row, refresh it 5 seconds after it hit zero
                    for (int i = 0; i < mf.jAllDevicePanel.jAllDeviceTable.getRowCount(); i++) {
                        // Only the first row whose column 2 matches dev_mac is changed; if no row
                        // matches, count is not decremented on that run.
                        if (mf.jAllDevicePanel.jAllDeviceTable.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
                        	if (count>=0)
                                mf.jAllDevicePanel.jAllDeviceTable.setValueAt("reboot " + count + " seconds later", i, 6);
                        	else
                                mf.jAllDevicePanel.jAllDeviceTable.setValueAt("", i, 6);

                        	// Starting from count 2, successive runs show 2, 1, 0, then a blank
                        	// cell for -1 to -4; the run at -5 refreshes the device named in
                        	// column 3 and cancels the task.
                        	if (count<=-5) {
                                System.err.println("count <= -5, refreshDevice " + mf.jAllDevicePanel.jAllDeviceTable.getValueAt(i, 3).toString());
                                NMSMainFrame.client.refreshDevice(mf.jAllDevicePanel.jAllDeviceTable.getValueAt(i, 3).toString());
                                this.cancel();
                        		return;
                        	}
                        	count--;
                            break;
                        }
                    }
                    break;
                case 1091:
                    server.doViewmasterLEDSignal(numDevice, ipList);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
