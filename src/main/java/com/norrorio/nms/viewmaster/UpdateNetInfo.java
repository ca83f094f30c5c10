/*
 * Changes one device's network settings over UDP broadcast on a background thread and reports the
 * result in one row of the device table. The constructor builds three messages for the device MAC:
 * authentication, an edit of IP, mask and gateway, and a commit to flash. run broadcasts them in
 * that order to port 1638 and waits up to 6 seconds for a reply after each one.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.viewmaster.Utility.CommanderMsg;

import java.awt.Color;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class UpdateNetInfo implements Runnable
{
    private byte auth[];
    private byte message[];
    private byte commit[];
    private byte newIP[];
    private String dest;
    private AllDevicePanel mf;
    private int index;

    public UpdateNetInfo(AllDevicePanel mother, int idx, String target, byte [] mac, byte [] ip, byte [] mask, byte [] gateway)
    {
        CommanderMsg cmd = new CommanderMsg();
        auth = cmd.genAuthMsg(mac,"admin","admin");
        message = cmd.genEditNetMsg(mac, ip, mask, gateway);
        commit = cmd.genCommit2FlashMsg(mac);
        newIP = ip;

        dest = target;
        mf = mother;
        index = idx;
    }

    public void run()
    {
        try
        {
            InetAddress address = InetAddress.getByName("255.255.255.255");
            DatagramSocket dsocket = new DatagramSocket();

            dsocket.setSoTimeout(6000);
            DatagramPacket to_packet = new DatagramPacket(auth, auth.length, address, 1638);
            dsocket.send(to_packet);

            Thread.sleep(10);
            to_packet.setLength(auth.length);

            byte buffer[] = new byte[1024];

            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            dsocket.receive(packet);
            byte data[] = packet.getData();
            // A nonzero fourth byte in the reply marks failure; the text goes into column 6, but
            // the remaining messages are still sent.
            if ((data[3] != 0) )
            {
                mf.jAllDeviceTable.setValueAt("Authentication failed", index, 6);
            }
            // receive shrinks the packet length to the size of the reply, so the length is reset
            // to the full buffer before the next receive.
            packet.setLength(buffer.length);

            to_packet = new DatagramPacket(message, message.length, address, 1638);
            dsocket.send(to_packet);

            Thread.sleep(10);
            to_packet.setLength(message.length);

            dsocket.receive(packet);
            data = packet.getData();
            if ((data[3] != 0) )
            {
                mf.jAllDeviceTable.setValueAt("Change IP failed", index, 6);
            }


            InetAddress newAddress =  InetAddress.getByName("255.255.255.255");
            dsocket.setSoTimeout(6000);

            to_packet = new DatagramPacket(commit, commit.length, newAddress, 1638);
            dsocket.send(to_packet);

            to_packet.setLength(commit.length);
            // Whichever datagram reaches the socket first is taken as the commit reply.
            dsocket.receive(packet);
            data = packet.getData();
            if ((data[3] != 0) )
            {
                mf.jAllDeviceTable.setValueAt("Change IP failed", index, 6);
            }
            else
            {
                // On success the status cell is cleared and column 3 is set to black.
                mf.jAllDeviceTable.setValueAt("", index, 6);
                mf.jAllDeviceTableModel.setColorAt(Color.BLACK, index, 3);
            }

            dsocket.close();
        }
        catch( SocketTimeoutException soe)
        {
            // A reply missing for 6 seconds at any of the three steps ends up here and marks the
            // row as failed.
            mf.jAllDeviceTable.setValueAt("Change IP failed", index, 6);
            System.err.println(soe);
        }
        catch(Exception e)
        {
            System.err.println(e);
        }
    }

}
