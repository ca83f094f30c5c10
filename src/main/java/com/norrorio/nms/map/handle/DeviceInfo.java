/*
 * Holds the properties gathered for one network device as public mutable fields, which display
 * code such as DeviceInfoHandler reads directly. The constructors chain to the two-argument one,
 * which trims the IP, sets every other string to empty and every number to 0, and leaves ring_list
 * null. getRingListByControlChannel re-keys the ring entries, and dump prints most fields to
 * standard output.
 */
package com.norrorio.nms.map.handle;

import com.norrorio.nms.daemon.handle.ErpsEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceInfo {
	/**
	 * Set to -1 when the object is built with the no-argument constructor.
	 */
	public int index;
		
	public String device_ip;
	public String device_model;
	public String device_mask;	
	public String device_mac;
	public String chassis_id;
	public String device_name;
	public String firmware_ver;
	public String sys_name;
	public String sys_desc;
	public String sys_oid;
	public String lldp_sys_name;
	public String lldp_sys_desc;
	public String sys_uptime;
	public String sys_loc;
	public String contact;
	public int x;
	public int y;
	public int group_id;
	public int view_id;
	public int icmp_status;
	/**
	 * DeviceInfoHandler shows snmp_status 0 as an error and any other value as OK; lldp_status
	 * counts as OK only when it is exactly 1.
	 */
	public int snmp_status;
	public int lldp_status;
	
	/**
	 * Keyed by ring id; null means no ring data, which DeviceInfoHandler shows as a ring error.
	 */
	public HashMap<Integer, ErpsEntry> ring_list;
	public int num_vlans;
	public int vlan_id;
	public long vlan_egress_ports;
	public long vlan_untagged_ports;
	public int vlan_status;
	public String vlan_name;
	
	public int auth_status;
	public int auth_lock;
	
	public DeviceInfo(){
		this(-1,"");
	}
	
	public DeviceInfo(int index){
		this(index, "");
	}
	
	public DeviceInfo(int index, String device_ip){
		this.index = index;
		// Trimmed here, so a null device_ip throws NullPointerException.
		this.device_ip = device_ip.trim();
		device_model = "";
		device_mask = "";
		device_mac = "";
		chassis_id = "";
		device_name = "";
		firmware_ver = "";
		sys_loc = "";
		sys_oid = "";
		sys_name = "";
		lldp_sys_name = "";
		sys_uptime = "";
		sys_desc = "";
		lldp_sys_desc = "";
		contact = "";
		x = 0;
		y = 0;
		group_id = 0;
		view_id = 0;
		icmp_status = 0;
		snmp_status = 0;
		lldp_status = 0;
		
		ring_list = null;
		
		num_vlans = 0;
		vlan_id = 0;
		vlan_egress_ports = 0;
		vlan_untagged_ports = 0;
		vlan_status = 0; 
		vlan_name = "";
		
		auth_status = 0;
		auth_lock = 0;
	}
	
	/**
	 * Builds a new map keyed by each entry's control channel instead of its ring id, and the local
	 * map shadows the field. If two rings share a channel, the one iterated later wins. It throws
	 * NullPointerException when ring_list is null. Example: {1→A (channel 10), 2→B (channel 20)}
	 * gives {10→A, 20→B}.
	 */
	public HashMap<Integer, ErpsEntry> getRingListByControlChannel(){
		HashMap<Integer, ErpsEntry> ring_list = new HashMap<Integer, ErpsEntry>();
		
		Iterator it = this.ring_list.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            int ring_id = ((Integer)entry.getKey()).intValue();
            ErpsEntry erpsEntry = (ErpsEntry)entry.getValue();
            
            ring_list.put(erpsEntry.getRingControlChannel(), erpsEntry);
		}
        
        return ring_list;
	}
	
	/**
	 * Prints fields one per line to standard output; vlan_id and ring_list are not included.
	 */
	public void dump(){
		System.out.println("index = " + index);
		System.out.println("device_ip = " + device_ip);
		System.out.println("device_model = " + device_model);
		System.out.println("device_mask = " + device_mask);
		System.out.println("device_mac = " + device_mac);
		System.out.println("chassis_id = " + chassis_id);
		System.out.println("device_name = " + device_name);
		System.out.println("firmware_ver = " + firmware_ver);
		System.out.println("sys_loc = " + sys_loc);
		System.out.println("sys_oid = " + sys_oid);
		System.out.println("sys_name = " + sys_name);
		System.out.println("lldp_sys_name = " + lldp_sys_name);		
		System.out.println("sys_uptime = " + sys_uptime);
		System.out.println("sys_desc = " + sys_desc);
		System.out.println("lldp_sys_desc = " + lldp_sys_desc);
		System.out.println("contact = " + contact);
		System.out.println("x = " + x);
		System.out.println("y = " + y);
		System.out.println("group_id = " + group_id);
		System.out.println("view_id = " + view_id);
		System.out.println("icmp_status = " + icmp_status);
		System.out.println("snmp_status = " + snmp_status);
		System.out.println("lldp_status = " + lldp_status);
		System.out.println("num_vlans = " + num_vlans);
		System.out.println("vlan_egress_ports = " + vlan_egress_ports);
		System.out.println("vlan_untagged_ports = " + vlan_untagged_ports);
		System.out.println("vlan_status = " + vlan_status);
		System.out.println("vlan_name = " + vlan_name);
		
		System.out.println("auth_status = " + auth_status);
		System.out.println("auth_lock = " + auth_lock);
	}


}
