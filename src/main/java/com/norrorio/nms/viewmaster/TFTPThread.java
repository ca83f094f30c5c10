/*
 * Runs one TFTP transfer with a device on a worker thread and wraps it in device commands sent
 * through the shared AllDevicePanel. For cmd 1024, 1031 and 1035, run picks a remote file name by
 * dev_model_type, sends 1043, waits a second and uploads localFile. For cmd 1021 it downloads a
 * remote file into localFile and then sends 1022. A closing switch sends the command matching cmd
 * and, through fw, marks this ip's queued command done and asks the panel for the next one. Call
 * setDeviceMac before starting the thread when the authenticated command calls may be needed.
 */
package com.norrorio.nms.viewmaster;

import com.calvetec.udpsamples.TFTPClientApp;
import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.QCmd;
import com.norrorio.nms.viewmaster.vmtable.DeviceData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

public class TFTPThread implements Runnable,TLVType2{
	File localFile;
	File tempFile = null;
	String ip;
	String mac;
	String mask;
	int cmd;
	/**
	 * Static: each constructor replaces it, so all instances use the panel of the one built last.
	 */
	static AllDevicePanel parent;
	int tftp_port = 69;
	/**
	 * Holds the upload result in the default mode, or -1 after an I/O error; it stays 0 for a
	 * download unless that fails.
	 */
	int ret;
	int dev_model_type;
	static int TFTP_MODE_WINDOWS_TFTP = 1;
	static int TFTP_MODE_APACHE_TFTP = 0;
	QCmd fw;
	private final static String FileSwitchConfig = "/home/Quagga.conf";
	
