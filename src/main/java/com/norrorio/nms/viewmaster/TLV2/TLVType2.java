package com.norrorio.nms.viewmaster.TLV2;

/**
 * Type codes for TLV messages exchanged between the client, the server and managed devices.
 * Interface fields are implicitly public, static and final, so any class that implements this
 * interface can use them unqualified. Each value is matched numerically against what arrives on
 * the wire. A code must therefore stay unique across the whole interface, and an existing value
 * must not be renumbered. Codes fall into bands: about 1000 to 1250 for device-level TLVs, 2000 to
 * 2150 for client and server commands, and 3000 upward for wireless settings.
 */
public interface TLVType2 {
	
	/**
	 * Zero is reserved as the invalid type, so no real message may use it.
	 */
	int	TLV_NONE					= 0x00000000;	//!< An invalid TLV type
	/**
	 * 0x3e9 is 1001, the first code in the device band.
	 */
	int	TLV_COMPANY_NAME				= 0x000003e9;	//!< company name
	int	TLV_MODEL_NAME				= 0x000003ea;	//!< model name TLV: 1002
	int	TLV_MAC_ADD					= 0x000003eb;	//!< MAC address TLV: 1003
	int	TLV_IP_ADD					= 0x000003ec;	//!< IP address TLV: 1004
	int	TLV_IP_MASK					= 0x000003ed;	//!< IP mask TLV: 1005
	int TLV_IP_GW					= 0x000003ee;	//!< IP gateway TLV: 1006
	int	TLV_DISCOVERY				= 0x000003ef;	//!< S discovery MGT device TLV: 1007
	int	TLV_DISCOVERY_RESP			= 0x000003f0;	//!< S discovery response from MGT device: 1008
	int TLV_MULTICAST_SUPPORT       = 0x000003f1;	//!< TLV: 1009, the multiCast function
	int TLV_MODEL_TYPE				= 0x000003f2;	//!< TLV: 1010, the model type of device
	
	/**
	 * The request is followed by its outcome codes: set is 0x3f3 (1011), OK is +1 and failed is
	 * +2. The DHCP code comes after them at +3.
	 */
	int	TLV_IP_CFG_SET				= 0x000003f3;	//!< TLV: 1011, Client set MGT device's IP
	int	TLV_IP_CFG_OK				= 0x000003f4;	//!< TLV: 1012, MGT device set IP ok.
	int	TLV_IP_CFG_FAILED			= 0x000003f5;	//!< TLV: 0x000003f5, MGT device set IP failed.
	int	TLV_IP_CFG_DHCP				= 0x000003f6;	//!< TLV: 0x000003f6, MGT device set IP as DHCP enable.
	
	/**
	 * The codes 0x3f7 to 0x3fc are not assigned here. Backup, restore and prepare each follow the
	 * pattern of request, then OK at +1, and for backup and restore, failed at +2.
	 */
	int	TLV_CFG_FILE_BACKUP			= 0x000003fd;	//!< TLV: 0x000003fd, Client backup configuration file TLV: 1021
	int	TLV_CFG_FILE_BACKUP_OK		= 0x000003fe;	//!< TLV: 0x000003fe, Backup configuration file ok.
	int	TLV_CFG_FILE_BACKUP_FAILED	= 0x000003ff;	//!< TLV: 0x000003ff, Backup configuration file failed.
	int	TLV_CFG_FILE_RESTORE		= 0x00000400;	//!< TLV: 0x00000400, Client restore configuration file
	int	TLV_CFG_FILE_RESTORE_OK		= 0x00000401;	//!< TLV: 0x00000401, Restore configuration file ok.
	int	TLV_CFG_FILE_RESTORE_FAILED	= 0x00000402;	//!< TLV: 0x00000402, Restore configuration file failed.
	int	TLV_CFG_LOAD_DEFAULT		= 0x00000403;	//!< Load default configuration file
	int TLV_CFG_FILE_PREPARE		= 0x00000404;   //!< TLV: 0x00000404, Prepare to backup cfg
	int TLV_CFG_FILE_PREPARE_OK		= 0x00000405;   //!< TLV: 0x00000405, Prepare to backup cfg ok		
	
