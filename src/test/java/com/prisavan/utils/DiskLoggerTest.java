/*
 * Checks under Robolectric that DiskLogger appends warn and error lines to a file named for
 * today's date in the app's external meconomistlog folder, and that a write prunes that folder to
 * fifteen files. The first test expects the warn logged while enabled is false to still reach the
 * file.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskLoggerTest {

    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "meconomistlog");

    @Test
    public void appendsWarnAndErrorLinesToTheDayFile() throws Exception {
        DiskLogger.enabled = false;
        DiskLogger.logWarn("Tag", "first");
        DiskLogger.enabled = true;
        DiskLogger.logError("Other", "second");
        // The file name is today's date in yyyyMMdd form plus .txt, the same pattern the logger's
        // file names are expected to sort by.
        List<String> lines = Files.readAllLines(new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt").toPath());
        assertEquals(2, lines.size());
        // A line must be a yyyy-MM-dd HH:mm:ss timestamp, then the level label, the tag and the
        // message, each separated by one space.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d warn的日志 Tag first"));
        assertTrue(lines.get(1).endsWith(" error的日志 Other second"));
    }

    @Test
    public void keepsOnlyTheNewestFifteenFiles() throws Exception {
        dir.mkdirs();
        for (int day = 1; day <= 20; day++) {
            new File(dir, String.format("200001%02d.txt", day)).createNewFile();
        }
        DiskLogger.logWarn("Tag", "msg");
        // Twenty dated files plus today's new log make 21, so keeping fifteen deletes the six
        // oldest names, 01 through 06, and keeps 07 onward.
        assertEquals(15, dir.list().length);
        assertFalse(new File(dir, "20000106.txt").exists());
        assertTrue(new File(dir, "20000107.txt").exists());
    }
}
