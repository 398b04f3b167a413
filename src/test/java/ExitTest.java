/*
 * Runs the program in a child JVM that chooses File > Exit. It then checks that the process ends
 * with status 0 and that exactly one new log file in /tmp holds a timestamp.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExitTest {

    /** The child JVM: starts the program and chooses File > Exit. */
    public static void main(String[] args) {
        Gui.start();
        Gui.click("Exit");
    }

    private static Set<File> logs() {
        // Lists the /tmp files named log*.log; the difference between the sets taken before and
        // after the run isolates the file the exit wrote.
        return new HashSet<>(Arrays.asList(new File("/tmp").listFiles((d, n) -> n.startsWith("log") && n.endsWith(".log"))));
    }

    @Test
    void exitWritesTheTimeToANewLogAndEndsWithStatusZero() throws Exception {
        Set<File> before = logs();
        // The child uses the current java binary and class path and starts ExitTest.main, so the
        // exit ends that process and not the test runner.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "ExitTest").inheritIO().start();
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
        Set<File> added = logs();
        added.removeAll(before);
        assertEquals(1, added.size());
        // The whole file must be one yyyy/MM/dd HH:mm:ss stamp and nothing else.
        assertTrue(Files.readString(added.iterator().next().toPath()).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
