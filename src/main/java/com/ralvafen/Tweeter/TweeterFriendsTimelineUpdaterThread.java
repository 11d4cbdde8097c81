package com.ralvafen.Tweeter;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import thinktank.twitter.Twitter;

/**
 *
 * TweeterFriendsTimelineUpdaterThread - Class that retrieves and then updates the Friends Timeline.
 * Uses the refresh rate setting to determine polling rate. Also updates the Friend List,
 * and shows a notification when the Friends Timeline gets updated with new statuses. 
 *
 */
public class TweeterFriendsTimelineUpdaterThread extends Thread {

    /**
     * <code>shouldStop</code> - Should this thread stop running or nor
     */
    private volatile boolean shouldStop = false;
    /**
     * <code>shouldPause</code> - Should this thread pause running or not
     */
    private volatile boolean shouldPause = false;
    /**
     * <code>sleepTime</code> - The time to sleep for, to see if timeline has to be updated
     */
    private long sleepTime;

    /**
     * The default constructor for this class
     */
    public TweeterFriendsTimelineUpdaterThread() {
        super();
    }

    /**
     * The constructor for this class that sets the thread name to the passed name
     *
     * @param threadName
     */
    public TweeterFriendsTimelineUpdaterThread(String threadName) {
        super(threadName);
    }

    /**
     * This method sets whether the thread should stop running.
     *
     * @param shouldStopValue - Whether or not this thread should stop running.
     */
    public void setShouldStop(boolean shouldStopValue) {
        this.shouldStop = shouldStopValue;
    }

    /**
     * This method sets whether the thread should pause running.
     *
     * @param shouldPauseValue - Whether or not this thread should pause running.
     */
    public void setShouldPause(boolean shouldPauseValue) {
        this.shouldPause = shouldPauseValue;
    }

    /**
     * This method runs whenever the thread is started. Retrieves and updates the Friends Timeline
     * from Twitter.com at the current refresh rate. Provides the user with a desktop notification if
     * the Friends Timeline was updated with newer statuses.
     *
     */
    @Override
    public void run() {
        while (!shouldStop & !isInterrupted()) {
            while (!shouldStop & !isInterrupted()) {
                try {
                    // A failed friends fetch is ignored, and the previous friendsList is kept, so
                    // the timeline is still refreshed.
                    TweeterUtilities.friendsList = (ArrayList) TweeterMain.tweeterMain.passwordProtectedTwitter.getFriends();
                } catch (Exception e) {
                }
                if (!shouldStop & !isInterrupted()) {
                    // Timeline choice is disabled while the fetch runs. It is enabled again before
                    // every sleep below, whatever the outcome.
                    TweeterMain.tweeterMain.tweeterAppWindow.disableTimelineChoice(false);
                    try {

                        final ArrayList timeLine = (ArrayList) TweeterMain.tweeterMain.passwordProtectedTwitter.getFriendsTimeline();
                        // Element 0 is taken as the newest status. An empty timeline, such as a
                        // new account's, has none, so there is nothing to report.
                        if (timeLine.size() > 0) {
                            Twitter.Status latestStatus = (Twitter.Status) timeLine.get(0);
                            int lastFriendsStatusId = TweeterMain.tweeterMain.userSettings.getLastFriendsStatusId();
                            // The notice is shown only when the newest id is greater than the stored
                            // one. The id is stored even when notifications are off, so switching them
                            // on later does not report old statuses.
                            if (TweeterMain.tweeterMain.userSettings.getShowNotifications() & lastFriendsStatusId < latestStatus.id) {
                                TweeterUtilities.showMessage("Friends Timeline Was Updated!", "Newest: " + latestStatus.user + " said " + latestStatus.text, JOptionPane.INFORMATION_MESSAGE, true);
                            }
                            TweeterMain.tweeterMain.userSettings.setLastFriendsStatusId(latestStatus.id);
                        }
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                // The choice is checked again on the event dispatch thread because
                                // the user may have switched timelines after the fetch. In that
                                // case the fetched list is dropped.
                                if (TweeterMain.tweeterMain.userSettings.getTimelineChoice().equalsIgnoreCase("Friends") & TweeterMain.tweeterMain.tweeterAppWindow.isVisible()) {
                                    TweeterMain.tweeterMain.tweeterAppWindow.addToTimeLine(timeLine);
                                    TweeterMain.tweeterMain.tweeterAppWindow.enableTimelineChoice(false);
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (!shouldStop & !isInterrupted()) {
                            TweeterUtilities.showMessage("Error Updating Friends Timeline", TweeterUtilities.checkExceptionForCommonCauses(e.getMessage()), JOptionPane.ERROR_MESSAGE, true);
                        }
                    }
                } else {
                    break;
                }
                try {
                    TweeterMain.tweeterMain.tweeterAppWindow.enableTimelineChoice(false);
                    // The configured rate is used only while the Friends timeline is shown in a
                    // visible window. Otherwise the thread sleeps 300000 ms (5 minutes), so
                    // friendsList and the notification check still update, only more slowly.
                    if (TweeterMain.tweeterMain.userSettings.getTimelineChoice().equalsIgnoreCase("Friends") & TweeterMain.tweeterMain.tweeterAppWindow.isVisible()) {
                        sleepTime = TweeterMain.tweeterMain.userSettings.getRefreshRate();
                    } else {
                        sleepTime = 300000;
                    }
                    sleep(sleepTime);
                } catch (InterruptedException interruptedException) {
                    // Catching the interrupt clears the interrupted flag, so shouldStop is set to
                    // end both loops.
                    this.setShouldStop(true);
                    break;
                }
                if (shouldStop | isInterrupted()) {
                    break;
                }
                // While paused, the thread checks again every 5 seconds. An interrupt here sets
                // shouldStop, and the inner loop condition then ends the thread.
                while (shouldPause) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException interruptedException) {
                        this.setShouldStop(true);
                        break;
                    }
                }
            }
        }
    }
}
