package com.ralvafen.Tweeter;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import thinktank.twitter.Twitter;

public class TweeterUtilities {
    
    // Utility Variables
    /**
     * This will store all the Image Icons fetched so far.
     * This will store the mapping between the image's path or url and
     * its corresponding ImageIcon object in memory, so the same image
     * does not have to be fetched again. It is synchronized, since the image fetching workers
     * and the UI thread use it at the same time.
     */
    public static Map imageIconMap = Collections.synchronizedMap(new HashMap());
    /**
     * To be used for storing the Status Items already created and used in the TimelineTable.
     * Created with an initial capacity of 60 and a load factor of 0.9F.
     */
    public static HashMap timelineItemsMap = new HashMap(60,0.9F);
    /**
     * To maintain a list of current friends
     */
    protected static ArrayList friendsList = null;
    
    // Constants
    public static final int SHOW_BOTH = 0;
    /**
     * Values for the showWhere argument of showMessage.
     */
    public static final int SHOW_IN_TRAY_ONLY = 1;
    public static final int SHOW_DIALOG_ONLY = 2;
    
    // Images related constants
    public static final String defaultImagePath = "images/TweeterNotFound.jpg";
    public static final String defaultImageDescription = "Image Not Found";
    public static final String appIconPath = "images/tweeterIcon.gif";
    public static final String appIconDescription = "Tweeter!";
    public static final String addIconEnabledPath = "images/tweeterAddIcon.gif";
    public static final String addIconEnabledDescription = "Add As A Friend";
    public static final String addIconDisabledPath = "images/tweeterAddIconDisabled.gif";
    public static final String addIconDisabledDescription = "Add As A Friend (Disabled)";
    public static final String removeIconEnabledPath = "images/tweeterRemoveIcon.gif";
    public static final String removeIconEnabledDescription = "Remove Friend";
    public static final String removeIconDisabledPath = "images/tweeterRemoveIconDisabled.gif";
    public static final String removeIconDisabledDescription = "Remove Friend (Disabled)";
    public static final String sendDirectMessageIconPath = "images/tweeterSendDirectMessageIcon.gif";
    public static final String sendDirectMessageIconDescription = "Send Direct Message";
    public static final String sendDirectMessageIconDisabledPath = "images/tweeterSendDirectMessageIconDisabled.gif";
    public static final String sendDirectMessageIconDisabledDescription = "Send Direct Message (Disabled)";
    
    public static final String applicationTitle = "Tweeter! 1.0";
    public static final String imageFetchingPlaceholder = "Fetching";
    
    public static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    
    protected static Image createImage(String path, String description) {
        return createImage(path, description, -1, -1);
    }
    
    /**
     * A path without "://" is loaded as a resource relative to TweeterAppWindow's class. Anything
     * else is treated as a full URL. The path string as passed in is the cache key, and null is
     * returned for a malformed URL or a missing resource.
     */
    protected static Image createImage(String path, String description, int width, int height) {
        URL imageURL = null;
        if(path.indexOf("://") == -1) {
            // Image's URL is not specified so it is either a local image or the default one
            imageURL = TweeterAppWindow.class.getResource(path);
        } else {
            // Image's URL is given so construct a new URL using that String
            try {
                imageURL = new URL(path);
            } catch (MalformedURLException ex) {
                return null;
            }
        }
        if (imageURL == null) {
            return null;
        } else {                    
            ImageIcon tempIcon = new ImageIcon(imageURL, description);
            imageIconMap.put(path, tempIcon);
            return tempIcon.getImage();
        }   
    }
    
    protected static ImageIcon createImageIcon(String path, String description) {
        return createImageIcon(path, description, -1, -1);
    }
    
    protected static ImageIcon createImageIcon(String path, String description, int width, int height) {
        return new ImageIcon(createImage(path, description, width, height));
    }
    