	/**
	 * Firmware and bootloader upgrades use the same request, OK, failed spacing. 0x40a (1034) sits
	 * between them for the version query.
	 */
	int TLV_FW_UPGRADE				= 0x00000407;	//!< TLV: 0x00000407, Upgrade FW
	int TLV_FW_UPGRADE_OK			= 0x00000408;	//!< TLV: 0x00000408, FW upgrade OK
	int TLV_FW_UPGRADE_FAILED		= 0x00000409;	//!< TLV: 0x00000409, FW upgrade FAILED	
	int TLV_FW_VERSION				= 0x0000040a;	//!< TLV: 0x0000040a, Get FW version	
	int TLV_BLOADER_UPGRADE			= 0x0000040b;	//!< TLV: 0x0000040b, bootloader upgrade
	int TLV_BLOADER_UPGRADE_OK		= 0x0000040c;	//!< TLV: 0x0000040c, bootloader upgrade ok
	int TLV_BLOADER_UPGRADE_FAILED	= 0x0000040d;	//!< TLV: 0x0000040d, bootloader upgrade failed
	
	/**
	 * The reboot request and its ACK are adjacent at 0x411 and 0x412. The reboot failure response
	 * is 0x416, four codes after the ACK rather than next to it.
	 */
	int	TLV_REBOOT					= 0x00000411;	//!< TLV: 0x00000411, Client reboot
	int	TLV_REBOOT_ACK				= 0x00000412;	//!< TLV: 0x00000412, Reboot OK.
	int TLV_TFTP_CLEAR_FILE			= 0x00000413;	//!< TLV: 0x00000413, ClIENT Clear backup ACK, B
	int	TLV_REBOOT_B				= 0x00000414;	//!< TLV: 0x00000414, Client reboot, B	
	int TLV_LOAD_FACTORY_DEFAULT	= 0x00000415;   //!< TLV: 0x00000415, Load factory default
	int	TLV_REBOOT_FAILED			= 0x00000416;	//!< TLV: 0x00000416, device response reboot failure	
	
	int TLV_SAVE_TO_FLASH			= 0x0000041a;	//!< TLV: 0x0000041a, Save running config to NV memory
	
	int	TLV_LED_SIGNAL_ON			= 0x00000443;	//!< TLV: 0x00000443, LED signal on
	int TLV_LED_SIGNAL_OFF			= 0x00000444;	//!< TLV: 0x00000444, LED signal off	
	int TLV_SYS_STATUS				= 0x00000445;	//!< TLV: 0x00000445, retrieve system status string
	/**
	 * The SFP check follows the request, OK, failed spacing: 0x446, 0x447, 0x448.
	 */
	int TLV_SFP_CHK					= 0x00000446;  	//!< TLV: 0x00000446, SFP S-function    
	int TLV_SFP_CHK_OK				= 0x00000447;  	//!< TLV: 0x00000447, SFP S-funciton Ok      
	int TLV_SFP_CHK_FAILED			= 0x00000448;  	//!< TLV: 0x00000448, SFP S-function  failed       	
  	
  	int	TLV_SYS_ERROR_JFFS2FS		= 0x00000456;	//!< jffs2 file system corrupt	
	
  	/**
  	 * The self-test codes are 0x457 to 0x45a (1111 to 1114). The not-supported code sits at +3
  	 * after the start request.
  	 */
  	int TLV_SELF_TEST			= 0x00000457;		//!< TLV: 0x00000457, DUT start test
  	int TLV_SELF_TEST_DONE		= 0x00000458;		//!< TLV: 0x00000458, DUT finished testing
  	int TLV_SELF_TEST_FAILED	= 0x00000459;		//!< TLV: 0x00000459, DUT testing failed  
  	int TLV_SELF_TEST_NOT_SUPPORT	= 0x0000045a;	//!< The DUT doesn't support testing

  	int TLV_FILE_DOWNLOAD		= 0x000004b0;		//!< TLV: 0x000004b0, Download file
  	int TLV_FILE_DATA			= 0x000004b1;		//!< TLV: 0x000004b1, Config file data	
  	
	/**
	 * The IPv6 variants sit at 0x4ba and 0x4bb (1210 and 1211), apart from their IPv4 counterparts
	 * 0x3f0 and 0x3ec.
	 */
	int	TLV_DISCOVERY_RESP6			= 0x000004ba;	//!< IPv6 discovery response: 1210
	int TLV_IP_ADD6					= 0x000004bb;	//!< IPv6 address: 1211	
	
	/**
	 * Checking follows request, OK at +1, failed at +2. The name TLV comes at +3.
	 */
	int TLV_AUTH_CHECK        = 0x000004c6;   //!< TLV: 1222, Check Auth    
	int TLV_AHTH_CHECK_OK     = 0x000004c7;   //!< TLV: 1223, Auth Ok      
	int TLV_AUTH_CHECK_FAILED = 0x000004c8;   //!< TLV: 1224, Auth failed       
	int TLV_AUTH_CHECK_NAME   = 0x000004c9;   //!< TLV: 1225, the check name       	
  	
