/*
 * Keeps a Swing text document to decimal digits: an insert goes through only for a non-null
 * all-digit string, and any other insert is dropped.
 */
package com.welletor.rfidreader;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * 只允许输入数字的文本过滤器，用于读写器地址输入框
 */
public class figureTextFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        if (string != null && string.matches("\\d*")) {
            super.insertString(fb, offset, string, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A null text is let through so that a replace which only deletes still works.
        if (text == null || text.matches("\\d*")) {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
