/*
 * Works through the program's table in a fixed order: its contents at startup, copying a selected
 * cell and row into the text fields, an XML round trip through the text area, then saving,
 * deleting and loading all rows through a file, including the failure notices. Each later case
 * builds on the model the earlier ones left.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// The cases run in order: the first reads the table as the program starts it.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TableTest {
    /**
     * The first showing table, looked up once and shared by every ordered case.
     */
    private static JTable table;

    @BeforeAll
    static void start() {
        Gui.start();
        table = Gui.find(JTable.class, JTable::isShowing);
    }

    private static String cell(int row, int column) {
        // Reads on the event thread and turns the value into a string, so a null cell compares as
        // "null".
        return Gui.onEdt(() -> String.valueOf(table.getValueAt(row, column)));
    }

    @Order(1)
    @Test
    void tabsShowTheDateTheAnimalsAndTheUser() {
        // Some label must show a yyyy/MM/dd HH:mm:ss timestamp.
        assertTrue(Gui.find(javax.swing.JLabel.class, l -> String.valueOf(l.getText()).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}")).isShowing());
        assertEquals("[Name, Family, Day, Foods]", Gui.onEdt(() -> columns(table.getModel())));
        String[] names = {"猫", "野鳥", "鳩", "雀", "カラス"};
        assertEquals(names.length, Gui.onEdt(table::getRowCount));
        for (int i = 0; i < names.length; i++) assertEquals(names[i], cell(i, 0));
        JTabbedPane tabs = Gui.find(JTabbedPane.class, JTabbedPane::isShowing);
        // The second tab holds the user-name field; selecting tab 0 again restores the view the
        // later cases use.
        Gui.run(() -> tabs.setSelectedIndex(1));
        Gui.label("Name:");
        Gui.find(JTextField.class, f -> f.isShowing() && System.getProperty("user.name").equals(f.getText()));
        Gui.run(() -> tabs.setSelectedIndex(0));
    }

    @Order(2)
    @Test
    void selectedCellAndRowGoIntoTheTextFields() {
        // With nothing selected, the button must leave text1 as it was.
        Gui.run(() -> { table.clearSelection(); SwingAppSample2.text1.setText("unchanged"); });
        Gui.click("選択された行");
        assertEquals("unchanged", Gui.onEdt(SwingAppSample2.text1::getText));
        // Row 1, column 2 holds 季節; the row button then joins that row's four cells with no
        // separator into text2.
        Gui.run(() -> table.changeSelection(1, 2, false, false));
        Gui.click("選択された行");
        Gui.click("選択された行全部");
        assertEquals("季節", Gui.onEdt(SwingAppSample2.text1::getText));
        assertEquals("野鳥Bird季節鳥の餌", Gui.onEdt(SwingAppSample2.text2::getText));
    }

    @Order(3)
    @Test
    void xmlRoundTripKeepsColumnsAndTakesAHandEdit() {
        JTextArea area = Gui.find(JTextArea.class, JTextArea::isShowing);
        Gui.click("XML化");
        // Waits for the last row's name so the whole XML is in place before it is read.
        Gui.waitUntil(() -> area.getText().contains("<string>カラス</string>"));
        String xml = Gui.onEdt(area::getText);
        assertTrue(xml.startsWith("<?xml"));
        for (String s : new String[] {"Name", "Family", "Day", "Foods", "猫", "野鳥", "Cat", "季節", "鳥の餌"}) {
            assertTrue(xml.contains("<string>" + s + "</string>"), s);
        }
        // A hand edit of the first row's name in the XML must appear in the table after decoding,
        // with the columns and row count kept.
        Gui.run(() -> area.setText(xml.replace("<string>猫</string>", "<string>山猫</string>")));
        Gui.click("逆XML化");
        Gui.waitUntil(() -> "山猫".equals(table.getValueAt(0, 0)));
        assertEquals("[Name, Family, Day, Foods]", Gui.onEdt(() -> columns(table.getModel())));
        assertEquals(5, Gui.onEdt(table::getRowCount));
        assertEquals("カラス", cell(4, 0));
    }

    // on the table's model as 逆XML化 left it
    @Order(4)
    @Test
    void saveDeleteAndLoadAllRows(@TempDir Path dir) throws Exception {
        // Changing a cell before saving makes the reload check meaningful, because 黒猫 can then
        // only come from the saved file.
        Gui.run(() -> table.setValueAt("黒猫", 0, 0));
        File file = dir.resolve("rows.bin").toFile();
        Gui.click("全行保存");
        Gui.choose(file);
        assertEquals("保存しました。", Gui.answer(JOptionPane.OK_OPTION));

        Gui.click("全行削除");
        // Deleting removes every row at once, so the row count must be 0.
        assertEquals(0, Gui.onEdt(table::getRowCount));

        Gui.click("全行読込");
        Gui.choose(file);
        assertEquals("読み込みました。", Gui.answer(JOptionPane.OK_OPTION));
        assertEquals(5, Gui.onEdt(table::getRowCount));
        assertEquals("黒猫", cell(0, 0));
        assertEquals("[Name, Family, Day, Foods]", Gui.onEdt(() -> columns(table.getModel())));

        Gui.click("全行保存");
        // A path under a directory that does not exist makes the save fail with an error notice.
        Gui.choose(dir.resolve("missing/rows.bin").toFile());
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("保存エラー: "));
        // A plain text file must be rejected on load, and the table keeps the rows that were
        // loaded before.
        File text = Files.writeString(dir.resolve("text.txt"), "not a table").toFile();
        Gui.click("全行読込");
        Gui.choose(text);
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("読込エラー: "));
        assertEquals("黒猫", cell(0, 0));
    }

    /**
     * Renders the column names in Arrays.toString form, such as "[Name, Family, Day, Foods]".
     */
    private static String columns(TableModel model) {
        String[] names = new String[model.getColumnCount()];
        for (int i = 0; i < names.length; i++) names[i] = model.getColumnName(i);
        return Arrays.toString(names);
    }
}