  	int TLV_CLUSTER_ENABLE		= 0x000004ce;		//!< TLV: 0x000004ce, device turn on cluster function
  	int TLV_CLUSTER_NAME		= 0x000004cf;		//!< TLV: 0x000004cf, cluster name
  	int TLV_CLUSTER_GET			= 0x000004d0;		//!< TLV: 0x000004d0, device get cluster info
  	int TLV_CLUSTER_SET			= 0x000004d1;		//!< TLV: 0x000004d1, device set cluster info
	
	/**
	 * The client and server command band begins at 0x7d0, which is 2000. Ping carries no ACK, so a
	 * caller must not wait for one.
	 */
	int TLV_CMD_REGISTER 		= 0x000007d0;	//!< Client register TLV: 2000
	int TLV_CMD_REGISTER_ACK 	= 0x000007d1;	//!< Client register ACK TLV: 2001
	int	TLV_CMD_PING			= 0x000007d2;	//!< TLV: 2002, client ping to keep alive, ps: it has no ACK
	int TLV_CMD_FIN				= 0x000007d3;	//!< Client side shut down.
	int TLV_CMD_FIN_ACK			= 0x000007d4;	//!< Client side shut down ACK.
	int TLV_CMD_GET_NEXT		= 0x000007d7;	//!< Get next MGT device information.
	int TLV_CMD_VM_CHANGE_IP	= 0x000007d8;	//!< Change MGT device's IP
	int TLV_CMD_REBOOT_DEVICE	= 0x000007d9;	//!< Reboot MGT device.
	int TLV_CMD_LED_SIGNAL		= 0x000007da;	//!< Light on/off MGT diveice LED
	int TLV_CMD_ADD_DEVICE		= 0x000007db;	//!< Add MGT device into topology view
	int TLV_CMD_ADD_DEVICE_NAME	= 0x000007dc;	//!< Add MGT device name
	int TLV_CMD_ADD_DEVICE_IPV4_ADDRESS	= 0x000007dd;	//!< Add MGT device IPV4 address
	int TLV_CMD_ADD_DEVICE_MODEL	= 0x000007de;	//!< Add MGT device's model name
	int TLV_CMD_REMOVE_DEVICE	= 0x000007df;	//!< Remove MGT device
	int TLV_CMD_MOVE_DEVICE		= 0x000007e0;	//!< Move MGT device
	int TLV_CMD_REFRESH_DEVICE	= 0x000007e1;	//!< Refresh MGT deivce
	int TLV_CMD_ERPS_SETUP		= 0x000007e2;	//!< Start Enable ERPS of cluster MGT devices
	int TLV_CMD_SAVE2FLASH		= 0x000007e3;	//!< Save device's running config into NV memory
	int TLV_CMD_UPDATE_DEVICE	= 0x000007e5;	//!< Update device information
	int TLV_CMD_PING_DEVICE		= 0x000007e6;	//!< Send PING to a device
	int TLV_CMD_PING_STATUS		= 0x000007e7;	//!< Ping status of a device
	int TLV_CMD_TRAP_NEW		= 0x000007e8;	//!< A snmp trap host connects to client.
	int TLV_CMD_UPDATE_DEVICE_BY_INDEX	= 0x000007e9;	//!< Update device information according to index
	int TLV_CMD_GET_SERVER_IF	= 0x000007ea;	//!< Client want acquire server interface information.
	int TLV_CMD_GET_SERVER_IF_ACK	= 0x000007eb;	//!< Client acquire server interface information ACK.
	int TLV_CMD_LLDP_TABLE_INSERT	= 0x000007ef;	//!< Insert LLDP table
	int TLV_CMD_LLDP_TABLE_DELETE	= 0x000007f0;	//!< Delete LLDP table
	int TLV_CMD_LLDP_TABLE_DROP		= 0x000007f1;	//!< LLDP flush
	int TLV_CMD_LLDP_TABLE_AGEOUT	= 0x000007f2;	//!< LLDP ageout
	int TLV_CMD_DOT1D_PORT_CHANGE	= 0x000007f8;	//!< Port STP state change
	int TLV_CMD_TOPOLOGY_CHANGE		= 0x000007f9;	//!< Topology changes
	int TLV_CMD_TOPOLOGY_REPAINT	= 0x000007fa;	//!< Topology repaint
	int TLV_CMD_ERPS_PORT_CHANGE	= 0x000007fb;	//!< ERPS port status
	/**
	 * 0x801 (2049) lies numerically between the background update (0x800) and the event update
	 * (0x802), not next to the ERPS entries above it.
	 */
	int TLV_CMD_ERPS_ROLE_CHANGE	= 0x00000801;	//!> The RPL role changed.
	/**
	 * 0x7fc is 2044, the code right after the ERPS port change at 0x7fb.
	 */
	int TLV_CMD_UPDATE_AFTER_ERPS_SETUP	= 0x000007fc;	//!< Update data of devices after setup rings
	
