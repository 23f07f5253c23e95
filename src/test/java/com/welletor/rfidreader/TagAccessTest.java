/*
 * Tests the tag access tab against a ReaderPeer standing in for the reader. Each test connects,
 * sets the tab's inputs on the event thread, clicks a button found by its position in the input's
 * row, checks the outgoing frame byte for byte and scripts the reply. Results are checked in the
 * ModelOper table and the operation log. The table keeps rows from earlier tests because the
 * program runs once per JVM, so each test counts rows first and checks only the ones it adds.
 */
package com.welletor.rfidreader;

import static com.welletor.rfidreader.ReaderPeer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Tag access tab: read, write, lock and kill go out byte for byte; results and errors are shown. */
class TagAccessTest {

    /**
     * The PC 0x3000 gives an EPC of 0x30 >> 3 = 6 words, which are the 12 EPC bytes E2 00 … 01;
     * 0x1234 is the CRC, and the whole block is 16 bytes.
     */
    static final int[] HEAD = { 0x30, 0x00, 0xE2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x12, 0x34 }; // PC, EPC, CRC

    @Test
    void readWriteLockAndKillGoOutByteForByteAndTheirRepliesAreShown() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            clearLog();
            int rows = ui.ModelOper.getRowCount();
            onEdt(() -> {
                ui.ComboBoxBank.setSelectedIndex(2);
                ui.TextFieldWordAddr.setText("0");
                ui.TextFieldWordCnt.setText("2");
                ui.TextFieldAccessPwd.setText("00000000");
            });
            click(button(ui.TextFieldWriteData, 0));
            // Read request: bank 2, word address 0 as four bytes, word count 2 as two bytes, then
            // access password 00000000 as four bytes.
            peer.expect(0x81, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0);
            // The 20 after the leading 0, 1 is the length of HEAD plus data (16 + 4); the reply
            // ends with word count 0x0002 and antenna 4.
            peer.reply(0x81, InventoryTest.concat(new int[] { 0, 1, 20 }, HEAD, new int[] { 0xE2, 0x80, 0x11, 0x00, 0, 2, 4 }));
            await(() -> ui.ModelOper.getRowCount() == rows + 1);
            assertEquals("E20000000000000000000001", ui.ModelOper.getValueAt(rows, 1));
            assertEquals("1234", ui.ModelOper.getValueAt(rows, 3));
            assertEquals("E2 80 11 00", ui.ModelOper.getValueAt(rows, 4));
            assertEquals((byte) 4, ui.ModelOper.getValueAt(rows, 5)); // the antenna byte is taken whole

            onEdt(() -> {
                ui.ComboBoxBank.setSelectedIndex(3);
                ui.TextFieldWordAddr.setText("1");
                ui.TextFieldAccessPwd.setText("C0FFEE99");
                ui.TextFieldWriteData.setText("CAFE BABE");
            });
            click(button(ui.TextFieldWriteData, 1));
            // Write request: access password first, then bank 3, word address 1 as four bytes,
            // word count 2 as two bytes, and the two words CAFE BABE.
            peer.expect(0x82, 0xC0, 0xFF, 0xEE, 0x99, 3, 0, 0, 0, 1, 0, 2, 0xCA, 0xFE, 0xBA, 0xBE);
            // The length 16 covers HEAD alone; 0x10 is the success status and 1 the antenna.
            peer.reply(0x82, InventoryTest.concat(new int[] { 0, 1, 16 }, HEAD, new int[] { 0x10, 1 }));
            awaitLog("写入成功");
            assertEquals("write done", ui.ModelOper.getValueAt(rows + 1, 4));

            onEdt(() -> ui.ComboBoxLockType.setSelectedIndex(1));
            click(button(ui.ComboBoxLockType, 0));
            // The lock request reuses the access password C0FFEE99 still in the field from the
            // write; bank 3 and lock type 1 follow it.
            peer.expect(0x83, 0xC0, 0xFF, 0xEE, 0x99, 3, 1);
            // A reply of one status byte is an error; the log shows its text and the code, and no
            // row is added.
            peer.reply(0x83, 0x40);
            awaitLog("操作失败: 访问标签错误或密码错误 (0x40)");

