/*
 * Keeps every device on one network map, grouped by trimmed IP address in a static map that all
 * DeviceManager instances share. Several devices can share an address, so each IP maps to a Vector
 * and a single device is found by its device index, which means scanning every group. Add,
 * remove-by-index, address change, moves and ICMP updates tell registered Observers through event
 * objects. The same map is also scanned for mouse hit tests by point, by intersecting rectangle
 * and by enclosing rectangle.
 */
package com.norrorio.nms.map.handle;

import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.map.event.DeviceAddEvent;
import com.norrorio.nms.map.event.DeviceChangeAddressEvent;
import com.norrorio.nms.map.event.DeviceIcmpStatusEvent;
import com.norrorio.nms.map.event.DeviceMoveEvent;
import com.norrorio.nms.map.event.DeviceRemoveEvent;
import com.norrorio.nms.map.event.RemoteDeviceMoveEvent;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

/**
 * All NMSDevices in one map will be managed by ONE device-manager.
 */
public class DeviceManager extends Observable {
    // ip -> Vector(Device)

    private static HashMap<String, Vector<NMSDevice>> deviceMap = new HashMap<String, Vector<NMSDevice>>();

    public DeviceManager() {
    }

    /**
     * Trims the IP and appends the device to that IP's group, creating the group the first time.
     * The same device added twice is stored twice, since a Vector accepts duplicates.
     */
    public void add(String ip, NMSDevice jd) {
        ip = ip.trim();
        if (deviceMap.containsKey(ip)) {
            Vector<NMSDevice> v = deviceMap.get(ip);
            v.add(jd);
            deviceMap.put(ip, v);
        } else {
            Vector<NMSDevice> v = new Vector<NMSDevice>();
            v.add(jd);
            deviceMap.put(ip, v);
        }

        // Observable sends nothing unless setChanged is called first, so every notifying method
        // here keeps this pair in this order.
        this.setChanged();
        this.notifyObservers(new DeviceAddEvent(jd));
    }

    /**
     * Drops the whole group for this address in one step, so every device sharing the IP goes with
     * it; a missing key only prints an error.
     */
    public void removeByIP(String ip) {
        Vector v = deviceMap.remove(ip);
        if (v == null) {
            System.err.println("ERROR: no such device!!");
        }
    }

    /**
     * Scans every IP group and removes at most one matching device per group, because the inner
     * break only leaves that group. The DeviceRemoveEvent is sent even when no device had the
     * index.
     */
    public void removeByIndex(int index) {
        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {//--->foreach IP
            Map.Entry entry = (Map.Entry) it.next();
            Vector v = (Vector) entry.getValue();

            for (Iterator itr = v.iterator(); itr.hasNext();) {//--->foreach device
                NMSDevice nd = (NMSDevice) itr.next();
                if (nd.getDeviceIndex() == index) {
                    // The break right after this removal matters: calling itr.next() again after
                    // changing v outside the iterator would throw ConcurrentModificationException.
                    v.removeElement(nd);
                    // An emptied key is removed through the entrySet iterator itself, which keeps
                    // the iteration valid.
                    if (v.size() == 0) {
                        it.remove();
                    }
                    break;
                }
            }
        }
        this.setChanged();
        this.notifyObservers(new DeviceRemoveEvent(index));
    }

    public void removeAll() {
        deviceMap.clear();
    }

