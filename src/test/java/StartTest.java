/*
 * Starts the program and checks that the main window shows a menu bar with three menus, the tool
 * bar, tabs, table and key buttons. It also checks that startup printed the user name and the
 * async lines, and that the clipboard status label was laid out.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void windowOpensWithItsPartsAndTheStatusBarOnScreen() {
        Frame frame = Gui.start();
        assertTrue(frame.isShowing());
        assertEquals(3, ((JFrame) frame).getJMenuBar().getMenuCount());
        Gui.find(JToolBar.class, JToolBar::isShowing);
        Gui.find(JTabbedPane.class, JTabbedPane::isShowing);
        Gui.find(JTable.class, JTable::isShowing);
        for (String text : new String[] {"選択された行", "ファイルを開く", "XML化", "全行読込", "Browser"}) {
            assertTrue(Gui.button(text).isShowing(), text);
        }
        String out = Gui.out();
        for (String line : new String[] {"ログインユーザー名: " + System.getProperty("user.name"), "async 1", "async 2", "async 3", "all completed!"}) {
            assertTrue(out.contains(line), line);
        }
        // The status label is found by its text prefix; a nonzero width shows that it was laid
        // out, not just added.
        JLabel status = Gui.find(JLabel.class, l -> l.getText() != null && l.getText().startsWith("clipboardデータ"));
        assertTrue(Gui.onEdt(() -> status.isShowing() && status.getWidth() > 0));
    }
}
