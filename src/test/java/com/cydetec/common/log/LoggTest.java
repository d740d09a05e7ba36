package com.cydetec.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorletec.matrixgs.AppDriver;
import com.lorletec.matrixgs.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Log files: the app's file level decides what is written, a line is in the file while the app runs; switching hands
 * the files over and starts a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggTest {

    @Test
    public void fileGetsLinesFromTheFileLevelUpAndSwitchingStartsANewFile() throws Exception {
        // the Application's setup (LogSdk.init in attachBaseContext) writes every level to the file;
        // what the run wrote before, or a file an earlier test left open, is handed over first
        for (File earlier : Logg.getAndSwitchLogFiles()) {
            earlier.delete();
        }
        Logg.d("T", "debug line");
        Logg.i("T", "convId: %d, ok: %b", 7L, true);
        Logg.e("T", "failed", new IllegalStateException("boom"));
        Logg.flushLogFiles();

        List<File> files = Logg.getAndSwitchLogFiles();
        assertEquals(1, files.size());
        String text = new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("D/T: debug line"));
        assertTrue(text.contains("I/T: convId: 7, ok: true"));
        assertTrue(text.contains("E/T: failed\njava.lang.IllegalStateException: boom"));

        files.get(0).delete();
        Logg.w("T", "after the switch");
        Logg.flushLogFiles();
        List<File> next = Logg.getAndSwitchLogFiles();
        assertEquals(1, next.size());
        assertTrue(new String(Files.readAllBytes(next.get(0).toPath()), StandardCharsets.UTF_8).contains("after the switch"));
    }

    @Test
    public void aLineLoggedWhileTheAppRunsIsInTheFileAtOnce() throws Exception {
        StandInLogin.point();
        new AppDriver().launch();
        Logg.w("T", "while running");
        StringBuilder text = new StringBuilder();
        for (File file : new File(RuntimeEnvironment.getApplication().getFilesDir(), "log").listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString().contains("W/T: while running"));
    }
}
