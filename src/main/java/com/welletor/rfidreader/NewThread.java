package com.welletor.rfidreader;

public class NewThread implements Runnable {
    
    @Override
    public void run() {
        throw new UnsupportedOperationException("Not supported yet."); //To change body of generated methods, choose Tools | Templates.
    }
}
