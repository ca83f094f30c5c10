/*
 * Runs a modal dialog that searches for devices over UDP and lists each reply in a six-column
 * table. The constructor collects the host's IPv4 non-loopback interface addresses, then builds
 * the window and table model. Either Discovery method starts broadcast and multicast
 * DiscoveryThread workers and records them in thread_vector. Replies come back through the
 * synchronized add_to_table and updateTable, which edit the table and tell registered
 * VMResponseListeners. The Stop button or closing the window calls cancel(), which interrupts live
 * workers, fires onStop and hides the dialog.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.vmtable.VMSimpleTableModel;
import com.norrorio.nms.viewmaster.vmtable.VMTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.table.JTableHeader;

public class DiscoveryFrame extends JDialog
implements ActionListener, TLVType2, WindowListener
{
	Border border1;
	TitledBorder titledBorder1;
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable jTable1 = new JTable();
	/**
	 * Row layout used by every lookup here: column 0 is the 1-based row number, 1 model, 2 MAC
	 * (the key for matching), 3 IP, 4 netmask, 5 firmware version.
	 */
	VMSimpleTableModel my_t;
	int dev_count;
	public Vector thread_vector = new Vector();
	JButton jButton1 = new JButton();
	JPanel jPanel2 = new JPanel();
	Border border2;
	TitledBorder titledBorder2;
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	int search_count;
	/**
	 * Static, so one Stop press is seen by every DiscoveryFrame instance until cancel() clears it.
	 */
	static boolean forced_interrupt = false;
	Vector interface_vector = new Vector();
	Date time;
	int device_count = 0;
	int device_count_pre = 0;
	/**
	 * Set true when a Discovery call starts and false again in cancel() or close().
	 */
	boolean discovering = false;

	protected EventListenerList listenerList = new EventListenerList();

	public void addListener(VMResponseListener l) {
		listenerList.add(VMResponseListener.class, l);
	}
	public void removeListener(VMResponseListener l) {
		listenerList.remove(VMResponseListener.class, l);
	}
	void fireNewDeviceEvent(String model, String mac, String ip, String mask, String ver, int auth, int type) {
		VMResponseEvent jev = new VMResponseEvent(this, model, mac, ip, mask, ver, auth, type);
		Object[] listeners = listenerList.getListenerList();
		// getListenerList returns class/listener pairs side by side, so with two listeners the
		// array has length 4 and i visits 0 and 2.
		for (int i = 0; i <= listeners.length-2; i+=2) {
			if (listeners[i] == VMResponseListener.class) {
				((VMResponseListener)listeners[i+1]).onResponse(jev);
			}
		}
	}
	void fireDiscoveryStopEvent() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i <= listeners.length-2; i+=2) {
			if (listeners[i] == VMResponseListener.class) {
				((VMResponseListener)listeners[i+1]).onStop();
			}
		}
	}

	protected void processWindowEvent(WindowEvent e)
	{
		// Cancel before the default handling so workers are interrupted and listeners get onStop
		// before the window closes.
		if( e.getID() == WindowEvent.WINDOW_CLOSING ) {
			cancel();
		}
		super.processWindowEvent(e);
	}

	boolean IsInterrupted()
	{
		if(forced_interrupt)	return true;
		else					return false;
	}

	void cancel()
	{
		Thread t;
		discovering = false;
		try{
			for(int i=0; i<thread_vector.size(); i++){
				t=(Thread)thread_vector.get(i);
				if(t.isAlive()){
					System.out.println(t.getName()+" still alive");
					// interrupt may throw SecurityException, which is caught below so the stop
					// event and hiding still happen.
					t.interrupt();
				}
			}
		}catch(SecurityException e){
			e.printStackTrace();
		}
		fireDiscoveryStopEvent();
		// The flag is cleared only after listeners have been told, so a following search starts
		// without a pending stop.
		forced_interrupt = false;
		setVisible(false);
	}

	private String runCommand(String command) throws IOException {
		Process process = Runtime.getRuntime().exec(command);
		InputStream iStream =
			new BufferedInputStream(process.getInputStream());
		StringBuffer buffer =	new StringBuffer(); 

		// Reads the child's standard output a byte at a time until end of stream, widening each
		// byte to a char.
		while (true) {
			int c = iStream.read();
			if (c == -1) {
				break;
			}
			buffer.append((char)c);
		}
		iStream.close();
		return buffer.toString();
	}
	private String getNetmask(String result, String ip) {
		result = result.toLowerCase();
		StringTokenizer tok = new StringTokenizer(result, "\n");
		while (tok.hasMoreTokens()) {
			String address, netmask;
			String line = tok.nextToken();
			address = parseIPConfig(line, "ip address");
			if (address != null) {
				if (address.indexOf(ip, 0) >= 0) {
					line = tok.nextToken();
					netmask = parseIPConfig(line, "subnet mask");
					if (netmask != null)
						return netmask;
				}
			}
		}
		// Fallback when no "ip address" line containing ip is followed by a "subnet mask" line in
		// the lower-cased command output.
		return "255.255.255.0";
	}
	private String parseIPConfig(String line, String name) {
		String result;
		int index, found = line.indexOf(name);
				
		if (found >= 0) {
			index = line.indexOf(":");
			// Returns the text after the first colon on the line, trimmed.
			result =
				line.substring(index+":".length()).trim();
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	public void getInterface(){
		String subNetMask;

		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while(e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				List<InterfaceAddress> list = n.getInterfaceAddresses();
				Iterator<InterfaceAddress> it = list.iterator();                                                

				while(it.hasNext()) {
					InterfaceAddress ia = it.next();
					InetAddress add = ia.getAddress();
					// Only IPv4, non-loopback addresses are kept, each stored with a dotted mask
					// built from its prefix length.
					if ( add instanceof Inet6Address )
						continue;
					if (add.isLoopbackAddress())
						continue;

					subNetMask = InterfaceInfo.maskOf(ia.getNetworkPrefixLength());
					InterfaceInfo ethInfo = new InterfaceInfo(add, subNetMask);
					interface_vector.addElement(ethInfo);
				}
			}
		} catch (SocketException e) {
			// Interfaces read before the failure stay in interface_vector.
			e.printStackTrace();
		}
	}
	void close()
	{
		Thread t;
		discovering = false;
		// Interrupts live workers as it scans, and empties thread_vector afterwards so a later
		// search starts with an empty list.
		for(int i=0; i<thread_vector.size(); i++){
			t=(Thread)thread_vector.get(i);
			if(t.isAlive()==false){
				thread_vector.removeElementAt(i);
				break;
			}else{
				t.interrupt();
			}
		}
		fireDiscoveryStopEvent();
		thread_vector.removeAllElements();
	}

	public void actionPerformed(ActionEvent e)
	{
	}
	
	public DiscoveryFrame(int count)
	{
		try {
			search_count = count;
			// Interfaces are gathered before the UI is built; any exception in these steps is only
			// printed, leaving a partly built dialog.
			getInterface();
			jbInit();
			table_init();
			addWindowListener(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		ImageIcon image1 = NMSResource.getIcon("discovery.png");
		if(image1 == null){
			System.err.println("Error can't find image!!");
		}
		border1 = 
			BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
		border2 = 
			BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
		titledBorder2 = new TitledBorder(border2,NMSResource.getUIString("status"));
		// Modal, so setVisible(true) blocks its caller until cancel() hides the dialog.
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Searching for Devices");
		jButton1.setText("Stop");

		jButton1.addActionListener(new DiscoveryFrame_jButton1_actionAdapter(this));
		jPanel2.setBorder(titledBorder2);
		jLabel1.setText("");
		jLabel3.setPreferredSize(new Dimension(0, 0));
		jLabel3.setRequestFocusEnabled(true);
		jLabel3.setIcon(image1);
		jLabel3.setText("");
		this.getContentPane().add(jPanel1,  BorderLayout.CENTER);
		// Null layouts: every child is placed by the absolute bounds set below.
		jPanel1.setLayout(null);
		jScrollPane1.setBounds(new Rectangle(19, 78, 444, 165));
		jPanel1.add(jScrollPane1, null);
		jPanel2.setLayout(null);
		jPanel2.setBorder(titledBorder2);
		jLabel1.setBounds(new Rectangle(24, 20, 87, 25));
		jPanel2.add(jLabel1, null);
		jLabel2.setBounds(new Rectangle(121, 20, 98, 25));
		jPanel2.add(jLabel2, null);
		jLabel3.setBounds(new Rectangle(219, 20, 29, 28));
		jLabel3.setPreferredSize(new Dimension(0, 0));
		jLabel3.setRequestFocusEnabled(true);
		jLabel3.setIcon(image1);
		jLabel3.setText("");
		jPanel2.add(jLabel3, null);
		jButton1.setBounds(new Rectangle(317, 20, 103, 40));
		jPanel1.add(jButton1, null);
		jPanel2.setBounds(new Rectangle(12, 10, 271, 60));
		jPanel1.add(jPanel2, null);
		jScrollPane1.getViewport().add(jTable1, null);
		dev_count=0;
	}

	public void table_init()
	{
		// No.	MODEL	MAC Address	IP Address	Netmask	Firmware Version
		String[] titles = {
							NMSResource.getUIString("No_num"),
							NMSResource.getUIString("model"),
							NMSResource.getUIString("mac_address"),
							NMSResource.getUIString("ip_adderss"),
							NMSResource.getUIString("netmask"),
							NMSResource.getUIString("firmware_version"),
		};

		my_t = new VMSimpleTableModel();

		// A new table replaces the one jbInit put in the viewport, and is added to the viewport
		// below.
		jTable1 = new JTable(my_t);

		JTableHeader h1 = jTable1.getTableHeader();
		h1.setReorderingAllowed(false);

		// Identifiers are set before automatic column creation is switched off, so the six columns
		// come from these titles.
		my_t.setColumnIdentifiers(titles);
		jTable1.setAutoCreateColumnsFromModel(false);
		jScrollPane1.getViewport().add(jTable1, null);
	}

	void jButton1_actionPerformed(ActionEvent e)
	{
			forced_interrupt = true;
			cancel();
	}

    boolean check_table(VMTableModel table_model, String model, String mac, String ip, String mask, String version)
    {
        for(int i=0; i < table_model.getRowCount(); i++){
            if(table_model.getValueAt(i,2).equals(mac)){
                table_model.setValueAt(ip,i,3);
                // An empty mask keeps the stored one; the IP and mask cells are set back to black.
                if(mask.length()>0)table_model.setValueAtMask(mask,i);
				table_model.setColorAt(Color.BLACK,i,3);
				table_model.setColorAt(Color.BLACK,i,4);
                return true;
            }
        }
        return false;
    }

    boolean check_table2(VMSimpleTableModel table_model, String model, String mac, String ip, String mask, String version)
    {
        for(int i=0; i < table_model.getRowCount(); i++){
            if(table_model.getValueAt(i,2).equals(mac)){
                table_model.setValueAt(ip,i,3);
                // Same MAC match as check_table, but with no colour changes; an empty mask keeps
                // the old value.
                if(mask.length()>0)table_model.setValueAt(mask,i,4);
                return true;
            }
        }
        return false;
    }
  
    public int Discovery()
    {
        InterfaceInfo ifall;
        DiscoveryThread discovery;
        DiscoveryThread discovery_mcast;
        Thread t;
        Thread t2;
        InetAddress add;

		discovering = true;
        for(int i=0; i < interface_vector.size(); i++){
			ifall = (InterfaceInfo) interface_vector.get(i);
			add = ifall.addr;
			// getInterface already drops loopback addresses, so this check is a second guard.
			if (add.isLoopbackAddress())
				continue;

			try{
				// Each socket is bound to the interface address with a random local port,
				// 6000–6999 for multicast and 5000–5999 for broadcast.
				SecureRandom system_random = SecureRandom.getInstance("SHA1PRNG");
				DatagramSocket skt_mcast = new DatagramSocket(6000 + (system_random.nextInt(1000)), add);
				discovery_mcast = new DiscoveryThread(skt_mcast, this, search_count,1);
				discovery_mcast.dst_addr = InetAddress.getByName("239.255.10.25");

				DatagramSocket skt = new DatagramSocket(5000 + (system_random.nextInt(1000)), add);
				discovery = new DiscoveryThread(skt, this, search_count, 0);
				discovery.dst_addr = InetAddress.getByName("255.255.255.255");

				t = new Thread(discovery);
				t2 = new Thread(discovery_mcast);
				t.setName("broadcast thread t");
				t2.setName("multicast thread t2");
				t.start();
				thread_vector.addElement(t);
				t2.start();
				thread_vector.addElement(t2);
			}catch(Exception e){
					e.printStackTrace();
			}
		}
        return 0;
    }

    public int Discovery(String interfaceAddress)
    {
        DiscoveryThread discovery_mcast;
        DiscoveryThread discovery_other;
        Thread t6;
        Thread t7;
        InetAddress add;
        InterfaceInfo ifo;
		int index = (-1);

		discovering = true;
		for(int i=0; i < interface_vector.size(); i++){
			InterfaceInfo info;
			info = (InterfaceInfo) interface_vector.get(i);
			// The interface is matched on its textual host address, ignoring case; index stays -1
			// when nothing matches.
			if(info.addr.getHostAddress().compareToIgnoreCase(interfaceAddress) == 0){
				index = i;
				break;
			}
		}

		if(index >= 0){
			ifo = (InterfaceInfo) interface_vector.elementAt(index);
			add = ifo.addr;
			// Called before ifo.broadcastAddr is read below as this search's broadcast
			// destination.
			ifo.getBroadcastAddr();
			try{
				SecureRandom system_random = SecureRandom.getInstance("SHA1PRNG");
				DatagramSocket skt_other = new DatagramSocket(5000 + (system_random.nextInt(1000)), add);
				discovery_other = new DiscoveryThread(skt_other, this,search_count,0);
				System.out.println("dst add = "+ifo.broadcastAddr);
				discovery_other.dst_addr = InetAddress.getByName(ifo.broadcastAddr);
				t6 = new Thread(discovery_other);
				t6.setName("broadcast thread t6 for single interface");
				t6.start();
				thread_vector.addElement(t6);

				DatagramSocket skt_mcast = new DatagramSocket(6000 + (system_random.nextInt(1000)), add);
				discovery_mcast = new DiscoveryThread(skt_mcast, this,search_count,1);
				t7 = new Thread(discovery_mcast);
				t7.setName("multicast thread t7 for single interface");
				t7.start();
				thread_vector.addElement(t7);
			}catch(Exception e){
					e.printStackTrace();
					// A socket failure cancels any worker already started and returns -2; an
					// unknown address returns -1 after firing onStop.
					cancel();
					return -2;
			}
		}else{
			System.err.println("Invalid interface addres: "+interfaceAddress);
			fireDiscoveryStopEvent();
			return -1;
		}
        return 0;
    }

	synchronized boolean remove_form_table(String mac)
	{
		for(int i=0; i < my_t.getRowCount(); i++){
			if(my_t.getValueAt(i,2).equals(mac)){
				my_t.removeRow(i);
				return true;
			}
		}
		return false;
	}
	synchronized boolean add_to_table(
		String model, 
		String mac, 
		String ip, 
		String mask, 
		String gateway, 
		String version, 
		String status,
		int op_mode,
		int auth
	)
	{
		// Nine-argument form that passes 255 as the device type.
		return add_to_table(model, mac, ip, mask, gateway, version, status, op_mode, auth, 255);
	}
	synchronized boolean add_to_table(
		String model, 
		String mac, 
		String ip, 
		String mask, 
		String gateway, 
		String version, 
		String status,
		int op_mode,
		int auth,
		int type
	)
	{
		boolean added = false;
		Object[] data2=new Object[6];
		data2[0] = String.valueOf(dev_count + 1);
		data2[1] = (Object)model;
		data2[2] = (Object)mac;
		data2[3] = (Object)ip;
		data2[4] = (Object)mask;
		data2[5] = (Object)version;
		// Listeners are told about every reply, including repeats for a MAC already listed, before
		// the table is checked.
		fireNewDeviceEvent(model, mac, ip, mask, version, auth, type);

		// Only a new MAC adds a row; its number is dev_count + 1, so the first device is numbered
		// "1".
		if(!check_table2(my_t, model, mac, ip, mask, version)){
			my_t.addRow(data2);
			added = true;
			dev_count++;
			System.err.println("Find "+dev_count+" device(s)");
		}
		// Wakes any threads waiting on this frame's monitor after each table change.
		notifyAll();
		return added;
	}
	public synchronized boolean updateTable(
		String model, 
		String mac, 
		String ip, 
		String mask, 
		String version, 
		String status,
		String gateway,
		int op_mode
	)
	{
		boolean added = true;
		int i=0;

		for ( i=0; i < my_t.getRowCount(); i++ ) {
            // Rows are matched on the MAC in column 2; an empty model, ip, mask or version string
            // leaves that cell unchanged.
            if (!my_t.getValueAt(i,2).equals(mac))
				continue;

			if (model.length() > 0) {
				my_t.setCellEditable(1, true);
				my_t.setValueAt(ip,i,1);
				my_t.setCellEditable(1, false);
			}
			if (ip.length() > 0)
				my_t.setValueAt(ip,i,3);

			if (model.length() > 0)
				my_t.setValueAt(model,i,1);

			if (mask.length() > 0)
				my_t.setValueAt(mask,i,4);

			if (version.length() > 0)
				my_t.setValueAt(version,i,5);
			break;
        }
		// The loop runs to the end only when no row has this MAC, so the method returns false.
		if (i >= my_t.getRowCount()) {
			return false;
		}
		notifyAll();
		return added;
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
		// Listeners also get onStop when the window is closed.
		fireDiscoveryStopEvent();
	}
	public void windowClosing(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowOpened(WindowEvent e) {
	}
}
