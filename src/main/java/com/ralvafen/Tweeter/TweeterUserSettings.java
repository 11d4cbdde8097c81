/*
 * Holds the user's saved preferences with their defaults: account and proxy credentials, refresh
 * intervals in milliseconds, timeline and date choices with their list indices, and display
 * colors. Being Serializable, an instance can be written out whole, but the transient fields (both
 * passwords, switchTimeline and tweetToSend) are skipped. Deserialization does not run this
 * constructor, so those transient fields come back null or false rather than with the defaults set
 * here. Most setters store values as given; the user name, proxy address, port and proxy user name
 * setters trim their input first.
 */
package com.ralvafen.Tweeter;

import java.awt.Color;
import java.io.Serializable;

/**
 * This class houses all information related to the user's saved preferences
 */
public class TweeterUserSettings implements Serializable{

	private boolean saveTwitterUsername;
	private String twitterUserName;
	/**
	 * Zero-length after construction; getTwitterPassword returns this array itself, not a copy.
	 */
	private transient char[] twitterPassword;
	private String twitterFormatText;
	private int twitterFormatIndex;
	private boolean useProxy;
	private String proxyAddress;
	private String proxyPort;
	private String proxyUserName;
	private transient char[] proxyPassword;
	private boolean saveProxySettings;
	/**
	 * Interval in milliseconds, one minute by default; refreshIndex is stored separately, and
	 * nothing here keeps the two in step.
	 */
	private long refreshRate;
	private int refreshIndex;
	private String timelineChoice;
	private transient boolean switchTimeline;
	private String dateFormat;
	private int dateIndex;
	private int timelineCount;
	private int timelineIndex;
	private String ntlmDomainName;
	private boolean showNotifications;
	/**
	 * Only stored here; nothing in this class enforces the limit.
	 */
	private int maxImageHashMapSize;
	private Color evenRowColor;
	private Color oddRowColor;
	private Color statusPaneBackground;
	private Color appWindowBackground;
	private Color statusPaneTextColor;
	private Color evenRowTextColor;
	private Color oddRowTextColor;
	private long currentStatusRefreshRate;
	private transient String tweetToSend;
	private int lastFriendsStatusId;
	
	public TweeterUserSettings() {
		saveTwitterUsername = true;
		twitterUserName = "";
		// Passwords start as zero-length arrays rather than null, so their length can be read
		// before any password is set.
		twitterPassword = "".toCharArray();
		twitterFormatText = "JSON";
		twitterFormatIndex = 0;
		useProxy = false;
		proxyAddress = "";
		proxyPort = "";
		proxyUserName = "";
		proxyPassword = "".toCharArray();
		saveProxySettings = true;
		refreshIndex = 1;
		refreshRate = 60000; //1 minute
		timelineChoice = "Public";
		switchTimeline  = false;
		dateFormat = "Relative Time";
		dateIndex = 0;
		timelineCount = 50;
		timelineIndex = 3;
		ntlmDomainName = "";
		showNotifications = true;
		maxImageHashMapSize = 100;
		// Colors are opaque RGB triples: both row backgrounds start as light blues, and all three
		// text colors start black.
		evenRowColor = new Color(153, 204, 255);
		oddRowColor = new Color(204, 204, 255);
		statusPaneBackground = new Color(255, 255, 255);
		appWindowBackground = new Color(250, 250, 250);
		statusPaneTextColor = new Color(0, 0, 0);
		evenRowTextColor = new Color(0, 0, 0);
		oddRowTextColor = new Color(0, 0, 0);
		currentStatusRefreshRate = 300000; //initialised to 5 minutes
		tweetToSend = "";
		lastFriendsStatusId = 0;
	}
	
	/*
	 * Declare getters and setters
	 */
	public boolean isUseProxy() {
		return useProxy;
	}
	
	/**
	 * Returns the same field as isUseProxy; every boolean setting here has both forms, with the
	 * is-form following JavaBeans naming.
	 */
	public boolean getUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	/**
	 * Trims surrounding whitespace before storing; a null argument throws NullPointerException
	 * from trim().
	 */
	public void setProxyAddress(String proxyAddress) {
		this.proxyAddress = proxyAddress.trim();
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort.trim();
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName.trim();
	}

	public char[] getProxyPassword() {
		return proxyPassword;
	}
	
	/**
	 * Keeps the caller's array itself, so later changes to that array show through
	 * getProxyPassword, which also hands back the stored array.
	 */
	public void setProxyPassword(char[] proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
	
	/**
	 * Converts the string into a new char array; a null argument throws NullPointerException.
	 */
	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword.toCharArray();
	}
	
	public boolean isSaveProxySettings() {
		return saveProxySettings;
	}
	
	public boolean getSaveProxySettings() {
		return saveProxySettings;
	}

	public void setSaveProxySettings(boolean saveProxySettings) {
		this.saveProxySettings = saveProxySettings;
	}

	public boolean getSaveTwitterUsername() {
		return saveTwitterUsername;
	}
	
	public boolean isSaveTwitterUsername() {
		return saveTwitterUsername;
	}

	public void setSaveTwitterUsername(boolean saveTwitterUsername) {
		this.saveTwitterUsername = saveTwitterUsername;
	}

	public String getTwitterUserName() {
		return twitterUserName;
	}

	public void setTwitterUserName(String twitterUserName) {
		this.twitterUserName = twitterUserName.trim();
	}