            onEdt(() -> ui.TextFieldKillPwd.setText("9ABCDEF0"));
            click(button(ui.ComboBoxLockType, 1));
            peer.expect(0x84, 0x9A, 0xBC, 0xDE, 0xF0);
            peer.reply(0x84, 0x36);
            awaitLog("操作失败: 无可操作标签 (0x36)");
            // Only the read and the write added rows; the failed lock and kill added none.
            assertEquals(rows + 2, ui.ModelOper.getRowCount());
        }
    }

    @Test
    void badInputIsLoggedAndSendsNothing() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            onEdt(() -> {
                ui.TextFieldAccessPwd.setText("00000000");
                ui.TextFieldWordAddr.setText("0");
            });
            // An odd digit count, a non-hex character, three bytes that do not make whole 16-bit
            // words, and empty data.
            for (String data : new String[] { "CAF", "CAFX", "ABCDEF", "" }) {
                clearLog();
                onEdt(() -> ui.TextFieldWriteData.setText(data));
                click(button(ui.TextFieldWriteData, 1));
                peer.assertSilent();
                awaitLog("输入错误");
            }
            clearLog();
            // Four hex digits instead of the eight a 32-bit access password needs.
            onEdt(() -> ui.TextFieldAccessPwd.setText("1234"));
            click(button(ui.TextFieldWriteData, 0));
            peer.assertSilent();
            awaitLog("输入错误");
            clearLog();
            onEdt(() -> ui.TextFieldKillPwd.setText(""));
            click(button(ui.ComboBoxLockType, 1));
            peer.assertSilent();
            awaitLog("输入错误");
        }
    }

    @Test
    void aReplyOfOver125PayloadBytesIsShownWholeOrSplitAcrossTwoReads() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        // 128 data bytes are 64 words, matching the word count 64 sent in the read request.
        int[] words = new int[128];
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            words[i] = i;
            shown.append(String.format(" %02X", i));
        }
        // The payload is 3 + 16 + 128 + 3 = 150 bytes, so the length byte is 153 = 0x99, above
        // 0x7F and therefore negative when read as a signed byte.
        byte[] reply = frame(0x81, InventoryTest.concat(new int[] { 0, 1, 144 }, HEAD, words, new int[] { 0, 64, 1 }));
        assertEquals((byte) 0x99, reply[1]);
        try (ReaderPeer peer = connect()) {
            int rows = ui.ModelOper.getRowCount();
            onEdt(() -> {
                ui.ComboBoxBank.setSelectedIndex(3);
                ui.TextFieldWordAddr.setText("0");
                ui.TextFieldWordCnt.setText("64");
                ui.TextFieldAccessPwd.setText("00000000");
            });
            click(button(ui.TextFieldWriteData, 0));
            peer.expect(0x81, 3, 0, 0, 0, 0, 0, 64, 0, 0, 0, 0);
            peer.out.write(reply);
            await(() -> ui.ModelOper.getRowCount() == rows + 1);
            assertEquals(shown.substring(1), ui.ModelOper.getValueAt(rows, 4));

            click(button(ui.TextFieldWriteData, 0));
            peer.expect(0x81, 3, 0, 0, 0, 0, 0, 64, 0, 0, 0, 0);
            // Sends the frame head, the leading 0, 1, 144 and two bytes of HEAD, then waits 300 ms
            // so the program's read can return with the frame incomplete.
            peer.out.write(reply, 0, 9);
            peer.out.flush();
            Thread.sleep(300);
            peer.out.write(reply, 9, reply.length - 9);
            await(() -> ui.ModelOper.getRowCount() == rows + 2);
            assertEquals(shown.substring(1), ui.ModelOper.getValueAt(rows + 1, 4));
        }
    }

    /** The n-th button in the row that holds this input. */
    static javax.swing.JButton button(java.awt.Component input, int n) {
        for (java.awt.Component c : input.getParent().getComponents()) {
            // n is decremented only when c is a button, because && skips the right-hand side
            // otherwise, so n counts buttons and not other components.
            if (c instanceof javax.swing.JButton && n-- == 0) {
                return (javax.swing.JButton) c;
            }
        }
        // Reached when the row has fewer than n + 1 buttons.
        throw new AssertionError("no button");
    }
}
