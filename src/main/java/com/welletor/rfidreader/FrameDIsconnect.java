/*
 * Shows a fixed-size confirmation dialog for dropping the link to the reader, in Chinese by
 * default and in English after displaySwitchLanguage runs. The program works through one shared
 * instance, disconnectWindow, built when the class is first initialized; the static language
 * switch and the window-close handler act on that instance. Cancel and closing the window hide the
 * dialog and call FrameMainUI.setWindowEnable(true) without touching the link; Disconnect also
 * closes the transport chosen by rfidGlobalVariable.connectIndex, sends the main UI back to its
 * first window and sets rfidGlobalVariable.connectFlag to 0.
 */
package com.welletor.rfidreader;

public class FrameDIsconnect extends javax.swing.JFrame {

    /**
     * Creates new form FrameDIsconnect
     */
    public FrameDIsconnect() {
        // All four component fields stay null until initComponents returns, so
        // displaySwitchLanguage only works on a constructed instance.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        ButtonCancel = new javax.swing.JButton();
        ButtonDisconnect = new javax.swing.JButton();

        // With DO_NOTHING_ON_CLOSE the close box does not hide the frame itself; the windowClosing
        // listener below does that and also re-enables the main window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setLocationByPlatform(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // The texts set here match the Chinese case of displaySwitchLanguage, so a fresh instance
        // shows Chinese until that method runs with language 1.
        jLabel1.setFont(new java.awt.Font("Microsoft YaHei UI", 1, 18)); // NOI18N
        jLabel1.setText("断开RFID读写器设备连接");

        jLabel2.setFont(new java.awt.Font("Microsoft YaHei UI", 0, 14)); // NOI18N
        jLabel2.setText("断开RFID读写器设备后，标签将无法读取。");

        ButtonCancel.setFont(new java.awt.Font("Microsoft YaHei UI", 0, 14)); // NOI18N
        ButtonCancel.setText("取消");
        ButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonCancelActionPerformed(evt);
            }
        });

        ButtonDisconnect.setBackground(new java.awt.Color(51, 51, 255));
        ButtonDisconnect.setFont(new java.awt.Font("Microsoft YaHei UI", 1, 14)); // NOI18N
        ButtonDisconnect.setForeground(new java.awt.Color(255, 255, 255));
        ButtonDisconnect.setText("断开连接");
        ButtonDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonDisconnectActionPerformed(evt);
            }
        });

        // Horizontally: a 32-pixel left gap, then two 165-pixel buttons 18 pixels apart, with both
        // labels in a parallel group stretched to the width of that button row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(32, 32, 32)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(ButtonDisconnect, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)))
                .addContainerGap(36, Short.MAX_VALUE))
        );
        // Vertically: 40-pixel top gap, title, 18 pixels, message, 45 pixels, then both 38-pixel
        // buttons aligned on their text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addGap(45, 45, 45)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ButtonDisconnect, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        // pack sizes the frame from the layout's preferred sizes, and since resizing is off, that
        // size stays fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void ButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonCancelActionPerformed
        // Cancel only hides the dialog; the connection and connectFlag are left as they were.
        setVisible(false);
        FrameMainUI.setWindowEnable(true);
    }//GEN-LAST:event_ButtonCancelActionPerformed

    private void ButtonDisconnectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonDisconnectActionPerformed
        FrameMainUI.setWindowEnable(true);
        // connectIndex 0 closes the serial port, 1 the TCP/IP socket, 2 the HID device. Any
        // other value throws after setWindowEnable(true) has run, leaving this dialog shown and
        // connectFlag unchanged.
        switch (rfidGlobalVariable.connectIndex) {
                case 0://serial
                    rfidClient.closeSerial();
                    break;
                case 1://TCP/IP
                    rfidClient.closeEthernetClient();
                    break;
                case 2://HID
                    rfidClient.closeHidDevice();
                    break;
            default:
                throw new AssertionError();
        }
        // The dialog is hidden before the main UI switches windows, and connectFlag is cleared
        // last, so anything disconnectedShowFirstWindow reads from connectFlag still sees the
        // pre-disconnect value.
        setVisible(false);
        FrameMainUI.disconnectedShowFirstWindow();
        rfidGlobalVariable.connectFlag=0;
    }//GEN-LAST:event_ButtonDisconnectActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        FrameMainUI.setWindowEnable(true);
        // Hides the shared disconnectWindow rather than this, which are the same object when the
        // dialog shown is that singleton.
        disconnectWindow.setVisible(false);
    }//GEN-LAST:event_formWindowClosing

     /*程序更新显示语言逻辑*/
    public static void displaySwitchLanguage(){
        // Language 0 sets Chinese and 1 sets English; the texts always go to the shared instance,
        // and because this is the same class, the static method can reach its private components.
        switch (rfidGlobalVariable.language) {
            case 0://Chinese
                disconnectWindow.jLabel1.setText("断开RFID读写器设备连接");
                disconnectWindow.jLabel2.setText("断开RFID读写器设备后，标签将无法读取");
                disconnectWindow.ButtonCancel.setText("取消");
                disconnectWindow.ButtonDisconnect.setText("断开连接");
                break;
            case 1://English
                disconnectWindow.jLabel1.setText("Disconnect the RFID reader device");
                disconnectWindow.jLabel2.setText("The tag cannot be read if disconnected");
                disconnectWindow.ButtonCancel.setText("Cancel");
                disconnectWindow.ButtonDisconnect.setText("Disconnect");
                break;
            // Any other language value throws before any text changes, so the dialog keeps its
            // previous texts.
            default:
                throw new AssertionError();
        }
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
         */
        try {
            // Picks the first installed look and feel named Nimbus; if none exists the default
            // stays, and each exception is only logged, so startup continues.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FrameDIsconnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrameDIsconnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrameDIsconnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrameDIsconnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

       

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // setLocationRelativeTo(null) centers the shared dialog on screen, overriding the
                // platform placement requested in initComponents.
                disconnectWindow.setVisible(true);
                disconnectWindow.setLocationRelativeTo(null);
            }
        });
    }

    /**
     * Created during class initialization, so the first use of any static member, such as main or
     * displaySwitchLanguage, builds the whole form on the thread doing that access.
     */
    public static FrameDIsconnect disconnectWindow=new FrameDIsconnect(); 
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton ButtonCancel;
    private javax.swing.JButton ButtonDisconnect;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration//GEN-END:variables
}
