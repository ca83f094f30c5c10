/*
 * Holds what is needed to unlock one device: identity, address, version and the credentials for
 * the unlock.
 */
package com.norrorio.nms.viewmaster.vmtable;

public class UnlockData{
        public String model;
        public String mac;
        public NetAddData ip;
        public String version;
        public int auth;
        public int auth_lock;
        public String unlockUsername; //unlock user id
        public String unlockPasswd; //unlock user password
    public int model_type = 0;


        /**
         * Unlike DeviceData, the MAC is stored as given, without trimming or case change.
         * auth_lock is always 1 whatever _auth is.
         */
        public UnlockData(String _model, String _mac, String _ip, String _version, int _auth, String _unlockUsername, String _unlockPasswd){
                model=_model;
                mac=_mac;
                ip = new NetAddData(_ip);
        version=_version;
        auth = _auth;
        auth_lock = 1;
        unlockUsername = _unlockUsername;
        unlockPasswd = _unlockPasswd;

        }

}