	public char[] getTwitterPassword() {
		return twitterPassword;
	}
	
	/**
	 * As with the proxy password, the array reference is stored exactly as passed.
	 */
	public void setTwitterPassword(char [] twitterPassword) {
		this.twitterPassword = twitterPassword;
	}
	
	public void setTwitterPassword(String twitterPassword) {
		this.twitterPassword = twitterPassword.toCharArray();
	}
	
	public String getTweetToSend() {
		return tweetToSend;
	}

	/**
	 * tweetToSend is transient, so a pending tweet is not kept across serialization.
	 */
	public void setTweetToSend(String tweetToSend) {
		this.tweetToSend = tweetToSend;
	}

	public int getRefreshIndex() {
		return refreshIndex;
	}

	public void setRefreshIndex(int refreshIndex) {
		this.refreshIndex = refreshIndex;
	}

	public long getRefreshRate() {
		return refreshRate;
	}

	/**
	 * No range check: any long, including zero or a negative value, is stored as is.
	 */
	public void setRefreshRate(long refreshRate) {
		this.refreshRate = refreshRate;
	}
	
	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public int getDateIndex() {
		return dateIndex;
	}

	public void setDateIndex(int dateIndex) {
		this.dateIndex = dateIndex;
	}
	
	public int getTimelineCount() {
		return timelineCount;
	}

	public void setTimelineCount(int timelineCount) {
		this.timelineCount = timelineCount;
	}

	public int getTimelineIndex() {
		return timelineIndex;
	}

	public void setTimelineIndex(int timelineIndex) {
		this.timelineIndex = timelineIndex;
	}

	public long getCurrentStatusRefreshRate() {
		return currentStatusRefreshRate;
	}
	
	public void setCurrentStatusRefreshRate(long currentStatusRefreshRate) {
		this.currentStatusRefreshRate = currentStatusRefreshRate;
	}

	public String getTimelineChoice() {
		return timelineChoice;
	}

	public boolean isSwitchTimeline() {
		return switchTimeline;
	}

	public boolean getSwitchTimeline() {
		return switchTimeline;
	}
	
	/**
	 * switchTimeline is transient, so a restored instance reads false here until it is set again.
	 */
	public void setSwitchTimeline(boolean switchTimeline) {
		this.switchTimeline = switchTimeline;
	}

	/**
	 * Stores the choice without checking it against any list; the default is "Public".
	 */
	public void setTimelineChoice(String timelineChoice) {
		this.timelineChoice = timelineChoice;
	}

	public String getNtlmDomainName() {
		return ntlmDomainName;
	}
	
	public void setNtlmDomainName(String ntlmDomainName) {
		this.ntlmDomainName = ntlmDomainName;
	}
	
	public boolean getShowNotifications() {
		return showNotifications;
	}

	public boolean isShowNotifications() {
		return showNotifications;
	}

	public void setShowNotifications(boolean showNotifications) {
		this.showNotifications = showNotifications;
	}
	
	public int getTwitterFormatIndex() {
		return twitterFormatIndex;
	}

	public void setTwitterFormatIndex(int twitterFormatIndex) {
		this.twitterFormatIndex = twitterFormatIndex;
	}

	public String getTwitterFormatText() {
		return twitterFormatText;
	}

	public void setTwitterFormatText(String twitterFormatText) {
		this.twitterFormatText = twitterFormatText;
	}

	public int getLastFriendsStatusId() {
		return lastFriendsStatusId;
	}

	public void setLastFriendsStatusId(int lastFriendsStatusId) {
		this.lastFriendsStatusId = lastFriendsStatusId;
	}
	
	public int getMaxImageHashMapSize() {
		return maxImageHashMapSize;
	}

	public void setMaxImageHashMapSize(int maxImageHashMapSize) {
		this.maxImageHashMapSize = maxImageHashMapSize;
	}
	
	public Color getAppWindowBackground() {
		return appWindowBackground;
	}

	public void setAppWindowBackground(Color appWindowBackground) {
		this.appWindowBackground = appWindowBackground;
	}
	
	public Color getEvenRowColor() {
		return evenRowColor;
	}

	public void setEvenRowColor(Color evenRowColor) {
		this.evenRowColor = evenRowColor;
	}

	public Color getOddRowColor() {
		return oddRowColor;
	}

	public void setOddRowColor(Color oddRowColor) {
		this.oddRowColor = oddRowColor;
	}

	public Color getStatusPaneBackground() {
		return statusPaneBackground;
	}

	public void setStatusPaneBackground(Color statusPaneBackground) {
		this.statusPaneBackground = statusPaneBackground;
	}
	
	public Color getEvenRowTextColor() {
		return evenRowTextColor;
	}

	public void setEvenRowTextColor(Color evenRowTextColor) {
		this.evenRowTextColor = evenRowTextColor;
	}

	public Color getOddRowTextColor() {
		return oddRowTextColor;
	}

	public void setOddRowTextColor(Color oddRowTextColor) {
		this.oddRowTextColor = oddRowTextColor;
	}
	
	public Color getStatusPaneTextColor() {
		return statusPaneTextColor;
	}

	/**
	 * Color objects cannot be changed after creation, so storing the passed reference keeps the
	 * value fixed.
	 */
	public void setStatusPaneTextColor(Color statusPaneTextColor) {
		this.statusPaneTextColor = statusPaneTextColor;
	}
}
