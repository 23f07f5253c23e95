/*
 * Shows a window for choosing how to reach a reader (RS232 serial port, TCP/IP, or USB HID) and
 * then opens that link through rfidClient. One shared instance, connectWindow, is built when the
 * class initializes, and the static helpers and main all work through it. The radio buttons and
 * the tab pane mirror each other, and both write rfidGlobalVariable.connectIndex, which the
 * Connect handler switches on. Device scans fill a combo box and rfidGlobalVariable.ports or
 * hidDevicesList in the same order, and combo positions are stored as indexes into those lists, so
 * a list and its combo must always be rebuilt together. A successful open sends a reset message to
 * the reader address read from the address field.
 */
package com.welletor.rfidreader;

import java.awt.Font;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.text.AbstractDocument;

import io.github.jna4usb.purejavahidapi.HidDeviceInfo;

/**
 * Used as a single shared frame through connectWindow. It is hidden rather than disposed, so its
 * fields and selections survive between showings.
 */
public class FrameConnect extends javax.swing.JFrame {

    /**
     * Creates new form FrameConnect
     */
    public FrameConnect() {
        // initComponents must run first, because every component touched below is created there
        // and is still null before it.
        initComponents();
        
        // The link-model combo and its label stay hidden, so within this class its selection stays
        // at index 0 ("UCM601"). The Connect handler still copies that index into
        // connectModuleIndex.
        ComboBoxSelectLink.setVisible(false);
        jLabel1.setVisible(false);
        
        // The PID/VID labels and read-only fields are built in the HID panel but hidden.
        // GroupLayout by default ignores invisible components when sizing, so the HID panel lays
        // out as if they were absent.
        jLabel5.setVisible(false);
        jLabel6.setVisible(false);
        jTextField3.setVisible(false);
        jTextField4.setVisible(false);
    }

    
    /**
     * Creates every widget, wires each listener to its handler method, and arranges the three tab
     * panels and the content pane with GroupLayout. It ends with pack() so the frame takes its
     * preferred size; setResizable(false) then keeps that size.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        ComboBoxSelectLink = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        RadioButtonRS232 = new javax.swing.JRadioButton();
        RadioButtonEthernet = new javax.swing.JRadioButton();
        RadioButtonHID = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        TextFieldConnectAddr = new javax.swing.JTextField();
        ButtonCancel = new javax.swing.JButton();
        ButtonConnect = new javax.swing.JButton();
        TabbedPaneConnect = new javax.swing.JTabbedPane();
        PanelSerial = new javax.swing.JPanel();
        LabelSerial = new javax.swing.JLabel();
        ComboBoxSerialSelect = new javax.swing.JComboBox<>();
        LabelBaudrate = new javax.swing.JLabel();
        ComboBoxBaudrate = new javax.swing.JComboBox<>();
        PanelEthernet = new javax.swing.JPanel();
        LabelPort = new javax.swing.JLabel();
        LabelTCPIP = new javax.swing.JLabel();
        TextFieldTCPIP = new javax.swing.JTextField();
        TextFieldPort = new javax.swing.JTextField();
        PanelHID = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        ComboBoxHIDSelect = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jTextField4 = new javax.swing.JTextField();

        // The title-bar close button does nothing by itself. The window listener calls
        // formWindowClosing, which hides the frame and re-enables the main window, so
        // connectWindow can be shown again later.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("连接设备");
        setLocationByPlatform(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jLabel1.setText("连接设置");

        ComboBoxSelectLink.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        // The position in this list, not the text, is what the Connect handler stores as
        // connectModuleIndex, so reordering entries changes the stored values.
        ComboBoxSelectLink.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "UCM601", "UCM602", "UCM606(L)", "UCM608-H", "UCM608-4", "UCM608-8" }));
        ComboBoxSelectLink.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        ComboBoxSelectLink.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ComboBoxSelectLinkActionPerformed(evt);
            }
        });

        jLabel2.setText("连接方式");

        RadioButtonRS232.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        RadioButtonRS232.setText("RS232");
        RadioButtonRS232.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RadioButtonRS232ActionPerformed(evt);
            }
        });

        RadioButtonEthernet.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        RadioButtonEthernet.setText("网口（TCP/IP）");
        RadioButtonEthernet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RadioButtonEthernetActionPerformed(evt);
            }
        });

        RadioButtonHID.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        // USB starts selected to match the default that initFrameConnect applies. The three radio
        // buttons are not in a ButtonGroup, so each handler clears the other two itself.
        RadioButtonHID.setSelected(true);
        RadioButtonHID.setText("USB设备");
        RadioButtonHID.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RadioButtonHIDActionPerformed(evt);
            }
        });

        jLabel3.setText("读写器地址(0-255)");

        TextFieldConnectAddr.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        // The default reader address is 0; an empty field is also read as 0 by
        // connecteGetReaderAddr.
        TextFieldConnectAddr.setText("0");

        ButtonCancel.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        ButtonCancel.setText("取消");
        ButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonCancelActionPerformed(evt);
            }
        });

        ButtonConnect.setBackground(new java.awt.Color(51, 102, 255));
        ButtonConnect.setFont(new java.awt.Font("Microsoft YaHei UI", Font.BOLD, 14)); // NOI18N
        ButtonConnect.setForeground(new java.awt.Color(255, 255, 255));
        ButtonConnect.setText("连接");
        ButtonConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonConnectActionPerformed(evt);
            }
        });

        TabbedPaneConnect.setForeground(new java.awt.Color(255, 255, 255));
        // The listener is attached before any tab is added. Adding the first tab selects it, which
        // already runs TabbedPaneConnectStateChanged, setting connectIndex to 0 and selecting
        // RS232. initFrameConnect later switches both back to USB.
        TabbedPaneConnect.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                TabbedPaneConnectStateChanged(evt);
            }
        });

        LabelSerial.setText("串口号");

        ComboBoxSerialSelect.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        // A fixed minimum and preferred size keep the serial combo from collapsing while it is
        // empty before the first port scan.
        ComboBoxSerialSelect.setMinimumSize(new java.awt.Dimension(120, 29));
        ComboBoxSerialSelect.setPreferredSize(new java.awt.Dimension(120, 29));
        ComboBoxSerialSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ComboBoxSerialSelectActionPerformed(evt);
            }
        });

        LabelBaudrate.setText("波特率");

        ComboBoxBaudrate.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        ComboBoxBaudrate.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1200", "2400", "4800", "9600", "14400", "19200", "38400", "57600", "76800", "115200", "128000", "230400", "256000", "460800" }));
        // Index 9 is "115200". The listener is added only after this call, so this initial
        // selection does not by itself write serialConnectBaudrate.
        ComboBoxBaudrate.setSelectedIndex(9);
        ComboBoxBaudrate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ComboBoxBaudrateActionPerformed(evt);
            }
        });

        // Stacks the two labels above full-width combo boxes; the 287-pixel trailing container gap
        // lets the label column stay narrow while the combos stretch.
        GroupLayout PanelSerialLayout = new GroupLayout(PanelSerial);
        PanelSerial.setLayout(PanelSerialLayout);
        PanelSerialLayout.setHorizontalGroup(
            PanelSerialLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ComboBoxSerialSelect, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(PanelSerialLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(PanelSerialLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(LabelSerial, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LabelBaudrate, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(287, Short.MAX_VALUE))
            .addComponent(ComboBoxBaudrate, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        PanelSerialLayout.setVerticalGroup(
            PanelSerialLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelSerialLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(LabelSerial)
                .addGap(18, 18, 18)
                .addComponent(ComboBoxSerialSelect, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addGap(39, 39, 39)
                .addComponent(LabelBaudrate)
                .addGap(18, 18, 18)
                .addComponent(ComboBoxBaudrate, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tab order defines the codes: 0 serial, 1 TCP/IP, 2 USB. The radio handlers, the tab
        // listener and the Connect switch all depend on this order.
        TabbedPaneConnect.addTab("---------RS232---------", PanelSerial);

        LabelPort.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        LabelPort.setText("port");

        LabelTCPIP.setText("TCP/IP");

        TextFieldTCPIP.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        // The address and port are prefilled text only; the Connect handler reads and checks both
        // fields at click time.
        TextFieldTCPIP.setText("192.168.3.7");

        TextFieldPort.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        TextFieldPort.setText("8887");

        GroupLayout PanelEthernetLayout = new GroupLayout(PanelEthernet);
        PanelEthernet.setLayout(PanelEthernetLayout);
        PanelEthernetLayout.setHorizontalGroup(
            PanelEthernetLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelEthernetLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(PanelEthernetLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(TextFieldTCPIP)
                    .addGroup(PanelEthernetLayout.createSequentialGroup()
                        .addGroup(PanelEthernetLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(LabelTCPIP, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                            .addComponent(LabelPort, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(TextFieldPort, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))
                .addContainerGap())
        );
        PanelEthernetLayout.setVerticalGroup(
            PanelEthernetLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelEthernetLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(LabelTCPIP)
                .addGap(18, 18, 18)
                .addComponent(TextFieldTCPIP, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addGap(50, 50, 50)
                .addComponent(LabelPort)
                .addGap(18, 18, 18)
                .addComponent(TextFieldPort, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        TabbedPaneConnect.addTab("-------TCP/IP-------", PanelEthernet);

        jLabel4.setText("USB设备");

        ComboBoxHIDSelect.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        ComboBoxHIDSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ComboBoxHIDSelectActionPerformed(evt);
            }
        });

        jLabel5.setText("PID");

        jLabel6.setText("VID");

        // Both fields are read-only, and no method in this class writes to them.
        jTextField3.setEditable(false);
        jTextField3.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        jTextField3.setHorizontalAlignment(javax.swing.JTextField.CENTER);

        jTextField4.setEditable(false);
        jTextField4.setFont(new java.awt.Font("Microsoft YaHei UI", Font.PLAIN, 14)); // NOI18N
        jTextField4.setHorizontalAlignment(javax.swing.JTextField.CENTER);

        GroupLayout PanelHIDLayout = new GroupLayout(PanelHID);
        PanelHID.setLayout(PanelHIDLayout);
        PanelHIDLayout.setHorizontalGroup(
            PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelHIDLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ComboBoxHIDSelect, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(PanelHIDLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(PanelHIDLayout.createSequentialGroup()
                        .addGroup(PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jTextField3)
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
                        .addGroup(PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                            .addComponent(jTextField4)))))
        );
        PanelHIDLayout.setVerticalGroup(
            PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelHIDLayout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jLabel4)
                .addGap(18, 18, 18)
                .addComponent(ComboBoxHIDSelect, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30)
                .addGroup(PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6))
                .addGap(18, 18, 18)
                .addGroup(PanelHIDLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(40, Short.MAX_VALUE))
        );

        // Third tab, index 2, which is the USB mode that initFrameConnect selects on start.
        TabbedPaneConnect.addTab("---------USB---------", PanelHID);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there is a 30-pixel left margin; the two 167-wide buttons are separated by
        // a gap that can grow, and the tab pane is fixed at 378 wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(ButtonCancel, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                                .addComponent(ButtonConnect, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE))
                            .addComponent(TextFieldConnectAddr)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(RadioButtonRS232)
                                .addGap(41, 41, 41)
                                .addComponent(RadioButtonEthernet)
                                .addGap(26, 26, 26)
                                .addComponent(RadioButtonHID)
                                .addGap(26, 26, 26))
                            .addComponent(ComboBoxSelectLink, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(TabbedPaneConnect, GroupLayout.PREFERRED_SIZE, 378, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))
                        .addGap(0, 30, Short.MAX_VALUE))))
        );
        // Vertically, top to bottom: settings label, link combo, mode label, radio row, tab pane,
        // address label and field, then the button row with a 36-pixel bottom margin. The gap
        // above the buttons absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ComboBoxSelectLink, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addGap(28, 28, 28)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(RadioButtonRS232)
                    .addComponent(RadioButtonHID)
                    .addComponent(RadioButtonEthernet))
                .addGap(16, 16, 16)
                .addComponent(TabbedPaneConnect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jLabel3)
                .addGap(10, 10, 10)
                .addComponent(TextFieldConnectAddr, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ButtonCancel, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ButtonConnect, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                .addGap(36, 36, 36))
        );

        RadioButtonRS232.getAccessibleContext().setAccessibleName("RadioButtonRS232");
        TabbedPaneConnect.getAccessibleContext().setAccessibleName("");

        // Sizes the frame from the layout above; the constructor's setVisible(false) calls run
        // after this and leave that size unchanged.
        pack();
    }                     

    /**
     * Choosing serial also rescans the ports, so the combo shows devices plugged in since the last
     * visit. Selecting tab 0 afterwards runs the tab listener, which writes the same connectIndex
     * and radio states again.
     */
    private void RadioButtonRS232ActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        rfidGlobalVariable.connectIndex = 0;
        
