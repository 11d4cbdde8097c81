package com.ralvafen.Tweeter;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

import thinktank.twitter.Twitter;

/**
 *
 * TweeterListener - Provides custom Listener overrides for Swing components used in this application.
 *
 */
public class TweeterListener extends WindowAdapter implements FocusListener, ActionListener, ItemListener, PropertyChangeListener, MouseInputListener {

    /**
     * <code>hasEnteredStatusPane</code> - Whether the user's mouse has entered the Status Pane or not.
     */
    private boolean hasEnteredStatusPane = false;
    /**
     * <code>statusPaneHasFocus</code> - Whether Status Pane appears active or not.
     */
    private boolean statusPaneHasFocus = false;
    /**
     * <code>statusPaneDisplayTimer</code> - Delays showing the status pane until the mouse has rested on a timeline label.
     */
    private Timer statusPaneDisplayTimer = new Timer(550, new ActionListener() {

        // Runs once, 550 ms after the pointer rested on a timeline label. The status is looked up
        // in timelineItemsMap by the name of the component recorded by the latest mouse event.
        public void actionPerformed(ActionEvent e) {
            TweeterMain.tweeterMain.statusPane.updateValues((Twitter.Status) TweeterUtilities.timelineItemsMap.get(mouseEventOriginator.getName()));
            PointerInfo pointerIsAt = MouseInfo.getPointerInfo();
            // The pane is placed 15 px up and left of the pointer, so the pointer is already
            // inside it. The next mouseEntered then comes from the pane, which does not hide it.
            TweeterMain.tweeterMain.statusPane.setLocation((int) (pointerIsAt.getLocation().getX() - 15.0), (int) (pointerIsAt.getLocation().getY() - 15.0));
            TweeterMain.tweeterMain.statusPane.setVisible(true);
        }
    });
    /**
     * <code>mouseEventOriginator</code> - The Component where a mouse event originated
     */
    private Component mouseEventOriginator;

    /**
     * Class constructor
     */
    public TweeterListener() {
        // Single shot. Without this the pane would be shown again every 550 ms while the pointer
        // stays.
        statusPaneDisplayTimer.setRepeats(false);
    }

    /**
     * Listens for focus events and activates the Status Pane when it gains focus
     *
     * @param e - the FocusEvent that needs to be handled
     */
    public void focusGained(FocusEvent e) {
        // The originator of the focus event
        Component focusEventOriginator = e.getComponent();
        // Activate the Status Pane if it gained focus
        if (focusEventOriginator instanceof TweeterStatusPane) {
            statusPaneHasFocus = true;
            // A WINDOW_ACTIVATED event is sent so the pane looks active once it has focus.
            focusEventOriginator.dispatchEvent(new WindowEvent(TweeterMain.tweeterMain.statusPane, WindowEvent.WINDOW_ACTIVATED));
        }
    }

    /**
     * Listens for focus events and hides the Status Pane when it loses focus
     *
     * @param e - the FocusEvent that needs to be handled
     */
    public void focusLost(FocusEvent e) {
        // The originator of the focus event
        Component focusEventOriginator = e.getComponent();
        // Hide the Status Pane if it lost focus
        if (focusEventOriginator instanceof TweeterStatusPane) {
            statusPaneHasFocus = false;
            // The pane hides itself as soon as focus moves anywhere else.
            focusEventOriginator.setVisible(false);
        }
    }

    /**
     * This method handles mouse events for selected components of this application
     *
     * @param e - a mouse event
     */
    public void mouseEntered(MouseEvent e) {
        // The originator of the mouse event
        mouseEventOriginator = e.getComponent();
        // Entering any component other than the pane hides the pane, so a pop-up never outlives
        // the label it belongs to.
        if (!(mouseEventOriginator instanceof TweeterStatusPane)) {
            TweeterMain.tweeterMain.statusPane.setVisible(false);
        }
        // restart rather than start, so moving from one label to another begins the 550 ms delay
        // again.
        if (mouseEventOriginator instanceof JLabel) {
            // Restart the time that handles status pane pop up
            statusPaneDisplayTimer.restart();
        }
    }

