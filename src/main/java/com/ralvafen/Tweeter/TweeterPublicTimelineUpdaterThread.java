package com.ralvafen.Tweeter;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *
 * TweeterPublicTimelineUpdaterThread - Class that retrieves and then updates the Public Timeline.
 * Uses the refresh rate setting to determine polling rate. 
 *
 */
public class TweeterPublicTimelineUpdaterThread extends Thread {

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
    public TweeterPublicTimelineUpdaterThread() {
        super();
    }

    /**
     * The constructor for this class that sets the thread name to the passed name
     *
     * @param threadName
     */
    public TweeterPublicTimelineUpdaterThread(String threadName) {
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
     * This method runs whenever the thread is started. Retrieves and updates the Public Timeline
     * from Twitter.com at the current refresh rate.
     *
     */
    @Override
    public void run() {
        while (!shouldStop & !isInterrupted()) {
            while (!shouldStop & !isInterrupted()) {
                // Timeline choice is disabled during the fetch and enabled again before the sleep
                // on every pass.
                TweeterMain.tweeterMain.tweeterAppWindow.disableTimelineChoice(false);
                try {

                    // Uses the credential-free Twitter object.
                    final ArrayList timeLine = (ArrayList) TweeterMain.tweeterMain.openTwitter.getPublicTimeline();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            // The choice is checked again on the event dispatch thread because the
                            // user may have switched to Friends after the fetch. In that case the
                            // list is dropped.
                            if (TweeterMain.tweeterMain.userSettings.getTimelineChoice().equalsIgnoreCase("Public")) {
                                // The image updater's restart flag is set while the timeline is
                                // replaced and cleared afterwards.
                                TweeterMain.tweeterMain.timelineImageUpdater.shouldRestart(true);
                                TweeterMain.tweeterMain.tweeterAppWindow.addToTimeLine(timeLine);
                                TweeterMain.tweeterMain.tweeterAppWindow.enableTimelineChoice(false);
                                TweeterMain.tweeterMain.timelineImageUpdater.shouldRestart(false);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Errors raised after a stop or interrupt was requested, such as while
                    // switching timelines, are not shown.
                    if (!shouldStop & !isInterrupted()) {
                        TweeterUtilities.showMessage("Error Updating Public Timeline", TweeterUtilities.checkExceptionForCommonCauses(e.getMessage()), JOptionPane.ERROR_MESSAGE, true);
                    }
                }
                try {
                    TweeterMain.tweeterMain.tweeterAppWindow.enableTimelineChoice(false);
                    // The refresh rate is in milliseconds and must not be negative. It is read on
                    // every pass, so changes apply from the next cycle.
                    sleep(TweeterMain.tweeterMain.userSettings.getRefreshRate());
                } catch (InterruptedException interruptedException) {
                    // Catching the interrupt clears the interrupted flag, so shouldStop carries
                    // the stop request.
                    this.setShouldStop(true);
                    break;
                }
                if (shouldStop | isInterrupted()) {
                    break;
                }
                // switchToTray sets the pause. While paused, the thread checks again every 5
                // seconds.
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
