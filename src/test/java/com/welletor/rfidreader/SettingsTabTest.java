package com.welletor.rfidreader;

import static com.welletor.rfidreader.ReaderPeer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Reader settings tab: Set and Get go out byte for byte, replies land in the rows, bad input sends nothing. */
class SettingsTabTest {

    @Test
    void setAndGetGoOutByteForByteAndTheRepliesLandInTheRows() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            // four power values go out as one 4-antenna frame; Get shows one value per antenna
            onEdt(() -> ui.TextFieldPower.setText("20,21,22,23"));
            click(setButtonOf(ui.TextFieldPower));
            peer.expect(0x5F, 20, 21, 22, 23);
            peer.reply(0x5F, 0x10);
            onEdt(() -> ui.TextFieldPower.setText(""));
            click(getButtonOf(ui.TextFieldPower));
            peer.expect(0x77);
            peer.reply(0x77, 20, 21, 22, 23);
            await(() -> ui.TextFieldPower.getText().equals("20,21,22,23"));
            assertEquals(4, rfidGlobalVariable.readerAntNum);

            // one power value goes out as 0x76
            onEdt(() -> ui.TextFieldPower.setText("30"));
            click(setButtonOf(ui.TextFieldPower));
            peer.expect(0x76, 30);
            peer.reply(0x76, 0x10);

            // select: target 1, action 2, bank 1 pack into 0x29; the mask length goes out in bits,
            // 16 bytes as 0x80, which comes back unsigned
            onEdt(() -> {
                ui.ComboBoxSelEnable.setSelectedIndex(1);
                ui.TextFieldSelTarget.setText("1");
                ui.TextFieldSelAction.setText("2");
                ui.TextFieldSelBank.setText("1");
                ui.TextFieldSelPointer.setText("32");
                ui.TextFieldSelMask.setText("00112233445566778899AABBCCDDEEFF");
            });
            int[] select = { 1, 0x29, 0, 0, 0, 32, 0x80, 0, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88, 0x99, 0xAA,
                0xBB, 0xCC, 0xDD, 0xEE, 0xFF };
            click(setButtonOf(ui.TextFieldSelMask));
            peer.expect(0x8D, select);
            peer.reply(0x8D, 0x10);
            onEdt(() -> {
                ui.TextFieldSelTarget.setText("");
                ui.TextFieldSelMask.setText("");
            });
            click(getButtonOf(ui.TextFieldSelMask));
            peer.expect(0x8E);
            peer.reply(0x8E, select);
            await(() -> ui.TextFieldSelMask.getText().equals("00 11 22 33 44 55 66 77 88 99 AA BB CC DD EE FF"));
            assertEquals("1", ui.TextFieldSelTarget.getText());
            assertEquals("2", ui.TextFieldSelAction.getText());
            assertEquals("1", ui.TextFieldSelBank.getText());
            assertEquals("32", ui.TextFieldSelPointer.getText());

            // a custom frequency plan goes out as spacing, quantity and start kHz, and comes back the same
            onEdt(() -> {
                ui.ComboBoxRegion.setSelectedIndex(3);
                ui.TextFieldFreqSpace.setText("500");
                ui.TextFieldFreqQuantity.setText("20");
                ui.TextFieldFreqStart.setText("915000");
            });
            click(setButtonOf(ui.TextFieldFreqStart));
            peer.expect(0x78, 4, 0x01, 0xF4, 20, 0x0D, 0xF6, 0x38);
            peer.reply(0x78, 0x10);
            onEdt(() -> {
                ui.ComboBoxRegion.setSelectedIndex(0);
                ui.TextFieldFreqStart.setText("");
            });
            click(getButtonOf(ui.TextFieldFreqStart));
            peer.expect(0x79);
            peer.reply(0x79, 4, 0x01, 0xF4, 20, 0x0D, 0xF6, 0x38);
            await(() -> ui.TextFieldFreqStart.getText().equals("915000"));
            assertEquals(3, ui.ComboBoxRegion.getSelectedIndex());
            assertEquals("20", ui.TextFieldFreqQuantity.getText());

            // version is unsigned, a sign byte of 0 means below zero
            click(getButtonOf(ui.TextFieldVersion));
            peer.expect(0x72);
            peer.reply(0x72, 2, 0x81, 5);
            click(getButtonOf(ui.TextFieldTemp));
            peer.expect(0x7B);
            peer.reply(0x7B, 0, 12);
            await(() -> ui.TextFieldTemp.getText().equals("-12℃"));
            assertEquals("2.129.5", ui.TextFieldVersion.getText());
        }
    }

    @Test
    void badInputIsLoggedAndSendsNothing() throws Exception {
        FrameMainUI ui = FrameMainUI.mainWindow;
        try (ReaderPeer peer = connect()) {
            clearLog();
            onEdt(() -> ui.TextFieldTxOn.setText("abc"));
            click(setButtonOf(ui.TextFieldTxOn));
            peer.assertSilent();
            awaitLog("输入错误");

            clearLog();
            onEdt(() -> ui.TextFieldPower.setText("30,30,30"));
            click(setButtonOf(ui.TextFieldPower));
            peer.assertSilent();
            awaitLog("功率应为1、4或8个值");

            clearLog();
            onEdt(() -> ui.TextFieldSelMask.setText("E2G"));
            click(setButtonOf(ui.TextFieldSelMask));
            peer.assertSilent();
            awaitLog("输入错误");
        }
    }

    /** The Set (last) and Get (second to last) buttons of the row holding this input. */
    static javax.swing.JButton setButtonOf(java.awt.Component input) {
        java.awt.Component[] row = input.getParent().getComponents();
        return (javax.swing.JButton) row[row.length - 1];
    }

    static javax.swing.JButton getButtonOf(java.awt.Component input) {
        java.awt.Component[] row = input.getParent().getComponents();
        // rows with only a Get button end with it
        return (javax.swing.JButton) (row[row.length - 2] instanceof javax.swing.JButton ? row[row.length - 2] : row[row.length - 1]);
    }
}