	/**
	 * This request is 0x4de (1246), inside the device band, while its ACK below is 0x7fd (2045),
	 * inside the command band. The two are not adjacent, so neither can be derived from the other
	 * by adding one.
	 */
	int TLV_UPDATE_FW_VER	 		= 0x000004de;	//!< Update device to FW version
	int TLV_UPDATE_FW_VER_ACK	 	= 0x000007fd;	//!< ACK of update device to FW version
	int TLV_CMD_REMOVE_CONN			= 0x000007fe;	//!< Remove device conn
	int TLV_CMD_UPDATE_DEVICE_ICON	= 0x000007ff;	//!< Update device icon index
	int TLV_CMD_UPDATE_BACKGROUND	= 0x00000800;	//!< Update topology background picture
	int TLV_CMD_EVENT_UPDATE		= 0x00000802;	//!< Update event
	int TLV_CMD_TRAP_UPDATE			= 0x00000803;	//!< Update trap	
	int TLV_CMD_TRAPD_START			= 0x00000804;	//!< Start trapd service	
	int TLV_CMD_TRAPD_STOP			= 0x00000805;	//!< Stop trapd service	
	int TLV_CMD_TRAPD_STATUS_GET	= 0x00000806;	//!< Get trapd service status
	/**
	 * A status query at 0x806 is answered by either 0x807 or 0x808.
	 */
	int TLV_CMD_TRAPD_STATUS_RUNING	= 0x00000807;	//!< Trapd service OK
	int TLV_CMD_TRAPD_STATUS_STOPPING	= 0x00000808;	//!< Trapd service fail
	int TLV_CMD_PREFERENCES_UPDATE	= 0x0000080c;	//!< Preferences update
	
	/**
	 * The remote-access codes occupy 0x816 to 0x826. The value 0x81d is not assigned. Server and
	 * client keepalives each have their own request and ACK pair.
	 */
	int TLV_CMD_REMOTE_ACCESS_MONITOR_AUTHENTICATE	= 0x00000816;	//!< Login to enable monitoring	
	int TLV_CMD_REMOTE_ACCESS_NO_MONITOR_AUTHENTICATE	= 0x00000817;	//!< Login to disable monitoring	
	int TLV_CMD_REMOTE_ACCESS_MONITOR_AUTHORIZED	= 0x00000818;	//!< Response OK	
	int TLV_CMD_REMOTE_ACCESS_HAS_MONITOR_AUTHORIZED	= 0x00000819;	//!< The authorization to monitor has been authorized	
	int TLV_CMD_REMOTE_ACCESS_MONITOR_UNAUTHORIZED	= 0x0000081a;	//!< Unauthorized to monitor	
	int TLV_CMD_REMOTE_ACCESS_MONITOR_EXCEED	 = 0x0000081b;	//!< exceeded monitoring authorization
	int TLV_CMD_REMOTE_ACCESS_EDIT_AUTHENTICATE	= 0x0000081c;	//!< To enable editing with authentication	
	int TLV_CMD_REMOTE_ACCESS_NO_EDIT_AUTHENTICATE	= 0x0000081e;	//!< To disable editing with authentication	
	int TLV_CMD_REMOTE_ACCESS_EDIT_AUTHORIZED	= 0x0000081f;	//!<  Authorized to edit	
	int TLV_CMD_REMOTE_ACCESS_EDIT_UNAUTHORIZED	= 0x00000820;	//!<  Unauthorized to edit	
	int TLV_CMD_REMOTE_ACCESS_EDIT_NOT_MONITOR	 = 0x00000821;	//!< Allow monitoring before enabling editing	
	int TLV_CMD_REMOTE_ACCESS_EDIT_OCCUPIED	= 0x00000822;	//!< Editing is occupied	
	int TLV_CMD_REMOTE_ACCESS_SERVER_KEEPALIVE	= 0x00000823;	//!< Remote access keep alive	
	int TLV_CMD_REMOTE_ACCESS_SERVER_KEEPALIVE_ACK	= 0x00000824;	//!< Remote access keep alive ACK	
	int TLV_CMD_REMOTE_ACCESS_CLIENT_KEEPALIVE	= 0x00000825;	//!< Remote access keep alive	
	int TLV_CMD_REMOTE_ACCESS_CLIENT_KEEPALIVE_ACK	= 0x00000826;	//!< Remote access keep alive ACK	
	
