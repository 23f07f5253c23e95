/*
 * Checks against a ReaderPeer server that a disconnect closes the TCP/IP link and resets
 * rfidClient.connectFlag, and that the upgrade window sends a firmware file in framed chunks, each
 * only after the reply to the one before.
 */
package com.welletor.rfidreader;

import static com.welletor.rfidreader.ReaderPeer.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Disconnect over TCP/IP and the firmware upgrade in chunks. */
class DisconnectAndUpgradeTest {

    @Test
    void disconnectOverTcpEndsTheConnection() throws Exception {
        try (ReaderPeer peer = connect()) {
            peer.disconnect();
            assertEquals(-1, peer.in.read(), "the server sees the end of the stream");
            assertEquals(0, rfidClient.connectFlag);
        }
    }

    @Test
    void upgradeSendsTheFileInChunksEachAfterTheReplyToTheOneBefore(@TempDir File dir) throws Exception {
        byte[] image = new byte[450];
        for (int i = 0; i < image.length; i++) {
            // Byte i is i*7+3 cut to a byte, so the chunks differ and a shifted or repeated chunk
            // fails the payload check.
            image[i] = (byte) (i * 7 + 3);
        }
        File file = new File(dir, "firmware.bin");
        Files.write(file.toPath(), image);
        try (ReaderPeer peer = connect()) {
            clearLog();
            click(FrameMainUI.mainWindow.ButtonUpgrade);
            await(() -> FrameUpgrade.upgradeWindow.isVisible());
            rfidGlobalVariable.seldctedFilePath = file;
            click(field(FrameUpgrade.upgradeWindow, "ButtonUpgrade"));
            // Each row is chunk index, payload length and last-chunk flag: 450 bytes go as 200,
            // 200 and 50, with only the third flagged 1.
            int[][] chunks = { { 0, 200, 0 }, { 1, 200, 0 }, { 2, 50, 1 } };
            int offset = 0;
            for (int[] chunk : chunks) {
                byte[] frame = peer.readFrame();
                assertEquals((byte) 0x4D, frame[3]);
                // Bytes 4 to 9 of a frame are three zeros, the index, the last flag and the
                // length; for the third chunk that is 0, 0, 0, 2, 1, 50.
                assertArrayEquals(new byte[] { 0, 0, 0, (byte) chunk[0], (byte) chunk[2], (byte) chunk[1] }, Arrays.copyOfRange(frame, 4, 10));
                assertArrayEquals(Arrays.copyOfRange(image, offset, offset + chunk[1]), Arrays.copyOfRange(frame, 10, frame.length - 1));
                // Ten header bytes and one trailing byte surround the payload, so the 50-byte
                // chunk comes in a 61-byte frame.
                assertEquals(frame.length, chunk[1] + 11);
                offset += chunk[1];
                // Nothing may arrive before the reply, so the next chunk has to wait for it.
                peer.assertSilent();
                peer.reply(0x4D, 0x10);
            }
            awaitLog("升级结束");
            await(() -> !FrameUpgrade.upgradeWindow.isVisible());
            peer.assertSilent();
        }
    }
}
