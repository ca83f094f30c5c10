/*
 * Orders DeviceData rows by a fixed column index and direction, for sorting the device table.
 * Column numbers map to fields: 0 number, 1 model, 2 MAC, 3 IP, 4 netmask, 5 version, 6 status.
 * Two comparators are equal when both settings match.
 */
package com.norrorio.nms.viewmaster.vmtable;

import com.norrorio.nms.viewmaster.Utility.Utility;

import java.util.Comparator;

public class VMTableComparator implements Comparator {
    protected int m_sortCol;
    protected boolean m_sortAsc;

    public VMTableComparator(int sortCol, boolean sortAsc) {
        m_sortCol = sortCol;
        m_sortAsc = sortAsc;
    }

    /**
     * A pair that is not both DeviceData compares as equal, and so does an unknown column.
     */
    public int compare(Object o1, Object o2) {

                if  (!(o1 instanceof DeviceData && o2 instanceof DeviceData )){
                    return 0;
                }

            int result=0;

            DeviceData d1 = null, d2=null;

            d1 =(DeviceData)o1;
            d2 =(DeviceData)o2;

            switch (m_sortCol) {
                case 0: //number
                        // Integer.decode reads prefixes, so "0x10" is 16 and "010" is 8.
                        // Non-numeric text throws NumberFormatException.
                        Integer i1 = Integer.decode(d1.number);
                        Integer i2 = Integer.decode(d2.number);
                        result =i1.compareTo(i2);
                        break;

                case 1:
                    String str1 = d1.model;
                        String str2 = d2.model;
                        result = str1.compareTo(str2);
                    break;

                case 2:
                    str1 = d1.mac;
                    str2 = d2.mac;
                    result = str1.compareTo(str2);
                    break;

                case 3:
                    // IP and netmask strings are converted to numbers before comparing, instead of
                    // comparing text.
                    str1 = d1.ip.ip;
                    str2 = d2.ip.ip;
                    result = Utility.ipCompare(Utility.netStringToInt(str1),Utility.netStringToInt(str2));
                    break;

                case 4:
                    str1 = d1.netmask.ip;
                    str2 = d2.netmask.ip;
                    result = Utility.ipCompare(Utility.netStringToInt(str1),Utility.netStringToInt(str2));
                    break;

                case 5: str1 = d1.version;
                    str2 = d2.version;
                    result = str1.compareTo(str2);
                    break;

                case 6: str1 = d1.status;
                    str2 = d2.status;
                    result = str1.compareTo(str2);
                    break;
            }

            // Descending order is made by negating the ascending result.
            if (!m_sortAsc)
                result = -result;

            return result;
    }

    public boolean equals(Object obj) {
                if  (obj instanceof VMTableComparator) {
                        VMTableComparator compobj = (VMTableComparator) obj;

                        if (compobj.m_sortCol == m_sortCol && compobj.m_sortAsc==m_sortAsc){
                                return true;
                        }else{
                                return false;
                        }

                }else {
                        return false;
                }
        }
}
