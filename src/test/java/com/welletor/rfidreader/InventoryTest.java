/*
 * Runs the real-time, buffer, custom and polling inventory tabs of the main window against a
 * ReaderPeer. Each test presses a tab's buttons, found by startButton from one of the tab's
 * inputs, and checks the request's command and parameter bytes. It then feeds reports built with
 * report or concat from the fixed PC, RSSI and frequency arrays. Last it checks the rows of the
 * tab's table model, copied by row, and the counters and flags in rfidGlobalVariable.
 */
package com.welletor.rfidreader;

import static com.welletor.rfidreader.ReaderPeer.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The four inventory tabs: requests byte for byte, tag reports into the tables, end and empty reports. */
class InventoryTest {

    /**
     * Shown in the tables as the hex string 3000.
     */
    static final int[] PC = { 0x30, 0x00 };
    /**
     * The tables show these four bytes as -60.
     */
    static final int[] RSSI_MINUS_60 = { 0x06, 0x02, 0xE6, 0xEB };
    /**
     * Read big-endian, 0x0DF638 is 13*65536 + 246*256 + 56 = 915000, the frequency the rows
     * expect.
     */
    static final int[] FREQ_915000 = { 0x0D, 0xF6, 0x38 };

    /**
     * Twelve bytes, E2 first, the given value last and zeros between; last 1 shows as
     * E20000000000000000000001.
     */
    static int[] epc(int last) {
        int[] epc = new int[12];
        epc[0] = 0xE2;
        epc[11] = last;
        return epc;
    }

    static int[] concat(int[]... parts) {
        return java.util.Arrays.stream(parts).flatMapToInt(IntStream::of).toArray();
    }

    /** Real-time and polling layout: antenna, PC, EPC, RSSI, frequency. */
    static int[] report(int ant, int last) {
        // 1 + 2 + 12 + 4 + 3 gives a 22-byte payload.
        return concat(new int[] { ant }, PC, epc(last), RSSI_MINUS_60, FREQ_915000);
    }

    /**
     * Copies every column of one row so a whole row can be compared with assertArrayEquals.
     */
    static Object[] row(DefaultTableModel model, int index) {
        Object[] row = new Object[model.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = model.getValueAt(index, i);
        }
        return row;
    }

    @Test
    void realtimeInventoryListsTagsCountsReadsAndStops() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            // Antenna choice 1 must go out as parameter byte 2 of the 0x89 request.
            onEdt(() -> ui.ComboBoxRealtimeAnt.setSelectedIndex(1));
            click(startButton(ui.ComboBoxRealtimeAnt, 0));
            peer.expect(0x89, 2);
            assertEquals(1, rfidGlobalVariable.realtimeInvenFlag);
            peer.reply(0x89, 0x10);
            // EPC 1 is reported twice and EPC 2 once: two rows, three reads in all, and read count
            // 2 in the first row.
            peer.reply(0x89, report(2, 1));
            peer.reply(0x89, report(2, 2));
            peer.reply(0x89, report(2, 1));
            await(() -> ui.ModelRealtime.getRowCount() == 2 && rfidGlobalVariable.realtimeInvenNum == 3);
            // Columns are sequence number, EPC, PC, antenna byte, RSSI, frequency and read count.
            assertArrayEquals(new Object[] { 1, "E20000000000000000000001", "3000", (byte) 2, -60, 915000, 2 }, row(ui.ModelRealtime, 0));
            assertArrayEquals(new Object[] { 2, "E20000000000000000000002", "3000", (byte) 2, -60, 915000, 1 }, row(ui.ModelRealtime, 1));

            // Button 1 stops with 0x8C, and realtimeInvenFlag is 0 after its reply.
            click(startButton(ui.ComboBoxRealtimeAnt, 1));
            peer.expect(0x8C);
            peer.reply(0x8C, 0x10);
            assertEquals(0, rfidGlobalVariable.realtimeInvenFlag);