	/**
	 * Leaves fw unset and dev_model_type at 0, which selects the /home/ and Quagga.conf file
	 * names.
	 */
	public TFTPThread(int cmd,String ip,String mask,File lf,AllDevicePanel panel){
		this.ip = ip;
		this.mask = mask;
		localFile = lf;
		this.cmd = cmd;
		parent = panel;
	}
	public TFTPThread(QCmd f,int cmd,String ip,String mask,File lf,AllDevicePanel panel){
		this(f,cmd,ip,mask,lf,panel,0);
	}
	public TFTPThread(QCmd f,int cmd,String ip,String mask,File lf,AllDevicePanel panel,int dev_type){
		this.ip = ip;
		this.mask = mask;
		localFile = lf;
		this.cmd = cmd;
		parent = panel;
		fw = f;
		dev_model_type = dev_type;
	}
	public void run() {	
		// The mode starts as TFTP_MODE_APACHE_TFTP, so the TFTPClientApp branches run; the
		// tftp.exe and temp-file branches run only when it equals TFTP_MODE_WINDOWS_TFTP.
		int tftp_mode = TFTP_MODE_APACHE_TFTP;
		int auth = 0; 
		// These checks run only when localFile already exists; a missing file goes straight to the
		// transfer.
		if(localFile.exists())
		{
			if(localFile.isDirectory())
			{
				JOptionPane jo = new JOptionPane();
				jo.showMessageDialog(parent, NMSResource.getUIString("emsg_file_type_wrong_backup"),"",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if(!localFile.canWrite() && cmd == 1021)
		{
			JOptionPane jo = new JOptionPane();
			jo.showMessageDialog(parent, NMSResource.getUIString("emsg_file_permission_wrong"),"",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Opening a stream proves the file can be written (1021) or read (1024, 1031, 1035); on
		// failure run returns before any device command is sent.
		try{
			if(cmd == 1021)
			{
				FileOutputStream fout1 = new FileOutputStream(localFile);
				fout1 = null;
			}
			else if(cmd == 1024 || 
					cmd == 1031 ||
					cmd == 1035)
			{
				FileInputStream fin1 = new FileInputStream(localFile);
				fin1 = null;
			}
		}
		catch(IOException ie){
			System.err.println("Error: I/O exception occurred while open local file.");
			System.err.println(ie.getMessage());
			return;
		}
		}
		if(tftp_mode == TFTP_MODE_WINDOWS_TFTP)
	{
		try	{
			tempFile = File.createTempFile("smf", ".tmp");
		}
		catch (IOException ie){
			System.err.println("Error: I/O exception occurred while create temp file.");
			System.err.println(ie.getMessage());
			return;
		}
	}
		try{
			if(cmd == 1024 || cmd == 1031 || cmd == 1035){
				String remoteFilename = "";
				if(dev_model_type == 0){
					switch(cmd){
						case 1024:
							remoteFilename = FileSwitchConfig;
							break;
						case 1031:
							remoteFilename = "/home/firmware.bin";
							break;	
						case 1035:
							remoteFilename = "/home/bootloader.bin";
							break;								
					}
				}
				else if(dev_model_type == 4 || dev_model_type == 7){
					// Copies auth from the first table row whose ip matches; auth stays 0 when no
					// row matches.
					for(int i=0;i<parent.jAllDeviceTableModel.getRowCount();i++){
			   			DeviceData device_data = (DeviceData)parent.jAllDeviceTableModel.m_vector.elementAt(i);
			   			if(device_data.ip.ip.equals(ip)){
			   				auth = device_data.auth;
			   				break;
			   			}
			   		}
					switch(cmd){
						case 1024:
							remoteFilename = "cfg.upload";
							break;
						case 1031:
							remoteFilename = "fw.upload";
							break;	
						case 1035:
							remoteFilename = "bl.upload";
							break;								
					}
				}
				System.out.println("remote file name = "+remoteFilename);
				// Auth 1 switches to the call that also carries mac, which is null unless
				// setDeviceMac ran first.
				if(dev_model_type == 4 || dev_model_type == 7){
					if(auth == 1)
						parent.send_simple_command_auth(ip, mask, 1043, 100, false,mac);
					else
						parent.send_simple_command(ip, mask, 1043, 100, false);
				}
				else
					parent.send_simple_command(ip, mask, 1043, 100, false);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// In the default mode tempFile is still null here, so fw.tmpFile is set to null.
				if((cmd == 1031||cmd == 1035||cmd == 1024)&& fw != null)
					fw.tmpFile = tempFile;
				if(tftp_mode == TFTP_MODE_WINDOWS_TFTP){
					copy(localFile,tempFile);
					Runtime rt = Runtime.getRuntime();
					Process p = rt.exec("cmd /c tftp.exe -i "+ip+" put "+tempFile.getAbsolutePath()+" "+remoteFilename);
					InputStream inputStream = p.getErrorStream();
					byte[] readStr = new byte[1000];
					// Reads up to 1000 bytes of tftp.exe error output: any text ends run before
					// the closing switch, while end of stream with exit code 0 marks the matching
					// row for cmd 1031.
					int n = inputStream.read(readStr);
					int v = p.exitValue();
					if(n > 0){
						String reply = new String(readStr, 0, n);
						return;
					}
					else if(n < 0 && v == 0) {
			        	for(int index=0;index<parent.jAllDeviceTableModel.getRowCount();index++){
			        		if(parent.jAllDeviceTableModel.getValueAt(index, 3).toString().trim().equals(ip)){
			        			if(cmd == 1031)
			        				parent.jAllDeviceTableModel.setValueAt("Firmware burning", index, 6);
			        			break;
			        		}
			        	}
			        }
				}
				else if(tftp_mode == TFTP_MODE_APACHE_TFTP){
					TFTPClientApp tftpclient = new TFTPClientApp(parent, ip, tftp_port,remoteFilename);	
					FileInputStream fis = new FileInputStream(localFile);  
					BufferedInputStream bin = new BufferedInputStream(fis);
					// The closing switch sends 1031 or 1035 only when this return value is 0.
					ret = tftpclient.sendBinaryFile(bin,localFile.length());			
					bin.close();		
					fis.close();	
				}
			}
			else if(cmd == 1021){
				String remoteFilename = "/usr/etc/config/Quagga.conf";
				// Models 4 and 7 use router.cfg, then send 1021 and release the queue before the
				// download; model 0 does these steps after it, in the closing switch.
				if(dev_model_type == 4 || dev_model_type == 7){
					remoteFilename = "router.cfg";
					parent.send_simple_command(ip, mask, 1021, 120000, false);
					fw.q_cmd_running_done(ip, true);
					parent.fetchFromCmdQueue();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}															
				}
				
				if(tftp_mode == TFTP_MODE_WINDOWS_TFTP){
					Runtime rt = Runtime.getRuntime();
					Process p = rt.exec("cmd /c tftp.exe -i "+ip+" get "+remoteFilename+" "+tempFile.getAbsolutePath());
	
					try {
						int ret = p.waitFor();
						// A nonzero exit with error text deletes the temp file, sends 1022 and
						// returns; a nonzero exit with no text still falls through to the copy.
						if(ret != 0){
							/* error occurs */
							InputStream inputStream = p.getErrorStream();
							byte[] readStr = new byte[1000];
							int n = inputStream.read(readStr);
							if(n > 0){
								String reply = new String(readStr, 0, n);
								System.err.println(reply);
								tempFile.delete();
								parent.send_simple_command(ip, mask, 1022, 100, false);
								return;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					copy(tempFile,localFile);
					tempFile.delete();
					parent.send_simple_command(ip, mask, 1022, 100, false);
				} 
				else if(tftp_mode == TFTP_MODE_APACHE_TFTP){
					TFTPClientApp tftpclient = new TFTPClientApp(ip, tftp_port,remoteFilename);
					
					FileOutputStream fos = new FileOutputStream(localFile);	
					// Writes the received bytes into localFile through fos; 1022 follows only if
					// this returns without an IOException.
					tftpclient.receiveFileAndSave(fos);
					
					System.out.println("Send TLV_CFG_FILE_BACKUP_OK !");
					parent.send_simple_command(ip, mask, 1022, 100, false);
				}					
			}
		}
		catch(IOException ie){
			// An I/O error only logs and sets ret to -1; the closing switch still runs, so for
			// 1024, 1031 and 1035 the queue still advances.
			System.err.println("Error: I/O exception occurred during TFTP transfer.");
			System.err.println(ie.getMessage());
			ret = -1;
		}
		// Runs after every transfer that did not return early; each case sends its command and
		// then calls q_cmd_running_done and fetchFromCmdQueue, except case 1021, which does so
		// only for model 0.
		switch(cmd){
		case 1021:
			if(dev_model_type == 0){
				parent.send_simple_command(ip, mask, 1021, 120000, false);
				fw.q_cmd_running_done(ip, true);
				parent.fetchFromCmdQueue();
			}
			break;
		case 1024:
			if(dev_model_type == 4 || dev_model_type == 7){
				if(auth == 1)
					parent.send_simple_command_auth(ip, mask, 1024, 120000, false,mac);
				else
					parent.send_simple_command(ip, mask, 1024, 120000, false);
			}
			else
				parent.send_simple_command(ip, mask, 1024, 120000, false);											
			fw.q_cmd_running_done(ip, true);
			parent.fetchFromCmdQueue();
			break;
		case 1031:
			// In the default mode a failed upload (ret not 0) skips the 1031 command but still
			// releases the queue entry below.
			if(tftp_mode == TFTP_MODE_APACHE_TFTP){
				if(ret == 0){
					if((dev_model_type == 4 || dev_model_type == 7) && auth == 1)
						parent.send_simple_command_auth(ip, mask, 1031, 300000, false,mac);
					else
						parent.send_simple_command(ip, mask, 1031, 300000, false);
				}
			}
			else{
				// The other mode sends 1031 once for each table row whose column 3 matches ip.
				for(int i=0;i<parent.jAllDeviceTableModel.getRowCount();i++){
					if(parent.jAllDeviceTableModel.getValueAt(i, 3).toString().trim().equals(ip)){
						if((dev_model_type == 4 || dev_model_type == 7) && auth == 1)
							parent.send_simple_command_auth(ip, mask, 1031, 300000, false,mac);
						else
							parent.send_simple_command(ip, mask, 1031, 300000, false);
					}
				}					
			}
			fw.q_cmd_running_done(ip, true);
			parent.fetchFromCmdQueue();
			break;
		case 1035:
			if(tftp_mode == TFTP_MODE_APACHE_TFTP){
				if(ret == 0){
					if((dev_model_type == 4 || dev_model_type == 7) && auth == 1)
						parent.send_simple_command_auth(ip, mask, 1035, 120000, false,mac);
					else
						parent.send_simple_command(ip, mask, 1035, 120000, false);
				}
			}
			else{
				if(dev_model_type == 4 && auth == 1)
					parent.send_simple_command_auth(ip, mask, 1035, 120000, false,mac);
				else
					parent.send_simple_command(ip, mask, 1035, 120000, false);
			}
			fw.q_cmd_running_done(ip, true);
			parent.fetchFromCmdQueue();
			break;
		}
	}
	public void setDeviceMac(String macAddress) {
		mac = macAddress;
	}
	/**
	 * Copies src to dst 1024 bytes at a time; opening dst truncates it first, and the loop stops
	 * when read returns -1 at end of file.
	 */
	void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
    
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
	
}
