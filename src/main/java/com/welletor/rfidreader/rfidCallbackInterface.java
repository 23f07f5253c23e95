/*
 * Declares the callbacks through which reader packets are handed on, one method per message kind,
 * each taking the packet as a byte array.
 */
package com.welletor.rfidreader;

public interface rfidCallbackInterface {
    //Packet
    public void rfidReceivePacket(byte[] pkt);
    /**
     * rfidReceivePacket and rfidSendPacket take whole packets of any kind, while each method below
     * is tied to one command.
     */
    public void rfidSendPacket(byte[] pkt);
    
    //get
    public void rfidGetReaderVersion(byte[] pkt);    
    public void rfidGetWorkAnt(byte[] pkt);    
    public void rfidGetFreqPower(byte[] pkt);    
    public void rfidFrequencyInfo(byte[] pkt);
    public void rfidGetReaderTemprature(byte[] pkt);
    public void rfidRFLinkProfile(byte[] pkt);
    public void rfidAccessEPCMatch(byte[] pkt);
    public void rfidGetCacheInventory(byte[] pkt);
    public void rfidGetCacheAndReset(byte[] pkt);
    public void rfidGetCacheTagCount(byte[] pkt);
    public void rfidGetRealtimeInventory(byte[] pkt);
    /**
     * This is the only callback here taking two arguments; the type byte comes before the packet.
     */
    public void rfidGetCastomInventory(byte type, byte[] pkt);
    public void rfidGetReaderGPIOStatus(byte[] pkt);
    public void rfidMultagModeStatus(byte[] pkt);    
    public void rfidStopInventory(byte[] pkt);
    public void rfidInventory(byte[] pkt);
    public void rfidFastSwitchAntInventory(byte[] pkt);
    
    //rfid
    public void rfidReadTag(byte[] pkt);
    public void rfidWriteTag(byte[] pkt);
    public void rfidLockTag(byte[] pkt);
    public void rfidKillTag(byte[] pkt);
    public void rfidReset(byte[] pkt);
    public void rfidAppUpgrade(byte[] pkt);
    public void rfidBasebandFirmwareUpgrade(byte[] pkt);
    public void rfidGetKeepalive(byte[] pkt);
    public void rfidGetTxTime(byte[] pkt);
    public void rfidGetCwStatus(byte[] pkt);
    public void rfidGetSessionTarget(byte[] pkt);
    public void rfidGetSelect(byte[] pkt);
}