        RadioButtonRS232.setSelected(true);
        RadioButtonEthernet.setSelected(false);
        RadioButtonHID.setSelected(false);
        
        displayUseableSerialPors();
        
        TabbedPaneConnect.setSelectedIndex(0);
    }                                                

    /**
     * No scan is needed for TCP/IP; the address and port are only read and checked when Connect is
     * pressed.
     */
    private void RadioButtonEthernetActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        rfidGlobalVariable.connectIndex = 1;

        RadioButtonRS232.setSelected(false);
        RadioButtonEthernet.setSelected(true);
        RadioButtonHID.setSelected(false);
        
        TabbedPaneConnect.setSelectedIndex(1);
    }                                                   

    /**
     * Choosing USB rescans HID devices, which rebuilds both hidDevicesList and the combo and
     * resets hidIndex to 0.
     */
    private void RadioButtonHIDActionPerformed(java.awt.event.ActionEvent evt) {                                               
        rfidGlobalVariable.connectIndex = 2;

        RadioButtonRS232.setSelected(false);
        RadioButtonEthernet.setSelected(false);
        RadioButtonHID.setSelected(true);
        
        displayUseableHidInfo();
        
        TabbedPaneConnect.setSelectedIndex(2);
    }                                              

    /**
     * Re-enables the main window before hiding this one. It leaves any open link and every stored
     * selection unchanged.
     */
    private void ButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        FrameMainUI.setWindowEnable(true);
        this.setVisible(false);
    }                                                

    /**
     * Copies the chosen settings into rfidGlobalVariable, tries to open the link through
     * rfidClient, and on success sends a reset to the reader address and sets readerAckFlag to 1.
     * On a failed open or rejected TCP input it only logs, in the current language, through
     * FrameMainUI.showOperatLog. The window stays open in every case.
     */
    private void ButtonConnectActionPerformed(java.awt.event.ActionEvent evt) {                                              
        boolean connectState = false;
        
        // The hidden combo's position is stored here even though it is not shown.
        rfidGlobalVariable.connectModuleIndex = ComboBoxSelectLink.getSelectedIndex();

        // get select or input connect addr
        connecteGetReaderAddr();
        
        // Codes 0, 1 and 2 match the tab order; any other value reaches the default and throws
        // AssertionError.
        switch (rfidGlobalVariable.connectIndex) {
            case 0:
                // connect rs232 serial
                if(rfidGlobalVariable.ports.length > rfidGlobalVariable.serialPortIndex){
                    // The length check keeps the lookup inside ports. For example, with no ports
                    // found the length is 0, so nothing is opened, connectState stays false and
                    // "Connect failed" is logged.
                    connectState  = rfidClient.openSerial(rfidGlobalVariable.ports[rfidGlobalVariable.serialPortIndex], rfidGlobalVariable.serialConnectBaudrate);
                }
                break;
            case 1:
                // get ip addr
                String tcpIpAAddrString = TextFieldTCPIP.getText();
                // Only emptiness is checked here; the address format is left to
                // openEthernetClient. An empty field logs and returns before any global is
                // changed.
                if(tcpIpAAddrString.isEmpty() == true){
                    if(rfidGlobalVariable.language == 0){
                        FrameMainUI.showOperatLog("ip地址错误");
                    }else{
                        FrameMainUI.showOperatLog("ip addr error");
                    }
                    
                    return;
                }
                
                // get port
                String stringTcpPort = TextFieldPort.getText();
                if(stringTcpPort.isEmpty() == true){                    
                    if(rfidGlobalVariable.language == 0){
                        FrameMainUI.showOperatLog("ip地址错误");
                    }else{
                        FrameMainUI.showOperatLog("ip addr error");
                    }                    
                    return;
                }
                // -1 is outside the accepted range, so it marks both a parse failure and a missing
                // value for the range check below.
                int intTcpPort = -1;
                try {
                    intTcpPort = Integer.parseInt(stringTcpPort);
                } catch (NumberFormatException e) {
                    // not a number, or too long: stays -1 and counts as a port error
                }
                // Accepts 0 through 65535 inclusive. For example, "8887" passes, "70000" parses
                // but fails the range, and "80a" throws in parseInt, stays -1 and fails.
                if(intTcpPort < 0 || intTcpPort > 65535){
                    if(rfidGlobalVariable.language == 0){
                        FrameMainUI.showOperatLog("端口错误");
                    }else{
                        FrameMainUI.showOperatLog("port error");
                    }                    
                    return;
                }
                
                // connect with tcp
                rfidGlobalVariable.tcpIpAddr = tcpIpAAddrString;
                // The address and port are stored only after both checks pass, so a rejected entry
                // leaves the previous tcpIpAddr and tcpPort in place.
                rfidGlobalVariable.tcpPort = intTcpPort;
                connectState = rfidClient.openEthernetClient(tcpIpAAddrString, intTcpPort);
                break;
            case 2:
                // With no matching device the list is empty while hidIndex is 0, so 0 > 0 fails,
                // nothing is opened and the failure message is logged.
                if(rfidGlobalVariable.hidDevicesList.size()  >  rfidGlobalVariable.hidIndex){
                    connectState = rfidClient.openHidDevice(rfidGlobalVariable.hidDevicesList.get(rfidGlobalVariable.hidIndex));
                }
                break;
            default:
                throw new AssertionError();
        }
        
        if(connectState == true){
            // connectAddr is 0–255 after connecteGetReaderAddr, and the byte cast keeps the low
            // eight bits. For example, 255 becomes (byte)-1, which is the same 0xFF pattern.
            rfidClient.MsgResetReader((byte)rfidGlobalVariable.connectAddr);
            rfidGlobalVariable.readerAckFlag = 1;
        }else{
            if(rfidGlobalVariable.language == 0){
                FrameMainUI.showOperatLog("连接失败");
            }else{
                FrameMainUI.showOperatLog("Connect failed");
            }
        }
    }                                             

    /**
     * Keeps the radio buttons in step with the tab the user clicks. The tab index is written
     * directly as connectIndex, which is why the tab order must match the 0/1/2 codes. Unlike the
     * radio handlers, picking a tab does not rescan ports or HID devices.
     */
    private void TabbedPaneConnectStateChanged(javax.swing.event.ChangeEvent evt) {                                               
        rfidGlobalVariable.connectIndex = TabbedPaneConnect.getSelectedIndex();
        
        switch(rfidGlobalVariable.connectIndex){
            case 0:
                RadioButtonRS232.setSelected(true);
                RadioButtonEthernet.setSelected(false);
                RadioButtonHID.setSelected(false);
                break;
            case 1:
                RadioButtonRS232.setSelected(false);
                RadioButtonEthernet.setSelected(true);
                RadioButtonHID.setSelected(false);
                break;
            case 2:
                RadioButtonRS232.setSelected(false);
                RadioButtonEthernet.setSelected(false);
                RadioButtonHID.setSelected(true);
                break;
        }
    }                                              

    private void ComboBoxSerialSelectActionPerformed(java.awt.event.ActionEvent evt) {                                                     
        // The combo position is used as an index into ports, which works because
        // displayUseableSerialPors adds the port names in array order. It reads the combo through
        // the shared connectWindow.
        rfidGlobalVariable.serialPortIndex = FrameConnect.connectWindow.ComboBoxSerialSelect.getSelectedIndex();
    }                                                    

    private void ComboBoxBaudrateActionPerformed(java.awt.event.ActionEvent evt) {  
        // Maps the combo position to a numeric rate, so each case must follow the item order set
        // in initComponents. For example, position 9 gives 115200. A position outside 0–13 reaches
        // the default and throws AssertionError.
        switch(connectWindow.ComboBoxBaudrate.getSelectedIndex()){
            case 0:rfidGlobalVariable.serialConnectBaudrate = 1200; break;
            case 1:rfidGlobalVariable.serialConnectBaudrate = 2400; break;
            case 2:rfidGlobalVariable.serialConnectBaudrate = 4800; break;
            case 3:rfidGlobalVariable.serialConnectBaudrate = 9600; break;
            case 4:rfidGlobalVariable.serialConnectBaudrate = 14400; break;
            case 5:rfidGlobalVariable.serialConnectBaudrate = 19200; break;
            case 6:rfidGlobalVariable.serialConnectBaudrate = 38400; break;
            case 7:rfidGlobalVariable.serialConnectBaudrate = 57600; break;
            case 8:rfidGlobalVariable.serialConnectBaudrate = 76800; break;
            case 9:rfidGlobalVariable.serialConnectBaudrate = 115200; break;
            case 10:rfidGlobalVariable.serialConnectBaudrate = 128000; break;
            case 11:rfidGlobalVariable.serialConnectBaudrate = 230400; break;
            case 12:rfidGlobalVariable.serialConnectBaudrate = 256000; break;
            case 13:rfidGlobalVariable.serialConnectBaudrate = 460800; break;
            default:
                throw new AssertionError();
        }
        
    }                                                  

    /**
     * Matches the Cancel handler: the main window is re-enabled and the shared frame is hidden,
     * not disposed.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {                                   
        FrameMainUI.setWindowEnable(true);
        connectWindow.setVisible(false);
    }                                  

    /**
     * With no matching device the combo holds one placeholder item, so hidIndex becomes 0 while
     * hidDevicesList is empty; the size check in the Connect handler covers that case.
     */
    private void ComboBoxHIDSelectActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // The combo position is the position in hidDevicesList; both are filled in the same loop.
        rfidGlobalVariable.hidIndex = ComboBoxHIDSelect.getSelectedIndex();
    }
    
    /**
     * Nothing is done on selection; the Connect handler reads the combo's index itself.
     */
    private void ComboBoxSelectLinkActionPerformed(java.awt.event.ActionEvent evt) {                                           
    } 
             
    /**
     * Shows the shared window, centres it, and forces USB mode: connectIndex 2, the USB radio
     * button and tab 2. Centring runs after setVisible. The HID scan fills the USB combo. The
     * figureTextFilter is then installed on the address field; setDocumentFilter replaces any
     * earlier filter, so repeated calls do not stack filters.
     */
    private static void initFrameConnect(){
        connectWindow.setVisible(true);
        connectWindow.setLocationRelativeTo(null);
        
        rfidGlobalVariable.connectIndex = 2;
        connectWindow.RadioButtonRS232.setSelected(false);
        connectWindow.RadioButtonEthernet.setSelected(false);
        connectWindow.RadioButtonHID.setSelected(true);
        connectWindow.TabbedPaneConnect.setSelectedIndex(2);
        
        displayUseableHidInfo();
        
        ((AbstractDocument) connectWindow.TextFieldConnectAddr.getDocument()).setDocumentFilter(new figureTextFilter());
    }
    
    /**
     * Reads the address field into connectAddr: empty gives 0, a value above 255 gives 0, and
     * anything else is the parsed value. For example, "17" gives 17 and "300" gives 0.
     * Integer.parseInt throws NumberFormatException on text it cannot parse, so the accepted input
     * depends on the figureTextFilter installed in initFrameConnect.
     */
    public static void connecteGetReaderAddr(){
        int connectAddrInt = 0;
        
        String connectAddrString = connectWindow.TextFieldConnectAddr.getText();
        
        if(connectAddrString.isEmpty() == false){
            connectAddrInt = Integer.parseInt(connectAddrString);
            
            if(connectAddrInt <= 255){
                rfidGlobalVariable.connectAddr = connectAddrInt;
            }else{
                rfidGlobalVariable.connectAddr = 0;
            }
        }else{
            rfidGlobalVariable.connectAddr = 0;

        }
    }

    // get useable serial port info
    public static void displayUseableSerialPors() {
        // The combo is cleared before refilling so that positions line up with the new ports
        // array.
        connectWindow.ComboBoxSerialSelect.removeAllItems();

        rfidGlobalVariable.ports = null;
        // The ports array is replaced as a whole, so any index stored against the old array refers
        // to the new one after this call.
        rfidGlobalVariable.ports = rfidClient.getSerialPorts();

        // i tracks each port's position, and flag holds the position to preselect, which defaults
        // to 0.
        int i = 0;
        int flag = 0;
        for (com.fazecast.jSerialComm.SerialPort sp : rfidGlobalVariable.ports) {
            // Preselects a port with vendor ID 0x581 and product ID 0x215. Because the test needs
            // flag == 0, the first match above position 0 is kept. A match at position 0 leaves
            // flag at 0, so a later match can still replace it. For example, matches at positions
            // 0 and 2 give 2.
            if ((sp.getVendorID() == 0x581) && (sp.getProductID() == 0x215) && (flag == 0)) {
                flag = i;
            }

            connectWindow.ComboBoxSerialSelect.addItem(sp.getSystemPortName());
            i++;
        }
        
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the end, so
        // the preselection is skipped when no ports were found.
        if (rfidGlobalVariable.ports.length > 0) {
            connectWindow.ComboBoxSerialSelect.setSelectedIndex(flag);
        }
    }
    
    // get can use hid device info
    public static void displayUseableHidInfo() {
        
        // The combo and hidDevicesList are both cleared, so a stale device can never remain at an
        // old position.
        connectWindow.ComboBoxHIDSelect.removeAllItems();
        List<HidDeviceInfo> getHidDeviceInfos = rfidClient.getHidDevices();
        
        rfidGlobalVariable.hidDevicesList.clear();
        
        for (HidDeviceInfo info : getHidDeviceInfos) {
          // Only devices with this product and vendor ID pair are listed; it is the same pair used
          // to preselect a serial port.
          if (info.getProductId() == 0x215 && info.getVendorId() == 0x581) {
            rfidGlobalVariable.hidDevicesList.add(info);
          }
        }    

        if (rfidGlobalVariable.hidDevicesList.size() != 0) {
            // Item i is labelled with i + 1 and stands for hidDevicesList.get(i). For example,
            // position 0 shows "device1" or "设备1". Items are added only for language 0 or 1.
            for (int i = 0; i < rfidGlobalVariable.hidDevicesList.size(); i++) {
                if(rfidGlobalVariable.language == 0){
                    connectWindow.ComboBoxHIDSelect.addItem(String.format("设备%d", (i + 1)));
                }else if(rfidGlobalVariable.language == 1){
                    connectWindow.ComboBoxHIDSelect.addItem(String.format("device%d", (i + 1)));                    
                }
            }
            
            // Setting the selection fires the combo's action listener, so hidIndex is reset to 0
            // after every rescan.
            connectWindow.ComboBoxHIDSelect.setSelectedIndex(0);
        } else {
            // The console note is printed in Chinese whatever the language setting.
            System.out.println("无USB设备");

            // A placeholder item is added only so the combo is not blank. It has no matching entry
            // in hidDevicesList.
            if(rfidGlobalVariable.language == 0){
                connectWindow.ComboBoxHIDSelect.addItem("无设备");
            }else if(rfidGlobalVariable.language == 1){
                connectWindow.ComboBoxHIDSelect.addItem("No hid device");                    
            }
            
            connectWindow.ComboBoxHIDSelect.setSelectedIndex(0);
        }
    }
    
    /**
     * Switches the visible texts between language 0 (Chinese) and 1 (English); any other value
     * leaves them unchanged. The tab titles, the RS232 radio text and the TCP/IP and port labels
     * are not touched. The HID combo items are written by displayUseableHidInfo using the language
     * at scan time, so they change only on the next rescan.
     */
    public static void displaySwitchLanguage(){
        if(rfidGlobalVariable.language == 0){
            connectWindow.setTitle("连接设备");
            connectWindow.jLabel1.setText("连接设置");
            connectWindow.jLabel2.setText("连接方式");
            connectWindow.RadioButtonEthernet.setText("网口(TCP/IP)");
            connectWindow.RadioButtonHID.setText("USB设备"); 
            connectWindow.LabelSerial.setText("串口号");
            connectWindow.LabelBaudrate.setText("波特率");
            connectWindow.jLabel3.setText("读写器地址(0-255)");
            connectWindow.ButtonCancel.setText("取消");
            connectWindow.ButtonConnect.setText("连接");
            connectWindow.jLabel4.setText("USB设备");
        }else if(rfidGlobalVariable.language == 1){
            connectWindow.setTitle("Connectting");
            connectWindow.jLabel1.setText("Connect Settings");
            connectWindow.jLabel2.setText("Connect mode");
            connectWindow.RadioButtonEthernet.setText("Ethernet(TCP/IP)");
            connectWindow.RadioButtonHID.setText("USB device"); 
            connectWindow.LabelSerial.setText("Serial number");
            connectWindow.LabelBaudrate.setText("Baudrade");
            connectWindow.jLabel3.setText("Reader address(0-255)");
            connectWindow.ButtonCancel.setText("Cancel");
            connectWindow.ButtonConnect.setText("Connectting");
            connectWindow.jLabel4.setText("USB device");
        }
    }
    
    /**
     * Hides the shared frame without re-enabling the main window, unlike Cancel and the title-bar
     * close button.
     */
    public static void frameConnectClose(){
        connectWindow.setVisible(false);
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Picks the first installed look and feel named "Nimbus". If none is found the loop
            // ends without a change, and each caught exception is only logged, so the default look
            // and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FrameConnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrameConnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrameConnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrameConnect.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Runs on the Swing event thread, where initFrameConnect shows and prepares the shared
            // window.
            public void run() {
                initFrameConnect();
            }
        });
    }

    
    /**
     * Created during class initialization, so it already exists when main or any static helper
     * first runs. Every static method here works on this one instance.
     */
    public static FrameConnect connectWindow = new FrameConnect();
    // Variables declaration - do not modify                     
    private javax.swing.JButton ButtonConnect;
    private javax.swing.JButton ButtonCancel;
    private javax.swing.JComboBox<String> ComboBoxBaudrate;
    private javax.swing.JComboBox<String> ComboBoxSelectLink;
    private javax.swing.JComboBox<String> ComboBoxSerialSelect;
    private javax.swing.JLabel LabelBaudrate;
    private javax.swing.JLabel LabelPort;
    private javax.swing.JLabel LabelSerial;
    private javax.swing.JLabel LabelTCPIP;
    private javax.swing.JPanel PanelEthernet;
    private javax.swing.JPanel PanelHID;
    private javax.swing.JPanel PanelSerial;
    private javax.swing.JRadioButton RadioButtonEthernet;
    private javax.swing.JRadioButton RadioButtonHID;
    private javax.swing.JRadioButton RadioButtonRS232;
    private javax.swing.JTabbedPane TabbedPaneConnect;
    /**
     * The reader address field; its document filter is installed in initFrameConnect, not in
     * initComponents.
     */
    private javax.swing.JTextField TextFieldConnectAddr;
    /**
     * Its positions match hidDevicesList, except for the placeholder item shown when no device is
     * found.
     */
    private javax.swing.JComboBox<String> ComboBoxHIDSelect;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JTextField TextFieldTCPIP;
    private javax.swing.JTextField TextFieldPort;
    private javax.swing.JTextField jTextField3;
    private javax.swing.JTextField jTextField4;
    // End of variables declaration                   
}
