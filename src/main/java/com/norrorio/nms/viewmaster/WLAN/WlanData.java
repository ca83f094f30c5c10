/*
 * Holds code tables for wireless settings and one radio's basic and security settings. The two
 * setters fill the public fields in bulk. The fields can also be read or written directly. Neither
 * setter checks ranges or nulls.
 */
package com.norrorio.nms.viewmaster.WLAN;

public class WlanData {
    /**
     * Numbered 0 to 5 in the same order as the six items JComboOPMode lists.
     */
    public static final int WL_OP_MODE_AP    = 0;
    public static final int WL_OP_MODE_CLI   = 1;
    public static final int WL_OP_MODE_WDS_AP = 2;
    public static final int WL_OP_MODE_WDS_CLI = 3;
    public static final int WL_OP_MODE_RED_AP = 4;
    public static final int WL_OP_MODE_RED_CLI = 5;

    /**
     * Numbered like the JComboWLMode index constants and in the order of its entries.
     */
    public static final int WL_80211A    = 0;
    public static final int WL_80211G    = 1;
    public static final int WL_80211AN    = 2;
    public static final int WL_80211GN    = 3;
    public static final int WL_80211AC    = 4;

    /**
     * These codes are not contiguous. JComboWLMode.getSelectedWirelessMode returns only 1, 3, 7, 8
     * and 9, so 0, 2, 19 and 20 never come from it.
     */
    public static final int WL_TLV_MODE_BG_AUTO  = 0;
    public static final int WL_TLV_MODE_11A  = 1;
    public static final int WL_TLV_MODE_11B  = 2;
    public static final int WL_TLV_MODE_11G  = 3;
    public static final int WL_TLV_MODE_AN  = 7;
    public static final int WL_TLV_MODE_11BGN  = 8;
    public static final int WL_TLV_MODE_11AC  = 9;
    public static final int WL_TLV_MODE_11AN  = 19;
    public static final int WL_TLV_MODE_11GN  = 20;

    public static final int WL_MODE_AGN = 0;
    public static final int WL_MODE_GN = 1;
    public static final int WL_MODE_AC5G = 2;
    public static final int WL_MODE_GNAC = 3;


    public int rf_interface; //2.4G or 5G
    public int opmode;
    public int wireless_mode;
    public int  radio_mode;
    public int  channel;
    public int  channel_mode;
    public int  channel_offset;
    public int  max_output_power;

    public String   ssid;
    public int ssid_suppress;
    public int auth_mode;

    public int  priv_mode;

    public String profile;
    public int             default_tx_key;
    public int             key_type;
    public String            key1;
    public String            key2;
    public String            key3;
    public String            key4;
    public String            wpa_psk;


    /**
     * Copies ten arguments to fields. The order puts rf first and ssid last, after the suppress
     * flag, which differs from the field order, so match call arguments to this signature.
     */
    public void setDataBasic(int rf, int op, int w_mode, int r_mode, int cha, int cha_mode, int cha_offset, int max_p, int supp, String _ssid){
        rf_interface = rf;
        opmode= op;
        wireless_mode = w_mode;
        radio_mode = r_mode;
        channel = cha;
        channel_mode = cha_mode;
        channel_offset = cha_offset;
        max_output_power = max_p;
        ssid_suppress = supp;
        ssid = _ssid;
    }
    /**
     * Takes auth mode, privacy mode, default key and key type before the profile. It then takes
     * the four keys and the WPA passphrase, stored as passed.
     */
    public void setDataSecurity(int a, int p, int d_key, int k_type, String _profile, String k1, String  k2, String  k3, String  k4, String wpapsk){
        profile = _profile;
        auth_mode = a;
        priv_mode = p;
        default_tx_key = d_key;
        key_type = k_type;
        key1=k1;
        key2=k2;
        key3=k3;
        key4=k4;
        wpa_psk = wpapsk;
    }



}
