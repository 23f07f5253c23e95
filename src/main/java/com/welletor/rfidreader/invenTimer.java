/*
 * Periodic TimerTask that drives the UI's inventory statistics and link supervision through static
 * fields of rfidGlobalVariable. On every second tick, each active inventory mode (cache, realtime,
 * polling, custom) has its elapsed count advanced and the number of EPCs gained since its last
 * report sent to FrameMainUI. Every tick also refreshes the realtime and polling data views. While
 * not yet connected, it drops a link that never acknowledged. While connected, it counts timed-out
 * ticks toward a reconnect and paces periodic log clearing.
 */
package com.welletor.rfidreader;

import java.util.TimerTask;

public class invenTimer extends TimerTask{
    
    /**
     * Scratch value reused by each mode in turn; it holds no state between ticks.
     */
    private int readEPCSpeed = 0;
    /**
     * Static, so every instance of this task shares one alternation.
     */
    private static boolean secendFlag = false;
    /**
     * Consecutive ticks seen with connectFlag 0 and readerAckFlag 1.
     */
    private int connectWiteAckCount = 0;
    private int ackTimoutCount = 0;
    /**
     * Reset only when it reaches 20, so it keeps its value across ticks where clearLogFlag or
     * connectFlag is not 1.
     */
    private int clearLogCount = 0;
    
    @Override
    public void run() {
        // The flag starts false, so tick 1 only sets it; ticks 2, 4, 6… report, making each speed
        // a count per two ticks.
        if(secendFlag){ //every other tick
        if( rfidGlobalVariable.invenFlag == 1){
            rfidGlobalVariable.cacheInvenTime ++;
            // Speed is the growth since the previous report: invenReportEPCNum 1500 with
            // lastCacheEPCNum 1200 gives 300, and 1500 becomes the new baseline.
            readEPCSpeed = rfidGlobalVariable.invenReportEPCNum - rfidGlobalVariable.lastCacheEPCNum;
            rfidGlobalVariable.lastCacheEPCNum = rfidGlobalVariable.invenReportEPCNum;
            System.out.println("readEPCSpeed=" + readEPCSpeed);
            FrameMainUI.showCacheEPCSpeed(readEPCSpeed , rfidGlobalVariable.cacheInvenTime);
        }
        // Same delta-and-baseline pattern as the cache mode, using the realtime counters.
        if (rfidGlobalVariable.realtimeInvenFlag == 1){
            rfidGlobalVariable.realtimeInvenTime ++;
            System.err.println("realtimeInvenNum=" + rfidGlobalVariable.realtimeInvenNum);
            System.out.println("lastRealtimeEPCNum=" + rfidGlobalVariable.lastRealtimeEPCNum);
            readEPCSpeed = rfidGlobalVariable.realtimeInvenNum - rfidGlobalVariable.lastRealtimeEPCNum;
            rfidGlobalVariable.lastRealtimeEPCNum = rfidGlobalVariable.realtimeInvenNum;
            System.out.println("readEPCSpeed=" + readEPCSpeed);
            FrameMainUI.showRealtimeEPCSpeed(readEPCSpeed , rfidGlobalVariable.realtimeInvenTime);
        }
        if( rfidGlobalVariable.pollingInvenFlag == 1){
            rfidGlobalVariable.pollingInvenTime ++;
            readEPCSpeed = rfidGlobalVariable.pollingInvenNum - rfidGlobalVariable.lastPollingEPCNum;
            rfidGlobalVariable.lastPollingEPCNum = rfidGlobalVariable.pollingInvenNum;
            System.out.println("readEPCSpeed=" + readEPCSpeed);
            FrameMainUI.showPollingEPCSpeed(readEPCSpeed , rfidGlobalVariable.pollingInvenTime);
        }
        if( rfidGlobalVariable.customInvenFlag == 1){
            rfidGlobalVariable.customInvenTime ++;
            readEPCSpeed = rfidGlobalVariable.customInvenNum - rfidGlobalVariable.lastCustomEPCNum;
            rfidGlobalVariable.lastCustomEPCNum = rfidGlobalVariable.customInvenNum;
            System.out.println("readEPCSpeed=" + readEPCSpeed);
            FrameMainUI.showCustomEPCSpeed(readEPCSpeed , rfidGlobalVariable.customInvenTime);
        }
        secendFlag = false; //clear
        }
        else{
            secendFlag = true;
        }
        // These view refreshes run on every tick, outside the two-tick alternation.
        if (rfidGlobalVariable.realtimeInvenFlag== 1){
            FrameMainUI.showRealtimeInvenData();
        }
        if(rfidGlobalVariable.pollingInvenFlag == 1){
            FrameMainUI.showFastSwitchAntInvenData();
        }
        // The fourth consecutive qualifying tick (count 4 > 3) clears readerAckFlag, logs the
        // disconnect and closes the link chosen by connectIndex; any other tick restarts the
        // count.
        if(rfidGlobalVariable.connectFlag == 0 && rfidGlobalVariable.readerAckFlag == 1)
        {
            connectWiteAckCount = connectWiteAckCount + 1;
            if(connectWiteAckCount > 3) //无ACK
            {
               connectWiteAckCount = 0;
               rfidGlobalVariable.readerAckFlag = 0;
               FrameMainUI.disconnectLog();
               // An unknown connectIndex closes nothing here, whereas reConnect throws for it.
               switch(rfidGlobalVariable.connectIndex)
               {
               case 0: //串口通讯
                   rfidClient.closeSerial();
                   break;
               case 1: //网口通讯
                   rfidClient.closeEthernetClient();
                   break;
               case 2: //USB通讯
                   rfidClient.closeHidDevice();
                   break;
               default:
                   break;
               }
            }
        }
        else{
            connectWiteAckCount = 0;
        }
        if(rfidGlobalVariable.connectFlag == 1)
        {
            // Five consecutive timed-out ticks trigger a reconnect, which is skipped during a
            // firmware upgrade. The flag is cleared either way. A tick marks a pending request as
            // seen (2); only a tick that finds it still marked counts, so requests that are
            // answered and followed by new ones between ticks never add up to a timeout.
            if(rfidGlobalVariable.ackTimoutFlag == 2)
            {
                ackTimoutCount = ackTimoutCount + 1;
                if(ackTimoutCount > 4) //重连
                {
                    if(!rfidGlobalVariable.upgradeFlag)
                        reConnect();
                    ackTimoutCount = 0;
                    rfidGlobalVariable.ackTimoutFlag = 0;
                }
            }
            else
            {
                ackTimoutCount = 0;
                if(rfidGlobalVariable.ackTimoutFlag == 1)
                    rfidGlobalVariable.ackTimoutFlag = 2;
            }
            
            // Every 20th counted tick calls showClearLog, and the count starts again from zero.
            if(rfidGlobalVariable.clearLogFlag == 1)
            {
                clearLogCount = clearLogCount + 1;
                if(clearLogCount >=20)
                {
                    System.out.println("清串口log");
                    FrameMainUI.showClearLog();
                    clearLogCount = 0;
                }
            }
        }
        
    }

