import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Starts the program once per test JVM and drives its window as a user would.
final class Gui {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static synchronized Frame start() {
        if (frame() == null) {
            System.setOut(new PrintStream(new TeeStream(System.out), true, StandardCharsets.UTF_8));
            SwingAppSample2.main(new String[0]);
        }
        return frame();
    }

    static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            if ("Cat and Bird".equals(f.getTitle())) return f;
        }
        return null;
    }

    static String out() {
        synchronized (OUT) { return OUT.toString(StandardCharsets.UTF_8); }
    }

    static <T extends Component> List<T> all(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Window w : Window.getWindows()) collect(w, type, test, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) found.add(type.cast(c));
        if (c instanceof JMenu) for (Component m : ((JMenu) c).getMenuComponents()) collect(m, type, test, found);
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) collect(k, type, test, found);
    }

    static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            List<T> found = onEdt(() -> all(type, test));
            if (!found.isEmpty()) return found.get(0);
            if (System.currentTimeMillis() > end) throw new AssertionError("not found: " + type.getSimpleName());
            sleep(50);
        }
    }

    static AbstractButton button(String text) {
        return find(AbstractButton.class, b -> text.equals(b.getText()) && !(b instanceof JMenu));
    }

    static JLabel label(String text) {
        return find(JLabel.class, l -> text.equals(l.getText()) && l.isShowing());
    }

    /** Clicks the button or menu item with this text without waiting: it may open a modal dialog. */
    static void click(String text) {
        click(button(text));
    }

    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for the open JOptionPane, answers it with the option and returns its message. */
    static String answer(int option) {
        JOptionPane pane = find(JOptionPane.class, p -> p.isShowing());
        String message = String.valueOf(pane.getMessage());
        onEdt(() -> { pane.setValue(option); return null; });
        waitUntil(() -> !pane.isShowing());
        return message;
    }

    /** Waits for the open file chooser and chooses the file, or cancels when it is null. */
    static void choose(File file) {
        JFileChooser chooser = find(JFileChooser.class, c -> c.isShowing());
        onEdt(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
            return null;
        });
        waitUntil(() -> !chooser.isShowing());
    }

    static boolean noDialog() {
        return all(JDialog.class, JDialog::isShowing).isEmpty();
    }

    static <T> T onEdt(java.util.concurrent.Callable<T> task) {
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final PrintStream original;

        TeeStream(PrintStream original) { this.original = original; }

        @Override
        public void write(int b) {
            synchronized (OUT) { OUT.write(b); }
            original.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (OUT) { OUT.write(b, off, len); }
            original.write(b, off, len);
        }
    }
}
