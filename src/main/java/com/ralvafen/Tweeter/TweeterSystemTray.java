/*
 * Puts an application icon with a popup menu into the desktop tray. The menu's title item opens
 * the about window, its checkbox mirrors the notification setting, and its exit item is handed the
 * shared application listener. Activating the icon takes it out of the tray and restores the main
 * window in the remembered frame state. Balloon messages add the icon on demand, and a one-shot
 * five-second Swing timer takes it away again unless showInSystemTray was last called with true.
 * All wiring goes through the static TweeterMain.tweeterMain, so its userSettings, windows and
 * listener must exist before this class is built.
 */
package com.ralvafen.Tweeter;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFrame;
import javax.swing.Timer;

//class definition
public class TweeterSystemTray{

	//private object declarations
	private SystemTray tray;
	private TrayIcon trayIcon;
	/**
	 * When true, removeFromSystemTray(false) leaves the icon in place; only a call with true takes
	 * it out.
	 */
	private boolean doNotRemoveFromTray;
	/**
	 * Frame state reapplied to the main window on restore; it starts as NORMAL and is changed
	 * through setExtendedState with the iconified bit cleared.
	 */
	private int extendedState;
	private CheckboxMenuItem displayNotifications;
	
	//constructor
	public TweeterSystemTray() {
		initSystemTray();
		doNotRemoveFromTray = false;
		extendedState = JFrame.NORMAL;
	}

	/**
	 * Initializes everything required to use System Tray. If System Tray is
	 * not supported on a particular system, then this should be caught and nothing
	 * related to SystemTray will be visible or enabled (and consequently the tray notification will not work)
	 */
	private void initSystemTray() {
        // On unsupported platforms tray, trayIcon and displayNotifications stay null, so isVisible
        // and systemTrayMessage return false.
        if (!SystemTray.isSupported()) {
            TweeterMain.isSystemTraySupported = false;
            return;
        }
        
        PopupMenu popup = new PopupMenu("Tweeter!");
        trayIcon = new TrayIcon(TweeterUtilities.getImageIcon("images/tweeterIcon.gif", "Tweeter!").getImage());
        trayIcon.setImageAutoSize(true);
        trayIcon.setToolTip("Tweeter! 1.0");
        tray = SystemTray.getSystemTray();
        MenuItem titleItem,exitItem;
        titleItem = new MenuItem("Tweeter!");
        titleItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		TweeterMain.tweeterMain.tweeterAbout.setVisible(true);
        	}
        });
        exitItem = new MenuItem("Exit");
        // The checkbox starts from the saved setting; updateCheckBox re-syncs it when the setting
        // changes elsewhere.
        displayNotifications = new CheckboxMenuItem("Display Notifications", TweeterMain.tweeterMain.userSettings.getShowNotifications());
        displayNotifications.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				updateUserSettings();
			}
		});
        popup.add(titleItem);
        popup.addSeparator();
        popup.add(displayNotifications);
        popup.addSeparator();
        popup.add(exitItem);

        trayIcon.setPopupMenu(popup);
        
        trayIcon.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		removeFromSystemTray(true);
        		TweeterMain.tweeterMain.tweeterAppWindow.setVisible(true);
        		TweeterMain.tweeterMain.tweeterAppWindow.setExtendedState(extendedState);
       		
        	}
        });
        
        exitItem.addActionListener(TweeterMain.tweeterMain.tweeterListener);
        TweeterMain.isSystemTraySupported = true;
        
	}
	
	public void updateUserSettings() {
		TweeterMain.tweeterMain.userSettings.setShowNotifications(displayNotifications.getState());
	}

	public void updateCheckBox() {
		displayNotifications.setState(TweeterMain.tweeterMain.userSettings.getShowNotifications());
	}
	
	/**
	 * Resumes both timeline updaters before removing the icon, skipping any that is still null;
	 * passing true removes the icon even when doNotRemoveFromTray is set.
	 */
	public void removeFromSystemTray(boolean overrideDoNotRemoveFromTray) {
		//keep the icon unless the caller overrides the flag
		if (doNotRemoveFromTray & !overrideDoNotRemoveFromTray) return;
		//else, remove
		if (TweeterMain.tweeterMain.publicTimelineUpdater != null) TweeterMain.tweeterMain.publicTimelineUpdater.setShouldPause(false);
		if (TweeterMain.tweeterMain.currentStatusUpdater != null) TweeterMain.tweeterMain.currentStatusUpdater.setShouldPause(false);
		tray.remove(trayIcon);
	}
	
	public void showInSystemTray(boolean doNotRemoveFromTray) throws AWTException {
		this.doNotRemoveFromTray = doNotRemoveFromTray;
		// Adds the icon only when the tray holds no icons, so repeated calls do not add it a
		// second time.
		if (!isVisible()) tray.add(trayIcon);
	}
	
	public boolean isVisible() {
		if (this.tray != null) {
			if (tray.getTrayIcons().length > 0) return true;
		}
		return false;
	}
	
 	public boolean systemTrayMessage(String messageCaption, String message, TrayIcon.MessageType messageType) {
 		if (tray != null) {
 			if (isVisible()) {
 				trayIcon.displayMessage(messageCaption, message, messageType);
 				return true;
 			}
 			else {
 				try {
					showInSystemTray(doNotRemoveFromTray);
				} catch (AWTException e) {
					return false;
				}
				trayIcon.displayMessage(messageCaption, message, messageType);
				// The icon was added just for this message, so after 5000 ms the timer calls
				// removeFromSystemTray(false), which keeps the icon if doNotRemoveFromTray is set.
				Timer displayTimer = new Timer(5000, new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						TweeterMain.tweeterMain.sysTray.removeFromSystemTray(false);
					}
				});
				displayTimer.setRepeats(false);
				displayTimer.start();
				return true;
			}
			
		}
		return false;
	}

	/**
	 * Shifting right then left clears bit 0, the ICONIFIED flag, so a restore never reopens
	 * minimized: ICONIFIED|MAXIMIZED_BOTH is 1|6 = 7 and becomes 6, while plain ICONIFIED 1
	 * becomes NORMAL 0.
	 */
	public void setExtendedState(int extendedState) {
		//save preferred state
		this.extendedState = (extendedState >> 1) << 1;
	}
}
