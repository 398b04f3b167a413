/*
 * Clicks three of the program's buttons through the shared Gui helper. It checks what each one
 * prints to the captured standard output, what its dialogs say, and what address the desktop
 * browser receives.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ButtonTest {

    @BeforeAll
    static void start() {
        Gui.start();
    }

    /**
     * Waits until the line appears at or after the mark, then returns everything printed since the
     * mark, so output from earlier tests is ignored.
     */
    private static String outAfter(int mark, String line) {
        Gui.waitUntil(() -> Gui.out().indexOf(line, mark) >= 0);
        return Gui.out().substring(mark);
    }

    @Test
    void nopPrintsStartThenEndASecondLater() {
        int mark = Gui.out().length();
        long begin = System.nanoTime();
        Gui.click("NOP的処理");
        String out = outAfter(mark, "現状維持終了");
        // The end line may appear only at least one second after the click, which is 1_000_000_000
        // ns.
        assertTrue(System.nanoTime() - begin >= 1_000_000_000L);
        assertTrue(out.indexOf("現状維持開始") < out.indexOf("現状維持終了"));
    }

    @Test
    void dialogButtonsShowTheNoticeAndTellOkFromCancel() {
        Gui.click("ダイアログを出すボタン");
        assertEquals("処理が完了しました。", Gui.answer(JOptionPane.OK_OPTION));

        // These arrays line up by index: OK prints its own line, while Cancel and closing the
        // dialog both print the same line.
        int[] answers = {JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION, JOptionPane.CLOSED_OPTION};
        String[] lines = {"OK が押されました", "Cancel または閉じるが押されました", "Cancel または閉じるが押されました"};
        for (int i = 0; i < answers.length; i++) {
            int mark = Gui.out().length();
            Gui.click("ダイアログを出すボタン2");
            assertEquals("本当に実行しますか？", Gui.answer(answers[i]));
            assertEquals(lines[i], outAfter(mark, lines[i]).strip());
        }
    }

    // the stand-in browser of stubs/ records what it is handed
    @Test
    void browserHandsTheAddressToTheDesktopsBrowser() throws Exception {
        Path log = Path.of("/tmp/stand-in-browser.log");
        // The log may already hold earlier runs, so only the bytes added after its current size
        // are compared; the size counts as 0 if the log is absent.
        long before = Files.exists(log) ? Files.size(log) : 0;
        Gui.click("Browser");
        Gui.waitUntil(() -> Files.exists(log) && log.toFile().length() > before);
        assertEquals("https://www.yahoo.co.jp\n", Files.readString(log).substring((int) before));
    }
}
