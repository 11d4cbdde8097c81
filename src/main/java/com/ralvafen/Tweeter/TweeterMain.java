package com.ralvafen.Tweeter;

import java.awt.EventQueue;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import thinktank.twitter.Twitter;

/**
 * TweeterMain - The main class that initializes and calls objects from other Classes
 */
public class TweeterMain {

    // Define a <code>tweeterMain</code> for the entire application
    protected static TweeterMain tweeterMain;
    // Define a <code>userSettings</code> for this user
    protected TweeterUserSettings userSettings;
    // Define a window master to display Tweeter
    protected TweeterAppWindow tweeterAppWindow;
    // Define a window master to display more Tweeter
    protected TweeterOptionsWindow tweeterOptionsWindow;
    // Define a listener master to handle all action events
    protected TweeterListener tweeterListener;
    // Define a system tray master to minimize Tweeter
    protected TweeterSystemTray sysTray;
    // Define a status pane master
    protected TweeterStatusPane statusPane;
    // Define an about window for this application
    protected TweeterAbout tweeterAbout;
    // Define a tweet sender thread
    protected Thread sendTweetThread;
    // Define a public timeline updater thread
    protected TweeterPublicTimelineUpdaterThread publicTimelineUpdater;
    // Define a friends timeline updater thread
    protected TweeterFriendsTimelineUpdaterThread friendsTimelineUpdater;
    // Define a current status updater thread
    protected TweeterCurrentStatusUpdaterThread currentStatusUpdater;
    // Define a timeline image updater thread
    protected TweeterTimelineImageUpdaterThread timelineImageUpdater;
    // Define a Twitter object that needs a username/password for operation
    protected Twitter passwordProtectedTwitter;
    // Define an open Twitter object that does not need any login credentials
    protected Twitter openTwitter;
    // Whether System Tray Icon support is available in this instance of the application or not
    protected static boolean isSystemTraySupported = false;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The instance must exist before the UI is built because every other class reaches the
        // application through this static field.
        tweeterMain = new TweeterMain();
        // Use the system look and feel
        try {
            // Set before any component is created so all windows use it. If it fails, the default
            // Swing look and feel stays in effect.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException tweeterEx) {
        } catch (ClassNotFoundException tweeterEx) {
        } catch (InstantiationException tweeterEx) {
        } catch (IllegalAccessException tweeterEx) {
        }
        // Every component is created on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                tweeterMain.initApplication();
            }
        });
    }

    /**
     * Initializes various application components and updates those if necessary
     */
    private void initApplication() {
        // Order matters: icons and settings are loaded before the windows that use them.
        // statusPane needs tweeterAppWindow as its argument, so it comes after it.
        initImageMap();
        readUserSettings();
        tweeterListener = new TweeterListener();
        tweeterOptionsWindow = new TweeterOptionsWindow();
        sysTray = new TweeterSystemTray();
        tweeterAppWindow = new TweeterAppWindow();
        tweeterAbout = new TweeterAbout();
        timelineImageUpdater = new TweeterTimelineImageUpdaterThread();
        timelineImageUpdater.start();
        // Null credentials: this instance is used only for the public timeline.
        openTwitter = new Twitter(null, null);
        statusPane = new TweeterStatusPane(tweeterAppWindow);
        tweeterOptionsWindow.updateFields(true);
        tweeterOptionsWindow.setLocationRelativeTo(tweeterMain.tweeterAppWindow);
        tweeterAppWindow.setVisible(true);
    }

    /**
     * Preloads and populates a HashMap with All our Icons. HashMap is populated with
     * ImageIcons at application startup to avoid reloading again and again from the JAR.
     */
    private void initImageMap() {
        TweeterUtilities.createImageIcon("images/TweeterNotFound.jpg", "Image Not Found");
        TweeterUtilities.createImageIcon("images/tweeterIcon.gif", "Tweeter!");
        TweeterUtilities.createImageIcon("images/tweeterAddIcon.gif", "Add As A Friend");
        TweeterUtilities.createImageIcon("images/tweeterAddIconDisabled.gif", "Add As A Friend (Disabled)");
        TweeterUtilities.createImageIcon("images/tweeterRemoveIcon.gif", "Remove Friend");
        TweeterUtilities.createImageIcon("images/tweeterRemoveIconDisabled.gif", "Remove Friend (Disabled)");
        TweeterUtilities.createImageIcon("images/tweeterSendDirectMessageIcon.gif", "Send Direct Message");
        TweeterUtilities.createImageIcon("images/tweeterSendDirectMessageIconDisabled.gif", "Send Direct Message (Disabled)");
    }

    /**
     * <code>exitTweeter</code> - method used to exit Tweeter. Performs cleanup
     * tasks and gracefully shuts down all application threads.
     */
    protected void exitTweeter() {
        // First nuke the tweeter main window if it's visible
        TweeterMain.tweeterMain.tweeterAppWindow.setVisible(false);
        // Now if we're running in a system tray supported os, then remove the
        // tray icon so we don't leave it dangling after the app is closed.
        if (isSystemTraySupported && tweeterMain.sysTray.isVisible()) {
            // Remove the SystemTray item of this run
            tweeterMain.sysTray.removeFromSystemTray(true);
        }
        // Any exception while interrupting is swallowed, such as a null publicTimelineUpdater
        // while Friends is chosen, so settings are still saved and the process exits.
        try {
            // Interrupt thread if alive
            if (tweeterMain.publicTimelineUpdater.isAlive()) {
                tweeterMain.publicTimelineUpdater.interrupt();
            }
            // Interrupt thread if alive
            if (tweeterMain.currentStatusUpdater.isAlive()) {
                tweeterMain.currentStatusUpdater.interrupt();
            }
            // INterrupt thread if alive
            if (tweeterMain.timelineImageUpdater.isAlive()) {
                tweeterMain.timelineImageUpdater.interrupt();
            }
        } catch (Exception tweeterEx) {
        }
        // Save user settings before exiting
        saveUserSettings();
        // Finally, flush away the application
        System.exit(0);
    }

    /**
     * <code>saveUserSettings</code> - this method saves user settings for the
     * application into a persistent file called TweeterUserSettings, that can be
     * read in the next time the application is run.
     */
    private void saveUserSettings() {
        // If user has unchecked Save proxy settings, he probably doesn't what to save it
        if (tweeterMain.userSettings.getSaveProxySettings() == false) {
            // Proxy values the user chose not to keep are blanked before the write, so they never
            // reach the file.
            tweeterMain.userSettings.setUseProxy(false);
            tweeterMain.userSettings.setProxyAddress("");
            tweeterMain.userSettings.setProxyPort("");
            tweeterMain.userSettings.setProxyUserName("");
        }
        // If user has unchecked Save Twitter UserName, he probably doesn't what to save it
        if (tweeterMain.userSettings.getSaveTwitterUsername() == false) {
            tweeterMain.userSettings.setTwitterUserName("");
        }
        try {
            // Written with Java serialization to TweeterUserSettings in the working directory.
            // readUserSettings can load it only while the TweeterUserSettings class stays
            // compatible. If the write fails, a warning is shown and defaults are used on the next
            // run.
            ObjectOutputStream oosUserSettings = new ObjectOutputStream(new FileOutputStream("TweeterUserSettings"));
            oosUserSettings.writeObject(tweeterMain.userSettings);
            oosUserSettings.flush();
            oosUserSettings.close();
        } catch (Exception tweeterEx) {
            TweeterUtilities.showMessage("Tweeter! User Settings Write Error", "Unable to save user settings, will use defaults on next run. \n\n" + tweeterEx, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * <code>readUserSettings</code> - this method reads previously saved user settings
     * for the application from a persistent file called TweeterUserSettings, which is
     * formed when the application is shut down. If the file is unable to read, the
     * application uses default settings on startup.
     */
    private void readUserSettings() {
        try (ObjectInputStream oisUserSettings = new ObjectInputStream(new FileInputStream("TweeterUserSettings"))) {
            tweeterMain.userSettings = (TweeterUserSettings) oisUserSettings.readObject();
            // Passwords, the pending tweet and the timeline switch flag are reset after every
            // load, so none of them carries over from an earlier run.
            tweeterMain.userSettings.setProxyPassword("");
            tweeterMain.userSettings.setTwitterPassword("");
            tweeterMain.userSettings.setTweetToSend("");
            tweeterMain.userSettings.setSwitchTimeline(false);
        } catch (Exception tweeterEx) {
            // Any read failure, whether a missing file or an incompatible class, falls back to
            // default settings and shows the first-run greeting.
            tweeterMain.userSettings = new TweeterUserSettings();
            TweeterUtilities.showMessage("Tweeter! 1.0", "Hi there! \n" +
                    "This appears to be the first time you're using Tweeter! \n" +
                    "I hope you enjoy using it as much I enjoyed making it. \n\n" +
                    "Bugs/Suggestions/Problems/Feedback to- feedback@mail.example", JOptionPane.INFORMATION_MESSAGE);
        }
    }
} // end of main Class
