/*
 * Holds one type-length-value element in memory and converts its value bytes to and from strings
 * and big-endian numbers. The setValue* methods encode through a DataOutputStream and set the
 * stored length to the number of bytes produced. The getValue* readers decode from the front of
 * the value with a DataInputStream. Type and length are kept as 16-bit shorts, matching the 2-byte
 * header fields that TLVChain2 reads and writes.
 */
package com.norrorio.nms.viewmaster.TLV2;

import com.norrorio.nms.viewmaster.Utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Type-length-value element: 2-byte type, 2-byte length, value (0 or more) bytes.
 */
public class TLV2
{
    /**
     * Stored signed; getType masks with 0xFFFF, so a type read as 0xFFFE comes back as 65534, not
     * -2.
     */
    private short type;
    /**
     * Not masked on read, so a length above 32767 set through setLength comes back negative.
     */
    private short length;
    private byte []value;

      public TLV2()
      {
      }

    /**
     * Only lengths 0 to 8192 pass; anything else throws IOException, so no instance is returned.
     * The value array is stored by reference, not copied.
     */
    public TLV2(int type, int length, byte []value) throws IOException
    {
        this.type = (short)type;
        this.length = (short)length;
        
        if (length < 0 || length > 8192) {
            throw new IOException("Invalid TLV length " +
                                 Integer.toHexString(length));
        }

        this.value = value;
    }

    public int getType()
    {
        return type & 0xFFFF;
    }

    public void setType(int type)
    {
        this.type = (short)type;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = (short)length;
    }

    public byte[] getValue()
    {
        return value;
    }

    /**
     * The length is taken from the array, so a null argument throws NullPointerException.
     */
    public void setValue(byte[] value)
    {
        this.length = (short)value.length;
        this.value = value;
    }

    public String getValueString(String enc) throws UnsupportedEncodingException
    {
        return new String(value, enc);
    }

    public String getValueString() throws UnsupportedEncodingException
    {
        return getValueString("us-ascii");
    }

    /**
     * writeBytes keeps only the low byte of each char, so the length equals the char count; "AB"
     * becomes 0x41 0x42 with length 2.
     */
    public void setValueString(String value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(value.length());
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeBytes(value);
        this.length = (short)value.length();
        this.value = baos.toByteArray();
    }

    /**
     * Reads the first value byte; an empty value throws EOFException.
     */
    public byte getValueByte() throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(value);
        DataInputStream dis = new DataInputStream(bais);
        return dis.readByte();
    }

    public void setValueByte(int value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(value);
        this.length = 1;
        this.value = baos.toByteArray();
    }

    /**
     * Copies the bytes into a new array and returns the new length after the short cast.
     */
    public int setValueBytes(byte [] value) throws IOException
    {
        int length;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(value.length);
        
        DataOutputStream dos = new DataOutputStream(baos);
        
        dos.write(value);
        length = dos.size();

        this.length = (short)length;
        this.value = baos.toByteArray();
        
        return this.length;
    }

    /**
     * Reads big-endian and signed: {0x01, 0x02} gives 258 and {0xFF, 0xFE} gives -2. Fewer than 2
     * bytes throws EOFException.
     */
    public short getValueShort() throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(value);
        DataInputStream dis = new DataInputStream(bais);
        return dis.readShort();
    }

    /**
     * Only the low 16 bits are written, big-endian, so 0x12345 is stored as 0x23 0x45.
     */
    public void setValueShort(int value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeShort(value);
        this.length = 2;
        this.value = baos.toByteArray();
    }

    /**
     * Reads the first 4 bytes big-endian and ignores any bytes after them; fewer than 4 bytes
     * throws EOFException.
     */
    public int getValueInt() throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(value);
        DataInputStream dis = new DataInputStream(bais);
        return dis.readInt();
    }

    public void setValueInt(int value) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(value);
        this.length = 4;
        this.value = baos.toByteArray();
    }

    /**
     * Produces text such as "TLV(0x1a, 3, ...)": the type in hex, then the length, then the value
     * formatted by Utility.byteArrayToHexString, or "null" when no array is set.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("TLV(");
        sb.append("0x" + Integer.toHexString(getType()));
        sb.append(", ");
        sb.append(length);
        sb.append(", ");

        if (value == null) {
            sb.append("null");
        } else {
            sb.append(Utility.byteArrayToHexString(value));
        }
        
        sb.append(")");
        return sb.toString();
    }
}
