package com.ralvafen.Tweeter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import thinktank.twitter.Twitter;

/**
 *
 * TweeterCurrentStatusUpdaterThread - Class that retrieves and then updates the user's current status.
 * Uses the setting CurrentStatusRefreshRate to determine polling rate.
 *
 */
public class TweeterCurrentStatusUpdaterThread extends Thread {

    /**
     * <code>shouldStop</code> - Should this thread stop running or nor
     */
    private volatile boolean shouldStop = false;
    /**
     * <code>shouldPause</code> - Should this thread pause running or not
     */
    private volatile boolean shouldPause = false;

    /**
     * The default constructor for this class
     */
    public TweeterCurrentStatusUpdaterThread() {
        super();
    }

    /**
     * The constructor for this class that sets the thread name to the passed name
     *
     * @param threadName
     */
    public TweeterCurrentStatusUpdaterThread(String threadName) {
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
     * This method runs whenever the thread is started. Retrieves and updates the user's
     * current status from Twitter.com at the current status retrieval rate
     *
     */
    @Override
    public void run() {
        // Both loops test the same condition, so any break out of the inner loop also ends the
        // outer one and the thread.
        while (!shouldStop & !isInterrupted()) {
            while (!shouldStop & !isInterrupted()) {
                final Twitter.Status currentStatus;
                try {
                    // The status is fetched on this thread, and only the window update is handed
                    // to the event dispatch thread.
                    currentStatus = TweeterMain.tweeterMain.passwordProtectedTwitter.getStatus();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            // The image updater's restart flag is set before the status update and
                            // cleared after it, all on the event dispatch thread.
                            TweeterMain.tweeterMain.timelineImageUpdater.shouldRestart(true);
                            TweeterMain.tweeterMain.tweeterAppWindow.updateCurrentStatus(currentStatus);
                            TweeterMain.tweeterMain.timelineImageUpdater.shouldRestart(false);
                        }
                    });
                } catch (Exception e) {
                    // Errors raised after a stop or interrupt was requested are not shown to the
                    // user.
                    if (!shouldStop & !isInterrupted()) {
                        TweeterUtilities.showMessage("Error Reading Your Status", TweeterUtilities.checkExceptionForCommonCauses(e.getMessage()), JOptionPane.ERROR_MESSAGE, true);
                    }
                }
                try {
                    // The refresh rate is passed to sleep in milliseconds and must not be
                    // negative. It is read on every pass, so a changed setting applies from the
                    // next cycle.
                    sleep(TweeterMain.tweeterMain.userSettings.getCurrentStatusRefreshRate());
                } catch (InterruptedException interruptedException) {
                    // Catching the interrupt clears the thread's interrupted flag, so shouldStop
                    // carries the stop request to the loop conditions.
                    this.setShouldStop(true);
                    break;
                }
                if (shouldStop | isInterrupted()) {
                    break;
                }
                // While paused, the thread checks again every 7.5 seconds.
                while (shouldPause) {
                    try {
                        sleep(7500);
                    } catch (InterruptedException interruptedException) {
                        this.setShouldStop(true);
                        break;
                    }
                }
            }
        }
    }
}