    /**
     * Both width and height negative means "no resizing". An icon that already fits inside both
     * bounds is returned unchanged. For example, a 48x48 icon with bounds 32, 32 is drawn scaled
     * to 32x32.
     */
    public static ImageIcon resizeIcon(ImageIcon icon, int width, int height) {
        if(icon == null)  {
            return null;
        } else if((width < 0) & (height < 0)) {
            return icon;
        } else if((icon.getIconWidth() <= width) & (icon.getIconHeight() <= height)) {
            return icon;
        }
        
        Image img = icon.getImage();
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.createGraphics();
        g.drawImage(img, 0, 0, width, height, null);
        
        return new ImageIcon(bi);
    }
    
    /**
     * Returns at once with either the cached icon or the default image, while a background worker
     * fetches the real image and, when it finishes, puts it on the label if one is given and
     * visible. Map values are either an ImageIcon or the imageFetchingPlaceholder string, so every
     * read has to check the type before casting.
     */
    public static ImageIcon getImageIcon(String imagePath, String description, int width, int height, final JLabel optionalLabelToUpdate) {
        final String actualImagePath = imagePath;
        final String imageDescription = description;
        final int imageWidth = width;
        final int imageHeight = height;
        SwingWorker imageFetcher = new SwingWorker() {
            protected ImageIcon doInBackground() throws Exception{
                // The placeholder goes in, in the same step as the lookup, before the fetch so that
                // other calls for the same path see the fetch as in progress and don't start a
                // second one. When the fetch succeeds, createImage replaces the placeholder with
                // the real icon.
                Object tempObject = imageIconMap.putIfAbsent(actualImagePath, imageFetchingPlaceholder); // To note that the image is currently being fetched
                if(tempObject == null) { // If it is not found in the Map fetch it
                    return resizeIcon(TweeterUtilities.createImageIcon(actualImagePath, imageDescription), imageWidth, imageHeight);
                } else if(tempObject instanceof String) {
                    // Returning null makes done() leave its label alone, so only the call that
                    // started the fetch gets its label updated.
                    return null; // Some other thread is already working on getting the image
                } else {
                    return resizeIcon((ImageIcon)tempObject, imageWidth, imageHeight);
                }
            }
            
            public void done() {
                try {
                    ImageIcon imageObtained = (ImageIcon)get();
                    if(imageObtained != null && optionalLabelToUpdate != null & optionalLabelToUpdate.isVisible()) {
                        optionalLabelToUpdate.setIcon(imageObtained);
                    }
                } catch (Exception ex) {
                 /* If this exception is caught then it means that there was some kind of an error fetching the image
                  * The UI continues to display the default image.                    
                  */
                }
            }
        };
        imageFetcher.execute();
        
        // This runs right after execute(), so on a first request the worker usually hasn't stored
        // the icon yet and the default image is returned.
        Object tempObject = imageIconMap.get(actualImagePath);
        if(tempObject != null && !(tempObject instanceof String)) { // If the object is available return it
            return resizeIcon((ImageIcon)tempObject, imageWidth, imageHeight);
        } else { // else return the default image
            // If the default image has never been loaded, this lookup is null and resizeIcon
            // returns null.
            return resizeIcon((ImageIcon)imageIconMap.get(defaultImagePath), imageWidth, imageHeight);
        }         
    }    
    
    public static ImageIcon getImageIcon(String imagePath, String description) {
        return getImageIcon(imagePath, description, -1, -1, null);
    }
    
