/*
 * Builds the reader's Swing main window, turns its inputs into reader commands, and lets static
 * show* methods put replies back on screen. The window has a disconnected page and a connected
 * page with six function tabs, and two log areas sit below both pages. Each label, button, check
 * box, tab and table header made through the helpers registers a setter in textSetters, so one
 * pass over that list rewrites every text for the chosen language. Handlers parse fields with
 * numbers, hexBytes and password; when parsing fails they log an input error and send nothing,
 * otherwise they call rfidClient with the address from rfidGlobalVariable. The static methods all
 * act on the single mainWindow created when the class loads, and they hand every Swing change to
 * ui so it runs on the event thread.
 */
package com.welletor.rfidreader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * 主窗口。第一页为未连接页(连接按钮与语言选择)，第二页为连接后的页面(参数设置、四种盘存与标签操作)，
 * 两页像 FrameUpgrade 的选项卡一样只由代码切换。日志区在两页下方都可见。
 * 其它类通过静态实例 mainWindow 和下面的静态方法访问本窗口；接收线程调用的 show* 方法在事件线程上更新界面。
 */
public class FrameMainUI extends javax.swing.JFrame {

    /**
     * Creates new form FrameMainUI
     */
    public FrameMainUI() {
        // Instance field initializers, including textSetters and the CheckBoxPollingAnt array,
        // have already run by this point, so the builders below can register setters and fill the
        // array.
        initComponents();
    }

    /** 每个带文字的组件登记一个设置函数，displaySwitchLanguage 按语言调用 */
    private final List<IntConsumer> textSetters = new ArrayList<>();

    /**
     * Builds both pages and the log strip in one pass. Widgets start with their Chinese text,
     * matching index 0 of the language combo; English appears only after displaySwitchLanguage
     * runs the registered setters.
     */
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // The title gets a setter like every other text, so a language switch renames the window
        // too.
        textSetters.add(lang -> setTitle(lang == 0 ? "UHF RFID读写器" : "UHF RFID Reader"));
        setTitle("UHF RFID读写器");
        setPreferredSize(new Dimension(1080, 760));

