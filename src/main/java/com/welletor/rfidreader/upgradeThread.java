/*
 * Runs a background loop that waits for rfidGlobalVariable.upgradeFlag and then streams the file
 * in seldctedFilePath to the reader in numbered chunks of up to 200 bytes. Each chunk goes out
 * through rfidClient with a state byte that is 1 only on the final chunk. After each send the
 * thread sets readerAckFlag and waits up to about three seconds for other code to clear it,
 * updating FrameUpgrade's progress bar and reporting the outcome through FrameMainUI.
 */
package com.welletor.rfidreader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class upgradeThread implements Runnable{
    
    @Override
    public void run() {
        // Never exits; it idles in one-second sleeps between checks of upgradeFlag, and an
        // interrupt during the sleep is only logged.
        while(true){
            try {
                Thread.sleep(1*1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(upgradeThread.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Every normal or caught outcome of the body leaves upgradeFlag false, so this repeats
            // only if other code raises the flag again.
            while (rfidGlobalVariable.upgradeFlag) {                
                System.out.println("upgradeThread run..."); 
                boolean failed = false;
                
                try {                        
                    long fileLength = 0;
                    long sendLength = 0;
                    int currPacket = 0;
                    int bytesRead = 0;
                    // The buffer caps each chunk at 200 bytes: a 450-byte file goes out as packets
                    // 0, 1 and 2 of 200, 200 and 50 bytes, with state 1 only on the last.
                    byte[] buf = new byte[200];
                    byte state = 0;
                    int delayTimer = 0;
                    
                    fileLength = rfidGlobalVariable.seldctedFilePath.length();
                    
                    FileInputStream bis = new FileInputStream(rfidGlobalVariable.seldctedFilePath);
                    
                    while(fileLength > sendLength){
                        // When the flag is cleared from outside, the transfer ends after the
                        // current chunk; with the flag false the closing block below is skipped,
                        // so there is no final log and no closeProgressBar.
                        if(!rfidGlobalVariable.upgradeFlag){
                            break;
                        }
                        
                        // Called before the send, so the bar reflects the bytes already sent, not
                        // the chunk about to go.
                        FrameUpgrade.displayProgressBar(fileLength, sendLength);
                        
                        if((bytesRead = bis.read(buf))!=-1){
                            // Only the bytes read go out, so a short last chunk carries no stale tail.
                            byte[] chunk = java.util.Arrays.copyOf(buf, bytesRead);
                            System.out.println(byteArrayToHex(chunk));
                            System.out.println(bytesRead);
                                                        
                            sendLength += bytesRead;
                            
                            // 检查写入情况，如果写完毕，则发送命令升级板子程序
                            if(fileLength > sendLength){
                                state = 0x00;
                            }
                            else {
                                state = 0x01;
                                System.err.println("升级结束...");
                            }
                            
                            if(rfidGlobalVariable.connectModuleIndex >= 3){
                                rfidClient.MsgReaderAppUpgrade((byte)0x00, currPacket, state, chunk);                                
                            }
                            else{
                                rfidClient.MsgBasebandFirmwareUpgrade((byte)0x00, currPacket, state, chunk);                                                                
                            }
                                                       
                            currPacket += 1;
                            rfidGlobalVariable.readerAckFlag = 1;
                            delayTimer = 0;
                            while(rfidGlobalVariable.readerAckFlag == 1){
                                Thread.sleep(1);
                                delayTimer += 1;
                                // 3*1*1000 is 3000 one-millisecond sleeps, about three seconds; on
                                // timeout the loop only prints and goes on to the next packet
                                // without resending.
                                if(delayTimer >= (3*1*1000)){
                                    System.out.println("升级超时...");
                                    break;
                                }
                            }
                        }
                        else{
                            // read returning -1 before fileLength is reached means the file gave
                            // fewer bytes than its length; this path logs the failure itself and
                            // clears upgradeFlag, which also skips the closing block.
                            if(rfidGlobalVariable.language == 0){
                                FrameMainUI.showOperatLog("升级失败...");
                            }
                            else{
                                FrameMainUI.showOperatLog("Upgrade failed...");
                            }
                            System.out.println("升级失败...");
                            bis.close();
                            rfidGlobalVariable.upgradeFlag = false;
                            break;
                        }
                    }
                    bis.close();
                    
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(upgradeThread.class.getName()).log(Level.SEVERE, null, ex);
                    failed = true;
                } catch (IOException ex) {
                    Logger.getLogger(upgradeThread.class.getName()).log(Level.SEVERE, null, ex);                    
                    failed = true;
                } catch (InterruptedException ex) {
                    Logger.getLogger(upgradeThread.class.getName()).log(Level.SEVERE, null, ex);
                    failed = true;
                }
                
                // Also reached after a caught exception, which leaves the flag set; that path
                // reports the upgrade as failed.
                if(rfidGlobalVariable.upgradeFlag){
                    rfidGlobalVariable.upgradeFlag = false;
                    
                    if(rfidGlobalVariable.language == 0){
                        FrameMainUI.showOperatLog(failed ? "升级失败..." : "升级结束");
                    }
                    else{
                        FrameMainUI.showOperatLog(failed ? "Upgrade failed..." : "Upgrade done...");
                    }
                    
                    FrameUpgrade.closeProgressBar();
                    System.out.println("upgradeThread done...");
                }
            }
        }
    }
    
    //字节数组转十六进制字符串
    private static String byteArrayToHex(byte[] bytes)
    {
        // Appends each byte as two uppercase hex digits and a space; Formatter maps a negative
        // byte into 0..255, so {0x0A, (byte)0xFF} gives "0A FF ".
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            formatter.format("%02X ", b);
        }
        
        return formatter.toString();
    }
}
