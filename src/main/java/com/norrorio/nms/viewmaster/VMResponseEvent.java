/*
 * Carries one device's description (model, MAC, IP, mask, firmware version, auth value and model
 * type) from an event source to listeners. The constructors trim the strings and upper-case the
 * MAC; version is stored as given.
 */
package com.norrorio.nms.viewmaster;

import java.util.EventObject;

public class VMResponseEvent extends EventObject{

    private static final long serialVersionUID = -3757063887937609045L;

	private String mac;
    private String model;
    private String ip;
    private String mask;
    private String version;
    private int auth;
    /**
     * Stays 0 unless the eight-argument constructor is used; auth likewise stays 0 under the
     * six-argument constructor.
     */
    private int model_type = 0;

	public VMResponseEvent(Object source, String model, String mac, String ip, String mask, String version) {
		super(source);

        // model, mac, ip and mask must be non-null, since trim is called on each.
        this.model = model.trim();
		this.mac = mac.trim().toUpperCase();
		this.ip = ip.trim();
		this.mask = mask.trim();
		this.version = version;
	}

     public VMResponseEvent(Object source, String model, String mac, String ip, String mask, String version, int auth) {
		super(source);

        this.model = model.trim();
		this.mac = mac.trim().toUpperCase();
		this.ip = ip.trim();
		this.mask = mask.trim();
		this.version = version;
        this.auth = auth;
	}

    public VMResponseEvent(Object source, String model, String mac, String ip, String mask, String version, int auth, int model_type) {
		super(source);

        this.model = model.trim();
		this.mac = mac.trim().toUpperCase();
		this.ip = ip.trim();
		this.mask = mask.trim();
		this.version = version;
        this.auth = auth;
        this.model_type = model_type;
	}

	/**
	 * Appends the model and the MAC to the EventObject text, each after " ,".
	 */
	public String toString() {
		return super.toString() + " ," + model + " ," + mac;
	}

    public String getDeviceModel()
    {
        return model;
    }

	public String getDeviceMac()
	{
		return mac;
	}

    public String getDeviceIP()
	{
		return ip;
	}

    public String getDeviceMask()
	{
		return mask;
	}

    public String getDeviceVersion()
	{
		return version;
	}

    public int getDeviceAuth()
    {
        return auth;
    }

    public int getDeviceModelType()
    {
        return model_type;
    }
}
