/*
 * Registers a red image through a file chooser, then opens it with each display button. It checks
 * that the new window shows the image scaled to 300x200 and that the unscaled 600x400 image was
 * put on the clipboard. A final case shows an image placed directly on the clipboard.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {
    private static final Clipboard CLIPBOARD = Toolkit.getDefaultToolkit().getSystemClipboard();

    @BeforeAll
    static void start() {
        Gui.start();
    }

    private static BufferedImage image(Color color) {
        // A 600x400 image filled with one color, so any pixel reads back as that color.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        return image;
    }

    /** Presses the button, waits for the new image window and returns the color at the middle of its 300x200 image. */
    private static Color show(String button) {
        Gui.click(button);
        // Windows are matched by a title naming red.png, and the clipboard case expects that same
        // title.
        Frame window = Gui.find(Frame.class, f -> f.isShowing() && f.getTitle().equals("登録画像(リサイズ): red.png"));
        Icon icon = Gui.find(JLabel.class, l -> l.getIcon() != null && SwingUtilities.getWindowAncestor(l) == window).getIcon();
        assertEquals(300, icon.getIconWidth(), button);
        assertEquals(200, icon.getIconHeight(), button);
        BufferedImage painted = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // Painting and disposing happen on the event thread; disposing the window lets the next
        // call find only the next window.
        Gui.run(() -> { icon.paintIcon(null, painted.getGraphics(), 0, 0); window.dispose(); });
        // The pixel at (150, 100) is the centre of the 300x200 rendering.
        return new Color(painted.getRGB(150, 100));
    }

    @Test
    void registeredImageIsShownScaledAndPutOnTheClipboard(@TempDir Path dir) throws Exception {
        Gui.click("画像表示D");
        // Before any image is registered, the display button only shows a notice.
        assertEquals("画像が登録されていません。", Gui.answer(JOptionPane.OK_OPTION));

        File red = dir.resolve("red.png").toFile();
        ImageIO.write(image(Color.RED), "png", red);
        Gui.click("画像登録");
        Gui.choose(red);
        Gui.label("画像登録済み: red.png");

        for (String button : new String[] {"画像表示D", "画像表示R", "画像表示A", "画像表示S"}) {
            // The clipboard is first reset to an empty string, so the later image read proves that
            // this button put the image there.
            CLIPBOARD.setContents(new StringSelection(""), null);
            assertEquals(Color.RED, show(button));
            // The clipboard holds the registered image at its full width of 600, not the 300 shown
            // in the window.
            assertEquals(600, ((Image) CLIPBOARD.getData(DataFlavor.imageFlavor)).getWidth(null), button);
        }

        ImageSelection blue = new ImageSelection(image(Color.BLUE));
        // The ImageSelection is its own owner; the window is then expected to show blue.
        CLIPBOARD.setContents(blue, blue);
        assertEquals(Color.BLUE, show("クリップボード表示"));
    }
}
