/*
 * Checks the Edit menu's copy, paste and cut, the help notices, and the window's right-click
 * pop-up menu. It uses the program's static text fields and the system clipboard.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuTest {
    private static final Clipboard CLIPBOARD = Toolkit.getDefaultToolkit().getSystemClipboard();
    private static JTextField text1;

    @BeforeAll
    static void start() {
        Gui.start();
        // The field is read from the program's static field instead of being searched for.
        text1 = SwingAppSample2.text1;
    }

    private static String clipboardText() throws Exception {
        return (String) CLIPBOARD.getData(DataFlavor.stringFlavor);
    }

    private static void setText1(String text) {
        Gui.run(() -> text1.setText(text));
    }

    @Test
    void copyPutsTheFieldOnTheClipboardButNeverEmpties() throws Exception {
        setText1("ネコの餌");
        Gui.click("Copy");
        // Queues an empty task and waits for it, so the Copy click queued earlier has finished
        // before the clipboard is read.
        Gui.onEdt(() -> null);
        assertEquals("ネコの餌", clipboardText());

        // Copying an empty field must show a notice and leave the previous clipboard text in
        // place.
        setText1("");
        Gui.click("Copy");
        assertEquals("クリップボードは空にしません", Gui.answer(JOptionPane.OK_OPTION));
        assertEquals("ネコの餌", clipboardText());
    }

    @Test
    void pasteFillsBothFields() {
        CLIPBOARD.setContents(new StringSelection("鳥の餌"), null);
        setText1("");
        Gui.click("Paste");
        // Paste fills text2 as well; waiting on text2 and then reading text1 covers both fields.
        Gui.waitUntil(() -> "鳥の餌".equals(SwingAppSample2.text2.getText()));
        assertEquals("鳥の餌", Gui.onEdt(text1::getText));
    }

    @Test
    void cutMovesTheSelectionToTheClipboard() throws Exception {
        // Selecting offsets 0 to 4 of "Cat and Bird" marks "Cat ", which the cut must move out.
        Gui.run(() -> { text1.setText("Cat and Bird"); text1.select(0, 4); });
        Gui.click("Cut");
        Gui.waitUntil(() -> "and Bird".equals(text1.getText()));
        assertEquals("Cat ", clipboardText());
    }

    @Test
    void helpAndVersionShowTheirNotices() {
        Gui.click("Help");
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("ヘルプ"));
        Gui.click("Version");
        assertEquals("付属アプリ version1.4.0", Gui.answer(JOptionPane.OK_OPTION));
    }

    @Test
    void rightClickOnTheWindowOpensThePopUpMenu() throws Exception {
        Frame frame = Gui.frame();
        Point p = Gui.onEdt(() -> {
            Point at = frame.getLocationOnScreen();
            // The click point is 20 px in from the frame's left edge and 30 px above its bottom,
            // in screen coordinates.
            at.translate(20, frame.getHeight() - 30);
            return at;
        });
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        for (String item : new String[] {"Copy", "Paste"}) {
            // The pop-up is opened again on each pass, because choosing an item closes it.
            robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
            JMenuItem menuItem = Gui.find(JMenuItem.class, m -> m.isShowing() && item.equals(m.getText()));
            // Marks the output so that only this item's own "clicked" line can satisfy the wait.
            int mark = Gui.out().length();
            Gui.click(menuItem);
            Gui.waitUntil(() -> Gui.out().substring(mark).contains(item + " clicked"));
        }
    }
}
