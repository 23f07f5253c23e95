/*
 * Drives the running Swing program through its main window and connect dialog while a ReaderPeer
 * listens on a local server socket and plays the reader's end of the TCP/IP link. Tests reach the
 * program through startProgram or connect and act through click and onEdt. Each request is checked
 * with expect on its command byte and answered with reply. Assertions read the static window
 * singletons and the flags in rfidGlobalVariable and rfidClient, so each test also depends on the
 * state that earlier steps leave there.
 */
package com.welletor.rfidreader;

import static com.welletor.rfidreader.ReaderPeer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import com.fazecast.jSerialComm.SerialPort;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, connect over TCP/IP, reconnect after a timeout, a failed connect and the language switch. */
class ConnectTest {

    @Test
    void startOpensTheMainWindowOnTheFirstPage() throws Exception {
        startProgram();
        assertTrue(FrameMainUI.mainWindow.isVisible());
        // Tab index 0 is the page shown before any connection; the connected tests expect index 1.
        assertEquals(0, FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex());
        assertTrue(FrameMainUI.mainWindow.ButtonConnect.isShowing());
    }

    @Test
    void tcpConnectSendsResetAndShowsTheSecondPageOnTheReply() throws Exception {
        // The flag and tab are asserted right away, with no await, so they must already be set
        // when connect returns.
        try (ReaderPeer peer = connect()) {
            assertEquals(1, rfidGlobalVariable.connectFlag);
            assertEquals(1, FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex());
            assertTrue(FrameMainUI.mainWindow.isEnabled());
            assertTrue(operatLog().contains("连接成功"));
        }
        // Closing the peer at the end of the try block must bring connectFlag back to 0 before
        // this check, which does not wait.
        assertEquals(0, rfidGlobalVariable.connectFlag);
    }

    @Test
    void tcpReconnectsToTheSameServerAfterAnUnansweredRequest() throws Exception {
        try (ReaderPeer peer = connect()) {
            FrameMainUI ui = FrameMainUI.mainWindow;
            click(SettingsTabTest.getButtonOf(ui.TextFieldVersion));
            // The version request 0x72 is read but never answered, and the program is then
            // expected to open a new connection to the same server.
            peer.expect(0x72);
            // Kept aside because the expect and reply calls that follow run on the connection that
            // accept takes next.
            java.net.Socket unanswered = peer.socket;
            peer.accept();
            assertEquals(-1, unanswered.getInputStream().read(), "the old link is closed");
            unanswered.close();
            // The reconnect must not send the main window back to the first tab.
            assertEquals(1, ui.TabbedPanePage.getSelectedIndex());
            click(SettingsTabTest.getButtonOf(ui.TextFieldVersion));
            peer.expect(0x72);
            // Answers with the three version bytes 2, 1 and 5, which the field must show joined by
            // dots as 2.1.5.
            peer.reply(0x72, 2, 1, 5);
            await(() -> ui.TextFieldVersion.getText().equals("2.1.5"));
        }
    }

    @Test
    void connectWhereNothingListensLogsFailureAndStaysOnTheFirstPage() throws Exception {
        startProgram();
        int port;
        // Binding port 0 gets a free port from the system; the socket closes at the end of the
        // block, so the connect attempt finds nothing listening there.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        clearLog();
        openConnectDialog("127.0.0.1", port);
        click(field(FrameConnect.connectWindow, "ButtonConnect"));
        awaitLog("连接失败");
        assertEquals(0, FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex());
        assertEquals(0, rfidGlobalVariable.connectFlag);
        click(field(FrameConnect.connectWindow, "ButtonCancel"));
        assertFalse(FrameConnect.connectWindow.isVisible());
        assertTrue(FrameMainUI.mainWindow.isEnabled());
    }

    @Test
    void aPortThatIsNotANumberFrom0To65535IsLoggedAndNothingIsOpened() throws Exception {
        startProgram();
        // 88x7 is not a number and 65536 is one above the largest port, 65535; each must log 端口错误
        // and leave rfidClient.connectFlag at 0.
        for (String port : new String[] { "88x7", "65536" }) {
            clearLog();
            openConnectDialog("127.0.0.1", port);
            click(field(FrameConnect.connectWindow, "ButtonConnect"));
            awaitLog("端口错误");
            assertEquals(0, rfidClient.connectFlag);
            click(field(FrameConnect.connectWindow, "ButtonCancel"));
        }
    }

    @Test
    void aSerialPortThatFailsToOpenLeavesTheCommandsOnTheTcpLink(@TempDir File dir) throws Exception {
        startProgram();
        // An empty regular file is given as the serial port path, and opening it as a port fails.
        File notAPort = new File(dir, "ttyV9");
        notAPort.createNewFile();
        try (ReaderPeer peer = new ReaderPeer()) {
            openConnectDialog("127.0.0.1", peer.server.getLocalPort());
            click(field(FrameConnect.connectWindow, "ButtonConnect"));
            peer.accept();
            // The 0x70 request is left unanswered while the serial connect is tried, so the TCP/IP
            // link is still waiting on its reply.
            peer.expect(0x70);
            clearLog();
            rfidGlobalVariable.ports = new SerialPort[] { SerialPort.getCommPort(notAPort.getPath()) };
            // Selects tab 0 of the connect dialog before pressing Connect again with the one-port
            // list set just above.
            onEdt(() -> ((JTabbedPane) field(FrameConnect.connectWindow, "TabbedPaneConnect")).setSelectedIndex(0));
            click(field(FrameConnect.connectWindow, "ButtonConnect"));
            awaitLog("连接失败");
            // Only now is the 0x70 request answered; the second tab must still appear and the
            // version request must still come over the TCP/IP peer, so the failed serial open did
            // not take over the link.
            peer.reply(0x70, 0x10);
            await(() -> FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex() == 1);
            click(SettingsTabTest.getButtonOf(FrameMainUI.mainWindow.TextFieldVersion));
            peer.expect(0x72);
            click(field(FrameConnect.connectWindow, "RadioButtonEthernet"));
        }
    }

    @Test
    void languageSwitchChangesTheTextsOfAllFourWindows() throws Exception {
        startProgram();
        // Read once before switching, so both rounds of checks test that the same label is updated
        // in place.
        JLabel disconnectTitle = (JLabel) field(FrameDIsconnect.disconnectWindow, "jLabel1");
        // Index 1 is English and index 0 Chinese; one text each is checked in the main, connect,
        // disconnect and upgrade windows.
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