    public void dumpAllKey() {
        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String s = (String) entry.getKey();
            System.out.println("key = (" + s + ")");
        }
    }

    /**
     * Returns the map's live key view, so later adds and removes show through it and removing a
     * key from the set drops that whole group.
     */
    public Set getAllIpSet() {
        return deviceMap.keySet();
    }

    /**
     * Linear search over all groups in HashMap order, returning the first device with the index,
     * or null; the cost grows with the total device count.
     */
    public NMSDevice get(int index) {
        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {//--->foreach IP
            Map.Entry<String, Vector<NMSDevice>> entry = (Map.Entry) it.next();
            Vector<?> v = entry.getValue();

            for (Iterator itr = v.iterator(); itr.hasNext();) {//--->foreach device
                NMSDevice nd = (NMSDevice) itr.next();
                if (nd.getDeviceIndex() == index) {
                    return nd;
                }
            }
        }
        return null;
    }

    /**
     * Moves a device between groups: it is detached from its current group (which is dropped once
     * empty), given the new address and appended to the group for newAddress. For example, devices
     * 3 and 5 under "A" with 5 moved to "B" leave A -> [3] and B -> [5].
     */
    public void changeDeviceAddress(int index, String newAddress) {
        NMSDevice backup = null;
        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {//--->foreach IP
            Map.Entry entry = (Map.Entry) it.next();
            Vector v = (Vector) entry.getValue();

            for (Iterator itr = v.iterator(); itr.hasNext();) {//--->foreach device
                NMSDevice nd = (NMSDevice) itr.next();
                if (nd.getDeviceIndex() == index) {
                    backup = nd;
                    nd.getIPAddress();
                    v.removeElement(nd);
                    if (v.size() == 0) {
                        System.out.println("remove device key " + entry.getKey());
                        it.remove();
                    }
                    break;
                }
            }
        }
        // No device had the index, so nothing was changed and no event is sent.
        if (backup == null) {
            return;
        }

        backup.setIPAddress(newAddress);

        if (deviceMap.containsKey(newAddress)) {
            Vector<NMSDevice> v = deviceMap.get(newAddress);
            v.add(backup);
            deviceMap.put(newAddress, v);
        } else {
            Vector<NMSDevice> v = new Vector<NMSDevice>();
            v.add(backup);
            deviceMap.put(newAddress, v);
        }

        this.setChanged();
        this.notifyObservers(new DeviceChangeAddressEvent(backup));
    }


    /**
     * Flattens all groups into a new Vector, ordered by HashMap iteration and then by insertion
     * within each group; the vector is new but its devices are the stored ones.
     */
    public Vector getAllDeviceVector() {
        Vector all = new Vector();
        for (Map.Entry<String, Vector<NMSDevice>> entry : deviceMap.entrySet()) {
            Vector v = entry.getValue();
            for (Iterator itr = v.iterator(); itr.hasNext();) {
                NMSDevice jd = (NMSDevice) itr.next();
                all.addElement(jd);
            }
        }//end of map
        return all;
    }

    /**
     * Same traversal as getAllDeviceVector, collecting only the autoboxed device indexes.
     */
    public Vector<Integer> getAllDeviceIdVector() {
        Vector<Integer> all = new Vector<Integer>();
        for (Map.Entry<String, Vector<NMSDevice>> entry : deviceMap.entrySet()) {
            Vector<?> v = entry.getValue();
            for (Iterator itr = v.iterator(); itr.hasNext();) {
                NMSDevice nd = (NMSDevice) itr.next();
                all.addElement(nd.getDeviceIndex());
            }
        }//end of map
        return all;
    }

    /**
     * Unknown indexes are ignored; updateConnection runs after the new location so attached lines
     * follow the device before observers are told.
     */
    public void move(int deviceIndex, int x, int y) {
        NMSDevice nd = this.get(deviceIndex);
        if (nd != null) {
            nd.setLocation(x, y);
            nd.updateConnection();
            this.setChanged();
            this.notifyObservers(new DeviceMoveEvent(nd));
        }
    }

    /**
     * Behaves exactly like move(int, int, int).
     */
    public void move(NMSTopology jt, int deviceIndex, int x, int y) {
        NMSDevice nd = this.get(deviceIndex);
        if (nd != null) {
            nd.setLocation(x, y);
            nd.updateConnection();
            this.setChanged();
            this.notifyObservers(new DeviceMoveEvent(nd));
        }
    }

    /**
     * Same steps as move but posts RemoteDeviceMoveEvent, so observers can tell this change apart
     * from a local move.
     */
    public void remoteMove(int deviceIndex, int x, int y) {
        NMSDevice nd = this.get(deviceIndex);
        if (nd != null) {
            nd.setLocation(x, y);
            nd.updateConnection();
            this.setChanged();
            this.notifyObservers(new RemoteDeviceMoveEvent(nd));
        }
    }

    /**
     * Returns the live group Vector for the address, or null when there is none.
     */
    public Vector<?> gets(String ip) {
        return (Vector<?>) deviceMap.get(ip);
    }

    /**
     * Returns the first device added under this address; the loop returns on its first pass, so
     * null comes only from a missing or empty group.
     */
    public NMSDevice get(String ip) {
        Vector v = (Vector) deviceMap.get(ip);
        if (v == null) {
            return null;
        }
        for (Iterator itr = v.iterator(); itr.hasNext();) {
            NMSDevice nd = (NMSDevice) itr.next();
            return nd;
        }
        return null;
    }

    /**
     * Searches only the one group for this address, not the whole map.
     */
    public NMSDevice get(String ip, int index) {
        Vector v = (Vector) deviceMap.get(ip);
        if (v == null) {
            return null;
        }
        for (Iterator itr = v.iterator(); itr.hasNext();) {
            NMSDevice nd = (NMSDevice) itr.next();
            if (nd.getDeviceIndex() == index) {
                return nd;
            }
        }
        return null;
    }

    /**
     * Precondition: the ip must already have a group, since a null v makes the loop throw
     * NullPointerException. Every device in the group with this index gets the info (there is no
     * break), and no event is sent.
     */
    public void updateDeviceInfo(String ip, int index, DeviceInfo info) {
        Vector<?> v = (Vector<?>) deviceMap.get(ip);
        for (Iterator itr = v.iterator(); itr.hasNext();) {
            NMSDevice nd = (NMSDevice) itr.next();
            if (nd.getDeviceIndex() == index) {
                nd.deviceInfo = info;
            }
        }
    }

    /**
     * Every device sharing the address gets the same status, and one event carries the whole
     * group; an unknown address returns with no event.
     */
    public void updateDeviceIcmpStatus(String ip, int status) {
        Vector<?> v = deviceMap.get(ip);
        if (v == null) {
            return;
        }

        for (Iterator itr = v.iterator(); itr.hasNext();) {
            NMSDevice nd = (NMSDevice) itr.next();
            nd.setICMPStatus(status);
        }
        this.setChanged();
        this.notifyObservers(new DeviceIcmpStatusEvent(v));
    }

    /**
     * Hands out the shared map itself, so changes made through it send no events.
     */
    public HashMap<String, Vector<NMSDevice>> getDeviceMap() {
        return deviceMap;
    }

    /**
     * Expects map coordinates; when devices overlap, whichever one HashMap iteration reaches first
     * wins.
     */
    public NMSDevice contains(Point p) {
        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {//--->foreach IP
            Map.Entry entry = (Map.Entry) it.next();
            Vector v = (Vector) entry.getValue();

            for (Iterator itr = v.iterator(); itr.hasNext();) {//--->foreach device
                NMSDevice nd = (NMSDevice) itr.next();
                if (nd.contains(p.x, p.y)) {
                    return nd;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first device, in map iteration order, whose shape meets r at all, or null.
     */
    public synchronized NMSDevice intersects(Rectangle r) {
        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {//--->foreach IP
            Map.Entry entry = (Map.Entry) it.next();

            Vector v = (Vector) entry.getValue();

            for (Iterator itr = v.iterator(); itr.hasNext();) {//--->foreach device
                NMSDevice nd = (NMSDevice) itr.next();
                if (nd.intersects(r)) {
                    return nd;
                }
            }
        }
        return null;
    }

    /**
     * Collects only devices whose bounds lie entirely inside rect, so a device that is partly
     * covered is left out; the result is empty, not null, when nothing fits.
     */
    public Vector<NMSDevice> insides(Rectangle rect) {
        Vector<NMSDevice> selected = new Vector<NMSDevice>();

        for (Iterator it = deviceMap.entrySet().iterator(); it.hasNext();) {//--->foreach IP
            Map.Entry entry = (Map.Entry) it.next();

            Vector v = (Vector) entry.getValue();

            for (Iterator itr = v.iterator(); itr.hasNext();) {//--->foreach device
                NMSDevice nd = (NMSDevice) itr.next();
                if (rect.contains(nd.getBounds2D())) {
                    selected.add(nd);
                }
            }
        }
        return selected;
    }
}
