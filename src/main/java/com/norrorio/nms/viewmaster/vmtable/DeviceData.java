/*
 * One discovered device as shown in a table: identity, network addresses, status and admin
 * credentials. The address fields are NetAddData so each can carry its own display color.
 * VMTableComparator sorts these by column, and verify checks that the fields needed for display
 * are non-empty.
 */
package com.norrorio.nms.viewmaster.vmtable;

import java.awt.Color;

public class DeviceData {
        public static final int OP_MODE_BCAST  =0;
        public static final int OP_MODE_BCAST_MCAST  =1;
        public static final int OP_MODE_IPV6  =6;
    public static final int OP_MODE_DHCP_CLIENT=67;



        public String number;
        public String model;
        public String mac;
        public NetAddData ip;
                public NetAddData origIP;
        public NetAddData netmask;
                public NetAddData gateway;
        public String status;
        public String version;
        public int op_mode; //distribution mode
                public String adminId;
                public String adminPasswd;
        public Color color;
        public int auth;        // 1 authenication required
        public int auth_lock;
        public int model_type = 0;

        /**
         * Sets only model, mac and ip. netmask and version stay null, so only call getNetMask and
         * verify on objects from the longer constructors.
         */
        public DeviceData(String _model, String _mac, String _ip){
                model=_model;
                mac=_mac;
                ip = new NetAddData(_ip);
        }

        /**
         * Delegates with auth 0, which also gives auth_lock 0.
         */
        public DeviceData(String _number, String _model, String _mac, String _ip, String _netmask, String _status, int _op_mode, String _version){
                this(_number, _model, _mac, _ip,_netmask, _status, _op_mode, _version, 0);
        }

        public DeviceData(String _number, String _model, String _mac, String _ip, String _netmask, String _status, int _op_mode, String _version, int _auth){
        super();

                number=_number;
                model=_model;
                // Normalises the MAC, so " 00:1a:2b " becomes "00:1A:2B". This keeps sorting on
                // column 2 consistent. A null _mac throws.
                mac=_mac.trim().toUpperCase();
                ip = new NetAddData(_ip);
                netmask = new NetAddData(_netmask);
        version=_version;
        status=_status;
        op_mode=_op_mode;
                adminId="admin";
                adminPasswd="admin";
                // Built with no address, so its ip is null and toString gives "".
                origIP = new NetAddData();
                       gateway = new NetAddData("192.168.0.1");

        auth = _auth;
                // Any non-zero auth locks the device at start, setting auth_lock to 1.
                if(_auth==0){
                    auth_lock = 0;
                }else{
                    auth_lock = 1;
                }
        }


        public void setNetMask(String mask){
            netmask = new NetAddData(mask);
        }

        public String getNetMask(){
            return netmask.ip;
        }

        /**
         * Requires non-empty model, MAC, IP text, netmask text and version. number and status are
         * not checked, and a null field throws instead of returning false.
         */
        public boolean verify(){
            if(model.length()>0 && mac.length()>0 && ip.ip.length()>0 && netmask.ip.length()>0 && version.length()>0){
                return true;
            }else{
                return false;
            }
        }


    public void setColor(Color c){
        this.color = c;
    }
}
