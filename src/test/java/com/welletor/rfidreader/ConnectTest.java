package com.welletor.rfidreader;

import static com.welletor.rfidreader.ReaderPeer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Start, connect over TCP/IP, a failed connect and the language switch. */
class ConnectTest {

    @Test
    void startOpensTheMainWindowOnTheFirstPage() throws Exception {
        startProgram();
        assertTrue(FrameMainUI.mainWindow.isVisible());
        assertEquals(0, FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex());
        assertTrue(FrameMainUI.mainWindow.ButtonConnect.isShowing());
    }

    @Test
    void tcpConnectSendsResetAndShowsTheSecondPageOnTheReply() throws Exception {
        try (ReaderPeer peer = connect()) {
            assertEquals(1, rfidGlobalVariable.connectFlag);
            assertEquals(1, FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex());
            assertTrue(FrameMainUI.mainWindow.isEnabled());
            assertTrue(operatLog().contains("连接成功"));
        }
        assertEquals(0, rfidGlobalVariable.connectFlag);
    }

    @Test
    void connectWhereNothingListensLogsFailureAndStaysOnTheFirstPage() throws Exception {
        startProgram();
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        clearLog();
        openConnectDialog("127.0.0.1", port);
        click(field(FrameConnect.connectWindow, "ButtonConnect"));
        awaitLog("连接失败");
        assertEquals(0, FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex());
        assertEquals(0, rfidGlobalVariable.connectFlag);
        click(field(FrameConnect.connectWindow, "ButtonDisconnect"));
        assertFalse(FrameConnect.connectWindow.isVisible());
        assertTrue(FrameMainUI.mainWindow.isEnabled());
    }

    @Test
    void languageSwitchChangesTheTextsOfAllFourWindows() throws Exception {
        startProgram();
        JLabel disconnectTitle = (JLabel) field(FrameDIsconnect.disconnectWindow, "jLabel1");
        onEdt(() -> FrameMainUI.mainWindow.ComboBoxLanguage.setSelectedIndex(1));
        assertEquals(1, rfidGlobalVariable.language);
        assertEquals("Connect", FrameMainUI.mainWindow.ButtonConnect.getText());
        assertEquals("Connectting", FrameConnect.connectWindow.getTitle());
        assertEquals("Disconnect the RFID reader device", disconnectTitle.getText());
        assertEquals("Upgrade", FrameUpgrade.upgradeWindow.getTitle());

        onEdt(() -> FrameMainUI.mainWindow.ComboBoxLanguage.setSelectedIndex(0));
        assertEquals(0, rfidGlobalVariable.language);
        assertEquals("连接读写器", FrameMainUI.mainWindow.ButtonConnect.getText());
        assertEquals("连接设备", FrameConnect.connectWindow.getTitle());
        assertEquals("断开RFID读写器设备连接", disconnectTitle.getText());
        assertEquals("版本升级", FrameUpgrade.upgradeWindow.getTitle());
    }
}
