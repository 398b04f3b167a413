/*
 * Checks the two ways of opening a file and the folder chooser. It answers each chooser through
 * Gui and reads the result from the status label and the shared text area.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTest {
    private static JTextArea area;

    @BeforeAll
    static void start() {
        Gui.start();
        // The first showing text area is the one that both open paths fill.
        area = Gui.find(JTextArea.class, JTextArea::isShowing);
    }

    @Test
    void openButtonShowsTheFileOrTheCancel(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("animals.txt"), "猫\n鳩\n").toFile();
        Gui.click("ファイルを開く");
        Gui.choose(file);
        Gui.label("選択されたファイル: animals.txt");
        // The lines come back with the platform line separator after each line.
        assertEquals("猫" + System.lineSeparator() + "鳩" + System.lineSeparator(), Gui.onEdt(area::getText));

        Gui.click("ファイルを開く");
        Gui.choose(null);
        Gui.label("キャンセルされました");
        // Cancelling changes only the label; the text from the previous open stays.
        assertEquals("猫" + System.lineSeparator() + "鳩" + System.lineSeparator(), Gui.onEdt(area::getText));
    }

    @Test
    void fileOpenMenuShowsTheFile(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("birds.txt"), "雀\nカラス\n").toFile();
        Gui.click("Open");
        Gui.choose(file);
        // This path is checked by polling the area's text directly instead of a label.
        Gui.waitUntil(() -> area.getText().equals("雀" + System.lineSeparator() + "カラス" + System.lineSeparator()));
    }

    @Test
    void folderButtonShowsTheSavedNameOrTheCancel(@TempDir Path dir) {
        Gui.click("フォルダという餌を下さい!");
        // The chosen folder need not exist; the label reports only its last name segment.
        Gui.choose(dir.resolve("feed").toFile());
        Gui.label("saved as: feed");
        Gui.click("フォルダという餌を下さい!");
        Gui.choose(null);
        Gui.label("canceled");
    }
}
