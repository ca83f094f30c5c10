/*
 * Holds one ERPS ring entry as read from a device, the int codes its fields use, and a second set
 * of new_ fields to compare against. The full constructor takes port numbers and forces a port's
 * state to link-down when its number is 0; the shorter one leaves version, port numbers and RPL at
 * their field defaults. equals compares two entries, and isEntryChanged compares the current
 * fields with the new_ ones. Both clear and then set three changed flags, so the flags record
 * which group differed in the latest comparison.
 */
package com.norrorio.nms.daemon.handle;

public class ErpsEntry
{
    //nRingState
    public static final int RingStateDisable = 0;
    public static final int RingStateEnable = 1;
    //nRingType
    public static final int RingTypeMajorRing = 1;
    public static final int RingTypeSubRing = 2;
    //nRingNodeRole
    public static final int NodeRoleRPLOwner = 1;
    public static final int NodeRoleRPLNeighbour = 2;
    public static final int NodeRoleRingNode = 3;
    //nNodeState
    public static final int NodeStateDisabled = 0;
    public static final int NodeStateInitial = 1;
    public static final int NodeStateIdle = 2;
    public static final int NodeStateProtection = 3;
    public static final int NodeStateManualSwitch = 4;
    public static final int NodeStateForcedSwitch = 5;
    public static final int NodeStatePending = 6;
    //nRingPort0State & nRingPort1State
    public static final int RingPortStateLinkupForwarding = 1;
    public static final int RingPortStateLinkupBlocking = 2;
    public static final int RingPortStateLinkdown = 3;
    

    /**
     * These defaults apply to any value a constructor does not set; the seven-argument constructor
     * relies on them for the version, port numbers and RPL.
     */
    int ring_version = 2;
    int ring_state = ErpsEntry.RingStateDisable;
    int ring_type = ErpsEntry.RingTypeMajorRing;
    int node_state = ErpsEntry.NodeStateDisabled;
    int node_role = ErpsEntry.NodeRoleRingNode;
    int control_channel = 1;
    int ring_port0 = 0;
    int ring_port1 = 0;
    int ring_port0_state = ErpsEntry.RingPortStateLinkdown;
    int ring_port1_state = ErpsEntry.RingPortStateLinkdown;
    int ring_rpl = 1;
    /**
     * No code in this class assigns the new_ values. Until something else does, they hold these
     * defaults, and isEntryChanged compares against them.
     */
    int new_ring_state = ErpsEntry.RingStateDisable;
    int new_ring_type = ErpsEntry.RingTypeMajorRing;
    int new_node_state = ErpsEntry.NodeStateDisabled;
    int new_node_role = ErpsEntry.NodeRoleRingNode;
    int new_control_channel = 1;
    int new_ring_port0_state = ErpsEntry.RingPortStateLinkdown;
    int new_ring_port1_state = ErpsEntry.RingPortStateLinkdown;
    /**
     * Both constructors set these to false, true and false, the same values as their defaults.
     */
    boolean update = false;
    boolean delete = true;
    boolean add = false;
    boolean isRPLOwner = false;
    boolean isRPLNeighbour = false;
    
    /**
     * Written by equals and isEntryChanged as a side effect. Each call clears all three first, so
     * they describe only the latest comparison.
     */
    boolean ringStateChanged = false;
    boolean nodeStateChanged = false;
    boolean ringBlockPortChagned = false;

    public int getRingState(){
	return this.ring_state;
    }
	
    public int getRingType(){
	return this.ring_type;
    }

    public int getRingNodeRole(){
	return this.node_role;
    }

    public int getRingControlChannel(){
	return this.control_channel;
    }

    public int getRingPort0(){
	return this.ring_port0;
    }

    public int getRingPort1(){
	return this.ring_port1;
    }

    public int getRingPort0State(){
	return this.ring_port0_state;
    }

    public int getRingPort1State(){
	return this.ring_port1_state;
    }
	
