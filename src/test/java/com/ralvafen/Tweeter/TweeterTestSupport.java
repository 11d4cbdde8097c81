package com.ralvafen.Tweeter;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.SystemTray;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Helpers for the tests: reads what the application shows in its dialogs and tray balloons,
 * closes its message dialogs, answers its confirmations and reaches its private fields.
 */
public class TweeterTestSupport {

    // Every text shown so far, one entry a window: its title and its labels
    protected static final Set<String> shown = new LinkedHashSet<String>();

    /** Starts recording what every window shows, closing message dialogs once read */
    protected static void recordShownTexts() {
        Thread recorder = new Thread() {
            public void run() {
                while (true) {
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing() && !(window instanceof JFrame) && !(window instanceof TweeterStatusPane)) {
                            StringBuilder text = new StringBuilder(window instanceof Dialog ? ((Dialog) window).getTitle() : "");
                            JOptionPane pane = collectText(window, text);
                            synchronized (shown) {
                                shown.add(text.toString().replaceAll("\\s+", " "));
                            }
                            if (pane != null && pane.getOptionType() == JOptionPane.DEFAULT_OPTION && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                                answer(pane, JOptionPane.OK_OPTION);
                            }
                        }
                    }
                    try {
                        sleep(100);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        };
        recorder.setDaemon(true);
        recorder.start();
    }

    private static JOptionPane collectText(Container container, StringBuilder text) {
        JOptionPane pane = container instanceof JOptionPane ? (JOptionPane) container : null;
        if (pane != null) {
            text.append(' ').append(pane.getMessage());
        }
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                text.append(' ').append(((JLabel) component).getText());
            } else if (component instanceof Label) {
                text.append(' ').append(((Label) component).getText());
            }
            if (component instanceof Container) {
                JOptionPane inner = collectText((Container) component, text);
                pane = pane == null ? inner : pane;
            }
        }
        return pane;
    }

    private static void answer(final JOptionPane pane, final int option) {
        SwingUtilities.invokeLater(() -> pane.setValue(option));
    }

    /** Forgets what has been shown so far */
    protected static void forgetShown() {
        synchronized (shown) {
            shown.clear();
        }
    }

    /** Waits until a window (dialog or tray balloon) has shown the text */
    protected static void waitShown(final String text) {
        try {
            waitFor("to be shown: " + text, () -> {
                synchronized (shown) {
                    return shown.stream().anyMatch(entry -> entry.contains(text));
                }
            });
        } catch (AssertionError ex) {
            throw new AssertionError(ex.getMessage() + " among " + shown);
        }
    }

    /** Waits until no notice is on its way through the tray */
    protected static void waitTrayQuiet() {
        waitFor("the tray to be quiet", () -> SystemTray.getSystemTray().getTrayIcons().length == 0);
    }

    /** Waits for a confirmation whose message holds the text, and answers it */
    protected static void confirm(final String text, int option) {
        final AtomicReference<JOptionPane> found = new AtomicReference<JOptionPane>();
        waitFor("a confirmation: " + text, () -> {
            for (Window window : Window.getWindows()) {
                JOptionPane pane = window.isShowing() ? collectText(window, new StringBuilder()) : null;
                if (pane != null && String.valueOf(pane.getMessage()).contains(text)) {
                    found.set(pane);
                    return true;
                }
            }
            return false;
        });
        answer(found.get(), option);
    }

    /** Waits up to a minute for the condition */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("Waited in vain for " + what);
                }
                Thread.sleep(100);
            }
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    /** Serves the handler on a free port of localhost and returns the port */
    protected static int serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server.getAddress().getPort();
    }

    /** Runs the call on the event dispatch thread and returns its result */
    protected static <T> T onEdt(final Callable<T> call) {
        final AtomicReference<T> result = new AtomicReference<T>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        return result.get();
    }

    /** The value of a field of the object, private ones too */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }
}