    /**
     * 超时后重连
     */
    private void reConnect() {
        // Serial and USB reopen the previously selected port or device only if its index still
        // fits the current list; otherwise the link stays closed. TCP/IP reopens the address and
        // port FrameConnect last connected with. An unknown connectIndex throws AssertionError.
        boolean connectState = false;
        switch (rfidGlobalVariable.connectIndex) {
            case 0: //串口通讯
                rfidClient.closeSerial(); //关闭之前打开的串口
                if (rfidGlobalVariable.ports.length > rfidGlobalVariable.serialPortIndex) {
                    connectState = rfidClient.openSerial(rfidGlobalVariable.ports[rfidGlobalVariable.serialPortIndex], rfidGlobalVariable.serialConnectBaudrate);
                }
                break;
            case 1: //网口通讯
                rfidClient.closeEthernetClient();
                connectState = rfidClient.openEthernetClient(rfidGlobalVariable.tcpIpAddr, rfidGlobalVariable.tcpPort);
                break;
            case 2: //USB通讯
                rfidClient.closeHidDevice();
                if (rfidGlobalVariable.hidDevicesList.size() > rfidGlobalVariable.hidIndex) {
                    connectState = rfidClient.openHidDevice(rfidGlobalVariable.hidDevicesList.get(rfidGlobalVariable.hidIndex));
                }
                break;
            default:
                throw new AssertionError();
        }

        // Only the outcome is printed; no shared flag is changed here, whether the reopen
        // succeeded or failed.
        if (connectState) {
            System.out.println("重新连接成功");
        } else {
            System.out.println("重新连接失败");
        }
    }
}