            // Start again clears the list, the table and the counters
            click(startButton(ui.ComboBoxRealtimeAnt, 0));
            peer.expect(0x89, 2);
            peer.reply(0x89, 0x10);
            await(() -> ui.ModelRealtime.getRowCount() == 0);
            assertEquals(0, rfidGlobalVariable.realTimeEPCList.size());
            assertEquals(0, rfidGlobalVariable.realtimeInvenNum);
            click(startButton(ui.ComboBoxRealtimeAnt, 1));
            peer.expect(0x8C);
            peer.reply(0x8C, 0x10);
        }
    }

    @Test
    void bufferInventoryRepeatsUntilStoppedAndReadsTheBuffer() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            click(startButton(ui.ComboBoxCacheAnt, 0));
            peer.expect(0x80, 1);
            peer.reply(0x80, 0, 2);
            peer.expect(0x80, 1); // the next round follows the report while running
            // Stop is pressed while a round is pending; after its reply no further round may be
            // sent.
            click(startButton(ui.ComboBoxCacheAnt, 1));
            peer.reply(0x80, 0, 1);
            peer.assertSilent();
            // After rounds answered with 2 and then 1, invenReportEPCNum is 2 and invenEPCNum 1,
            // which the label shows as this round's tags and the round count.
            assertEquals(2, rfidGlobalVariable.invenReportEPCNum);
            assertEquals(1, rfidGlobalVariable.invenEPCNum);
            await(() -> ui.LabelCacheEPCNum.getText().equals("本轮标签: 1  轮数: 2"));

            // Button 2 reads the buffer with 0x90; each report is a leading 14, PC, EPC, RSSI and
            // frequency, then antenna and read count.
            click(startButton(ui.ComboBoxCacheAnt, 2));
            peer.expect(0x90);
            peer.reply(0x90, concat(new int[] { 14 }, PC, epc(1), RSSI_MINUS_60, FREQ_915000, new int[] { 1, 2 }));
            peer.reply(0x90, concat(new int[] { 14 }, PC, epc(2), RSSI_MINUS_60, FREQ_915000, new int[] { 1, 1 }));
            // the reader's count replaces the one shown, it is not added to it
            peer.reply(0x90, concat(new int[] { 14 }, PC, epc(1), RSSI_MINUS_60, FREQ_915000, new int[] { 1, 3 }));
            peer.reply(0x90, 0x38); // empty buffer: nothing changes
            await(() -> ui.ModelCache.getRowCount() == 2 && Integer.valueOf(3).equals(ui.ModelCache.getValueAt(0, 6)));
            assertArrayEquals(new Object[] { 2, "E20000000000000000000002", "3000", (byte) 1, -60, 915000, 1 }, row(ui.ModelCache, 1));

            click(startButton(ui.ComboBoxCacheAnt, 3));
            peer.expect(0x91);
            peer.reply(0x91, 0x38);
            // Button 4 sends 0x93, and its reply must empty both the cache table and cacheEPCList.
            click(startButton(ui.ComboBoxCacheAnt, 4));
            peer.expect(0x93);
            peer.reply(0x93, 0x10);
            await(() -> ui.ModelCache.getRowCount() == 0);
            assertEquals(0, rfidGlobalVariable.cacheEPCList.size());
        }
    }

    @Test
    void bufferInventoryKeepsTheLinkWhileEveryRoundIsAnswered() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            click(startButton(ui.ComboBoxCacheAnt, 0));
            // Rounds are answered for four seconds, each 30 ms after its request, to check that a
            // steady run does not drop the TCP/IP link.
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                peer.expect(0x80, 1);
                Thread.sleep(30);
                peer.reply(0x80, 0, 2);
            }
            // The loop leaves one request pending; it is answered only after Stop, and no round
            // may follow.
            peer.expect(0x80, 1);
            click(startButton(ui.ComboBoxCacheAnt, 1));
            peer.reply(0x80, 0, 2);
            peer.assertSilent();
            assertEquals(2, rfidClient.connectFlag, "the TCP/IP link is still open");
        }
    }

    @Test
    void customInventoryShowsDataAndCrcAndEndsOnTheEndReport() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            clearLog();
            onEdt(() -> {
                ui.ComboBoxCustomAnt.setSelectedIndex(0);
                ui.TextFieldCustomRounds.setText("5");
                ui.ComboBoxCustomMode.setSelectedIndex(2);
                ui.TextFieldCustomWords.setText("2");
            });
            click(startButton(ui.ComboBoxCustomAnt, 0));
            // Antenna index 0 goes out as 1, then the rounds 5, mode index 2 as report code 0x53
            // and the word count 2.
            peer.expect(0x8A, 1, 5, 0x53, 2);
            assertEquals(1, rfidGlobalVariable.customInvenFlag);
            int[] tid = { 4, 0xE2, 0x80, 0x11, 0x00 };
            // Layout for 0x53 is antenna, PC, EPC, two CRC bytes, a length byte 4 with its data
            // bytes, RSSI and frequency.
            peer.reply(0x53, concat(new int[] { 1 }, PC, epc(1), new int[] { 0x12, 0x34 }, tid, RSSI_MINUS_60, FREQ_915000));
            peer.reply(0x53, concat(new int[] { 1 }, PC, epc(2), new int[] { 0x56, 0x78 }, tid, RSSI_MINUS_60, FREQ_915000));
            peer.reply(0x53, concat(new int[] { 1 }, PC, epc(1), new int[] { 0x12, 0x34 }, tid, RSSI_MINUS_60, FREQ_915000));
            // match mode 0x52: CRC and four data bytes without a length byte, here from antenna 4
            peer.reply(0x52, concat(new int[] { 4 }, PC, epc(3), new int[] { 0x9A, 0xBC, 1, 2, 3, 4 }, RSSI_MINUS_60, FREQ_915000));
            // Three distinct EPCs give three rows, and four reports in all give customInvenNum 4.
            await(() -> ui.ModelCustom.getRowCount() == 3 && rfidGlobalVariable.customInvenNum == 4);
            assertArrayEquals(new Object[] { 1, "E20000000000000000000001", "3000", "E2 80 11 00", "1234", (byte) 1, -60, 915000, 2 },
                    row(ui.ModelCustom, 0));
            // Data bytes show as hex with spaces and the CRC as four hex digits.
            assertEquals("01 02 03 04", ui.ModelCustom.getValueAt(2, 3));
            assertEquals("9ABC", ui.ModelCustom.getValueAt(2, 4));
            assertEquals((byte) 4, ui.ModelCustom.getValueAt(2, 5));

            // A 0x8A reply with 0x12 ends the custom run, logs its end and clears customInvenFlag.
            peer.reply(0x8A, 0x12);
            awaitLog("自定义盘存结束");
            assertEquals(0, rfidGlobalVariable.customInvenFlag);
        }
    }

    @Test
    void pollingInventorySendsTheCheckedAntennasAndEndsOnTheEndReport() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            clearLog();
            // the reader's antenna count comes from its output power reply
            click(SettingsTabTest.getButtonOf(ui.TextFieldPower));
            peer.expect(0x77);
            peer.reply(0x77, 30, 30, 30, 30);
            // Four power values enable checkboxes 0 to 3 and leave index 4 disabled.
            await(() -> ui.CheckBoxPollingAnt[3].isEnabled() && !ui.CheckBoxPollingAnt[4].isEnabled());
            onEdt(() -> {
                ui.CheckBoxPollingAnt[0].setSelected(true);
                ui.CheckBoxPollingAnt[1].setSelected(true);
                ui.TextFieldPollingInterval.setText("10");
                ui.ComboBoxPollingSession.setSelectedIndex(1);
                ui.ComboBoxPollingTarget.setSelectedIndex(1);
                ui.TextFieldPollingRepeat.setText("3");
            });
            click(startButton(ui.TextFieldPollingInterval, 0));
            // Parameters are antenna count 2, antennas 1 and 2, interval 10, session index 1,
            // target index 1 and repeat 3.
            peer.expect(0x87, 2, 1, 2, 10, 1, 1, 3);
            assertEquals(1, rfidGlobalVariable.pollingInvenFlag);
            peer.reply(0x87, report(1, 1));
            peer.reply(0x87, report(2, 2));
            peer.reply(0x87, report(1, 1));
            peer.reply(0x87, 0x36); // no tag on a round: logged only, still running
            await(() -> ui.ModelPolling.getRowCount() == 2);
            assertEquals(1, rfidGlobalVariable.pollingInvenFlag);

            // 0x13 ends polling; pollingInvenNum counts the three tag reports and not the 0x36
            // one.
            peer.reply(0x87, 0x13);
            awaitLog("轮询盘存结束");
            assertEquals(0, rfidGlobalVariable.pollingInvenFlag);
            assertEquals(3, rfidGlobalVariable.pollingInvenNum);
            await(() -> Integer.valueOf(2).equals(ui.ModelPolling.getValueAt(0, 6)));
            assertArrayEquals(new Object[] { 2, "E20000000000000000000002", "3000", (byte) 2, -60, 915000, 1 }, row(ui.ModelPolling, 1));
        }
    }

    @Test
    void pollingWithNoUsableAntennaSendsNothing() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            clearLog();
            onEdt(() -> {
                for (javax.swing.JCheckBox box : ui.CheckBoxPollingAnt) {
                    box.setSelected(false);
                }
            });
            // With no box checked nothing is sent, 输入错误 is logged and pollingInvenFlag stays 0.
            click(startButton(ui.TextFieldPollingInterval, 0));
            peer.assertSilent();
            awaitLog("输入错误");
            assertEquals(0, rfidGlobalVariable.pollingInvenFlag);
            // Checks box 0 again, since the window is shared with later tests.
            onEdt(() -> ui.CheckBoxPollingAnt[0].setSelected(true));
        }
    }

    /** The n-th button on the control bar that holds this input. */
    static javax.swing.JButton startButton(java.awt.Component input, int n) {
        // Climbs from the input's parent until a container holds at least four components, taken
        // as the tab's control bar.
        java.awt.Container bar = input.getParent();
        while (bar.getComponentCount() < 4) {
            bar = bar.getParent();
        }
        for (java.awt.Component c : bar.getComponents()) {
            // n-- runs only on buttons, so n = 0 returns the first JButton in component order and
            // n = 2 the third.
            if (c instanceof javax.swing.JButton && n-- == 0) {
                return (javax.swing.JButton) c;
            }
        }
        throw new AssertionError("no button " + n);
    }
}