	/**
	 * The lock codes occupy 0x82a to 0x82c.
	 */
	int TLV_CMD_UNLOCK_DEVICE			= 0x0000082a;	//!< Unlocked the  managed network device 	
	int TLV_CMD_LOCK_DEVICE				= 0x0000082b;	//!< Admin User Lock the managed network device 
	int TLV_CMD_LOCK_DEVICE_INFO		= 0x0000082c;	//!< Update the managed network device lock and the admin user 	
	
	/**
	 * The post-action update codes occupy 0x835 to 0x838, following the order of change IP,
	 * reboot, reboot with ACK, and reboot failed.
	 */
	int TLV_CMD_UPDATE_AFTER_CHANGE_IP	= 0x00000835;	//!< Update device info after changing IP address
	int TLV_CMD_UPDATE_AFTER_REBOOT_DEVICE	= 0x00000836;	//!< Update device info after device rebooting
	int TLV_CMD_REBOOT_DEVICE_WITH_ACK	= 0x00000837;	//!< Reboot MGT device with ACK.
	int TLV_CMD_UPDATE_AFTER_REBOOT_FAILED	= 0x00000838;	//!< Reboot MGT device filed.	
	
	int	TLV_CMD_UPDATE_RSTP_DB	   =  0x0000083f;  	//!< Update RSTP DB top view
	int	TLV_CMD_UPDATE_RSTP_DB_FIN =  0x00000840;  	//!< Update RSTP DB top view finished	
	
	int TLV_CMD_EVENT_ACTION_POPUP_MESSAGE	= 0x00000849;	//!< Event pop-up message type.
	
	/**
	 * Each discovery kind has a start, a finish at +1 and a stop at +2.
	 */
	int TLV_CMD_VM_DISCOVERY				= 0x00000853;		//!< VeewMaster discovery
	int TLV_CMD_VM_DISCOVERY_FIN			= 0x00000854;		//!< VeewMaster discovery finish
	int TLV_CMD_VM_DISCOVERY_STOP			= 0x00000855;		//!< Stop VeewMaster discovery
	int TLV_CMD_ICMP_DISCOVERY				= 0x00000856;		//!< ICMP discovery
	int TLV_CMD_ICMP_DISCOVERY_FIN			= 0x00000857;		//!< ICMP discovery finish
	int TLV_CMD_ICMP_DISCOVERY_STOP			= 0x00000858;		//!< Stop ICMP discovery
	/**
	 * The reconnect variants come in pairs: a plain reconnect and a password restart, repeated for
	 * the database and for a changed preference table (0x85d to 0x862).
	 */
	int TLV_CMD_CLIENT_RECONNECT			= 0x0000085d;		//!< Reconnect the client to the server
	int TLV_CMD_CLIENT_RECONNECT_PASSWORD	= 0x0000085e;		//!< Restart the client and connect it to the server
	int TLV_CMD_CLIENT_RECONNECT_OPENDB		= 0x0000085f;		//!< Reconnect the client to the database
	int TLV_CMD_CLIENT_RECONNECT_PASSWORD_OPENDB	= 0x00000860;	//!< Restart the client and connect it to the database
	int TLV_CMD_CLIENT_RECONNECT_CHANGEPREF	= 0x00000861;		//!< Reconnect the client to the database while the Preference table has changed
	int TLV_CMD_CLIENT_RECONNECT_PASSWORD_CHANGEPREF	= 0x00000862;	//!< Restart the client and connect it to the database while the Preference table has changed
	int TLV_CMD_CLIENT_OPENMAP				= 0x00000866;		//!< Open the map inthe Cluster View of Topology or Map View
	int TLV_CMD_SERVICE_CFG_BACKUP			= 0x00000867;		//!< Backup the cfg of thecurrent managed objects in the Cluster View
	int TLV_CMD_SERVICE_CFG_BACKUP_FIN		= 0x00000868;		//!< Backup the cfg of the current managed objects in the Cluster View finished
	int TLV_CMD_SERVICE_CFG_BACKUP_STOP		= 0x00000869;		//!< Stop backup service
	int TLV_CMD_SERVICE_AUTO_CFG_RESORE_ENABLE	= 0x0000086a;	//!< Enable the Auto backup & restore service
	int TLV_CMD_SERVICE_AUTO_CFG_RESORE_DISABLE	= 0x0000086b;	//!< Disable the Auto backup & restore service
	int TLV_CMD_SERVICE_CFG_RESTORE			= 0x0000086c;		//!< Restore the cfg of the current managed objects in the Cluster View
	int TLV_CMD_CLIENT_VLAN_VIEW_CHANGE		= 0x00000871;		//!< VLAN View is on the Config View
	int TLV_CMD_SERVICE_ACTIVE_VLANS_CHANGE = 0x00000872;		//!< Active VLAN list changes
	
