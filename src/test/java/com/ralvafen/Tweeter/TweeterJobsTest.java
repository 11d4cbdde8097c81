package com.ralvafen.Tweeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import thinktank.twitter.Twitter;
import twitterservice.TwitterService;

/**
 * One test a job of the application: the application is started as main() starts it, against the
 * stand-in Twitter service, and the tests run in order on the same running application.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TweeterJobsTest extends TweeterTestSupport {

    /**
     * Kept so job10 can read the direct messages the service recorded.
     */
    private static TwitterService service;
    /**
     * Base URL of the local service, also passed to each child JVM in runChild.
     */
    private static String serviceUrl;
    /**
     * A client logged in as alice that checks the service's state directly, apart from what the
     * application shows.
     */
    private static Twitter alice;

    @BeforeClass
    public static void startApplication() throws Exception {
        service = new TwitterService();
        // serve() returns the port the service listens on; the trailing slash lets paths be
        // appended.
        serviceUrl = "http://localhost:" + serve(service) + "/";
        // Set before alice is constructed and before the application starts; runChild passes the
        // same value to child JVMs.
        System.setProperty("thinktank.twitter.url", serviceUrl);
        alice = new Twitter("alice", "alice-secret");
        // Deleting the saved settings in the working directory makes this start a first run, which
        // job01 expects from its greeting.
        new File("TweeterUserSettings").delete();
        startApp();
        // A taller window, so that the timeline shows more rows
        onEdt(() -> {
            // The 640-pixel width leaves room for hover's offset of 400 pixels into a row.
            app().tweeterAppWindow.setSize(640, 800);
            return null;
        });
    }

    /** Starts the application as main() does, once the greeting has been answered */
    private static void startApp() {
        // Called before main() so that texts shown during start-up, such as the first-run greeting
        // job01 waits for, are recorded.
        recordShownTexts();
        TweeterMain.main(new String[0]);
        // The condition checks the instance, its window and its visibility in that order; && stops
        // at the first null.
        waitFor("the main window", () -> app() != null && app().tweeterAppWindow != null && app().tweeterAppWindow.isShowing());
    }

    private static TweeterMain app() {
        // The static instance that main() sets.
        return TweeterMain.tweeterMain;
    }

    private static <T> T window(String name) {
        // field() reads a member by name from the main window; options and pane do the same on the
        // Preferences window and the status pane.
        return field(app().tweeterAppWindow, name);
    }

    private static <T> T options(String name) {
        return field(app().tweeterOptionsWindow, name);
    }

    private static <T> T pane(String name) {
        return field(app().statusPane, name);
    }

    private static Twitter.Status status(Component row) {
        // A row component's name is its key in timelineItemsMap, which maps it to the
        // Twitter.Status it shows.
        return (Twitter.Status) TweeterUtilities.timelineItemsMap.get(row.getName());
    }

    private static Component[] rows() {
        // Reads the rows on the event dispatch thread, where Swing changes them.
        return onEdt(() -> app().tweeterAppWindow.getTimelineComponents());
    }

    /** Clicks the button on the event dispatch thread without waiting, as it may open a modal dialog */
    private static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    private static void clickLabel(final JLabel label) {
        // A single click at (5, 5) inside the label, posted without waiting for the same reason as
        // click().
        SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    /** Edits the Preferences fields and applies them with OK */
    private static void applyOptions(final Runnable edits) {
        onEdt(() -> {
            // The fields are refreshed with updateFields(false) before the edits and OK is pressed
            // after them, all in one event-dispatch task, so no other event falls between.
            app().tweeterOptionsWindow.updateFields(false);
            edits.run();
            ((AbstractButton) options("btnOKOptions")).doClick();
            return null;
        });
    }

    /**
     * Must run inside applyOptions's event-dispatch task, as the Preferences fields are Swing
     * components.
     */
    private static void setText(String name, String text) {
        ((JTextComponent) options(name)).setText(text);
    }

    private static void typed(final JTextComponent box, final String text) {
        onEdt(() -> {
            box.setText(text);
            // Setting the text fires no key listener, so key-release events follow to make the
            // application react as to typing; job06 and job10 show the reaction, a 150-character
            // text cut to 140 and the button reading "Send:140 chars".
            box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            return null;
        });
    }

    /** Moves the pointer onto the first visible row of the user, dx into it, until the status pane shows it */
    private static void hover(final String screenName, int dx) throws Exception {
        // Up to five attempts, each waiting up to 30 × 100 ms = 3 seconds for the pane.
        for (int attempt = 0; attempt < 5; attempt++) {
            Component[] rows = rows();
            // Only the first eight rows are searched, and the first row of the user wins.
            for (int i = 0; i < Math.min(8, rows.length); i++) {
                if (status(rows[i]).user.screenName.equals(screenName)) {
                    Point at = rows[i].getLocationOnScreen();
                    // The pointer lands dx pixels across and 20 pixels down from the row's
                    // top-left corner.
                    new Robot().mouseMove(at.x + dx, at.y + 20);
                    break;
                }
            }
            // A refresh may replace the row under the pointer before the pane opens: then try again
            for (int wait = 0; wait < 30; wait++) {
                // The " [" suffix makes the match end at the name, so a pane for a longer name
                // beginning with the same letters does not count.
                if (app().statusPane.isShowing() && ((JTextField) pane("txtUserScreenName")).getText().startsWith(screenName + " [")) {
                    return;
                }
                Thread.sleep(100);
            }
            // Moving off the rows hides the pane, so the next attempt sees it open afresh.
            leaveRows();
        }
        throw new AssertionError("No status pane of " + screenName);
    }

    /** Passes the pointer over the tweet box, which hides the status pane */
    private static void leaveRows() throws Exception {
        Point box = ((Component) window("txaTweet")).getLocationOnScreen();
        // The tweet box lies outside the timeline, so the pointer leaves every row.
        new Robot().mouseMove(box.x + 20, box.y + 10);
        waitFor("the status pane to hide", () -> !app().statusPane.isShowing());
    }

    private static void hover(final String screenName) throws Exception {
        // Any pane left from an earlier hover is hidden first, so the check in hover sees the pane
        // opened for this user and not an old one.
        waitTrayQuiet();
        leaveRows();
        // 400 pixels into the row, inside the 640-pixel-wide window.
        hover(screenName, 400);
    }

    /** Opens the status pane of the user, clicks its add/remove icon and answers the confirmation */
    private static void addOrRemove(String screenName, String question, int option) throws Exception {
        hover(screenName);
        // Clicked through a posted mouse event, since the confirmation it opens is modal.
        clickLabel(pane("lblAddRemoveButton"));
        // The question and option go to confirm, for example JOptionPane.CLOSED_OPTION to close
        // the dialog unanswered.
        confirm(question, option);
    }

    private static boolean follows(String screenName) {
        // Looks the name up in alice's friends as fetched from the service now, so the answer does
        // not depend on the application's own lists.
        return Twitter.getUser(screenName, alice.getFriends()) != null;
    }

    @Test
    public void job01Start() {
        // The greeting appears only because the setup deleted the settings file.
        waitShown("This appears to be the first time you're using Tweeter!");
        assertEquals("Tweeter! 1.0", app().tweeterAppWindow.getTitle());
        assertEquals("Status Not Fetched Yet", ((JLabel) window("lblCurrentStatus")).getText());
        assertEquals("Type A Tweet", ((AbstractButton) window("btnSendTweet")).getText());
        assertEquals("Clear", ((AbstractButton) window("btnClear")).getText());
        assertTrue(((AbstractButton) window("radPublic")).isSelected());
        // Friends stays disabled until job03 gives a username and password.
        assertFalse(((AbstractButton) window("radFriends")).isEnabled());
        assertEquals("Help", app().tweeterAppWindow.getJMenuBar().getMenu(2).getText());
        // & rather than && calls isAlive on all three updater threads.
        assertTrue(app().publicTimelineUpdater.isAlive() & app().friendsTimelineUpdater.isAlive() & app().currentStatusUpdater.isAlive());
    }

    @Test
    public void job02PublicTimeline() {
        // The local service's public timeline has five statuses, shown newest first.
        waitFor("the public timeline", () -> rows().length == 5);
        Component[] rows = rows();
        JLabel top = (JLabel) rows[0];
        assertEquals("Anyone up for a walk on Sunday?", status(top).text);
        // Row text is HTML: the screen name in bold, a line break, the status text, then its time
        // in italics.
        assertTrue(top.getText(), top.getText().startsWith("<html><b>carol</b><br/>Anyone up for a walk on Sunday?<i> [less than 5 minutes ago]"));
        assertEquals("Fog on the Tay again this morning.", status(rows[4]).text);
        // Rows alternate colours, starting with the even colour at index 0.
        assertEquals(app().userSettings.getEvenRowColor(), rows[0].getBackground());
        assertEquals(app().userSettings.getOddRowColor(), rows[1].getBackground());
        // Profile images load in the background into imageIconMap, keyed by image URL; the row
        // gets the icon after that, 40 pixels wide.
        waitFor("the profile image", () -> TweeterUtilities.imageIconMap.get(status(top).user.profileImageUrl) instanceof ImageIcon);
        waitFor("the profile image on the row", () -> top.getIcon().getIconWidth() == 40);
    }

    @Test
    public void job03LogIn() {
        waitTrayQuiet();
        forgetShown();
        // A wrong password first: the 401 from the service must be reported as an authentication
        // failure.
        applyOptions(() -> {
            setText("txtTwitterUserName", "alice");
            setText("pwdTwitterPassword", "wrong");
        });
        waitShown("Authentication Failure. Please check your Twitter username/password");
        // Only the password changes; the username set above is kept.
        applyOptions(() -> setText("pwdTwitterPassword", "alice-secret"));
        // The updaters disable the choice while they fetch
        waitFor("Friends to be selectable", () -> ((AbstractButton) window("radFriends")).isEnabled());
        assertEquals("alice", app().userSettings.getTwitterUserName());
    }

    @Test
    public void job04FriendsTimeline() throws Exception {
        // Waits until alice's friends timeline has been read once, so the status bob posts next is
        // newer than the last one seen and is reported as new.
        waitFor("the friends timeline to be read", () -> app().userSettings.getLastFriendsStatusId() > 0);
        waitTrayQuiet();
        // bob posts through the service directly, not through the application.
        new Twitter("bob", "bob-secret").updateStatus("Bread is ready.");
        click((AbstractButton) window("radFriends"));
        // Three rows: bob's new status, bob's earlier one and alice's own.
        waitFor("the friends timeline", () -> rows().length == 3);
        assertEquals("Bread is ready.", status(rows()[0]).text);
        assertEquals("bob", status(rows()[1]).user.screenName);
        assertEquals("alice", status(rows()[2]).user.screenName);
        assertEquals("Friends", app().userSettings.getTimelineChoice());
        waitShown("Friends Timeline Was Updated! Newest: bob said Bread is ready.");

        // A new account's friends timeline is empty: there is nothing to report, and no error
        waitTrayQuiet();
        forgetShown();
        applyOptions(() -> {
            setText("txtTwitterUserName", "erin");
            setText("pwdTwitterPassword", "erin-secret");
        });
        // An empty friendsList with the updater in TIMED_WAITING means a fetch for erin has
        // finished and the thread sleeps until its next refresh.
        waitFor("erin's friends timeline to be read", () -> TweeterUtilities.friendsList.isEmpty() && app().friendsTimelineUpdater.getState() == Thread.State.TIMED_WAITING);
        // One more second lets a late error message appear before it is looked for.
        Thread.sleep(1000);
        assertFalse(shown.toString(), shown.toString().contains("Error Updating Friends Timeline"));
        applyOptions(() -> {
            setText("txtTwitterUserName", "alice");
            setText("pwdTwitterPassword", "alice-secret");
        });
        // Restores alice for the later jobs and waits until her friends are read again.
        waitFor("alice's friends timeline to be read", () -> !TweeterUtilities.friendsList.isEmpty() && app().friendsTimelineUpdater.getState() == Thread.State.TIMED_WAITING);
    }

    @Test
    public void job05CurrentStatus() {
        final JLabel current = window("lblCurrentStatus");
        // The label wraps the status in centred HTML.
        waitFor("the current status", () -> current.getText().equals("<html><center>Trying out a new desktop client.</center></html>"));
        assertTrue(((JLabel) window("lblProfileImage")).getIcon() != null);
        waitTrayQuiet();
        alice.updateStatus("Kettle's on.");
        onEdt(() -> {
            // Called directly rather than waiting for the current-status updater.
            app().tweeterAppWindow.updateCurrentStatus(alice.getStatus());
            return null;
        });
        // The apostrophe is written as &#39; in the label's HTML, while the notification awaited
        // next shows it plain.
        assertEquals("<html><center>Kettle&#39;s on.</center></html>", current.getText());
        waitShown("Status updated! Kettle's on.");
    }

    @Test
    public void job06SendTweet() {
        final AbstractButton send = window("btnSendTweet");
        final JTextComponent tweet = window("txaTweet");
        waitTrayQuiet();
        // 150 characters are typed; the key handling cuts the text to 140.
        typed(tweet, "x".repeat(150));
        assertEquals(140, tweet.getText().length());
        assertEquals("Send:140 chars", send.getText());
        onEdt(() -> {
            ((AbstractButton) window("btnClear")).doClick();
            return null;
        });
        assertEquals("", tweet.getText());
        assertEquals("Type A Tweet", send.getText());

        // With an empty box the application refuses and then re-enables the button, which is
        // awaited before the next send.
        click(send);
        waitShown("You can't send an empty Tweet!");
        waitFor("the send button", () -> send.isEnabled());
        // An empty username brings the missing-credentials message; it is restored after the
        // check.
        app().userSettings.setTwitterUserName("");
        typed(tweet, "Nobody to send this");
        click(send);
        waitShown("You haven't entered your Twitter username/password");
        waitFor("the send button", () -> send.isEnabled());
        app().userSettings.setTwitterUserName("alice");

        typed(tweet, "Loaf is out of the oven");
        click(send);
        waitShown("Your Tweet has apparently been been sent.");
        // The service, read through alice, holds the tweet as sent.
        assertEquals("Loaf is out of the oven", alice.getStatus().text);
        waitFor("the current status", () -> ((JLabel) window("lblCurrentStatus")).getText().contains("Loaf is out of the oven"));
    }

    @Test
    public void job07StatusPane() throws Exception {
        hover("bob");
        assertEquals("Bob Baker", ((JTextField) pane("txtUserName")).getText());
        assertEquals("Bristol", ((JTextField) pane("txtUserLocation")).getText());
        assertEquals("http://bob.example/", ((JTextField) pane("txtUserWebpage")).getText());
        assertEquals("Bread is ready.", ((JTextComponent) pane("txtTweet")).getText());
        JLabel addRemove = pane("lblAddRemoveButton");
        assertTrue(addRemove.isEnabled());
        // bob is alice's friend, so the icon offers removal.
        assertEquals("Remove this friend", addRemove.getToolTipText());
        assertTrue(((JLabel) pane("lblSendDirectMessageButton")).isEnabled());
        // Hovering alice's own row reuses the same pane, whose buttons are disabled for her own
        // status.
        hover("alice", 20);
        assertFalse(addRemove.isEnabled());
        assertFalse(((JLabel) pane("lblSendDirectMessageButton")).isEnabled());
    }

    @Test
    public void job08AddFriend() throws Exception {
        // Back to public, whose rows include users alice does not follow.
        click((AbstractButton) window("radPublic"));
        // The last public row being dave's shows the public timeline has replaced the friends one.
        waitFor("the public timeline", () -> {
            Component[] rows = rows();
            return rows.length > 0 && status(rows[rows.length - 1]).user.screenName.equals("dave");
        });
        hover("carol");
        // carol is not a friend, so the icon offers adding.
        assertEquals("Add this user as your friend", ((JLabel) pane("lblAddRemoveButton")).getToolTipText());
        // A confirmation closed without an answer adds no one
        addOrRemove("carol", "Are you sure you want to add carol?", JOptionPane.CLOSED_OPTION);
        // A second for any add to reach the service before checking that none did.
        Thread.sleep(1000);
        assertFalse(follows("carol"));
        addOrRemove("carol", "Are you sure you want to add carol?", JOptionPane.YES_OPTION);
        waitShown("carol was added as your friend");
        assertTrue(follows("carol"));
    }

    @Test
    public void job09RemoveFriend() throws Exception {
        // As in job08, a closed confirmation must leave bob a friend.
        addOrRemove("bob", "Are you sure you want to remove bob from your friends list?", JOptionPane.CLOSED_OPTION);
        Thread.sleep(1000);
        assertTrue(follows("bob"));
        addOrRemove("bob", "Are you sure you want to remove bob from your friends list?", JOptionPane.YES_OPTION);
        waitShown("bob was removed from your friends' list");
        assertFalse(follows("bob"));
    }

    @Test
    public void job10DirectMessage() throws Exception {
        hover("bob");
        clickLabel(pane("lblSendDirectMessageButton"));
        // Opening the message box grows the pane from 160 to 245 pixels high.
        waitFor("the message box", () -> app().statusPane.getHeight() == 245);
        JTextComponent message = pane("txtDirectMessage");
        // The same 140-character cut as the tweet box.
        typed(message, "y".repeat(150));
        assertEquals(140, message.getText().length());
        assertEquals("Send:140 chars", ((AbstractButton) pane("btnSendDirectMessage")).getText());

        typed(message, "");
        click(pane("btnSendDirectMessage"));
        // 0 is JOptionPane.YES_OPTION; the empty-message check comes after the confirmation.
        confirm("Are you sure you want to send a direct message to bob?", 0);
        waitShown("You can't send an empty message!");

        typed(message, "Hi bob, fancy a loaf?");
        click(pane("btnSendDirectMessage"));
        confirm("Are you sure you want to send a direct message to bob?", 0);
        waitShown("Your message: Hi bob, fancy a loaf? to bob");
        // The last direct message the service received carries the text.
        assertEquals("Hi bob, fancy a loaf?", service.directMessages.get(service.directMessages.size() - 1).getString("text"));
        // Sending collapses the pane back to 160 pixels.
        assertEquals(160, app().statusPane.getHeight());

        clickLabel(pane("lblSendDirectMessageButton"));
        waitFor("the message box", () -> app().statusPane.getHeight() == 245);
        // Cancel collapses it as well.
        click(pane("btnCancelDirectMessage"));
        waitFor("the pane to collapse", () -> app().statusPane.getHeight() == 160);
    }

    @Test
    public void job11Preferences() {
        click(window("mnuToolsPreferences"));
        waitFor("the options window", () -> app().tweeterOptionsWindow.isShowing());
        onEdt(() -> {
            // A change dismissed with Cancel must not reach the settings.
            setText("txtTwitterUserName", "zed");
            ((AbstractButton) options("btnCancelOptions")).doClick();
            return null;
        });
        assertEquals("alice", app().userSettings.getTwitterUserName());

        // Clicking a colour label opens a chooser titled "Pick a color ..."; it is disposed below
        // so no colour is chosen.
        clickLabel(options("lblEvenRowColor"));
        waitShown("Pick a color for the even rows of the timeline");
        onEdt(() -> {
            for (Window chooser : Window.getWindows()) {
                if (chooser instanceof JDialog && ((JDialog) chooser).getTitle().startsWith("Pick a color")) {
                    chooser.dispose();
                }
            }
            return null;
        });

        // Index 0 of the refresh rate stops the updaters, as the wait below shows; date format
        // index 2 gives "HH:mm dd-MMM" and count index 0 gives 5.
        applyOptions(() -> {
            ((JComboBox) options("cboTimelineRefreshRate")).setSelectedIndex(0);
            ((JComboBox) options("cboDateFormat")).setSelectedIndex(2);
            ((JComboBox) options("cboTimelineCount")).setSelectedIndex(0);
            ((JComponent) options("lblAppWindowColor")).setBackground(Color.ORANGE);
            ((JComponent) options("lblStatusPaneColor")).setBackground(Color.YELLOW);
            ((JCheckBox) options("chkShowNotifications")).setSelected(false);
            setText("txtDomainName", "HOME");
        });
        assertEquals("HH:mm dd-MMM", TweeterUtilities.formatter.toPattern());
        assertEquals(5, app().userSettings.getTimelineCount());
        assertEquals(Color.ORANGE, ((JComponent) window("pnlBackground")).getBackground());
        assertEquals(Color.YELLOW, ((JComponent) pane("pnlBackground")).getBackground());
        assertFalse(app().userSettings.getShowNotifications());
        assertEquals("HOME", app().userSettings.getNtlmDomainName());
        // & evaluates all three, so every updater must have stopped.
        waitFor("the updaters to stop", () -> !app().publicTimelineUpdater.isAlive() & !app().friendsTimelineUpdater.isAlive() & !app().currentStatusUpdater.isAlive());

        // Restores a refresh rate that runs the updaters, the first date format and notifications,
        // so later jobs see timelines again.
        applyOptions(() -> {
            ((JComboBox) options("cboTimelineRefreshRate")).setSelectedIndex(1);
            ((JComboBox) options("cboDateFormat")).setSelectedIndex(0);
            ((JComboBox) options("cboTimelineCount")).setSelectedIndex(3);
            ((JCheckBox) options("chkShowNotifications")).setSelected(true);
        });
        // Moving the rate off index 0 restarts the public updater by the time OK returns.
        assertTrue(app().publicTimelineUpdater.isAlive());
    }

    @Test
    public void job12Proxy() throws Exception {
        // Counts the requests the proxy let through.
        final AtomicInteger proxied = new AtomicInteger();
        // Basic credentials are the Base64 of "user:password".
        final String credentials = "Basic " + Base64.getEncoder().encodeToString("proxyuser:proxypass".getBytes());
        int proxyPort = serve(exchange -> {
            // Without the right Proxy-Authorization the proxy answers 407 with a Basic challenge,
            // which makes the Java HTTP client ask its Authenticator for proxy credentials and
            // retry.
            if (!credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
                exchange.sendResponseHeaders(407, -1);
                exchange.close();
                return;
            }
            // A request sent through a proxy carries the absolute URL, so it can be opened
            // directly; Proxy.NO_PROXY keeps the forward from going through the proxy settings
            // again.
            HttpURLConnection forward = (HttpURLConnection) new URL(exchange.getRequestURI().toString()).openConnection(Proxy.NO_PROXY);
            forward.setRequestMethod(exchange.getRequestMethod());
            if (exchange.getRequestHeaders().containsKey("Authorization")) {
                forward.setRequestProperty("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
            }
            // No body is read for an error response; a length of -1 below then sends none.
            byte[] body = forward.getResponseCode() < 400 ? forward.getInputStream().readAllBytes() : new byte[0];
            proxied.incrementAndGet();
            exchange.sendResponseHeaders(forward.getResponseCode(), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The default http.nonProxyHosts includes localhost, which would send requests to the
        // local service straight past the proxy.
        System.setProperty("http.nonProxyHosts", "");
        applyOptions(() -> {
            ((JCheckBox) options("chkUseProxy")).setSelected(true);
            setText("txtProxyAddress", "localhost");
            setText("txtProxyPort", String.valueOf(proxyPort));
            setText("txtProxyUserName", "proxyuser");
            setText("pwdProxyPassword", "proxypass");
        });
        // Passes only once a request has carried the expected Proxy-Authorization.
        waitFor("a request through the proxy", () -> proxied.get() > 0);
        // The proxy is turned off again for the remaining jobs.
        applyOptions(() -> ((JCheckBox) options("chkUseProxy")).setSelected(false));

        // A server that asks for credentials is not handed the proxy's
        final AtomicInteger answered = new AtomicInteger();
        // A server, not a proxy, answering every request with 401 and a Basic challenge.
        int serverPort = serve(exchange -> {
            if (exchange.getRequestHeaders().containsKey("Authorization")) {
                answered.incrementAndGet();
            }
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"images\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        // SimpleAuthenticator returns null when a server rather than a proxy asks, so the image
        // fetch sends no Authorization header and the count stays zero.
        TweeterUtilities.createImageIcon("http://localhost:" + serverPort + "/images/erin.png", "Image for erin");
        assertEquals(0, answered.get());
    }

    /** Runs the application in a JVM of its own in the folder, which exits it as the mode says */
    private static String runChild(File folder, String mode, String display) throws Exception {
        // The child runs the same java binary and class path, with this class's main and the mode
        // as its argument.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dthinktank.twitter.url=" + serviceUrl, TweeterJobsTest.class.getName(), mode).directory(folder).redirectErrorStream(true);
        // DISPLAY picks the X display the child draws on; job16 passes one without a tray.
        builder.environment().put("DISPLAY", display);
        Process child = builder.start();
        // Reading all output until the stream closes also waits for the child to end; stderr is
        // merged into it.
        String output = new String(child.getInputStream().readAllBytes());
        // Exit status 0 is required; on failure the output becomes the assertion message.
        assertEquals(output, 0, child.waitFor());
        return output;
    }

    /** The child application: answers the greeting, tells what it loaded, sets the Preferences and exits */
    public static void main(String[] args) throws Exception {
        // Ends with status 1 if the application does not exit itself within a minute
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException ex) {
            }
            System.exit(1);
        });
        // A daemon thread, so it does not hold open a child that exits normally.
        watchdog.setDaemon(true);
        watchdog.start();
        // The child's working directory is the temporary folder, so settings are read from it and
        // saved to it.
        startApp();
        // Printed before any change: greeted tells whether the first-run greeting appeared,
        // dateIndex what the saved settings held.
        System.out.println("greeted=" + shown.toString().contains("first time") + " dateIndex=" + app().userSettings.getDateIndex());
        // With both remember boxes cleared after alice and a proxy are entered, the saved file
        // keeps none of them, as job13 checks; date format index 2 is kept.
        applyOptions(() -> {
            ((JCheckBox) options("chkRememberTwitterUsername")).setSelected(false);
            setText("txtTwitterUserName", "alice");
            setText("pwdTwitterPassword", "alice-secret");
            ((JCheckBox) options("chkRememberProxySettings")).setSelected(false);
            ((JCheckBox) options("chkUseProxy")).setSelected(true);
            setText("txtProxyAddress", "proxy.invalid");
            setText("txtProxyUserName", "proxyuser");
            ((JComboBox) options("cboDateFormat")).setSelectedIndex(2);
        });
        // args[0] is the mode runChild passes.
        if (args[0].equals("tray")) {
            // Item 4 of the tray popup is the Exit item; its listener is called directly.
            final java.awt.MenuItem exit = ((TrayIcon) field(app().sysTray, "trayIcon")).getPopupMenu().getItem(4);
            SwingUtilities.invokeLater(() -> exit.getActionListeners()[0].actionPerformed(new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, "Exit")));
        } else {
            click(window("mnuFileExit"));
        }
    }

    @Test
    public void job13SettingsKept() throws Exception {
        File folder = Files.createTempDirectory("tweeter").toFile();
        // First run in an empty folder: greeted, with the default date index 0.
        assertTrue(runChild(folder, "menu", System.getenv("DISPLAY")).contains("greeted=true dateIndex=0"));
        // The settings are a serialized TweeterUserSettings in the folder.
        try (ObjectInputStream saved = new ObjectInputStream(new FileInputStream(new File(folder, "TweeterUserSettings")))) {
            TweeterUserSettings settings = (TweeterUserSettings) saved.readObject();
            assertEquals("", settings.getTwitterUserName());
            assertNull(settings.getTwitterPassword());
            assertFalse(settings.getUseProxy());
            assertEquals("", settings.getProxyAddress());
            assertEquals("", settings.getProxyUserName());
            assertEquals(2, settings.getDateIndex());
        }
        // Second run in the same folder: no greeting, and date index 2 read back.
        assertTrue(runChild(folder, "menu", System.getenv("DISPLAY")).contains("greeted=false dateIndex=2"));
    }

    @Test
    public void job14Exit() throws Exception {
        File folder = Files.createTempDirectory("tweeter").toFile();
        // Exit from the tray menu must save the settings file too.
        runChild(folder, "tray", System.getenv("DISPLAY"));
        assertTrue(new File(folder, "TweeterUserSettings").exists());
    }

    @Test
    public void job15About() {
        click(window("mnuHelpAbout"));
        waitShown("About Tweeter! 1.0");
        // A header icon 448 pixels wide shows the image loaded.
        assertEquals(448, ((JLabel) field(app().tweeterAbout, "lblHeaderImage")).getIcon().getIconWidth());
        onEdt(() -> {
            app().tweeterAbout.setVisible(false);
            return null;
        });
    }

    @Test
    public void job16SystemTray() throws Exception {
        // This job needs a desktop with a system tray.
        assertTrue(TweeterMain.isSystemTraySupported);
        onEdt(() -> {
            // Iconifying hides the window, puts one icon in the tray and pauses the public and
            // current-status updaters.
            app().tweeterAppWindow.setExtendedState(JFrame.ICONIFIED);
            return null;
        });
        waitFor("the tray icon", () -> !app().tweeterAppWindow.isVisible() && SystemTray.getSystemTray().getTrayIcons().length == 1);
        assertTrue((Boolean) field(app().publicTimelineUpdater, "shouldPause"));
        assertTrue((Boolean) field(app().currentStatusUpdater, "shouldPause"));

        final TrayIcon icon = field(app().sysTray, "trayIcon");
        // Item 2 of the popup is the notifications checkbox.
        final CheckboxMenuItem notifications = (CheckboxMenuItem) icon.getPopupMenu().getItem(2);
        onEdt(() -> {
            // In AWT setState fires no item event, so the listener is called by hand with a
            // DESELECTED event.
            notifications.setState(false);
            notifications.getItemListeners()[0].itemStateChanged(new ItemEvent(notifications, ItemEvent.ITEM_STATE_CHANGED, notifications, ItemEvent.DESELECTED));
            return null;
        });
        assertFalse(app().userSettings.getShowNotifications());

        onEdt(() -> {
            // Activating the tray icon restores the window, removes the icon and resumes the
            // updaters.
            icon.getActionListeners()[0].actionPerformed(new ActionEvent(icon, ActionEvent.ACTION_PERFORMED, ""));
            return null;
        });
        waitFor("the main window", () -> app().tweeterAppWindow.isShowing());
        assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
        assertFalse((Boolean) field(app().publicTimelineUpdater, "shouldPause"));
        assertFalse((Boolean) field(app().currentStatusUpdater, "shouldPause"));

        // On a desktop with no tray it still starts and works: a display of its own, with no tray
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1024x768x24").start();
        String display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim();
        try {
            // The child must start and be greeted on a display that has no tray.
            assertTrue(runChild(Files.createTempDirectory("tweeter").toFile(), "menu", display).contains("greeted=true"));
        } finally {
            xvfb.destroy();
        }
    }
}
