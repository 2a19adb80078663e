/*
 * Copies the given text as plain string content to the system clipboard, replacing whatever the
 * clipboard held before.
 */
package com.peldevan.appfx.utils;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

public class SystemUtil {

    public static void copyToClipboard(String txt){
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        final ClipboardContent content = new ClipboardContent();
        content.putString(txt);
        clipboard.setContent(content);
    }
}
