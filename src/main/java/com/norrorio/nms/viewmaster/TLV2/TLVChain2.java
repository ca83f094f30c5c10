/*
 * Keeps an ordered list of TLV2 elements and converts it between byte form and objects.
 * readTLVChain walks a buffer of records (2-byte type, 2-byte length, value) into a new chain, and
 * writeTLVChain emits the same layout for a given chain. The add* helpers encode typed values into
 * elements appended at the end. Lookups count matches of a type in list order, and length() gives
 * the encoded size of the whole chain.
 */
package com.norrorio.nms.viewmaster.TLV2;

import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.Utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A chained list of TLV's
 */
public class TLVChain2 extends ArrayList
{
    public TLVChain2() {
    }

    public TLVChain2(int size) {
        super(size);
    }
    
    /**
     * Works on a fresh chain, not on this one. An IOException is printed and the empty chain is
     * returned, dropping any records read before the failure. A zero length yields null, because
     * readTLVChain returns null for it.
     */
    public TLVChain2 parseTLVFromByte(byte[] data_chain, int length)
    {
        TLVChain2 newTLVChain = new TLVChain2();
        try
        {
            newTLVChain = newTLVChain.readTLVChain(data_chain, length);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return newTLVChain;
    }

    /**
     * Each char contributes only its low byte; a string longer than 8192 chars makes the TLV2
     * constructor throw IOException.
     */
    public void addString(int type, String value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(value.length());
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeBytes(value);
        addTLV(new TLV2(type, value.length(), baos.toByteArray()));
    }

    /**
     * Adds a zero-length element with no array; writeTLVChain skips the value for length 0, so the
     * null is never written.
     */
    public void addNull(int type) throws IOException
    {
        addTLV(new TLV2(type, 0, null));
    }

    public void addByte(int type, int value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(value);
        addTLV(new TLV2(type, 1, baos.toByteArray()));
    }

    /**
     * The caller's array is stored without copying, so later changes to it show up in the chain.
     */
    public void addBytes(int type, byte [] value) throws IOException
    {
        addTLV(new TLV2(type, value.length, value));
    }

    public void addShort(int type, int value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeShort(value);
        addTLV(new TLV2(type, 2, baos.toByteArray()));
    }

    public void addInt(int type, int value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(value);
        addTLV(new TLV2(type, 4, baos.toByteArray()));
    }

    public void addTLV(TLV2 tlv)
    {
        add(tlv);
    }

    /**
     * Each element costs a 4-byte header plus its stored length: two values of 2 and 4 bytes give
     * 6 + 8 = 14.
     */
    public int length() {
        int length = 0;

        int size = size();
        for (int i = 0; i < size; i++) {
            TLV2 tlv = (TLV2)get(i);
            length += tlv.getLength();
        }

        return length + 4 * size;
    }
    
    public int size()
    {
	return super.size();
    }

    /**
     * n counts from 1 among elements of the given type. For types [5, 7, 5], getTLV(5, 2) returns
     * the third element; an n of 0 or below never matches and gives null.
     */
    public TLV2 getTLV(int type, int n) {
        int count = 0;

        int size = size();
        for (int i = 0; i < size; i++) {
            TLV2 tlv = (TLV2)get(i);
            if (tlv.getType() == type) {
                if (++count == n) {
                    return tlv;
                }
            }
        }

        return null;
    }

    public void removeTLV(int type, int n) {
        TLV2 tlv = getTLV(type, n);
        if (tlv != null) {
            // Removes the first element equal to the one found; TLV2 does not override equals, so
            // that is the same object.
            remove(tlv);
        }
    }

    /**
     * i counts the bytes consumed (4 header bytes plus len per record), and parsing ends once i
     * reaches length. For bytes 00 01 00 02 AA BB with length 6, the result is one element of type
     * 1, length 2, value AA BB. A negative len (high bit set), or one larger than the whole
     * length, stops parsing and returns the elements read so far. Running out of input makes
     * readShort throw EOFException.
     */
    public TLVChain2 readTLVChain(byte[] value, int length) throws IOException {
        int i;
        short type, len;
        byte retValue[];
        if (length == 0)
        return null;
        TLVChain2 tlvchain = new TLVChain2();
        ByteArrayInputStream bais = new ByteArrayInputStream(value);
        DataInputStream dis = new DataInputStream(bais);
        for (i = 0; i < length;) {
            type = dis.readShort();
            len = dis.readShort();
            if (len < 0)
            {
                return tlvchain;
            }
            if (len > length) {
                return tlvchain;
            }
            i += 4 ;
            i += len ;
            retValue = Utility.readBytes(dis, len);
            tlvchain.addTLV(new TLV2(type, len, retValue));
        }
        return tlvchain;
    }

    /**
     * Writes the chain passed in, not this one; each element's value is written only when its
     * length is positive.
     */
    public void writeTLVChain(KByteArrayOutputStream data, TLVChain2 tlvchain)
	throws IOException
    {
        int size = tlvchain.size();

        for (int i = 0; i < size; i++) {
            TLV2 tlv = (TLV2)tlvchain.get(i);

            data.writeShort(tlv.getType());
            data.writeShort(tlv.getLength());

            if (tlv.getLength() > 0)
			{
                data.write(tlv.getValue());
            }
        }
    }

    /**
     * Makes a deep copy: every value array is duplicated, and setValue resets each copied length
     * to that array's size.
     */
    public Object clone() {
        TLVChain2 tlvchain = new TLVChain2(size());
        for (Iterator i = iterator(); i.hasNext(); ) {
            TLV2 tlv = (TLV2)i.next();
            TLV2 tlv2 = new TLV2();
            tlv2.setType(tlv.getType());
            tlv2.setLength(tlv.getLength());
            byte [] b = tlv.getValue();
            if (b != null) {
                tlv2.setValue(new byte[b.length]);
                System.arraycopy(b, 0, tlv2.getValue(), 0, b.length);
            }
            tlvchain.addTLV(tlv2);
        }

        return tlvchain;
    }

    public boolean equals(Object obj) {
        TLVChain2 tlvchain = (TLVChain2)obj;

        int length1 = length();
        int length2 = tlvchain.length();

        if (length1 != length2) {
            return false;
        }

        // only the total lengths are compared

        return true;
    }

    /**
     * Built from the text form, so it depends on each element's type, length and hex value.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Elements are joined with ", "; an empty chain gives "no TLV's present".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator i = iterator();
        if (!i.hasNext()) {
                sb.append("no TLV's present");
        } else {
            while (true) {
                TLV2 tlv = (TLV2)i.next();
                sb.append(tlv.toString());
                if (!i.hasNext()) {
                    return sb.toString();
                }
                sb.append(", ");
            }
        }
        return sb.toString();
    }
}
