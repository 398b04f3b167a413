/*
 * Checks the tool bar. The two icon buttons, found by their icon's description, must be 24 px wide
 * and show a notice, and the italic button must toggle italics on the editor's selection only.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToolbarTest {

    @BeforeAll
    static void start() {
        Gui.start();
    }

    @Test
    void calendarAndClockShowTheirIconsAndNotices() {
        for (String name : new String[] {"Calendar", "Clock"}) {
            JButton button = Gui.find(JButton.class, b -> b.getIcon() instanceof ImageIcon
                    && ((ImageIcon) b.getIcon()).getDescription().equals("images/" + name + ".png"));
            assertEquals(24, button.getIcon().getIconWidth(), name);
            Gui.click(button);
            assertEquals(name + " clicked", Gui.answer(JOptionPane.OK_OPTION));
        }
    }

    @Test
    void italicButtonTogglesTheEditorsSelection() {
        JEditorPane editor = Gui.find(JEditorPane.class, e -> "Hello, Cat and Birds".equals(e.getText()));
        // The window and editor are given focus so that the italic action applies to this editor.
        Gui.run(() -> { Gui.frame().toFront(); editor.requestFocus(); });
        Gui.waitUntil(editor::isFocusOwner);
        // Offsets 7 to 10 cover "Cat" in "Hello, Cat and Birds"; offset 8 lies inside that span
        // and 11 lies outside it.
        Gui.run(() -> editor.select(7, 10));
        StyledDocument doc = (StyledDocument) editor.getDocument();
        // Two clicks: the first turns italics on, and the second turns them off again.
        for (boolean italic : new boolean[] {true, false}) {
            Gui.click("I");
            Gui.waitUntil(() -> StyleConstants.isItalic(doc.getCharacterElement(8).getAttributes()) == italic);
            assertFalse(StyleConstants.isItalic(doc.getCharacterElement(11).getAttributes()));
        }
    }
}
