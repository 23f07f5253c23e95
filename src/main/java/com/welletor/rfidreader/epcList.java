/*
 * Public-field record for one EPC read; epc and data start null, the other arrays zero-filled.
 */
package com.welletor.rfidreader;

public class epcList {
    public byte ant = 0;
    public byte[] pc = {0,0};
    public byte[] epc;
    public int rssi = 0;
    public int freq = 0;
    public int[] readNum = {0,0,0,0,0,0,0,0};
    public String data;
    public byte[] crc = {0,0};
}
