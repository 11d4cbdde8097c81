/*
 * Background thread that walks the components of the shown timeline every 20 seconds. For each
 * component it finds the Status in TweeterUtilities.timelineItemsMap by component name and loads
 * that user's profile image, at 40 by 40, into the component's JLabel. Setting shouldRestart cuts
 * the current pass short and holds the thread in one-second sleeps until the flag is cleared.
 * setShouldStop(true) or an interrupt ends the thread after the current pass.
 */
package com.ralvafen.Tweeter;

import java.awt.Component;

import javax.swing.JLabel;

import thinktank.twitter.Twitter;

/**
 * This thread updates the profile image for each timeline User in the
 * currently drawn Timeline
 */
public class TweeterTimelineImageUpdaterThread extends Thread{

	private volatile boolean shouldRestart = false;
	private volatile boolean shouldStop = false;

	public TweeterTimelineImageUpdaterThread(){
	}

	public TweeterTimelineImageUpdaterThread(String threadName){
		super(threadName);
	}

	public void setShouldStop(boolean shouldStopValue){
		shouldStop = shouldStopValue;
	}

	public void shouldRestart(boolean shouldRestartValue){
		shouldRestart = shouldRestartValue;
	}

	public void run(){

		while(shouldStop == false){

			Component[] components = 
				TweeterMain.tweeterMain.tweeterAppWindow.getTimelineComponents();

			// shouldRestart is tested before every item, so a pass stops as soon as a restart is
			// requested.
			for (int i = 0; i < components.length & !shouldRestart; i++){
				Twitter.Status statusToPutImageFor = 
					(Twitter.Status)TweeterUtilities.timelineItemsMap.get(
							components[i].getName());
				TweeterUtilities.getImageIcon(statusToPutImageFor.user.profileImageUrl.
						toString(),
						"Image for " + statusToPutImageFor.user.screenName,
						40, 40, 
						(JLabel)components[i]);
			}
			try{
				if (shouldRestart){
					while (shouldRestart)
						sleep(1000);
				} 
				else
					sleep(20000);  //sleep for 20 seconds before checking again
			} 
			catch (InterruptedException e){
				// An interrupt during either sleep is treated as a stop request, so the loop exits
				// on its next check.
				shouldStop = true; //should stop anyway
			}

		}
	}
}
