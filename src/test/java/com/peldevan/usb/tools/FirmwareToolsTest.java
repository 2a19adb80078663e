/*
 * Checks how firmware versions are read from file names with the EBBNative pattern, and when an
 * update is offered. A bundled file is compared with the running version under the "~1" range. A
 * higher-versioned file in the per-name temp folder takes precedence.
 */
package com.peldevan.usb.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.usb.ebb.EBBNative;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FirmwareToolsTest {

    static final String RX = EBBNative.FIRMWARE_NAME_VER_REGEX;

    @Test
    void versionFromFileName() {
        assertEquals("1.4.2", FirmwareTools.extractVersionFromFileName("vcb_fw_1.4.2.bin", RX));
        assertNull(FirmwareTools.extractVersionFromFileName("other.bin", RX));
    }

    @Test
    void updateDecision() throws Exception {
        // A name unique to this run gives a fresh external folder, so no file left from another
        // run affects the decision.
        String cls = "FwTest" + System.nanoTime();
        // bundled 1.2.3 only
        assertTrue(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", "1.2.0"));
        assertFalse(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", "1.2.3"));
        // Running 1.5.0 is already above the bundled 1.2.3 and inside "~1", so no update is
        // offered.
        assertFalse(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", "1.5.0"));
        // a lower version is offered when the running one is outside the wildcard
        assertTrue(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", "2.0.0"));
        // an unknown running version is offered the update
        assertTrue(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", null));
        assertFalse(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "nothing.bin", "1.0.0"));

        // an external file with a higher version wins over the bundled one
        Path dir = Path.of(LibManager.TARGET_TMP_PATH, cls);
        Files.createDirectories(dir);
        Path ext = Files.createFile(dir.resolve("vcb_fw_1.4.0.bin"));
        try {
            assertEquals(ext.toString(), FirmwareTools.checkExtFirmwareUpdate(cls, RX, "~1"));
            // Running 1.3.0 is above the bundled 1.2.3, but the external 1.4.0 is higher still, so
            // an update is offered; at 1.4.0 none is.
            assertTrue(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", "1.3.0"));
            assertFalse(FirmwareTools.checkFirmwareUpdate(cls, RX, "~1", "vcb_fw_1.2.3.bin", "1.4.0"));
        } finally {
            // The file goes first because a folder must be empty to be deleted.
            Files.delete(ext);
            Files.delete(dir);
        }
    }
}
