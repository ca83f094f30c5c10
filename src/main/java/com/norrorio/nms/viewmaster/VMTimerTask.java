/*
 * Runs one timed action against the device panel, chosen by the command code given at
 * construction. Each constructor fills only the fields its commands use: the Thread for 1011, the
 * CmdQueue and millisecond count for 1021, 1024, 1031 and 1035, the MAC and countdown for 1042,
 * and the firmware-version count for 1246. Cases 1011, 1021, 1024, 1031, 1035 and 1246 cancel the
 * task after one run. 1007 keeps firing on its schedule, and 1042 keeps firing until its countdown
 * ends.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.CmdQueue;

import java.util.TimerTask;

public class VMTimerTask extends TimerTask implements TLVType2
{
    int         tlv_cmd;
    AllDevicePanel mf;
    /**
     * Holds the seconds left for 1042, or the timeout in milliseconds passed to CmdQueue_timeout
     * for the queue commands.
     */
    int count;
    String dev_mac;
    String dev_ip;
    int fwVerCount = 0;
    CmdQueue cmd_queue;
    private Thread control_thread;
 
    public VMTimerTask(AllDevicePanel _mf, int cmd, Thread t)
	{
        this.control_thread = t;
		tlv_cmd = cmd;
        mf = _mf;
        count = 0;

	}

    public VMTimerTask(AllDevicePanel _mf, int _cmd, int _count, String mac)
	{
		tlv_cmd = _cmd;
        mf = _mf;
        count = _count;
        dev_mac = mac;
        dev_ip = "";
	}
    
    public VMTimerTask(AllDevicePanel _mf, int _cmd, int _fwVerCount, String ip, String mac)
	{
		tlv_cmd = _cmd;
        mf = _mf;
        dev_mac = mac;
        dev_ip = ip;
        fwVerCount = _fwVerCount;
	}

 	public VMTimerTask(AllDevicePanel _mf, int _cmd)
	{
		tlv_cmd = _cmd;
        mf = _mf;
        count = 0;
        dev_ip = "";
	}

    public VMTimerTask(AllDevicePanel _mf, CmdQueue _cmd_queue, int _cmd, int msec)
	{   
        mf = _mf;
		tlv_cmd = _cmd;
        cmd_queue = _cmd_queue;
        count = msec;
        dev_ip = "";
	}

	public void run()
	{
        try
		{
    		switch (tlv_cmd)
    		{
    			case 1007:
                    // Discovery is skipped on any tick while a search is running or a table cell
                    // is being edited.
                    if((AllDevicePanel.searching == 0) && !mf.jAllDeviceTable.isEditing())
                    {   
                        mf.doDiscovery(0, 3);
                    }
                    break;

                case 1011:
                    // control_thread is set only by the Thread constructor; with any other
                    // constructor this throws NullPointerException, which the catch below prints.
                    control_thread.interrupt();
                    cancel();
                     break;
                     
                case 1021:
                    cmd_queue.CmdQueue_timeout(count);
                    mf.fetchFromCmdQueue();
                    cancel();
                    break;
                    
                case 1024:
                    cmd_queue.CmdQueue_timeout(count);
                    mf.fetchFromCmdQueue();
                    // 1024 acknowledges the firmware reboot with 0, while 1031 and 1035 use 1.
                    mf.doFwAckReboot(0);
                    cancel();
                    break;
                    
                case 1031:
                case 1035:
                    cmd_queue.CmdQueue_timeout(count);
                    mf.fetchFromCmdQueue();
                    mf.doFwAckReboot(1);
                    cancel();
                    break;

                case 1042:
                    for(int i=0; i<mf.jAllDeviceTable.getRowCount(); i++)
                    {
                        // Matches the trimmed column 2 text against the MAC. With count 3,
                        // successive runs show 3, 2 and 1 in column 6; after the third run count
                        // is 0, so the entry is refreshed and the task is cancelled. If no row
                        // matches, count stays the same and the task keeps running.
                        if(mf.jAllDeviceTable.getValueAt(i, 2).toString().trim().equals(dev_mac))
                        {
                            mf.jAllDeviceTable.setValueAt("reboot "+(count--)+" seconds later", i, 6);
                            
                            if(count==0)
                            {
                                mf.jAllDeviceTableModel.updateEntryValue(dev_mac);
                                cancel();
                            }
                            break;
                        }
                    }
                    break;

    			case 1246:
                    // The task cancels itself right after this, so the update runs at most once
                    // per task, sized by the number of selected rows.
                    if(fwVerCount>0)
                    {
                        mf.getClient().doUpdateFWVer(AllDevicePanel.dev_table_selection.length);
                        fwVerCount--;
                    }
                    
                    cancel();
                    break;

                default:
                    break;
		    }
        }
 		catch (Exception ie)
		{
        // Catching every exception keeps one from ending the Timer thread, which would stop every
        // other task scheduled on it.
        ie.printStackTrace();
		}
	}

}