    /**
     * This method handles mouse events for selected components of this application
     *
     * @param e - a mouse event
     */
    public void mouseExited(MouseEvent e) {
        // The originator of the mouse event
        mouseEventOriginator = e.getComponent();
        // Cancel any pending status pane pop up
        statusPaneDisplayTimer.stop();
        // Mouse moved out of the status pane
        if (mouseEventOriginator instanceof TweeterStatusPane) {
            TweeterMain.tweeterMain.statusPane.setVisible(false);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * This method handles mouse events for selected components of this application
     *
     * @param e - a mouse event
     */
    public void mouseMoved(MouseEvent e) {
        // Moves within the same component are ignored, so the timer is not restarted while the
        // pointer stays on one label. A move into a different component is handled as entering it.
        if (e.getComponent() == mouseEventOriginator) {
            return;
        }
        mouseEntered(e);
    }

    /**
     * <code>actionPerformed</code> - Listens for and processes action events
     * from the application options menu.
     *
     * @param e - the ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof MenuItem) {
            MenuItem testMenu = (MenuItem) e.getSource();
            // Only the Exit menu item is handled, and its label is compared without regard to
            // case.
            if (testMenu.getLabel().equalsIgnoreCase("Exit")) {
                TweeterMain.tweeterMain.exitTweeter();
            }
        } // Check for Public/Friends radio button settings
        else if (e.getSource() instanceof JRadioButton) {
            String actionToPerform = e.getActionCommand();
            // Pause is cleared first so the old thread can leave its pause loop. Stop is then set,
            // and the interrupt wakes it from sleep. The thread is not joined; only the reference
            // is dropped.
            if (TweeterMain.tweeterMain.publicTimelineUpdater != null) {
                TweeterMain.tweeterMain.publicTimelineUpdater.setShouldPause(false);
                TweeterMain.tweeterMain.publicTimelineUpdater.setShouldStop(true);
                TweeterMain.tweeterMain.publicTimelineUpdater.interrupt();
                TweeterMain.tweeterMain.publicTimelineUpdater = null;
            }
            // Choosing Public starts a new public updater. The friends updater keeps running and
            // falls back to its slower 5-minute rate.
            if (actionToPerform.equals("Public")) {
                TweeterMain.tweeterMain.publicTimelineUpdater = new TweeterPublicTimelineUpdaterThread();
                TweeterMain.tweeterMain.userSettings.setTimelineChoice(actionToPerform);
                TweeterMain.tweeterMain.userSettings.setSwitchTimeline(true);
                TweeterMain.tweeterMain.publicTimelineUpdater.start();
            }

            if (actionToPerform.equals("Friends")) {
                // Choosing Friends replaces the friends updater with a new thread, so the timeline
                // is fetched at once instead of after the old thread's sleep. It is stopped in the
                // same order as above.
                TweeterMain.tweeterMain.friendsTimelineUpdater.setShouldPause(false);
                TweeterMain.tweeterMain.friendsTimelineUpdater.setShouldStop(true);
                TweeterMain.tweeterMain.friendsTimelineUpdater.interrupt();
                TweeterMain.tweeterMain.friendsTimelineUpdater = null;
                TweeterMain.tweeterMain.friendsTimelineUpdater = new TweeterFriendsTimelineUpdaterThread();
                TweeterMain.tweeterMain.userSettings.setTimelineChoice(actionToPerform);
                TweeterMain.tweeterMain.userSettings.setSwitchTimeline(true);
                TweeterMain.tweeterMain.friendsTimelineUpdater.start();
            }
        }
    }

    /**
     * <code>windowIconified</code> - Window iconified events for the AppWindow
     * are not handled here.
     *
     * @param e - the WindowEvent
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Handles window lose focus events
     *
     * @param e
     */
    public void windowLostFocus(WindowEvent e) {
        if (e.getSource() instanceof TweeterAppWindow) {
            // Losing focus moves the window to the tray only if it is already hidden or iconified;
            // switchToTray makes that check.
            switchToTray();
        }
    }

    /**
     * Handles window state changed events, when the user lowers the AppWindow or locks the desktop,
     * the App window is minimized to the system tray.
     *
     * @param e
     */
    public void windowStateChanged(WindowEvent e) {
        if (e.getSource() instanceof TweeterAppWindow) {
            switchToTray();
        } else if (e.getSource() instanceof TweeterOptionsWindow) {
            // The option fields are refreshed only while the options window is on screen.
            if (TweeterMain.tweeterMain.tweeterOptionsWindow.isShowing()) {
                TweeterMain.tweeterMain.tweeterOptionsWindow.updateFields(false);
            }
        }
    }

    /**
     * Property change events are ignored
     * 
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Item state change events are ignored
     * 
     * @param e
     */
    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * Switches the App display from AppWindow to the system tray icon
     * 
     */
    private void switchToTray() {
        // If an AWTException is raised, the steps after it are skipped.
        try {
            // Send the user to the tray if the App Window is hidden or minimized
            if (!TweeterMain.tweeterMain.tweeterAppWindow.isVisible() | (TweeterMain.tweeterMain.tweeterAppWindow.getExtendedState() & JFrame.ICONIFIED) == JFrame.ICONIFIED) {
                if (TweeterMain.isSystemTraySupported) {
                    // Set the Systray icons state same as that of the App window
                    TweeterMain.tweeterMain.sysTray.setExtendedState(TweeterMain.tweeterMain.tweeterAppWindow.getExtendedState());
                    // Show the systray icon
                    TweeterMain.tweeterMain.sysTray.showInSystemTray(true);
                    // Now hide the status pane
                    TweeterMain.tweeterMain.statusPane.setVisible(false);
                    // Hide the application window
                    TweeterMain.tweeterMain.tweeterAppWindow.setVisible(false);
                    // Pause timeline updates
                    if (TweeterMain.tweeterMain.publicTimelineUpdater != null) {
                        // publicTimelineUpdater is null while Friends is chosen. The friends
                        // updater is not paused here because it already drops to 5-minute polling
                        // while the window is hidden.
                        TweeterMain.tweeterMain.publicTimelineUpdater.setShouldPause(true);
                    }
                    // Pause current status updates
                    TweeterMain.tweeterMain.currentStatusUpdater.setShouldPause(true);
                }
            }
        } catch (AWTException ex) {
        }
    }
}