    public static boolean verifyUpdate(String statusReturned) {
        // This is a substring test on the raw response, so any text containing that key counts as
        // a valid update.
        if(statusReturned.indexOf("profile_image_url")!=-1) { // Only occurs in a valid status update
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Expects "<integer> <unit>", with one space after the number, and the unit matched
     * case-insensitively. "5 minutes" gives 5*60*1000 = 300000 ms. Text with no space, such as
     * "5SEC", makes substring(0, -1) throw. A number that isn't an integer throws
     * NumberFormatException. An unknown unit gives -1.
     */
    public static int parseRefreshRate(String rateText) {
        // Returns the value in milliseconds
        rateText = rateText.toUpperCase();
        String numericValue = "";
        if(rateText.indexOf("SEC")!=-1) {
            // This is indicated in seconds
            numericValue = rateText.substring(0, rateText.indexOf(" "));
            return Integer.parseInt(numericValue)*1000;
        } else if(rateText.indexOf("MIN")!=-1) {
            // This is indicated in minutes
            numericValue = rateText.substring(0, rateText.indexOf(" "));
            return Integer.parseInt(numericValue)*60*1000;
        } else if(rateText.indexOf("HOUR")!=-1){
            // This is indicated in hours
            numericValue = rateText.substring(0, rateText.indexOf(" "));
            // The result is int, so hours above 596 overflow: 597 * 3600000 = 2149200000 is more
            // than Integer.MAX_VALUE.
            return Integer.parseInt(numericValue)*60*60*1000;
        } else {
            return -1;
        }
    }
    
    /**
     * Formats the date in the format given in the User Configuration
     * @param dateToFormat
     * @return The formatted date
     */
    public static String formatDate (Date dateToFormat) {
        // The setting is compared ignoring case. Any other value uses the fixed 24-hour HH:mm:ss
        // formatter, which shows the time only and no date.
        if (TweeterMain.tweeterMain.userSettings.getDateFormat().equalsIgnoreCase("Relative Time")) {
            return relativeTime(dateToFormat);
        } else {
            return formatter.format(dateToFormat);
        }
    }
    
    /**
     * Formats the date to the relative time to the present
     * @param dateToFormat
     * @return The formatted date
     */
    public static String relativeTime(Date dateToFormat) {
        //converting to long for calculation
        long dateInMilliseconds = dateToFormat.getTime(); 
        long currentDateInMilliseconds = new Date().getTime();
        // Whole seconds, truncated. A date in the future gives a negative delta and so reads "less
        // than a second ago".
        long delta = (currentDateInMilliseconds - dateInMilliseconds)/1000;
        
        if (delta < 1) {
            return "less than a second ago"; //Returns less than a second
        } else if (delta < 10) {
            return "less than 10 seconds ago"; //Returns less than 10 seconds
        } else if (delta < 30) {
            return "less than 30 seconds ago"; //Returns less than 30 seconds
        } else if (delta < 45) {
            return "less than 45 seconds ago"; //Returns less than 45 seconds
        } else if (delta < 60) {
            return "less than a minute ago"; //Returns less than one minute
        } else if (delta < 120) {
            return "less than 2 minutes ago"; //Returns less than 2 minutes
        } else if (delta < 300) {
            return "less than 5 minutes ago"; //Returns less than 5 minutes
        } else if (delta < 600) {
            return "less than 10 minutes ago"; //Returns less than 10 minutes
        } else if (delta < 900) {
            return "less than 15 minutes ago"; //Returns less than 15 minutes
        } else if (delta < 1800) {
            return "less than half an hour ago"; //Returns less than half an hour
        } else if (delta < 3600) {
            return "less than an hour ago"; //Returns less than an hour
        } else if (delta < 7200) {
            return "over an hour ago"; //Returns more than an hour
        } else if (delta < 86400) {
            // Integer division, so 9000 s gives "about 2 hours ago".
            return "about " + delta/3600 + " hours ago"; //Returns something like "about 4 hours ago"
        } else if (delta < 172800) {
            return "over a day ago"; //Returns more than a day
        } else if (delta < 2678400) { //86400 secs * 31 days = 2678400 seconds in a month
            // A month is taken as 31 days here. For example, 259200 s gives "3 days ago".
            return delta/86400 + " days ago"; //Returns something like "4 days ago"
        } else if (delta < 5356800) { //2678400 secs * 2 months = 5356800 secs in 2 months
            return "over a month ago"; //Returns more than a month
        } else {
            // For example, 8035200 s (3 * 2678400) gives "about 3 months ago".
            return "about " + delta/2678400 + " months ago"; //Returns something like "about 3 months ago"
        }
    }
    
    /**
     * Typical display utility for uniform messages.
     * Shows the message in the system tray if possible, otherwise in a dialog.
     *
     * @param messageCaption
     * @param message
     * @param messageType One of the following values: JOptionPane.ERROR_MESSAGE, JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE
     */
    public static void showMessage(String messageCaption, String message, int messageType) {
        showMessage(messageCaption, message, messageType, false, SHOW_BOTH);
    }    
    
    /**
     * Typical display utility for uniform messages.
     *
     * Passing true for forceDisplayOnlyInSystemTray parameter will force display only via the Tray even if/when the app window is already being displayed.
     *
     * @param messageCaption
     * @param message
     * @param messageType One of the following values: JOptionPane.ERROR_MESSAGE, JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE
     * @param forceDisplayOnlyInSystemTray 
     */
    public static void showMessage(String messageCaption, String message, int messageType, boolean forceDisplayOnlyInSystemTray) {
        showMessage(messageCaption, message, messageType, forceDisplayOnlyInSystemTray, SHOW_BOTH);
    }
    
    /**  
     * Passing true for forceDisplayOnlyInSystemTray parameter will force display only via the Tray even if/when the app window is already being displayed.
     * 
     * @param messageCaption
     * @param message
     * @param messageType One of the following values: JOptionPane.ERROR_MESSAGE, JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE
     * @param forceDisplayOnlyInSystemTray 
     * @param showWhere Where to show the message: SHOW_BOTH, SHOW_DIALOG_ONLY or SHOW_IN_TRAY_ONLY
     */
    public static void showMessage(String messageCaption, String message, int messageType, boolean forceDisplayOnlyInSystemTray, int showWhere) {
        // Adding the tray icon from another thread can deadlock AWT against the event dispatch
        // thread, so a message from a background thread is shown from the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        showMessage(messageCaption, message, messageType, forceDisplayOnlyInSystemTray, showWhere);
                    }
                });
            } catch (Exception ex) {
            }
            return;
        }
        // The tray is used only if all of these hold: the message isn't dialog-only, the tray is
        // supported and created, notifications are enabled in the user settings, and the tray is
        // visible or tray-only display is forced. The sysTray null check comes before isVisible(),
        // so && short-circuits ahead of the call.
        if(showWhere != SHOW_DIALOG_ONLY && TweeterMain.isSystemTraySupported && TweeterMain.tweeterMain.sysTray != null && TweeterMain.tweeterMain.userSettings.getShowNotifications() && (TweeterMain.tweeterMain.sysTray.isVisible() | forceDisplayOnlyInSystemTray)) { // If system tray is present & visible or forceDisplayOnlyInSystemTray is true
            TrayIcon.MessageType sysTrayMessageType;
            if(messageType == JOptionPane.ERROR_MESSAGE){
                sysTrayMessageType = TrayIcon.MessageType.ERROR;
            } else if(messageType == JOptionPane.WARNING_MESSAGE){
                sysTrayMessageType = TrayIcon.MessageType.WARNING;
            } else if(messageType == JOptionPane.INFORMATION_MESSAGE){
                sysTrayMessageType = TrayIcon.MessageType.INFO;
            } else {
                // Any other type, such as PLAIN_MESSAGE or QUESTION_MESSAGE, appears in the tray
                // with no icon.
                sysTrayMessageType = TrayIcon.MessageType.NONE;
            }
            // Try to display in tray
            if(TweeterMain.tweeterMain.sysTray.systemTrayMessage(messageCaption, message, sysTrayMessageType)) {
                // The dialog is skipped only when the tray reports that it showed the message.
                return;
            }
        }
        // Forcing tray-only display, or passing SHOW_IN_TRAY_ONLY, means that when the tray can't
        // show the message, nothing is shown at all.
        if(!forceDisplayOnlyInSystemTray & (showWhere == SHOW_BOTH | showWhere == SHOW_DIALOG_ONLY)) {
            JOptionPane.showMessageDialog(TweeterMain.tweeterMain.tweeterAppWindow, message, messageCaption, messageType);
        }
    }
    
    /**
     * Matching ignores case. Any unrecognised text falls back to JSON.
     */
    public static Twitter.Format twitterFormat(String formatText) {
        if(formatText.toUpperCase().equals("XML")) {
            return Twitter.Format.xml;
        } else if(formatText.toUpperCase().equals("RSS")) {
            return Twitter.Format.rss;
        } else if(formatText.toUpperCase().equals("ATOM")) {
            return Twitter.Format.atom;
        } else {
            return Twitter.Format.json;
        }
    }
    
    /**
     * Each check is a plain substring match, so the text must match the exception message
     * character for character. An unmatched message is returned unchanged.
     */
    public static String checkExceptionForCommonCauses(String exceptionMessage) {
        if(exceptionMessage.indexOf("<title>Twitter: Update!</title>")!=-1) {
            return "Twitter.com appears to be in the middle of an update. " +
                    "Please try later";
        } else if (exceptionMessage.indexOf("HTTP response code: 401")!=-1) {
            return "Authentication Failure. Please check your Twitter username/password";
        } else if (exceptionMessage.indexOf("HTTP response code: 400")!=-1) {
            return "Twitter.com doesn't support this high a rate of refreshing. " +
                    "Please try after sometime";
        } else if (exceptionMessage.indexOf("Server redirected too many  times")!=-1) {
            return "There seems to be a problem connecting to Twitter.com. " +
                    "Please check your proxy settings & authentication details";
        } else if (exceptionMessage.indexOf("A JSONArray text must start with")!=-1) {
            return "There was a problem reading the data from Twitter.com. " +
                    "Please select the 'JSON' format under Tools > Preferences > Twitter > Twitter Format ";
        } else {
            return exceptionMessage;
        }
    }  
    
    /**
     * Checks if the imageIconMap has exceeded the maximum size prescribed.
     * If it has then it is replaced by a new hash map containing only the
     * default images.
     */
    public static void clearImageHashMap() {
        // Runs only when the map holds more entries than the user-configured limit. All fetched
        // profile images are dropped and will be fetched again on their next request. The eight
        // built-in image entries are kept, and one that was never loaded is kept as a null value.
        if(imageIconMap.size() > TweeterMain.tweeterMain.userSettings.getMaxImageHashMapSize()) {
            HashMap tempImageHashMap = new HashMap();
            // Only the default images are copied back
            tempImageHashMap.put(defaultImagePath, imageIconMap.get(defaultImagePath));
            tempImageHashMap.put(appIconPath, imageIconMap.get(appIconPath));
            tempImageHashMap.put(addIconEnabledPath, imageIconMap.get(addIconEnabledPath));
            tempImageHashMap.put(addIconDisabledPath, imageIconMap.get(addIconDisabledPath));
            tempImageHashMap.put(removeIconEnabledPath, imageIconMap.get(removeIconEnabledPath));
            tempImageHashMap.put(removeIconDisabledPath, imageIconMap.get(removeIconDisabledPath));
            tempImageHashMap.put(sendDirectMessageIconPath, imageIconMap.get(sendDirectMessageIconPath));
            tempImageHashMap.put(sendDirectMessageIconDisabledPath, imageIconMap.get(sendDirectMessageIconDisabledPath));
            
            // Drop the reference to the old hashmap
            imageIconMap = null;
            // Now assign the tempImageHashMap to be the new imageIconMap
            imageIconMap = Collections.synchronizedMap(tempImageHashMap);
            tempImageHashMap = null; // No need to hold a reference to this now
        }
    }
    
}
