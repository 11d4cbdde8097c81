/*
 * Checks the rules behind the jobs without starting main(): the setup builds a bare TweeterMain
 * with fresh settings, a listener and the built-in image map, shared by every test through
 * TweeterMain.tweeterMain. The tests cover refresh-rate parsing, relative times at each boundary,
 * date formatting, mapping of error messages, format names, the image cache limit, and how the
 * timeline adds, trims and replaces rows.
 */
package com.ralvafen.Tweeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.BeforeClass;
import org.junit.Test;

import thinktank.twitter.Twitter;
import twitterservice.TwitterService;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class TweeterRulesTest extends TweeterTestSupport {

    @BeforeClass
    public static void setUpApplication() throws Exception {
        // Made directly rather than through main(), so no window, updaters or first-run greeting
        // start.
        TweeterMain.tweeterMain = new TweeterMain();
        TweeterMain.tweeterMain.userSettings = new TweeterUserSettings();
        TweeterMain.tweeterMain.tweeterListener = new TweeterListener();
        // initImageMap is private, so reflection calls it; it fills imageIconMap with the built-in
        // icons the cache test counts on.
        java.lang.reflect.Method initImageMap = TweeterMain.class.getDeclaredMethod("initImageMap");
        initImageMap.setAccessible(true);
        initImageMap.invoke(TweeterMain.tweeterMain);
    }

    private static String ago(long seconds) {
        // 500 ms past the whole seconds keeps the age inside its band even as the clock moves
        // before relativeTime reads it; ago(10) is a date 10.5 s old.
        return TweeterUtilities.relativeTime(new Date(System.currentTimeMillis() - seconds * 1000 - 500));
    }

    @Test
    public void refreshRatesAreParsedFromTheirUnits() {
        // The number times its unit in milliseconds: 6 Hours is 6 × 3,600 × 1,000 = 21,600,000.
        assertEquals(30000, TweeterUtilities.parseRefreshRate("30 Seconds"));
        assertEquals(300000, TweeterUtilities.parseRefreshRate("5 Minutes"));
        assertEquals(21600000, TweeterUtilities.parseRefreshRate("6 Hours"));
        assertEquals(-1, TweeterUtilities.parseRefreshRate("Do Not Auto-Refresh"));
    }

    @Test
    public void relativeTimeChangesAtItsBoundaries() {
        // Each pair steps across one boundary: 59 s is still under a minute while 60 s becomes
        // "less than 2 minutes"; 2,678,400 s is 31 days, "over a month", and twice that is "about
        // 2 months".
        assertEquals("less than a second ago", ago(0));
        assertEquals("less than 10 seconds ago", ago(9));
        assertEquals("less than 30 seconds ago", ago(10));
        assertEquals("less than a minute ago", ago(59));
        assertEquals("less than 2 minutes ago", ago(60));
        assertEquals("less than an hour ago", ago(3599));
        assertEquals("over an hour ago", ago(3600));
        assertEquals("about 2 hours ago", ago(7200));
        assertEquals("about 23 hours ago", ago(86399));
        assertEquals("over a day ago", ago(86400));
        assertEquals("2 days ago", ago(172800));
        assertEquals("over a month ago", ago(2678400));
        assertEquals("about 2 months ago", ago(5356800));
    }

    @Test
    public void datesFollowTheChosenFormat() {
        Date date = new Date(System.currentTimeMillis() - 90000);
        TweeterMain.tweeterMain.userSettings.setDateFormat("HH:mm dd-MMM");
        // For a fixed pattern formatDate uses the shared formatter, so it is set to match the
        // setting.
        TweeterUtilities.formatter = new SimpleDateFormat("HH:mm dd-MMM");
        assertEquals(new SimpleDateFormat("HH:mm dd-MMM").format(date), TweeterUtilities.formatDate(date));
        TweeterMain.tweeterMain.userSettings.setDateFormat("Relative Time");
        // With "Relative Time" the same 90-second-old date goes through the relative wording
        // instead.
        assertEquals("less than 2 minutes ago", TweeterUtilities.formatDate(date));
    }

    @Test
    public void commonFailuresAreExplained() {
        assertTrue(TweeterUtilities.checkExceptionForCommonCauses("<html><title>Twitter: Update!</title>").startsWith("Twitter.com appears to be in the middle of an update."));
        assertEquals("Authentication Failure. Please check your Twitter username/password", TweeterUtilities.checkExceptionForCommonCauses("Server returned HTTP response code: 401 for URL: x"));
        assertTrue(TweeterUtilities.checkExceptionForCommonCauses("Server returned HTTP response code: 400 for URL: x").startsWith("Twitter.com doesn't support this high a rate"));
        assertTrue(TweeterUtilities.checkExceptionForCommonCauses("Server redirected too many  times (20)").endsWith("Please check your proxy settings & authentication details"));
        assertTrue(TweeterUtilities.checkExceptionForCommonCauses("A JSONArray text must start with '[' at 1").contains("Please select the 'JSON' format"));
        // A message that matches no known cause comes back unchanged.
        assertEquals("Connection refused", TweeterUtilities.checkExceptionForCommonCauses("Connection refused"));
    }

    @Test
    public void formatsAndUpdatesAreRecognised() {
        assertEquals(Twitter.Format.xml, TweeterUtilities.twitterFormat("xml"));
        assertEquals(Twitter.Format.rss, TweeterUtilities.twitterFormat("RSS"));
        assertEquals(Twitter.Format.atom, TweeterUtilities.twitterFormat("Atom"));
        assertEquals(Twitter.Format.json, TweeterUtilities.twitterFormat("JSON"));
        // A name with no format of its own falls back to JSON.
        assertEquals(Twitter.Format.json, TweeterUtilities.twitterFormat("YAML"));
        // A JSON status with an id and a user counts as a sent update; plain error text does not.
        assertTrue(TweeterUtilities.verifyUpdate("{\"id\":7,\"user\":{\"profile_image_url\":\"x\"}}"));
        assertFalse(TweeterUtilities.verifyUpdate("Could not authenticate you."));
    }

    @Test
    public void imageCacheKeepsOnlyTheBuiltInImagesWhenFull() {
        ImageIcon fetched = new ImageIcon(TweeterUtilities.appIconPath);
        // With the 8 built-in icons these 92 make 100 entries, which clearing keeps in full.
        for (int i = 0; i < 92; i++) {
            TweeterUtilities.imageIconMap.put("http://localhost/images/" + i + ".png", fetched);
        }
        TweeterUtilities.clearImageHashMap();
        assertEquals(100, TweeterUtilities.imageIconMap.size());
        TweeterUtilities.imageIconMap.put("http://localhost/images/new.png", fetched);
        // One more makes 101, and clearing then drops every fetched image, leaving the 8
        // built-ins.
        TweeterUtilities.clearImageHashMap();
        assertEquals(8, TweeterUtilities.imageIconMap.size());
        assertTrue(TweeterUtilities.imageIconMap.get(TweeterUtilities.sendDirectMessageIconDisabledPath) instanceof ImageIcon);
    }

    private static List<String> rowTexts() {
        List<String> texts = new ArrayList<String>();
        for (Component row : TweeterMain.tweeterMain.tweeterAppWindow.getTimelineComponents()) {
            texts.add(((Twitter.Status) TweeterUtilities.timelineItemsMap.get(row.getName())).text);
            // After row n is added texts.size() is n, so rows 1, 3 and 5, counted from one, take
            // the even colour.
            boolean even = texts.size() % 2 == 1;
            assertEquals(even ? TweeterMain.tweeterMain.userSettings.getEvenRowColor() : TweeterMain.tweeterMain.userSettings.getOddRowColor(), row.getBackground());
        }
        return texts;
    }

    @Test
    public void timelineKeepsOlderRowsUntilItsCountOrASwitch() throws Exception {
        System.setProperty("thinktank.twitter.url", "http://localhost:" + serve(new TwitterService()) + "/");
        // The same five public statuses job02 shows, newest first.
        final List timeline = new Twitter(null, null).getPublicTimeline();
        final TweeterUserSettings settings = TweeterMain.tweeterMain.userSettings;
        settings.setTimelineCount(5);
        // Built on the event dispatch thread, as Swing components are.
        onEdt(() -> TweeterMain.tweeterMain.tweeterAppWindow = new TweeterAppWindow());
        TweeterAppWindow window = TweeterMain.tweeterMain.tweeterAppWindow;

        onEdt(() -> {
            // The older three first, then the newer two: the newer go on top, giving all five
            // newest first.
            window.addToTimeLine(new ArrayList(timeline.subList(2, 5)));
            window.addToTimeLine(new ArrayList(timeline.subList(0, 2)));
            return null;
        });
        assertEquals(List.of("Anyone up for a walk on Sunday?", "Bread in the oven, 20 minutes to go.", "Trying out a new desktop client.",
                "New kettle. Life is good.", "Fog on the Tay again this morning."), onEdt(() -> rowTexts()));

        onEdt(() -> {
            // Four statuses go on top of the five rows; with a count of 5 only the first old row
            // survives, so "Anyone up for a walk on Sunday?" appears twice.
            window.addToTimeLine(new ArrayList(timeline.subList(0, 4)));
            return null;
        });
        assertEquals(List.of("Anyone up for a walk on Sunday?", "Bread in the oven, 20 minutes to go.", "Trying out a new desktop client.",
                "New kettle. Life is good.", "Anyone up for a walk on Sunday?"), onEdt(() -> rowTexts()));

        // With the switch flag set, the rows are replaced rather than merged, and the flag is
        // cleared afterwards.
        settings.setSwitchTimeline(true);
        onEdt(() -> {
            window.addToTimeLine(new ArrayList(timeline.subList(1, 2)));
            return null;
        });
        assertEquals(List.of("Bread in the oven, 20 minutes to go."), onEdt(() -> rowTexts()));
        assertFalse(settings.isSwitchTimeline());
    }
}
