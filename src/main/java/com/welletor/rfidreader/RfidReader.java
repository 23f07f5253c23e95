/*
 * Starts the program: registers a callback with rfidClient, initialises the shared globals, then
 * opens FrameMainUI.
 */
package com.welletor.rfidreader;

/**
 * 用于读取RFID标签的主程序
 */
public class RfidReader{

    public static void main(String[] args) {
        myRfidCallback myCallback = new myRfidCallback();
        rfidClient.rfidClienrInit(myCallback);
        rfidGlobalVariable.GlobalVariableInit();
        FrameMainUI.main(null);
    }

}
