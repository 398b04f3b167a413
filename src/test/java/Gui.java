/*
 * Serves every UI test. It captures standard output, finds components across all open windows,
 * clicks buttons, answers option dialogs and file choosers, and polls conditions. Every read of
 * Swing state goes through onEdt, so it runs on the event dispatch thread while the test thread
 * only waits. Clicks are queued without waiting, so callers follow a click with answer, choose or
 * waitUntil.
 */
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
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Starts the program once per test JVM and drives its window as a user would.
final class Gui {
    /**
     * Collects everything printed after start and grows for the life of the JVM, so tests record
     * its length as a mark and look only past it.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    /**
     * It is synchronized and checks whether the window is already present, so test classes in one
     * JVM share one program instance. Output is redirected before main runs so that startup lines
     * are captured too.
     */
    static synchronized Frame start() {
        if (frame() == null) {
            System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
            SwingAppSample2.main(new String[0]);
        }
        return frame();
    }

    static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            // The main window is recognised by its title; null means the program has not opened it
            // yet.
            if ("Cat and Bird".equals(f.getTitle())) return f;
        }
        return null;
    }

    static String out() {
        return OUT.toString(StandardCharsets.UTF_8);
    }

    static <T extends Component> List<T> all(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Window w : Window.getWindows()) collect(w, type, test, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) found.add(type.cast(c));
        // A JMenu's items live in its popup menu rather than among its children, so they are
        // walked separately to let menu items be found by their text.
        if (c instanceof JMenu) for (Component m : ((JMenu) c).getMenuComponents()) collect(m, type, test, found);
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) collect(k, type, test, found);
    }

    static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // addAll returns true only when something matched, so this retries until at least one
        // component matches and then returns the first. If nothing matches within the timeout, an
        // AssertionError is raised.
        waitUntil(() -> found.addAll(all(type, test)));
        return found.get(0);
    }

    static AbstractButton button(String text) {
        // Menus are excluded so that a menu title never shadows a button or item with the same
        // text.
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
        // invokeLater returns at once; doClick then runs on the event thread and may sit there
        // inside a modal dialog's event loop.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for the open JOptionPane, answers it with the option and returns its message. */
    static String answer(int option) {
        JOptionPane pane = find(JOptionPane.class, p -> p.isShowing());
        String message = String.valueOf(pane.getMessage());
        // Setting the pane's value closes its dialog and makes the program's show call return that
        // option.
        run(() -> pane.setValue(option));
        waitUntil(() -> !pane.isShowing());
        return message;
    }

    /** Waits for the open file chooser and chooses the file, or cancels when it is null. */
    static void choose(File file) {
        JFileChooser chooser = find(JFileChooser.class, c -> c.isShowing());
        run(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        waitUntil(() -> !chooser.isShowing());
    }

    static <T> T onEdt(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        // get blocks until the event thread has run the task, so calling this from the event
        // thread itself would never return. Task exceptions come back wrapped in RuntimeException.
        SwingUtilities.invokeLater(future);
        try {
            return future.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void run(Runnable task) {
        onEdt(Executors.callable(task));
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is evaluated on the event thread on each 50 ms poll, for up to 10 seconds.
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
