/*
 * Assembles one command frame: head byte, length, reader address, command code, data bytes, then a
 * checksum over every earlier byte. GetCommandBytes writes pLength and pCheckSum as it builds, and
 * returns the bytes boxed in an Object array.
 */
package com.welletor.rfidreader;

import java.util.ArrayList;
import java.util.List;

public class CommandContent {
    public final byte pHead=(byte)0xA0;
    //frame length: address + command + data + checksum, computed when the frame is built
    public byte pLength=0;
    public byte pAddress=0;
    public byte pCommand=0;
    public byte[] pData;
    public byte pCheckSum=0;
    
    
     public Object[] GetCommandBytes()
    {
        List<Byte> bufflist = new ArrayList<>();
        // Counts address, command, data and checksum but not head or length: empty pData gives 3;
        // pData must be non-null, and more than 252 data bytes wrap the byte.
        pLength=(byte)(2+pData.length+1);
        bufflist.add(pHead);
        bufflist.add(pLength);
        bufflist.add(pAddress);
        bufflist.add(pCommand);
        for(int i=0;i<pData.length;i++)
        {
            bufflist.add(pData[i]);
        }
        pCheckSum=getCheckSum(bufflist);
        bufflist.add(pCheckSum);
        return bufflist.toArray();
    }
    
    //two's complement of the byte sum
    public static byte getCheckSum(List<Byte> buff)
    {
        byte checksum=0;
        for(int i=0;i<buff.size();i++)
        {
            checksum+=buff.get(i);
        }
        // Inverting and adding one negates the sum: for A0 03 01 70 the sum wraps to 0x14, giving
        // 0xEC, so the whole frame sums to zero modulo 256.
        checksum^=0xff;
        checksum+=1;
        return checksum;
    }


}
