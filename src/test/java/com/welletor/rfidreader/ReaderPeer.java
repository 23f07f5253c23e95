/*
 * Plays the reader's side of a TCP/IP link in the GUI tests. A loopback server socket lets the
 * test read the program's frames and write scripted replies, while static helpers drive the
 * program's Swing windows on the event dispatch thread. connect starts the program at most once
 * per JVM, opens the connect dialog, clicks Connect, accepts the program's connection and answers
 * its first reset frame. accept must run before expect, reply or assertSilent, because they use
 * the socket and streams it sets. close disconnects through the UI while the program still shows a
 * connection, then closes both sockets.
 */
package com.welletor.rfidreader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The test's side of a TCP/IP link: a loopback server that the test scripts frame by frame, and the
 * program started once per JVM, as RfidReader.main starts it, and connected through its dialogs.
 */
class ReaderPeer implements AutoCloseable {

    /**
     * Guards RfidReader.main so every test in the JVM shares one program and its static windows;
     * it is read and set only inside the synchronized startProgram.
     */
    private static boolean started;

    final ServerSocket server;
    Socket socket;
    InputStream in;
    OutputStream out;

    ReaderPeer() throws IOException {
        // Port 0 lets the system pick a free port, which connect reads back through getLocalPort;
        // the backlog of 1 holds the program's connection until accept takes it.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    static synchronized void startProgram() throws Exception {
        if (!started) {
            started = true;
            RfidReader.main(null);
        }
        // Runs even when the program was already started, so every caller returns only once the
        // main window is showing.
        await(() -> FrameMainUI.mainWindow.isVisible());
    }

    /** Connects over the connect dialog's TCP/IP tab, checks the reset frame and answers it. */
    static ReaderPeer connect() throws Exception {
        startProgram();
        ReaderPeer peer = new ReaderPeer();
        openConnectDialog("127.0.0.1", peer.server.getLocalPort());
        click(field(FrameConnect.connectWindow, "ButtonConnect"));
        // Comes after the click because the program only connects once Connect is pressed; until
        // then the connection waits in the server's backlog.
        peer.accept();
        // The program's first frame on a new link must be a reset (0x70) with no data; the reply's
        // 0x10 is the success status that lets the program finish connecting.
        peer.expect(0x70);
        peer.reply(0x70, 0x10);
        await(() -> FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex() == 1 && !FrameConnect.connectWindow.isVisible());
        return peer;
    }

    /** Takes the program's next connection to this server. */
    void accept() throws IOException {
        // Bounds the wait for the program's connection to 10 seconds, so a program that never
        // connects fails the test with SocketTimeoutException instead of hanging it.
        server.setSoTimeout(10000);
        socket = server.accept();
        // A 5-second read timeout makes expect fail with SocketTimeoutException when the program
        // sends nothing; assertSilent briefly lowers it and then restores this value.
        socket.setSoTimeout(5000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    static void openConnectDialog(String ip, Object port) throws Exception {
        click(FrameMainUI.mainWindow.ButtonConnect);
        await(() -> FrameConnect.connectWindow.isVisible());
        click(field(FrameConnect.connectWindow, "RadioButtonEthernet"));
        onEdt(() -> {
            ((javax.swing.JTextField) field(FrameConnect.connectWindow, "TextFieldTCPIP")).setText(ip);
            ((javax.swing.JTextField) field(FrameConnect.connectWindow, "TextFieldPort")).setText(String.valueOf(port));
        });
    }

    /** Disconnects through the disconnect dialog. */
    void disconnect() throws Exception {
        click(FrameMainUI.mainWindow.ButtonDisconnect);
        await(() -> FrameDIsconnect.disconnectWindow.isVisible());
        click(field(FrameDIsconnect.disconnectWindow, "ButtonDisconnect"));
        await(() -> FrameMainUI.mainWindow.TabbedPanePage.getSelectedIndex() == 0);
    }

    @Override
    public void close() throws Exception {
        // Disconnects through the UI only while the program's flag shows a connection, so a test
        // that already disconnected just closes the sockets.
        if (rfidGlobalVariable.connectFlag == 1) {
            disconnect();
        }
        if (socket != null) {
            socket.close();
        }
        server.close();
    }

    /** A frame with address 0: A0 len 00 cmd data checksum. */
    static byte[] frame(int cmd, int... data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xA0;
        // The length byte counts address, command, data and checksum, so it is data.length + 3;
        // byte 2, the address, stays 0.
        frame[1] = (byte) (data.length + 3);
        frame[3] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            frame[4 + i] = (byte) data[i];
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        // The checksum makes all bytes sum to zero modulo 256, for example frame(0x70): A0 + 03 +
        // 00 + 70 = 0x113, low byte 0x13, so the checksum is 0xED.
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    byte[] readFrame() throws IOException {
        int head = in.read();
        // A closed stream gives -1 here, which also fails this check.
        assertEquals(0xA0, head, "frame head");
        int len = in.read();
        byte[] frame = new byte[len + 2];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) len;
        for (int i = 2; i < frame.length; i++) {
            frame[i] = (byte) in.read();
        }
        return frame;
    }

    /** The next frame the program sends is this command with this data, byte for byte. */
    void expect(int cmd, int... data) throws IOException {
        // Compares the whole frame, so the program's address byte and checksum are checked along
        // with the command and data.
        assertArrayEquals(frame(cmd, data), readFrame());
    }

    void reply(int cmd, int... data) throws IOException {
        out.write(frame(cmd, data));
        out.flush();
    }

    /** Nothing arrives from the program for a while. */
    void assertSilent() throws IOException {
        socket.setSoTimeout(400);
        try {
            // Any result fails the check, including -1 for a closed stream; only the timeout
            // counts as silence.
            int b = in.read();
            throw new AssertionError("unexpected byte from the program: " + b);
        } catch (SocketTimeoutException expected) {
            // nothing was sent
        } finally {
            socket.setSoTimeout(5000);
        }
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void click(Object button) throws Exception {
        onEdt(() -> ((AbstractButton) button).doClick());
    }

    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The empty invokeAndWait lets every Swing event queued so far run before the
            // condition is read.
            onEdt(() -> { });
            if (condition.getAsBoolean()) {
                return;
            }
            // Polls every 20 ms and fails once 5 seconds have passed without the condition
            // holding.
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            Thread.sleep(20);
        }
    }

    static String operatLog() throws Exception {
        // The one-element array lets the lambda that runs on the event thread hand the text back
        // to this thread.
        String[] text = new String[1];
        onEdt(() -> text[0] = FrameMainUI.mainWindow.TextAreaOperatLog.getText());
        return text[0];
    }

    static void awaitLog(String text) throws Exception {
        await(() -> FrameMainUI.mainWindow.TextAreaOperatLog.getText().contains(text));
    }

    static void clearLog() throws Exception {
        onEdt(() -> FrameMainUI.mainWindow.TextAreaOperatLog.setText(""));
    }

    /** A private component of one of the dialogs. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, not its superclasses, so the
            // component must be declared there.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }
}
