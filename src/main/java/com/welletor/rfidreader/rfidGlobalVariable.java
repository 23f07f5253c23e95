/*
 * Holds the program's connection settings, inventory counters and EPC lists as static fields.
 * GlobalVariableInit resets part of them and starts two background workers: a timer that runs
 * invenTimer every 500 ms after a 500 ms delay, and the thread that runs upgradeThread.
 * upgradeThread works with the rest of the program only through these statics, chiefly
 * upgradeFlag, readerAckFlag, seldctedFilePath and connectModuleIndex.
 */
package com.welletor.rfidreader;

import com.fazecast.jSerialComm.SerialPort;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import io.github.jna4usb.purejavahidapi.HidDeviceInfo;

/**
 * Static state shared with upgradeThread and the inventory timer; the fields are plain statics,
 * but for the two flags that upgradeThread polls, which are volatile.
 */
public class rfidGlobalVariable {
    /**
     * upgradeThread logs in Chinese when this is 0 and in English for any other value.
     */
    public static int language = 0;
    
    public static int connectFlag = 0;
    public static int connectIndex = 0;
    /**
     * upgradeThread sends firmware chunks as app-upgrade messages when this is 3 or more, and as
     * baseband-firmware messages otherwise.
     */
    public static int connectModuleIndex = 0;
    public static int connectAddr = 0;
    public static int readerAntNum = 0;
    
    public static SerialPort[] ports = null;
    public static int serialPortIndex = 0;
    public static int serialConnectBaudrate = 115200;
    public static int serialSetBaudrate = 115200;
    
    public static String tcpIpAddr = "";
    public static int tcpPort = 0;
    
    public static List<HidDeviceInfo> hidDevicesList = new ArrayList<>();
    public static int hidIndex = 0;
    
    public static int beepMode = 0;
    
    public static int invenAntNum = 1;
    public static int invenFlag = 0;
    
    public static int realtimeInvenAntNum = 1;
    public static int realtimeInvenMode = 0;
    public static int realtimeInvenFlag = 0;
    public static int realtimeInvenNum = 0;
    public static int lastRealtimeEPCNum = 0;    
    public static int realtimeInvenTime = 0;
    
    public static int invenReportEPCNum = 0;
    public static int invenEPCNum = 0;
    
    public static int lastCacheEPCNum = 0;
    public static int cacheInvenTime = 0;
    
    public static int pollingInvenFlag = 0;
    public static int pollingInvenNum = 0;
    public static int lastPollingEPCNum = 0;
    public static int pollingInvenTime = 0;
    
    public static int customInvenFlag = 0;
    public static int customInvenNum = 0;
    public static int lastCustomEPCNum = 0;    
    public static int customInvenTime = 0;
    
    /**
     * upgradeThread sets this to 1 after each chunk and waits until other code resets it, so that
     * reset serves as the reader's acknowledgement.
     */
    public static volatile int readerAckFlag = 0;
    
    /**
     * Raising this starts an upgrade in upgradeThread within about a second; clearing it
     * mid-transfer stops the send loop before the next chunk.
     */
    public static volatile boolean upgradeFlag = false;
    public static int ackTimoutFlag = 0;
    
    public static int clearLogFlag = 1;
    
    public static BigInteger writeData = new BigInteger("0");
    
    /**
     * upgradeThread reads its length and bytes once upgradeFlag is true, so it has to name the
     * image file before the flag is raised.
     */
    public static File seldctedFilePath;
    
    public static List<epcList> realTimeEPCList = new ArrayList<>();
    public static List<epcList> cacheEPCList = new ArrayList<>();
    public static List<epcList> customInvenList = new ArrayList<>();
    public static List<epcList> pollingList = new ArrayList<>();
    
    public static epcList operList;
    
    /**
     * Resets connection, inventory and ack state but leaves the TCP and HID fields, the timing and
     * last-count fields, writeData, the file and the EPC lists as they are; readerAntNum becomes 1
     * here though it is declared 0.
     */
    public static void GlobalVariableInit(){
        language = 0;
        
        connectFlag = 0;
        connectIndex = 0;
        connectModuleIndex = 0;
        connectAddr =0;
        readerAntNum = 1;
        
        ports = null;
        serialPortIndex = 0;
        serialConnectBaudrate=115200;
        serialSetBaudrate=115200;
        
        beepMode = 0;

        invenAntNum = 1;
        invenFlag = 0;
    
        realtimeInvenAntNum = 1;
        realtimeInvenFlag = 0;
        realtimeInvenNum = 0;
        
        invenReportEPCNum = 0;
        invenEPCNum = 0;
    
        pollingInvenFlag = 0;
    
        customInvenFlag = 0;
    
        readerAckFlag = 0;
        
        upgradeFlag = false;
        ackTimoutFlag = 0;
        
        clearLogFlag = 1;
        
        // Thread.start throws IllegalThreadStateException on a second call, so this method can run
        // only once per process; the Timer created below runs a non-daemon thread.
        inventortTimer.schedule(new invenTimer(), 500, 500);
        upgradingThread.start();
    }
    
    /**
     * Static fields are initialised in text order before any static method runs, so these exist by
     * the time GlobalVariableInit uses them even though they sit below it.
     */
    public static Timer inventortTimer = new Timer();    
    public static Thread upgradingThread = new Thread(new upgradeThread());

}