        // 第一页：未连接
        ButtonConnect = button("连接读写器", "Connect", this::ButtonConnectActionPerformed);
        ComboBoxLanguage = new JComboBox<>(new String[] { "中文", "English" });
        // The listener is attached after the combo is filled, so selecting index 0 during
        // construction fires no language switch.
        ComboBoxLanguage.addActionListener(this::ComboBoxLanguageActionPerformed);
        // The large vertical gap pushes the single row of controls down from the top of the empty
        // first page.
        JPanel page1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 120));
        page1.add(ButtonConnect);
        page1.add(label("语言", "Language"));
        page1.add(ComboBoxLanguage);

        // 第二页：已连接
        ButtonDisconnect = button("断开连接", "Disconnect", this::ButtonDisconnectActionPerformed);
        ButtonUpgrade = button("版本升级", "Upgrade", this::ButtonUpgradeActionPerformed);
        ButtonResetReader = button("复位读写器", "Reset reader", this::ButtonResetReaderActionPerformed);
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(ButtonDisconnect);
        bar.add(ButtonUpgrade);
        bar.add(ButtonResetReader);
        TabbedPaneFunction = new JTabbedPane();
        // Only the settings page gets a scroll pane, because its one-row-per-setting grid is
        // taller than the window; the inventory tabs scroll inside their tables instead.
        tab(TabbedPaneFunction, new JScrollPane(initSettingsPanel()), "读写器设置", "Reader settings");
        tab(TabbedPaneFunction, initRealtimePanel(), "实时盘存", "Real-time inventory");
        tab(TabbedPaneFunction, initCachePanel(), "缓存盘存", "Buffer inventory");
        tab(TabbedPaneFunction, initCustomPanel(), "自定义盘存", "Custom inventory");
        tab(TabbedPaneFunction, initPollingPanel(), "轮询盘存", "Polling inventory");
        tab(TabbedPaneFunction, initTagAccessPanel(), "标签操作", "Tag access");
        JPanel page2 = new JPanel(new BorderLayout());
        page2.add(bar, BorderLayout.NORTH);
        page2.add(TabbedPaneFunction, BorderLayout.CENTER);

        // 两页由代码切换，选项卡标题不可点击
        TabbedPanePage = new JTabbedPane();
        // Both page titles stay as placeholders and register no setter, because the page tabs are
        // never meant to be read or clicked.
        TabbedPanePage.addTab("-----", page1);
        TabbedPanePage.addTab("-----", page2);
        // Disabling the pane blocks clicks on the page tabs, so only connectedShowSecondWindow and
        // disconnectedShowFirstWindow can change the page through setSelectedIndex.
        TabbedPanePage.setEnabled(false);

        // 日志区
        TextAreaOperatLog = new JTextArea(8, 40);
        // Both log areas are read-only; text reaches them only through the append calls in the
        // static log methods.
        TextAreaOperatLog.setEditable(false);
        TextAreaSerialLog = new JTextArea(8, 40);
        TextAreaSerialLog.setEditable(false);
        CheckBoxClearLog = checkBox("自动清除", "Auto clear");
        // The box starts checked, but rfidGlobalVariable.clearLogFlag is written only from
        // CheckBoxClearLogActionPerformed, that is, when the user clicks the box.
        CheckBoxClearLog.setSelected(true);
        CheckBoxClearLog.addActionListener(this::CheckBoxClearLogActionPerformed);
        JPanel logs = new JPanel(new GridLayout(1, 2));
        logs.add(titled(new JScrollPane(TextAreaOperatLog), "操作日志", "Operation log", null));
        // The auto-clear box sits in the header of the communication log only, which is also the
        // only area that showClearLog empties.
        logs.add(titled(new JScrollPane(TextAreaSerialLog), "通讯日志", "Communication log", CheckBoxClearLog));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(TabbedPanePage, BorderLayout.CENTER);
        // The log strip is added to the content pane and not to a page, so it stays visible
        // whichever page is selected.
        getContentPane().add(logs, BorderLayout.SOUTH);
        // pack sizes the frame from the preferred size set above, 1080 by 760.
        pack();
    }

    /**
     * Each row pairs input fields with a Get button and often a Set button. Get only sends a
     * query; the fields are filled later when the matching static show method is called. Set reads
     * the current field values, so whatever is on screen is what gets sent.
     */
    private JPanel initSettingsPanel() {
        // For the on/off combos the selected index itself is sent as the byte value: 0 for off, 1
        // for on.
        String[] offOn = { "0", "1" };
        ComboBoxWorkAnt = new JComboBox<>(antennas());
        TextFieldVersion = new JTextField("", 10);
        TextFieldVersion.setEditable(false);
        TextFieldTemp = new JTextField("", 10);
        TextFieldTemp.setEditable(false);
        TextFieldPower = new JTextField("30", 20);
        // The selected index plus one is the region code sent by ButtonSetRegionActionPerformed,
        // so FCC is 1 and Custom is 4; the order of these entries must match those codes.
        ComboBoxRegion = new JComboBox<>(new String[] { "FCC", "ETSI", "CHN", "Custom" });
        // This field holds a start channel index for regions 1 to 3 but a start frequency for
        // Custom, matching how showFrequencyInfo fills it.
        TextFieldFreqStart = new JTextField("0", 7);
        TextFieldFreqEnd = new JTextField("49", 4);
        TextFieldFreqSpace = new JTextField("500", 4);
        TextFieldFreqQuantity = new JTextField("50", 4);
        ComboBoxGpio1 = new JComboBox<>(offOn);
        ComboBoxGpio2 = new JComboBox<>(offOn);
        ComboBoxMulTag = new JComboBox<>(offOn);
        // The index is added to 0xD0 on send and subtracted back in showRFLinkProfile, so these
        // labels must stay in index order.
        ComboBoxProfile = new JComboBox<>(new String[] { "D0", "D1", "D2", "D3" });
        ComboBoxKeepalive = new JComboBox<>(offOn);
        TextFieldKeepaliveTime = new JTextField("60", 5);
        TextFieldTxOn = new JTextField("1000", 5);
        TextFieldTxOff = new JTextField("0", 5);
        ComboBoxCW = new JComboBox<>(offOn);
        ComboBoxSession = new JComboBox<>(new String[] { "S0", "S1", "S2", "S3" });
        ComboBoxTarget = new JComboBox<>(new String[] { "A", "B" });
        ComboBoxSelEnable = new JComboBox<>(offOn);
        TextFieldSelTarget = new JTextField("0", 2);
        TextFieldSelAction = new JTextField("0", 2);
        TextFieldSelBank = new JTextField("1", 2);
        TextFieldSelPointer = new JTextField("32", 4);
        ComboBoxSelTrunc = new JComboBox<>(offOn);
        TextFieldSelMask = new JTextField("", 16);

        // One grid row per setting gives every row the same height.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(row("固件版本", "Firmware version", TextFieldVersion, getButton(e -> rfidClient.MsgGetFirmwareVer(addr()))));
        panel.add(row("读写器温度", "Temperature", TextFieldTemp, getButton(e -> rfidClient.MsgGetReaderTemp(addr()))));
        panel.add(row("工作天线", "Work antenna", ComboBoxWorkAnt, getButton(e -> rfidClient.MsgGetWorkAntenna(addr())),
                setButton(this::ButtonSetWorkAntActionPerformed)));
        panel.add(row("输出功率(dBm,逗号分隔)", "Output power (dBm, comma)", TextFieldPower,
                getButton(e -> rfidClient.MsgGetOutPutPower(addr())), setButton(this::ButtonSetPowerActionPerformed)));
        panel.add(row("频率区域", "Frequency region", ComboBoxRegion, label("起始", "Start"), TextFieldFreqStart,
                label("结束", "End"), TextFieldFreqEnd, label("间隔(kHz)", "Spacing (kHz)"), TextFieldFreqSpace,
                label("数量", "Quantity"), TextFieldFreqQuantity,
                getButton(e -> rfidClient.MsgGetFreqResion(addr())), setButton(this::ButtonSetRegionActionPerformed)));
        panel.add(row("GPIO电平", "GPIO level", new JLabel("GPIO1"), ComboBoxGpio1, new JLabel("GPIO2"), ComboBoxGpio2,
                getButton(e -> rfidClient.MsgGetGPIOStatus(addr())), setButton(this::ButtonSetGpioActionPerformed)));
        panel.add(row("多标签模式", "Multi-tag mode", ComboBoxMulTag, getButton(e -> rfidClient.MsgGetMulTagModeStatus(addr())),
                setButton(e -> rfidClient.MsgSetMulTagModeStatus(addr(), (byte) ComboBoxMulTag.getSelectedIndex()))));
        panel.add(row("射频链路", "RF link profile", ComboBoxProfile, getButton(e -> rfidClient.MsgGetRfLinkProfile(addr())),
                setButton(e -> rfidClient.MsgSetRfLinkProfile(addr(), (byte) (0xD0 + ComboBoxProfile.getSelectedIndex())))));
        panel.add(row("心跳", "Keepalive", ComboBoxKeepalive, label("间隔(秒)", "Interval (s)"), TextFieldKeepaliveTime,
                getButton(e -> rfidClient.MsgGetKeepalive(addr())), setButton(this::ButtonSetKeepaliveActionPerformed)));
        panel.add(row("射频开/关时间(ms)", "TX on/off time (ms)", TextFieldTxOn, TextFieldTxOff,
                getButton(e -> rfidClient.MsgGetTxTime(addr())), setButton(this::ButtonSetTxTimeActionPerformed)));
        panel.add(row("连续载波", "CW", ComboBoxCW, getButton(e -> rfidClient.MsgGetCW(addr())),
                setButton(e -> rfidClient.MsgSetCW(addr(), (byte) ComboBoxCW.getSelectedIndex()))));
        // Session S0 to S3 is sent as index 0 to 3, and target A or B as 0 or 1; showSessionTarget
        // reverses this mapping.
        panel.add(row("Session/Target", "Session/Target", ComboBoxSession, ComboBoxTarget,
                getButton(e -> rfidClient.MsgGetSessionTarget(addr())),
                setButton(e -> rfidClient.MsgSetSessionTarget(addr(), (byte) ComboBoxSession.getSelectedIndex(), (byte) ComboBoxTarget.getSelectedIndex()))));
        // The Target, Action and Bank fields are packed into one byte by
        // ButtonSetSelectActionPerformed, while the hex mask goes out as raw bytes.
        panel.add(row("Select", "Select", ComboBoxSelEnable, new JLabel("Target"), TextFieldSelTarget, new JLabel("Action"),
                TextFieldSelAction, new JLabel("Bank"), TextFieldSelBank, new JLabel("Pointer"), TextFieldSelPointer,
                new JLabel("Trunc"), ComboBoxSelTrunc, new JLabel("Mask"), TextFieldSelMask,
                getButton(e -> rfidClient.MsgGetSelect(addr())), setButton(this::ButtonSetSelectActionPerformed)));
        return panel;
    }

    /**
     * The speed and time labels start empty and are filled by showRealtimeEPCSpeed; the model
     * reference is kept so the static refresh methods can reach the table.
     */
    private JPanel initRealtimePanel() {
        ComboBoxRealtimeAnt = new JComboBox<>(antennas());
        LabelRealtimeSpeed = new JLabel();
        LabelRealtimeTime = new JLabel();
        // false selects the seven-column layout without data and CRC, which must match the rows
        // built by showEPCTable with withData false.
        JTable table = inventoryTable(false);
        ModelRealtime = (DefaultTableModel) table.getModel();
        return inventoryPanel(table, label("天线", "Antenna"), ComboBoxRealtimeAnt,
                button("开始", "Start", this::ButtonRealtimeStartActionPerformed),
                button("停止", "Stop", this::ButtonRealtimeStopActionPerformed), LabelRealtimeSpeed, LabelRealtimeTime);
    }

    /**
     * Get buffer and Get and clear only send a request; the table is refreshed when
     * showGetCacheInvenEPC is called with the result.
     */
    private JPanel initCachePanel() {
        ComboBoxCacheAnt = new JComboBox<>(antennas());
        LabelCacheEPCNum = new JLabel();
        LabelCacheSpeed = new JLabel();
        LabelCacheTime = new JLabel();
        JTable table = inventoryTable(false);
        ModelCache = (DefaultTableModel) table.getModel();
        return inventoryPanel(table, label("天线", "Antenna"), ComboBoxCacheAnt,
                button("开始", "Start", this::ButtonCacheStartActionPerformed),
                button("停止", "Stop", this::ButtonCacheStopActionPerformed),
                button("获取缓存", "Get buffer", e -> rfidClient.MsgGetInventoryBuffer(addr())),
                button("获取并清空缓存", "Get and clear", e -> rfidClient.MsgGetAndResetInventoryBuffer(addr())),
                button("清空缓存", "Clear", this::ButtonCacheClearActionPerformed), LabelCacheEPCNum, LabelCacheSpeed, LabelCacheTime);
    }

    /**
     * Custom inventory uses the nine-column table, because showCustomInvenEPC fills data and CRC
     * columns.
     */
    private JPanel initCustomPanel() {
        ComboBoxCustomAnt = new JComboBox<>(antennas());
        TextFieldCustomRounds = new JTextField("10", 4);
        // The display strings only label the choices; the byte actually sent is taken by the same
        // index from the modes array in ButtonCustomStartActionPerformed, so both lists must keep
        // the same order and length.
        ComboBoxCustomMode = new JComboBox<>(new String[] { "0x00", "0x52", "0x53", "0x54", "0x55", "0x59" });
        TextFieldCustomWords = new JTextField("2", 3);
        LabelCustomSpeed = new JLabel();
        LabelCustomTime = new JLabel();
        JTable table = inventoryTable(true);
        ModelCustom = (DefaultTableModel) table.getModel();
        return inventoryPanel(table, label("天线", "Antenna"), ComboBoxCustomAnt, label("轮数", "Rounds"),
                TextFieldCustomRounds, label("匹配模式", "Match mode"), ComboBoxCustomMode, label("匹配字数", "Match words"),
                TextFieldCustomWords, button("开始", "Start", this::ButtonCustomStartActionPerformed), LabelCustomSpeed, LabelCustomTime);
    }

    /**
     * Eight antenna check boxes, numbered 1 to 8, replace the antenna combo used by the other
     * inventory tabs.
     */
    private JPanel initPollingPanel() {
        JPanel ants = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (int i = 0; i < CheckBoxPollingAnt.length; i++) {
            CheckBoxPollingAnt[i] = new JCheckBox(String.valueOf(i + 1));
            // A box is enabled only below the reader's antenna count as known at construction; for
            // example, with a count of 4, boxes 1 to 4 are enabled. showFreqPower repeats this
            // check when a power reply arrives.
            CheckBoxPollingAnt[i].setEnabled(i < rfidGlobalVariable.readerAntNum);
            ants.add(CheckBoxPollingAnt[i]);
        }
        // Antenna 1 starts selected, so a default start has at least one antenna if that box is
        // enabled.
        CheckBoxPollingAnt[0].setSelected(true);
        TextFieldPollingInterval = new JTextField("0", 4);
        ComboBoxPollingSession = new JComboBox<>(new String[] { "S0", "S1", "S2", "S3" });
        ComboBoxPollingTarget = new JComboBox<>(new String[] { "A", "B" });
        TextFieldPollingRepeat = new JTextField("1", 4);
        LabelPollingSpeed = new JLabel();
        LabelPollingTime = new JLabel();
        JTable table = inventoryTable(false);
        ModelPolling = (DefaultTableModel) table.getModel();
        return inventoryPanel(table, label("天线", "Antennas"), ants, label("间隔(ms)", "Interval (ms)"),
                TextFieldPollingInterval, ComboBoxPollingSession, ComboBoxPollingTarget, label("重复", "Repeat"),
                TextFieldPollingRepeat, button("开始", "Start", this::ButtonPollingStartActionPerformed), LabelPollingSpeed, LabelPollingTime);
    }

    private JPanel initTagAccessPanel() {
        // The selected index 0 to 3 is sent as the memory bank byte by Read, Write and Lock, so
        // the entries must stay in bank order.
        ComboBoxBank = new JComboBox<>(new String[] { "0 Reserved", "1 EPC", "2 TID", "3 User" });
        TextFieldWordAddr = new JTextField("0", 4);
        TextFieldWordCnt = new JTextField("2", 4);
        // Passwords default to eight zeros because password() accepts exactly eight hex digits.
        TextFieldAccessPwd = new JTextField("00000000", 8);
        TextFieldWriteData = new JTextField("", 24);
        ComboBoxLockType = new JComboBox<>(new String[] { "0", "1", "2", "3" });
        TextFieldKillPwd = new JTextField("00000000", 8);
        // In this table CRC comes before data, which is the reverse of the inventory table;
        // showOperatTagData builds its rows in this order.
        JTable table = table(new String[] { "序号", "EPC", "PC", "CRC", "数据", "天线" },
                new String[] { "No.", "EPC", "PC", "CRC", "Data", "Antenna" });
        ModelOper = (DefaultTableModel) table.getModel();
        JPanel inputs = new JPanel(new GridLayout(0, 1));
        inputs.add(row("存储区", "Memory bank", ComboBoxBank, label("起始字地址", "Word address"), TextFieldWordAddr,
                label("字数", "Word count"), TextFieldWordCnt, label("访问密码", "Access password"), TextFieldAccessPwd));
        inputs.add(row("数据(十六进制)", "Data (hex)", TextFieldWriteData,
                button("读标签", "Read", this::ButtonReadActionPerformed), button("写标签", "Write", this::ButtonWriteActionPerformed)));
        inputs.add(row("锁定类型", "Lock type", ComboBoxLockType, button("锁标签", "Lock", this::ButtonLockActionPerformed),
                label("销毁密码", "Kill password"), TextFieldKillPwd, button("销毁标签", "Kill", this::ButtonKillActionPerformed)));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(inputs, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /*------------------------------------------- 组件与文字 -------------------------------------------*/
    private JLabel label(String zh, String en) {
        // Each call appends one setter, and textSetters never shrinks, so a component made with
        // these helpers stays in the language list for the life of the window.
        JLabel label = new JLabel(zh);
        textSetters.add(lang -> label.setText(lang == 0 ? zh : en));
        return label;
    }

    private JButton button(String zh, String en, ActionListener action) {
        // The action is attached before the text setter is registered; a language switch changes
        // only the text and keeps the listener.
        JButton button = new JButton(zh);
        button.addActionListener(action);
        textSetters.add(lang -> button.setText(lang == 0 ? zh : en));
        return button;
    }

    private JCheckBox checkBox(String zh, String en) {
        JCheckBox box = new JCheckBox(zh);
        textSetters.add(lang -> box.setText(lang == 0 ? zh : en));
        return box;
    }

    private JButton getButton(ActionListener action) {
        // Get and Set buttons are plain buttons with fixed bilingual captions.
        return button("获取", "Get", action);
    }

    private JButton setButton(ActionListener action) {
        return button("设置", "Set", action);
    }

    private void tab(JTabbedPane pane, JComponent page, String zh, String en) {
        // The index is read before addTab, so it equals the position of the new tab. The setter
        // relies on that position staying valid, which holds only while no tab is inserted before
        // it or removed.
        int index = pane.getTabCount();
        pane.addTab(zh, page);
        textSetters.add(lang -> pane.setTitleAt(index, lang == 0 ? zh : en));
    }

    private static String[] antennas() {
        // A new array on each call gives every combo its own list; callers add one to the selected
        // index to get antenna number 1 to 8.
        return new String[] { "1", "2", "3", "4", "5", "6", "7", "8" };
    }

    private JPanel row(String zh, String en, JComponent... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel name = label(zh, en);
        // A fixed width for the row caption lines up the first control of every row in the
        // settings grid.
        name.setPreferredSize(new Dimension(170, 24));
        row.add(name);
        for (JComponent c : components) {
            row.add(c);
        }
        return row;
    }

    private JPanel titled(JComponent content, String zh, String en, JComponent extra) {
        JPanel head = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        head.add(label(zh, en));
        // extra is optional: the operation log passes null, and the communication log passes its
        // auto-clear box.
        if (extra != null) {
            head.add(extra);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(head, BorderLayout.NORTH);
        panel.add(content, BorderLayout.CENTER);
        return panel;
    }

    /** 盘存表：序号、EPC、PC、[数据、CRC]、天线、RSSI、频点、次数 */
    private JTable inventoryTable(boolean withData) {
        // Both language arrays of a pair must have the same length, because the header setter
        // indexes them in step.
        return table(withData ? new String[] { "序号", "EPC", "PC", "数据", "CRC", "天线", "RSSI(dBm)", "频点(kHz)", "次数" }
                : new String[] { "序号", "EPC", "PC", "天线", "RSSI(dBm)", "频点(kHz)", "次数" },
                withData ? new String[] { "No.", "EPC", "PC", "Data", "CRC", "Antenna", "RSSI(dBm)", "Freq(kHz)", "Count" }
                : new String[] { "No.", "EPC", "PC", "Antenna", "RSSI(dBm)", "Freq(kHz)", "Count" });
    }

    /** 只读表格，EPC 列加宽；切换语言时只换表头文字 */
    private JTable table(String[] zh, String[] en) {
        // The Chinese names become the model's column names. A language switch changes only the
        // header values in the column model, so the model keeps the Chinese names.
        JTable table = new JTable(new DefaultTableModel(zh, 0));
        // Removing the default editor for Object, the column class DefaultTableModel reports,
        // stops cells from entering edit mode, so the tables are read-only.
        table.setDefaultEditor(Object.class, null);
        // Column 1 is EPC in every table built here, so the widening always applies to the EPC
        // column.
        table.getColumnModel().getColumn(1).setPreferredWidth(260);
        textSetters.add(lang -> {
            for (int i = 0; i < zh.length; i++) {
                // Indexes en with the length of zh; an en array shorter than zh would throw here
                // at the first language switch.
                table.getColumnModel().getColumn(i).setHeaderValue(lang == 0 ? zh[i] : en[i]);
            }
            table.getTableHeader().repaint();
        });
        return table;
    }

    private JPanel inventoryPanel(JTable table, JComponent... controls) {
        // Controls go into one left-aligned bar in the order given, above a scrolling table.
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent c : controls) {
            bar.add(c);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(bar, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /*------------------------------------------- 输入解析 -------------------------------------------*/
    private static byte addr() {
        // The global address is narrowed to one byte, so only its low eight bits are sent; for
        // example, 255 becomes the byte 0xFF (-1 in Java).
        return (byte) rfidGlobalVariable.connectAddr;
    }

    private static String tr(String zh, String en) {
        // Language 0 gives Chinese and any other value gives English. The value is read at call
        // time, so a log line keeps the language that was active when it was written.
        return rfidGlobalVariable.language == 0 ? zh : en;
    }

    private static void inputError() {
        // Shared by all parsers, so every rejected input produces the same log line and no
        // command.
        showOperatLog(tr("输入错误，未发送", "Input error, nothing sent"));
    }

    /** 解析十进制整数，空或非数字时记日志并返回 null */
    private static int[] numbers(String... texts) {
        // All or nothing: the first entry that is not a number aborts the parse and returns null.
        // Example: "30, 31" trims to 30 and 31, while "30,,31" fails on the empty middle entry.
        // Negative numbers parse.
        int[] values = new int[texts.length];
        try {
            for (int i = 0; i < texts.length; i++) {
                values[i] = Integer.parseInt(texts[i].trim());
            }
        } catch (NumberFormatException ex) {
            inputError();
            return null;
        }
        return values;
    }

    /** 解析十六进制字节串(空格忽略)，奇数长度或非十六进制时记日志并返回 null */
    private static byte[] hexBytes(String text) {
        // All whitespace is removed first, so "E2 00 01" becomes "E20001" and then the bytes E2,
        // 00, 01. An empty field passes the check and yields a zero-length array rather than null;
        // Write rejects that case itself, while Select sends it as an empty mask.
        String hex = text.replaceAll("\\s", "");
        if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
            inputError();
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte comes from two hex digits, parsed as 0 to 255 and narrowed, so "FF" is
            // stored as the byte -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** 8位十六进制密码 */
    private static Integer password(JTextField field) {
        String text = field.getText().trim();
        // Exactly eight hex digits are required, with surrounding spaces trimmed; "1234567" or
        // "1234567G" is rejected.
        if (!text.matches("[0-9A-Fa-f]{8}")) {
            inputError();
            return null;
        }
        // Parsing as long and then narrowing lets values above 0x7FFFFFFF through; for example,
        // "FFFFFFFF" becomes -1, where Integer.parseInt would have thrown.
        return (int) Long.parseLong(text, 16);
    }

    private static String hex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The separator goes only between bytes, and Formatter prints a Byte's %X as unsigned,
            // so the bytes 0x0A and 0xFF with a space separator give "0A FF".
            sb.append(sb.length() > 0 ? separator : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static String time() {
        // SimpleDateFormat keeps mutable state, so a new one is made on each call and threads
        // never share one.
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /** 接收线程与定时器调用的界面更新放到事件线程执行 */
    private static void ui(Runnable r) {
        // Code already on the event thread runs at once, so the update is visible when the call
        // returns.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            // Calls from other threads are queued; invokeLater runs them in submission order, so
            // log lines and table refreshes appear in the order they were requested.
            SwingUtilities.invokeLater(r);
        }
    }

    /*------------------------------------------- 第一、二页与日志 -------------------------------------------*/
    private void ButtonConnectActionPerformed(ActionEvent evt) {
        // The main window stays disabled while the connect window is open;
        // connectedShowSecondWindow re-enables it after a successful connection.
        setWindowEnable(false);
        FrameConnect.main(null);
    }

    private void ButtonDisconnectActionPerformed(ActionEvent evt) {
        setWindowEnable(false);
        // The window is disabled the same way before the disconnect window opens.
        FrameDIsconnect.main(null);
    }

    private void ButtonUpgradeActionPerformed(ActionEvent evt) {
        setWindowEnable(false);
        FrameUpgrade.main(null);
    }

    private void ButtonResetReaderActionPerformed(ActionEvent evt) {
        // Only sends the request; showResetSuccess logs the outcome when it is called.
        rfidClient.MsgResetReader(addr());
    }

    private void ComboBoxLanguageActionPerformed(ActionEvent evt) {
        // The global is set first because this window's displaySwitchLanguage and the other
        // windows' displaySwitchLanguage methods all read the language from it.
        rfidGlobalVariable.language = ComboBoxLanguage.getSelectedIndex();
        displaySwitchLanguage();
        FrameConnect.displaySwitchLanguage();
        FrameDIsconnect.displaySwitchLanguage();
        FrameUpgrade.displaySwitchLanguage();
    }

    private void CheckBoxClearLogActionPerformed(ActionEvent evt) {
        // Stored as an integer flag: 1 when checked, 0 when not.
        rfidGlobalVariable.clearLogFlag = CheckBoxClearLog.isSelected() ? 1 : 0;
    }

    /*程序更新显示语言逻辑*/
    public static void displaySwitchLanguage() {
        // Both languages run the same loop, because each setter picks its own text from the index;
        // any other value throws AssertionError. This method acts on mainWindow, so the instance
        // must already exist.
        switch (rfidGlobalVariable.language) {
            case 0: //中文
            case 1: //English
                for (IntConsumer setter : mainWindow.textSetters) {
                    setter.accept(rfidGlobalVariable.language);
                }
                break;
            default:
                throw new AssertionError();
        }
    }

    public static void setWindowEnable(boolean enable) {
        mainWindow.setEnabled(enable);
    }

    public static void connectedShowSecondWindow() {
        ui(() -> {
            // Moves to the connected page and lifts the disable set by the Connect button, both in
            // one event-thread task.
            mainWindow.TabbedPanePage.setSelectedIndex(1);
            mainWindow.setEnabled(true);
        });
        showOperatLog(tr("连接成功", "Connected"));
    }

    public static void disconnectedShowFirstWindow() {
        // Clearing all four inventory flags stops the cache loop in showCacheInven from sending
        // again, and marks no inventory as running when the user returns to the first page.
        rfidGlobalVariable.invenFlag = 0;
        rfidGlobalVariable.realtimeInvenFlag = 0;
        rfidGlobalVariable.pollingInvenFlag = 0;
        rfidGlobalVariable.customInvenFlag = 0;
        ui(() -> mainWindow.TabbedPanePage.setSelectedIndex(0));
        showOperatLog(tr("已断开连接", "Disconnected"));
    }

    public static void disconnectLog() {
        // Only logs the event; the page switch is done by disconnectedShowFirstWindow.
        showOperatLog(tr("读写器无应答，已关闭连接", "The reader did not answer, the connection was closed"));
    }

    public static void showOperatLog(String text) {
        // The timestamp and language are fixed on the calling thread; only the append runs on the
        // event thread.
        String line = "[" + time() + "] " + text + "\n";
        ui(() -> mainWindow.TextAreaOperatLog.append(line));
    }

    public static void showSerialSendLog(byte[] packet) {
        // Packets are logged as space-separated hex bytes, for example "A0 04 01", under a send or
        // receive prefix.
        String line = "[" + time() + "] " + tr("发送: ", "Send: ") + hex(packet, " ") + "\n";
        ui(() -> mainWindow.TextAreaSerialLog.append(line));
    }

    public static void showSerialRecvLog(byte[] packet) {
        String line = "[" + time() + "] " + tr("接收: ", "Recv: ") + hex(packet, " ") + "\n";
        ui(() -> mainWindow.TextAreaSerialLog.append(line));
    }

    public static void showClearLog() {
        // Clears only the communication log; the operation log is never cleared by the code here.
        ui(() -> mainWindow.TextAreaSerialLog.setText(""));
    }

    public static void showResetSuccess() {
        showOperatLog(tr("复位成功", "Reset succeeded"));
    }

    /*------------------------------------------- 读写器设置 -------------------------------------------*/
    private void ButtonSetWorkAntActionPerformed(ActionEvent evt) {
        // The combo index 0 to 7 maps to antenna number 1 to 8.
        rfidClient.MsgSetWorkAntenna(addr(), (byte) (ComboBoxWorkAnt.getSelectedIndex() + 1));
    }

    private void ButtonSetPowerActionPerformed(ActionEvent evt) {
        // The field is split on commas, so "30" sends one power for all antennas, and
        // "30,30,28,28" sends four values. A trailing comma is dropped by split, so "30,30,28,28,"
        // still counts as four values.
        int[] p = numbers(TextFieldPower.getText().split(","));
        if (p == null) {
            return;
        }
        // The number of values picks the command: 1, 4 or 8 values; any other count logs a hint
        // and sends nothing. Each value is narrowed to a byte.
        switch (p.length) {
            case 1:
                rfidClient.MsgSetOutputPower(addr(), (byte) p[0]);
                break;
            case 4:
                rfidClient.MsgSet4AntPower(addr(), (byte) p[0], (byte) p[1], (byte) p[2], (byte) p[3]);
                break;
            case 8:
                rfidClient.MsgSet8AntPower(addr(), (byte) p[0], (byte) p[1], (byte) p[2], (byte) p[3], (byte) p[4], (byte) p[5], (byte) p[6], (byte) p[7]);
                break;
            default:
                showOperatLog(tr("功率应为1、4或8个值", "Enter 1, 4 or 8 power values"));
        }
    }

    private void ButtonSetRegionActionPerformed(ActionEvent evt) {
        // Index plus one gives the region code 1 to 4; codes 1 to 3 use start and end channels,
        // and code 4 (Custom) uses spacing, quantity and start frequency.
        int region = ComboBoxRegion.getSelectedIndex() + 1;
        if (region <= 3) {
            int[] v = numbers(TextFieldFreqStart.getText(), TextFieldFreqEnd.getText());
            if (v != null) {
                rfidClient.MsgSetFreqRegion(addr(), (byte) region, (byte) v[0], (byte) v[1]);
            }
        } else {
            // With the defaults, Custom sends a spacing of 500 as a short, a quantity of 50 as a
            // byte, and a start of 0 as an int.
            int[] v = numbers(TextFieldFreqSpace.getText(), TextFieldFreqQuantity.getText(), TextFieldFreqStart.getText());
            if (v != null) {
                rfidClient.MsgSetFreqRegion(addr(), (short) v[0], (byte) v[1], v[2]);
            }
        }
    }

    private void ButtonSetGpioActionPerformed(ActionEvent evt) {
        // Two separate commands are sent, GPIO1 first and then GPIO2, each with level 0 or 1 from
        // its combo.
        rfidClient.MsgSetGPIOStatus(addr(), (byte) 1, (byte) ComboBoxGpio1.getSelectedIndex());
        rfidClient.MsgSetGPIOStatus(addr(), (byte) 2, (byte) ComboBoxGpio2.getSelectedIndex());
    }

    private void ButtonSetKeepaliveActionPerformed(ActionEvent evt) {
        int[] v = numbers(TextFieldKeepaliveTime.getText());
        if (v != null) {
            // The interval is narrowed to a short, so the default 60 is sent as 60.
            rfidClient.MsgSetKeepalive(addr(), (byte) ComboBoxKeepalive.getSelectedIndex(), (short) v[0]);
        }
    }

    private void ButtonSetTxTimeActionPerformed(ActionEvent evt) {
        int[] v = numbers(TextFieldTxOn.getText(), TextFieldTxOff.getText());
        if (v != null) {
            // On and off times are each narrowed to a short; the defaults are 1000 and 0 ms.
            rfidClient.MsgSetTxTime(addr(), (short) v[0], (short) v[1]);
        }
    }

    private void ButtonSetSelectActionPerformed(ActionEvent evt) {
        int[] v = numbers(TextFieldSelTarget.getText(), TextFieldSelAction.getText(), TextFieldSelBank.getText(), TextFieldSelPointer.getText());
        // The checks are chained: if the numbers fail, mask stays null and the method returns
        // after a single error log.
        byte[] mask = v == null ? null : hexBytes(TextFieldSelMask.getText());
        if (mask == null) {
            return;
        }
        // Target goes in bits 5 to 7, action in bits 2 to 4 and bank in bits 0 to 1. The values
        // are not masked, so each must fit its field. Example: target 4, action 3, bank 1 gives
        // 128 + 12 + 1 = 0x8D; the defaults 0, 0, 1 give 0x01.
        byte selParam = (byte) (v[0] << 5 | v[1] << 2 | v[2]);
        // 掩码长度按位发送，与 Get 的解析一致
        rfidClient.MsgSetSelect(addr(), (byte) ComboBoxSelEnable.getSelectedIndex(), selParam, v[3],
                (byte) (mask.length * 8), (byte) ComboBoxSelTrunc.getSelectedIndex(), mask);
    }

    public static void showReaderVersion(byte major, byte minor, byte patch) {
        // Each part is masked to unsigned, so the bytes 1, 2 and 200 show as "1.2.200" instead of
        // a negative number.
        String text = (major & 0xff) + "." + (minor & 0xff) + "." + (patch & 0xff);
        ui(() -> mainWindow.TextFieldVersion.setText(text));
    }

    public static void showReaderTemprature(byte sign, byte temp) {
        // A sign byte of 0 adds a leading minus; the temperature byte itself is printed as a
        // signed value.
        String text = (sign == 0 ? "-" : "") + temp + "℃";
        ui(() -> mainWindow.TextFieldTemp.setText(text));
    }

    public static void showWorkAnt(byte ant) {
        // Antenna numbers outside 1 to 8 are ignored, so a bad reply leaves the combo unchanged.
        if (ant >= 1 && ant <= 8) {
            ui(() -> mainWindow.ComboBoxWorkAnt.setSelectedIndex(ant - 1));
        }
    }

    public static void showFreqPower(byte[] data) {
        List<String> values = new ArrayList<>();
        for (byte b : data) {
            // Each byte is one antenna's power, shown unsigned; for example, {30, 30, 30, 30}
            // becomes "30,30,30,30".
            values.add(String.valueOf(b & 0xff));
        }
        // The reply length becomes the antenna count. It is written on the calling thread before
        // the queued update re-enables the polling boxes, so with four values boxes 1 to 4 turn on
        // and 5 to 8 turn off.
        rfidGlobalVariable.readerAntNum = data.length;
        ui(() -> {
            mainWindow.TextFieldPower.setText(String.join(",", values));
            for (int i = 0; i < mainWindow.CheckBoxPollingAnt.length; i++) {
                mainWindow.CheckBoxPollingAnt[i].setEnabled(i < rfidGlobalVariable.readerAntNum);
            }
        });
    }

    public static void showFrequencyInfo(byte[] data) {
        ui(() -> {
            // A leading 4 marks a Custom region: bytes 1 and 2 hold the spacing (big-endian), byte
            // 3 the quantity, and bytes 4 to 6 the start frequency as a 24-bit value. Example:
            // 0x01, 0xF4 gives a spacing of 500, and 0x0D, 0xC2, 0x40 gives a start of 901696.
            if (data.length >= 7 && data[0] == 4) {
                mainWindow.ComboBoxRegion.setSelectedIndex(3);
                mainWindow.TextFieldFreqSpace.setText(String.valueOf(((data[1] & 0xff) << 8) | (data[2] & 0xff)));
                mainWindow.TextFieldFreqQuantity.setText(String.valueOf(data[3] & 0xff));
                mainWindow.TextFieldFreqStart.setText(String.valueOf(((data[4] & 0xff) << 16) | ((data[5] & 0xff) << 8) | (data[6] & 0xff)));
            } else if (data.length >= 3 && data[0] >= 1 && data[0] <= 3) {
                mainWindow.ComboBoxRegion.setSelectedIndex(data[0] - 1);
                mainWindow.TextFieldFreqStart.setText(String.valueOf(data[1] & 0xff));
                mainWindow.TextFieldFreqEnd.setText(String.valueOf(data[2] & 0xff));
            }
        });
    }

    public static void showReaderGPIOStatus(byte gpio1, byte gpio2) {
        ui(() -> {
            // Any nonzero level shows as 1.
            mainWindow.ComboBoxGpio1.setSelectedIndex(gpio1 == 0 ? 0 : 1);
            mainWindow.ComboBoxGpio2.setSelectedIndex(gpio2 == 0 ? 0 : 1);
        });
    }

    public static void showMultagModeStatus(byte status) {
        ui(() -> mainWindow.ComboBoxMulTag.setSelectedIndex(status == 0 ? 0 : 1));
    }

    public static void showRFLinkProfile(byte profile) {
        // The byte is masked first because 0xD0 as a signed byte is -48, which would give a
        // negative index; 0xD0 to 0xD3 map to 0 to 3, and other values are ignored.
        int index = (profile & 0xff) - 0xD0;
        if (index >= 0 && index <= 3) {
            ui(() -> mainWindow.ComboBoxProfile.setSelectedIndex(index));
        }
    }

    public static void showKeepalive(byte enable, short seconds) {
        ui(() -> {
            mainWindow.ComboBoxKeepalive.setSelectedIndex(enable == 0 ? 0 : 1);
            // The interval is printed as a signed short, the same type it is sent with.
            mainWindow.TextFieldKeepaliveTime.setText(String.valueOf(seconds));
        });
    }

    public static void showTxRfTime(short onTime, short offTime) {
        ui(() -> {
            mainWindow.TextFieldTxOn.setText(String.valueOf(onTime));
            mainWindow.TextFieldTxOff.setText(String.valueOf(offTime));
        });
    }

    public static void showCWStatus(byte status) {
        // The status byte is used directly as the combo index: 0 for off, 1 for on.
        ui(() -> mainWindow.ComboBoxCW.setSelectedIndex(status));
    }

    public static void showSessionTarget(byte session, byte target) {
        // The whole reply is ignored unless session is 0 to 3 and target is 0 or 1, so the two
        // combos are updated together or not at all.
        if (session >= 0 && session <= 3 && target >= 0 && target <= 1) {
            ui(() -> {
                mainWindow.ComboBoxSession.setSelectedIndex(session);
                mainWindow.ComboBoxTarget.setSelectedIndex(target);
            });
        }
    }

    public static void showSelectParam(byte enable, byte target, byte action, byte bank, int pointer, byte trucation, String mask) {
        ui(() -> {
            // The enable and truncation bytes become combo indexes 0 or 1 directly; the mask text
            // is trimmed before display.
            mainWindow.ComboBoxSelEnable.setSelectedIndex(enable);
            mainWindow.TextFieldSelTarget.setText(String.valueOf(target));
            mainWindow.TextFieldSelAction.setText(String.valueOf(action));
            mainWindow.TextFieldSelBank.setText(String.valueOf(bank));
            mainWindow.TextFieldSelPointer.setText(String.valueOf(pointer));
            mainWindow.ComboBoxSelTrunc.setSelectedIndex(trucation);
            mainWindow.TextFieldSelMask.setText(mask.trim());
        });
    }

    /*------------------------------------------- 盘存 -------------------------------------------*/
    /**
     * 按列表刷新盘存表，返回各标签读取次数之和。列表由接收线程填充，所以按索引读取。
     */
    private static int showEPCTable(DefaultTableModel model, List<epcList> list, boolean withData) {
        // Rows are built on the calling thread and the model is replaced on the event thread.
        // Because the list is read by index and size is checked on each pass, tags added meanwhile
        // are either included or picked up by the next refresh.
        List<Object[]> rows = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            epcList tag = list.get(i);
            int count = 0;
            // A tag's count is the sum of every entry in its readNum; example: tags with {3, 0}
            // and {1, 2} give 3 and 3, so the method returns 6.
            for (int n : tag.readNum) {
                count += n;
            }
            total += count;
            // The withData order must match inventoryTable(true), where data comes before CRC, and
            // the row number is the list position plus one.
            rows.add(withData ? new Object[] { i + 1, hex(tag.epc, ""), hex(tag.pc, ""), tag.data.trim(), hex(tag.crc, ""), tag.ant, tag.rssi, tag.freq, count }
                    : new Object[] { i + 1, hex(tag.epc, ""), hex(tag.pc, ""), tag.ant, tag.rssi, tag.freq, count });
        }
        ui(() -> {
            // Clearing and refilling in one task means the table never shows a half-updated mix of
            // old and new rows.
            model.setRowCount(0);
            for (Object[] row : rows) {
                model.addRow(row);
            }
        });
        return total;
    }

    private static void showSpeed(JLabel speedLabel, JLabel timeLabel, int speed, int seconds) {
        // Both texts are built in the current language before being handed to the event thread.
        String speedText = tr("速度: ", "Speed: ") + speed + tr(" 次/秒", " reads/s");
        String timeText = tr("时间: ", "Time: ") + seconds + tr(" 秒", " s");
        ui(() -> {
            speedLabel.setText(speedText);
            timeLabel.setText(timeText);
        });
    }

    private void ButtonRealtimeStartActionPerformed(ActionEvent evt) {
        // Clearing the list, table and counters makes a new run start from zero; the flag and
        // antenna number are stored before the command is sent.
        rfidGlobalVariable.realTimeEPCList.clear();
        ModelRealtime.setRowCount(0);
        rfidGlobalVariable.realtimeInvenNum = 0;
        rfidGlobalVariable.lastRealtimeEPCNum = 0;
        rfidGlobalVariable.realtimeInvenTime = 0;
        rfidGlobalVariable.realtimeInvenAntNum = ComboBoxRealtimeAnt.getSelectedIndex() + 1;
        rfidGlobalVariable.realtimeInvenFlag = 1;
        rfidClient.MsgRealtimeInventory(addr(), (byte) rfidGlobalVariable.realtimeInvenAntNum);
    }

    private void ButtonRealtimeStopActionPerformed(ActionEvent evt) {
        // The stop command is sent first, then the run is marked as finished.
        rfidClient.MsgStopInventory(addr());
        rfidGlobalVariable.realtimeInvenFlag = 0;
    }

    public static void showRealtimeInvenData() {
        rfidGlobalVariable.realtimeInvenNum = showEPCTable(mainWindow.ModelRealtime, rfidGlobalVariable.realTimeEPCList, false);
    }

    public static void showRealtimeEPCSpeed(int speed, int seconds) {
        showSpeed(mainWindow.LabelRealtimeSpeed, mainWindow.LabelRealtimeTime, speed, seconds);
    }

    private void ButtonCacheStartActionPerformed(ActionEvent evt) {
        // Only one inventory command is sent here; showCacheInven sends the next one each time it
        // is called while invenFlag is still 1.
        rfidGlobalVariable.cacheEPCList.clear();
        ModelCache.setRowCount(0);
        rfidGlobalVariable.invenEPCNum = 0;
        rfidGlobalVariable.invenReportEPCNum = 0;
        rfidGlobalVariable.lastCacheEPCNum = 0;
        rfidGlobalVariable.cacheInvenTime = 0;
        rfidGlobalVariable.invenAntNum = ComboBoxCacheAnt.getSelectedIndex() + 1;
        rfidGlobalVariable.invenFlag = 1;
        rfidClient.MsgInventory(addr(), (byte) rfidGlobalVariable.invenAntNum);
    }

    private void ButtonCacheStopActionPerformed(ActionEvent evt) {
        // Sends no command: clearing the flag only keeps showCacheInven from sending the next
        // round.
        rfidGlobalVariable.invenFlag = 0;
    }

    private void ButtonCacheClearActionPerformed(ActionEvent evt) {
        // Clears the reader's buffer and the local list and table together, so neither keeps tags
        // the other has dropped.
        rfidClient.MsgResetInventoryBuffer(addr());
        rfidGlobalVariable.cacheEPCList.clear();
        ModelCache.setRowCount(0);
    }

    public static void showCacheInven() {
        // Shows the tag and round counters, then keeps the cache loop going by sending another
        // inventory to the same antenna while the flag is set.
        String text = tr("本轮标签: ", "Tags this round: ") + rfidGlobalVariable.invenEPCNum
                + tr("  轮数: ", "  Rounds: ") + rfidGlobalVariable.invenReportEPCNum;
        ui(() -> mainWindow.LabelCacheEPCNum.setText(text));
        if (rfidGlobalVariable.invenFlag == 1) {
            rfidClient.MsgInventory(addr(), (byte) rfidGlobalVariable.invenAntNum);
        }
    }

    public static void showGetCacheInvenEPC() {
        // Unlike the other refreshes, the total read count returned here is not stored.
        showEPCTable(mainWindow.ModelCache, rfidGlobalVariable.cacheEPCList, false);
    }

    public static void showCacheEPCSpeed(int speed, int seconds) {
        showSpeed(mainWindow.LabelCacheSpeed, mainWindow.LabelCacheTime, speed, seconds);
    }

    private void ButtonCustomStartActionPerformed(ActionEvent evt) {
        // Rounds and match words are parsed before anything is cleared, so bad input leaves the
        // previous results in place.
        int[] v = numbers(TextFieldCustomRounds.getText(), TextFieldCustomWords.getText());
        if (v == null) {
            return;
        }
        // The index of the mode combo selects from this array, so the first entry sends 0x00 and
        // the others send the Commands constants in the order of the combo's labels.
        byte[] modes = { 0x00, Commands.cmd_castom_inv_match_magnus, Commands.cmd_castom_inv_match_tid,
            Commands.cmd_castom_inv_match_epc, Commands.cmd_castom_inv_uasrdata, Commands.cmd_castom_inv_userdefine };
        rfidGlobalVariable.customInvenList.clear();
        ModelCustom.setRowCount(0);
        rfidGlobalVariable.customInvenNum = 0;
        rfidGlobalVariable.lastCustomEPCNum = 0;
        rfidGlobalVariable.customInvenTime = 0;
        rfidGlobalVariable.customInvenFlag = 1;
        // The antenna is the combo index plus one; rounds and match words are each narrowed to a
        // byte.
        rfidClient.MsgCastomInventory(addr(), (byte) (ComboBoxCustomAnt.getSelectedIndex() + 1), (byte) v[0],
                modes[ComboBoxCustomMode.getSelectedIndex()], (byte) v[1]);
    }

    public static void showCustomInvenEPC() {
        rfidGlobalVariable.customInvenNum = showEPCTable(mainWindow.ModelCustom, rfidGlobalVariable.customInvenList, true);
    }

    public static void showCustomInvenStop() {
        // Marks the custom run as finished and logs it; the table keeps the last rows.
        rfidGlobalVariable.customInvenFlag = 0;
        showOperatLog(tr("自定义盘存结束", "Custom inventory finished"));
    }

    public static void showCustomEPCSpeed(int speed, int seconds) {
        showSpeed(mainWindow.LabelCustomSpeed, mainWindow.LabelCustomTime, speed, seconds);
    }

    private void ButtonPollingStartActionPerformed(ActionEvent evt) {
        // Interval and repeat are parsed first; each is narrowed to a byte when sent.
        int[] v = numbers(TextFieldPollingInterval.getText(), TextFieldPollingRepeat.getText());
        if (v == null) {
            return;
        }
        List<Byte> ants = new ArrayList<>();
        for (int i = 0; i < CheckBoxPollingAnt.length; i++) {
            // A box counts only if it is both checked and enabled, so a checked box beyond the
            // reader's antenna count is skipped. Example: boxes 1 and 3 checked give {1, 3}.
            if (CheckBoxPollingAnt[i].isSelected() && CheckBoxPollingAnt[i].isEnabled()) {
                ants.add((byte) (i + 1));
            }
        }
        // With no usable antenna, an input error is logged and nothing is sent.
        if (ants.isEmpty()) {
            inputError();
            return;
        }
        byte[] antData = new byte[ants.size()];
        for (int i = 0; i < antData.length; i++) {
            antData[i] = ants.get(i);
        }
        rfidGlobalVariable.pollingList.clear();
        ModelPolling.setRowCount(0);
        rfidGlobalVariable.pollingInvenNum = 0;
        rfidGlobalVariable.lastPollingEPCNum = 0;
        rfidGlobalVariable.pollingInvenTime = 0;
        rfidGlobalVariable.pollingInvenFlag = 1;
        rfidClient.MsgFastSwitchAntInventory(addr(), (byte) antData.length, antData, (byte) v[0],
                (byte) ComboBoxPollingSession.getSelectedIndex(), (byte) ComboBoxPollingTarget.getSelectedIndex(), (byte) v[1]);
    }

    public static void showFastSwitchAntInvenData() {
        rfidGlobalVariable.pollingInvenNum = showEPCTable(mainWindow.ModelPolling, rfidGlobalVariable.pollingList, false);
    }

    public static void showFastSwitchAntInvenStop() {
        rfidGlobalVariable.pollingInvenFlag = 0;
        // The table is refreshed once more after the flag is cleared, so the final results are
        // shown even without another data call.
        showFastSwitchAntInvenData();
        showOperatLog(tr("轮询盘存结束", "Polling inventory finished"));
    }

    public static void showPollingEPCSpeed(int speed, int seconds) {
        showSpeed(mainWindow.LabelPollingSpeed, mainWindow.LabelPollingTime, speed, seconds);
    }

    /*------------------------------------------- 标签操作 -------------------------------------------*/
    private void ButtonReadActionPerformed(ActionEvent evt) {
        // The password is checked first; if it fails, v stays null, so there is one error log and
        // no command.
        Integer pwd = password(TextFieldAccessPwd);
        int[] v = pwd == null ? null : numbers(TextFieldWordAddr.getText(), TextFieldWordCnt.getText());
        if (v != null) {
            // Bank index, start word and word count come from the fields; the count is narrowed to
            // a short.
            rfidClient.MsgRead(addr(), (byte) ComboBoxBank.getSelectedIndex(), v[0], (short) v[1], pwd);
        }
    }

    private void ButtonWriteActionPerformed(ActionEvent evt) {
        Integer pwd = password(TextFieldAccessPwd);
        int[] v = pwd == null ? null : numbers(TextFieldWordAddr.getText());
        // Each check runs only if the previous one passed, so a bad password or address never
        // reaches the hex parse.
        byte[] data = v == null ? null : hexBytes(TextFieldWriteData.getText());
        if (data == null) {
            return;
        }
        // A word is two bytes, so the data must be non-empty with an even byte count; "12345678"
        // gives 4 bytes, sent as 2 words. The word count field is not used here.
        if (data.length == 0 || data.length % 2 != 0) {
            inputError();
            return;
        }
        rfidClient.MsgWrite(addr(), pwd, (byte) ComboBoxBank.getSelectedIndex(), v[0], (short) (data.length / 2), data);
    }

    private void ButtonLockActionPerformed(ActionEvent evt) {
        Integer pwd = password(TextFieldAccessPwd);
        if (pwd != null) {
            // Uses the access password, the bank combo index and the lock type index 0 to 3.
            rfidClient.MsgLock(addr(), pwd, (byte) ComboBoxBank.getSelectedIndex(), (byte) ComboBoxLockType.getSelectedIndex());
        }
    }

    private void ButtonKillActionPerformed(ActionEvent evt) {
        // Kill uses its own password field, not the access password.
        Integer pwd = password(TextFieldKillPwd);
        if (pwd != null) {
            rfidClient.MsgKill(addr(), pwd);
        }
    }

    public static void showOperatTagData() {
        // The tag is read from the global at call time, and row numbers are assigned on the event
        // thread from the current row count, so they stay consecutive even when several results
        // are queued.
        epcList tag = rfidGlobalVariable.operList;
        Object[] row = { 0, hex(tag.epc, ""), hex(tag.pc, ""), hex(tag.crc, ""), tag.data.trim(), tag.ant };
        ui(() -> {
            row[0] = mainWindow.ModelOper.getRowCount() + 1;
            mainWindow.ModelOper.addRow(row);
        });
    }

    public static void showOperTableError(byte code) {
        // The error code is shown in text and as unsigned hex; for example, the byte -1 prints as
        // 0xFF.
        showOperatLog(tr("操作失败: ", "Operation failed: ") + errorText(code) + String.format(" (0x%02X)", code));
    }

    public static void showWrietSucceed() {
        showOperatLog(tr("写入成功", "Write succeeded"));
    }

    private static String errorText(byte code) {
        // Codes are compared in order against the fields of a new ErrorCode, and the first match
        // wins; anything unmatched is reported as other error.
        ErrorCode err = new ErrorCode();
        if (code == err.RREC_SUCCESS) return tr("操作成功", "Success");
        if (code == err.RREC_FAIL) return tr("操作失败", "Failed");
        if (code == err.TAG_READ_ERR) return tr("读标签错误", "Tag read error");
        if (code == err.TAG_WRITE_ERR) return tr("写标签错误", "Tag write error");
        if (code == err.TAG_LOCK_ERR) return tr("锁标签错误", "Tag lock error");
        if (code == err.TAG_KILL_ERR) return tr("销毁标签错误", "Tag kill error");
        if (code == err.NO_TAG_ERROR) return tr("无可操作标签", "No tag");
        if (code == err.INV_OK_BUT_ACC_FAIL) return tr("成功盘存但访问失败", "Inventoried but access failed");
        if (code == err.ACC_OR_PASSOWRD_ERR) return tr("访问标签错误或密码错误", "Access or password error");
        if (code == err.RREC_UNSUPPORTED) return tr("无效的参数", "Invalid parameter");
        if (code == err.PARAM_WORDCNT_TOO_LONG) return tr("操作长度越界", "Length out of range");
        if (code == err.PARAM_MEMBANK_OUTOF_RANGE) return tr("存储区越界", "Memory bank out of range");
        if (code == err.PARAM_LOCK_REGION_OUTOF_RANGE) return tr("锁定区域越界", "Lock region out of range");
        return tr("其他错误", "Other error");
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Nimbus is used only if it is installed; the loop stops at the first match.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each look-and-feel failure is logged and the default look and feel is kept; startup
            // continues.
            java.util.logging.Logger.getLogger(FrameMainUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrameMainUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrameMainUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrameMainUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // mainWindow already exists, because it was built when the class loaded before
                // main ran; only showing it is queued to the event thread.
                mainWindow.setVisible(true);
                // A null reference centres the window on the screen.
                mainWindow.setLocationRelativeTo(null);
            }
        });
    }

    /**
     * Built when the class loads, like the other windows; every static helper acts on it.
     */
    public static FrameMainUI mainWindow = new FrameMainUI();
    // Variables declaration
    JTabbedPane TabbedPanePage;
    /**
     * Holds the six function tabs of the connected page; tab() records each tab's index for its
     * title setter.
     */
    JTabbedPane TabbedPaneFunction;
    JButton ButtonConnect;
    JComboBox<String> ComboBoxLanguage;
    JButton ButtonDisconnect;
    JButton ButtonUpgrade;
    JButton ButtonResetReader;
    /**
     * Operation log: timestamped results and input errors written by showOperatLog.
     */
    JTextArea TextAreaOperatLog;
    /**
     * Communication log: timestamped hex of sent and received packets, emptied only by
     * showClearLog.
     */
    JTextArea TextAreaSerialLog;
    JCheckBox CheckBoxClearLog;
    // 读写器设置
    JTextField TextFieldVersion;
    JTextField TextFieldTemp;
    JComboBox<String> ComboBoxWorkAnt;
    /**
     * Holds a comma-separated power list whose length, 1, 4 or 8, chooses the set command.
     */
    JTextField TextFieldPower;
    JComboBox<String> ComboBoxRegion;
    JTextField TextFieldFreqStart;
    JTextField TextFieldFreqEnd;
    JTextField TextFieldFreqSpace;
    JTextField TextFieldFreqQuantity;
    JComboBox<String> ComboBoxGpio1;
    JComboBox<String> ComboBoxGpio2;
    JComboBox<String> ComboBoxMulTag;
    JComboBox<String> ComboBoxProfile;
    JComboBox<String> ComboBoxKeepalive;
    JTextField TextFieldKeepaliveTime;
    JTextField TextFieldTxOn;
    JTextField TextFieldTxOff;
    JComboBox<String> ComboBoxCW;
    JComboBox<String> ComboBoxSession;
    JComboBox<String> ComboBoxTarget;
    JComboBox<String> ComboBoxSelEnable;
    JTextField TextFieldSelTarget;
    JTextField TextFieldSelAction;
    JTextField TextFieldSelBank;
    JTextField TextFieldSelPointer;
    JComboBox<String> ComboBoxSelTrunc;
    JTextField TextFieldSelMask;
    // 盘存
    JComboBox<String> ComboBoxRealtimeAnt;
    JLabel LabelRealtimeSpeed;
    JLabel LabelRealtimeTime;
    DefaultTableModel ModelRealtime;
    JComboBox<String> ComboBoxCacheAnt;
    /**
     * Shows the round's tag count and the round count set by showCacheInven.
     */
    JLabel LabelCacheEPCNum;
    JLabel LabelCacheSpeed;
    JLabel LabelCacheTime;
    DefaultTableModel ModelCache;
    JComboBox<String> ComboBoxCustomAnt;
    JTextField TextFieldCustomRounds;
    JComboBox<String> ComboBoxCustomMode;
    JTextField TextFieldCustomWords;
    JLabel LabelCustomSpeed;
    JLabel LabelCustomTime;
    DefaultTableModel ModelCustom;
    /**
     * Fixed at eight boxes to match the eight antenna numbers offered elsewhere; entries are
     * created in initPollingPanel and enabled by antenna count.
     */
    final JCheckBox[] CheckBoxPollingAnt = new JCheckBox[8];
    JTextField TextFieldPollingInterval;
    JComboBox<String> ComboBoxPollingSession;
    JComboBox<String> ComboBoxPollingTarget;
    JTextField TextFieldPollingRepeat;
    JLabel LabelPollingSpeed;
    JLabel LabelPollingTime;
    DefaultTableModel ModelPolling;
    // 标签操作
    JComboBox<String> ComboBoxBank;
    JTextField TextFieldWordAddr;
    JTextField TextFieldWordCnt;
    JTextField TextFieldAccessPwd;
    JTextField TextFieldWriteData;
    JComboBox<String> ComboBoxLockType;
    JTextField TextFieldKillPwd;
    /**
     * Tag-operation results; rows are only added, so they build up across operations.
     */
    DefaultTableModel ModelOper;
    // End of variables declaration
}