	/**
	 * The wireless band begins at 0xbb8, which is 3000. The basic setting uses a get and set pair
	 * at +0 and +1, and the per-field codes follow from 0xbba.
	 */
	int TLV_WLAN_BASIC_SETTING	= 0x00000bb8;	//!< Get wireless lan basic setting
	int TLV_WLAN_BASIC_SETTING_SET	= 0x00000bb9;	//!< Set wireless lan basic setting
	int TLV_WLAN_RF_INTERFACE	= 0x00000bba;	//!< rf interface
	int	TLV_WLAN_OPMODE	= 0x00000bbb		;//!< opmode
	int	TLV_WLAN_WIRELESS_MODE	= 0x00000bbc;	//!< wireless mode
	int	TLV_WLAN_RADIO_MODE	= 0x00000bbd	;//!< radio mode
	int	TLV_WLAN_SSID	= 0x00000bbe	;		//!< SSID
	int	TLV_WLAN_CHANNEL	= 0x00000bbf;		//!< Channel
	int	TLV_WLAN_CHANNEL_MODE	= 0x00000bc0;	//!< Channel mode
	int	TLV_WLAN_CHANNEL_OFFSET	= 0x00000bc1;	//!< Channel offset
	int	TLV_WLAN_DUAL_RF	= 0x00000bc2;		//!< dual rf
	int	TLV_WLAN_MAX_OUTPUT_POWER	= 0x00000bc3;//!< Max output power
	int TLV_WLAN_SSID_SUPPRESS	= 0x00000bc4;	//!< SSID suppress enable
	/**
	 * Security settings use a get and set pair at 0xbcc and 0xbcd (3020 and 3021), with the field
	 * codes following. The four encryption keys are consecutive at 0xbd3 to 0xbd6.
	 */
	int	TLV_WLAN_SECURITY_SETTING	= 0x00000bcc;//!< Get security setting
	int	TLV_WLAN_SECURITY_SETTING_SET	= 0x00000bcd;	//!< Set security setting
	int	TLV_WLAN_AUTHENTICATION	= 0x00000bce;		//!< WLAN authentication mode
	int	TLV_WLAN_ENCRYPTION	= 0x00000bcf;			//!< WLAN encryption type
	int	TLV_WLAN_KEY_TYPE	= 0x00000bd0	;		//!< WLAN key type 
	int	TLV_WLAN_DEFAULT_TX_KEY	= 0x00000bd1;		//!< WLAN default tx key 
	int	TLV_WLAN_WEP_PASSPHRASE	= 0x00000bd2;		//!< WLAN WEP passphrase 
	int	TLV_WLAN_ENCRYPTION_KEY1	= 0x00000bd3;	//!< WLAN Encryption key1 
	int	TLV_WLAN_ENCRYPTION_KEY2	= 0x00000bd4;	//!< WLAN Encryption key2 
	int	TLV_WLAN_ENCRYPTION_KEY3	= 0x00000bd5;	//!< WLAN Encryption key3
	int	TLV_WLAN_ENCRYPTION_KEY4	= 0x00000bd6;	//!< WLAN Encryption key4 
	int TLV_WLAN_PROFILE			= 0x00000bd7;	//!< WLAN Profile
	int TLV_WLAN_WPA_PSK			= 0x00000bd8;	//!< WLAN WPA PSK
	
	/**
	 * 0xc1a is 3098, above every other code defined here.
	 */
	int	TLV_OK  					= 0x00000c1a;	//!< OK
}