    public ErpsEntry(int ring_version,
					 int ring_state, 
					 int ring_type, 
					 int node_state, 
					 int node_role, 
					 int control_channel, 
					 int ring_port0, 
					 int ring_port1,
					 int ring_port0_state,
					 int ring_port1_state,
					 int ring_rpl
					 ) {
	this.update = false;
	this.delete = true;
	this.add = false;
	this.isRPLOwner = false;
	this.isRPLNeighbour = false;
	this.ring_version = ring_version;

	this.ring_state = ring_state;
	this.ring_type = ring_type;
	this.node_state = node_state;
	this.node_role = node_role;
	this.control_channel = control_channel;
	this.ring_port0 = ring_port0;
	this.ring_port1 = ring_port1;
	
	// Port number 0 means no port, so its state is forced to link-down whatever was passed.
	// Example: ring_port0 of 0 with a passed state of 1 stores 3.
	if (this.ring_port0 == 0){
		this.ring_port0_state = ErpsEntry.RingPortStateLinkdown;
	}else{
		this.ring_port0_state = ring_port0_state;
	}

	if (this.ring_port1 == 0){
		this.ring_port1_state = ErpsEntry.RingPortStateLinkdown;
	}else{
		this.ring_port1_state = ring_port1_state;
	}

	this.ring_rpl = ring_rpl;

	//Check RPL Owner or Neighbour port
	if (node_role == ErpsEntry.NodeRoleRPLOwner ){
		this.isRPLOwner = true;
	}else if (node_role == ErpsEntry.NodeRoleRPLNeighbour){
		this.isRPLNeighbour = true;
	}
    }
	
    public ErpsEntry(int ring_state, 
		     int ring_type, 
		     int node_state, 
		     int node_role, 
		     int control_channel, 
		     int ring_port0_state,
		     int ring_port1_state
		     ) {
    	this.update = false;
    	this.delete = true;
    	this.add = false;
    	this.isRPLOwner = false;
    	this.isRPLNeighbour = false;

		this.ring_state = ring_state;
		this.ring_type = ring_type;
		this.node_state = node_state;
		this.node_role = node_role;
		this.control_channel = control_channel;
	
		// This constructor gets no port numbers, so the port states are taken as passed.
		this.ring_port0_state = ring_port0_state;
		this.ring_port1_state = ring_port1_state;
	
		//Check RPL Owner or Neighbour port
		if (node_role == ErpsEntry.NodeRoleRPLOwner )
		{
			this.isRPLOwner = true;
		}else if (node_role == ErpsEntry.NodeRoleRPLNeighbour)
		{
			this.isRPLNeighbour = true;
		}
    }
    /**
     * Expects a non-null ErpsEntry, because the cast and field reads depend on it. Version, port
     * numbers and RPL are not compared. Two entries are equal when ring state, type, control
     * channel, node role and state, and both port states all match.
     */
    public boolean equals(Object obj) 
    {
    	ErpsEntry e = (ErpsEntry)obj;
    	ringBlockPortChagned = false;
    	nodeStateChanged = false;
    	ringStateChanged = false;
    	if (this.ring_state != e.ring_state
    			|| this.ring_type != e.ring_type
    			|| this.control_channel != e.control_channel)
    	{
    		ringStateChanged = true;
    	}
    	if (this.node_role != e.node_role
    			|| this.node_state != e.node_state)
    	{
    		nodeStateChanged = true;
    	}
    	if (this.ring_port0_state != e.ring_port0_state
    			|| this.ring_port1_state != e.ring_port1_state)
    	{
    		ringBlockPortChagned = true;
    	}
       	if (!ringStateChanged
       			&& !nodeStateChanged
       			&& !ringBlockPortChagned
       			)
    		return true;
    	return false;
    }
	//Check ring status when receiving new SNMP response
    public boolean isEntryChanged(){
    	// Compares the same groups as equals, but between this entry's current fields and its own
    	// new_ ones. Example: a ring_state of Enable against the default new_ring_state of Disable
    	// sets ringStateChanged and returns true.
    	ringBlockPortChagned = false;
    	nodeStateChanged = false;
    	ringStateChanged = false;
    	if (this.ring_state != this.new_ring_state){
    		ringStateChanged = true;
    	}
    	if (this.node_state != this.new_node_state){
    		nodeStateChanged = true;
    	}
    	if (this.ring_port0_state != this.new_ring_port0_state
    			|| this.ring_port1_state != this.new_ring_port1_state){
    		ringBlockPortChagned = true;
    	}
    	if (this.ring_type  != this.new_ring_type){
    		ringStateChanged = true;
    	}
    	if (this.node_role != this.new_node_role){
    		nodeStateChanged = true;
    	}
    	if (this.control_channel != this.new_control_channel){
    		ringStateChanged = true;
    	}
    	if(		ringStateChanged
    			|| nodeStateChanged
    			|| ringBlockPortChagned
    			)
    		return true;
    	return false;
    }
	
}
