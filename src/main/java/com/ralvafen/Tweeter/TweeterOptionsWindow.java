/*
 * Builds a modal, tabbed options dialog and moves settings both ways between its controls and the
 * shared TweeterMain.tweeterMain.userSettings object. updateFields copies stored settings into the
 * controls. The OK handler reads them back, writes them into userSettings, then applies them
 * across the running program: window colours, JVM proxy properties and the default Authenticator,
 * a new Twitter client, the timeline updater threads, the date formatter and the system tray.
 * Colour choices live only as label backgrounds until OK copies them out, and Cancel hides the
 * dialog without writing anything. updateFields(true) runs the whole OK path by clicking the
 * button in code.
 */
package com.ralvafen.Tweeter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.Authenticator;
import java.text.SimpleDateFormat;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import thinktank.twitter.Twitter;

/**
 * The dialog keeps no settings fields of its own. Its controls are the working copy, and
 * userSettings on TweeterMain.tweeterMain is the stored copy: OK writes it and updateFields reads
 * it.
 */
public class TweeterOptionsWindow extends JDialog {

    /** Creates new form TweeterOptionsWindow */
    public TweeterOptionsWindow() {
        // Must run first, because the lines below and both handlers use the controls it creates;
        // before it, every component field is null.
        initComponents();
        // With application modality, a later setVisible(true) blocks its caller, and input to the
        // program's other windows, until OK or Cancel hides the dialog.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Built hidden, so it appears only when some caller shows it.
        setVisible(false);
        setResizable(false);
    }

    private void cboRefreshRateActionPerformed(ActionEvent evt) {
    }

    private void btnCancelOptionsActionPerformed(ActionEvent evt) {
        // Cancel writes nothing to userSettings. Edited text and swatch colours stay in the
        // controls while the dialog is hidden, so they are still there next time unless
        // updateFields reloads them first.
        setVisible(false);
    }

    private void chkUseProxyItemStateChanged(ItemEvent evt) {
        // Runs on each change of the checkbox, whether from a click or from setSelected in
        // updateFields. It enables or disables the address and port fields to match; the username,
        // password and domain fields stay enabled either way.
        proxyFieldsSetEnabled(chkUseProxy.isSelected());
    }

    /**
     * Commits in a fixed order: copy every control into userSettings, refresh colours, install
     * proxy credentials and properties, rebuild the Twitter client, restart the updaters, then the
     * date, count and notification settings, the timeline choice and the tray. Later steps read
     * values back from userSettings, so the copy step must come first. updateFields(true) also
     * reaches this handler through doClick.
     */
    private void btnOKOptionsActionPerformed(ActionEvent evt) {
        // Hiding first ends the modal wait of whoever showed the dialog. The remaining steps still
        // run on the event thread inside this handler.
        setVisible(false);
        TweeterMain.tweeterMain.userSettings.setSaveTwitterUsername(chkRememberTwitterUsername.isSelected());
        TweeterMain.tweeterMain.userSettings.setTwitterUserName(txtTwitterUserName.getText());
        // getPassword hands the password over as a char array, and userSettings stores it in that
        // form rather than as a String.
        TweeterMain.tweeterMain.userSettings.setTwitterPassword(pwdTwitterPassword.getPassword());
        TweeterMain.tweeterMain.userSettings.setTwitterFormatIndex(cboTwitterFormat.getSelectedIndex());
        // The stored index is looked up again in the combo's own list to get its text, so index
        // and text always match: index 1 stores "XML" and index 3 stores "ATOM".
        TweeterMain.tweeterMain.userSettings.setTwitterFormatText((String) cboTwitterFormat.getItemAt(TweeterMain.tweeterMain.userSettings.getTwitterFormatIndex()));
        // Proxy address, port, username, password and domain are all stored whether or not the
        // proxy box is ticked, so unticking it keeps the typed values for later.
        TweeterMain.tweeterMain.userSettings.setUseProxy(chkUseProxy.isSelected());
        TweeterMain.tweeterMain.userSettings.setProxyAddress(txtProxyAddress.getText());
        // The port is stored as typed text and is not parsed or checked here; an empty field
        // stores an empty string.
        TweeterMain.tweeterMain.userSettings.setProxyPort(txtProxyPort.getText());
        TweeterMain.tweeterMain.userSettings.setProxyUserName(txtProxyUserName.getText());
        TweeterMain.tweeterMain.userSettings.setProxyPassword(pwdProxyPassword.getPassword());
        TweeterMain.tweeterMain.userSettings.setSaveProxySettings(chkRememberProxySettings.isSelected());
        TweeterMain.tweeterMain.userSettings.setNtlmDomainName(txtDomainName.getText());

        // Each colour comes from the background of its swatch label, which the mouse listeners in
        // initComponents set when a colour is picked. The label is the only place an unsaved
        // colour choice is kept.
        TweeterMain.tweeterMain.userSettings.setAppWindowBackground(lblAppWindowColor.getBackground());
        TweeterMain.tweeterMain.userSettings.setStatusPaneBackground(lblStatusPaneColor.getBackground());
        TweeterMain.tweeterMain.userSettings.setEvenRowColor(lblEvenRowColor.getBackground());
        TweeterMain.tweeterMain.userSettings.setOddRowColor(lblOddRowColor.getBackground());
        // Text colours are also held as label backgrounds, so each swatch shows the colour itself
        // rather than sample text.
        TweeterMain.tweeterMain.userSettings.setStatusPaneTextColor(lblStatusPaneTextColor.getBackground());
        TweeterMain.tweeterMain.userSettings.setEvenRowTextColor(lblEvenRowsTextColor.getBackground());
        TweeterMain.tweeterMain.userSettings.setOddRowTextColor(lblOddRowsTextColor.getBackground());

        // The new colours reach the main window and the status pane as soon as they are stored,
        // before any of the network steps below.
        TweeterMain.tweeterMain.tweeterAppWindow.updateColor();
        TweeterMain.tweeterMain.statusPane.updateColor();

        // Authenticator.setDefault is process-wide and is replaced on every OK. It is installed
        // whether or not the proxy box is ticked, and it answers only a proxy that asks this JVM
        // for credentials, with the stored proxy username and password, even when they are empty.
        // The values are read back from userSettings rather than from the fields, so they are
        // whatever the setters above kept.
        Authenticator.setDefault(new SimpleAuthenticator(TweeterMain.tweeterMain.userSettings.getProxyUserName(), TweeterMain.tweeterMain.userSettings.getProxyPassword()));
        // Tests the stored flag just written from chkUseProxy. When it is set, the JVM-wide
        // properties take the stored address, port and NTLM domain; "http.auth.ntlm.domain" is the
        // JDK property naming the domain for NTLM authentication.
        if (TweeterMain.tweeterMain.userSettings.getUseProxy()) {
            System.setProperty("proxySet","true");
            System.setProperty("proxyHost", TweeterMain.tweeterMain.userSettings.getProxyAddress());
            System.setProperty("proxyPort", TweeterMain.tweeterMain.userSettings.getProxyPort());
            System.setProperty("http.auth.ntlm.domain", TweeterMain.tweeterMain.userSettings.getNtlmDomainName());
        } else {
            // When the proxy is off, the same four keys are overwritten with "false" and empty
            // strings rather than removed, so they stay defined for the whole JVM.
            System.setProperty("proxySet","false");
            System.setProperty("proxyHost", "");
            System.setProperty("proxyPort", "");
            System.setProperty("http.auth.ntlm.domain", "");
        }
        // The refresh choice is stored as an index, then turned back into its label for parsing;
        // for example, index 3 gives "5 Minutes".
        TweeterMain.tweeterMain.userSettings.setRefreshIndex(cboTimelineRefreshRate.getSelectedIndex());
        // TweeterUtilities.parseRefreshRate decides the number. The only value this method tests
        // it against is -1, further down.
        int parsedRefreshTime = TweeterUtilities.parseRefreshRate((String) cboTimelineRefreshRate.getItemAt(TweeterMain.tweeterMain.userSettings.getRefreshIndex()));
        // The parsed value is stored as returned, -1 included.
        TweeterMain.tweeterMain.userSettings.setRefreshRate(parsedRefreshTime);
        // A new client replaces the previous one on every OK. It is built from the stored username
        // and the stored password char array, turned into a String.
        TweeterMain.tweeterMain.passwordProtectedTwitter = new Twitter(TweeterMain.tweeterMain.userSettings.getTwitterUserName(), new String(TweeterMain.tweeterMain.userSettings.getTwitterPassword()));
        // The authenticated client and openTwitter both get the format derived from the same
        // stored format text, so they always request the same data format.
        TweeterMain.tweeterMain.passwordProtectedTwitter.setFormat(TweeterUtilities.twitterFormat(TweeterMain.tweeterMain.userSettings.getTwitterFormatText()));
        TweeterMain.tweeterMain.openTwitter.setFormat(TweeterUtilities.twitterFormat(TweeterMain.tweeterMain.userSettings.getTwitterFormatText()));
        // Each existing updater is told to stop, taken off pause and interrupted; the interrupt
        // wakes a thread blocked in sleep or wait with InterruptedException. The null checks skip
        // an updater that has never been created.
        if (TweeterMain.tweeterMain.publicTimelineUpdater != null) {
            TweeterMain.tweeterMain.publicTimelineUpdater.setShouldStop(true);
            TweeterMain.tweeterMain.publicTimelineUpdater.setShouldPause(false);
            TweeterMain.tweeterMain.publicTimelineUpdater.interrupt();
        }
        if (TweeterMain.tweeterMain.friendsTimelineUpdater != null) {
            TweeterMain.tweeterMain.friendsTimelineUpdater.setShouldStop(true);
            TweeterMain.tweeterMain.friendsTimelineUpdater.setShouldPause(false);
            TweeterMain.tweeterMain.friendsTimelineUpdater.interrupt();
        }
        if (TweeterMain.tweeterMain.currentStatusUpdater != null) {
            TweeterMain.tweeterMain.currentStatusUpdater.setShouldStop(true);
            TweeterMain.tweeterMain.currentStatusUpdater.setShouldPause(false);
            TweeterMain.tweeterMain.currentStatusUpdater.interrupt();
        }
        // Replacements start only for a rate other than -1. With -1, the old updaters were told to
        // stop above and nothing takes their place. Otherwise three new threads start in the order
        // public, friends, current status, each replacing the field that held the stopped one.
        if (parsedRefreshTime != -1) {
            TweeterMain.tweeterMain.publicTimelineUpdater = null;
            TweeterMain.tweeterMain.publicTimelineUpdater = new TweeterPublicTimelineUpdaterThread();
            TweeterMain.tweeterMain.publicTimelineUpdater.start();
            TweeterMain.tweeterMain.friendsTimelineUpdater = null;
            TweeterMain.tweeterMain.friendsTimelineUpdater = new TweeterFriendsTimelineUpdaterThread();
            TweeterMain.tweeterMain.friendsTimelineUpdater.start();
            TweeterMain.tweeterMain.currentStatusUpdater = null;
            TweeterMain.tweeterMain.currentStatusUpdater = new TweeterCurrentStatusUpdaterThread();
            TweeterMain.tweeterMain.currentStatusUpdater.start();
        }
        // The same index-then-text lookup as the other combos: index 0 stores "Relative Time" and
        // index 6 stores "hh:mm:ss a".
        TweeterMain.tweeterMain.userSettings.setDateIndex(cboDateFormat.getSelectedIndex());
        TweeterMain.tweeterMain.userSettings.setDateFormat((String) cboDateFormat.getItemAt(TweeterMain.tweeterMain.userSettings.getDateIndex()));
        TweeterMain.tweeterMain.userSettings.setTimelineIndex(cboTimelineCount.getSelectedIndex());
        // Every count entry is a decimal string, so the selected text parses directly; index 3
        // gives "20" and stores the int 20.
        TweeterMain.tweeterMain.userSettings.setTimelineCount(Integer.parseInt((String) cboTimelineCount.getItemAt(TweeterMain.tweeterMain.userSettings.getTimelineIndex())));
        // Only stored here. Nothing in this handler acts on the notification flag.
        TweeterMain.tweeterMain.userSettings.setShowNotifications(chkShowNotifications.isSelected());
        // A SimpleDateFormat is built only when the stored format is not "Relative Time" (compared
        // ignoring case). With Relative Time, the shared TweeterUtilities.formatter keeps whatever
        // value it already had.
        if (!TweeterMain.tweeterMain.userSettings.getDateFormat().equalsIgnoreCase("Relative Time")) {
            TweeterUtilities.formatter = new SimpleDateFormat(TweeterMain.tweeterMain.userSettings.getDateFormat());
        }
        // The single | evaluates both sides. The test is true when the stored username is empty or
        // the stored password array has length zero; then disableTimelineChoice(true) is called,
        // otherwise enableTimelineChoice(false).
        if ((TweeterMain.tweeterMain.userSettings.getTwitterUserName().length() == 0) |
                (TweeterMain.tweeterMain.userSettings.getTwitterPassword().length == 0)) {
            TweeterMain.tweeterMain.tweeterAppWindow.disableTimelineChoice(true);
        } else {
            TweeterMain.tweeterMain.tweeterAppWindow.enableTimelineChoice(false);
        }
        // Called on every OK, whatever the refresh rate.
        TweeterMain.tweeterMain.timelineImageUpdater.shouldRestart(false);
        // The tray object is used only when TweeterMain reports tray support, so on platforms
        // without a tray it is never touched.
        if (TweeterMain.isSystemTraySupported) TweeterMain.tweeterMain.sysTray.updateCheckBox();
    }

    /**
     * Toggles only the proxy address and port fields; the proxy username and password fields are
     * left as they are.
     */
    private void proxyFieldsSetEnabled(boolean setTo) {
        txtProxyAddress.setEnabled(setTo);
        txtProxyPort.setEnabled(setTo);
    }

    /**
     * Loads every control from userSettings, the reverse of the OK handler's copy step. With true,
     * it then clicks OK in code, so the values just loaded are written back and applied in full,
     * including a new Twitter client and new updaters. With false, it only fills the controls.
     */
    public void updateFields(boolean createNewThreads) {
        chkRememberTwitterUsername.setSelected(TweeterMain.tweeterMain.userSettings.getSaveTwitterUsername());
        txtTwitterUserName.setText(TweeterMain.tweeterMain.userSettings.getTwitterUserName());
        // The stored password char array becomes a String to fill the password field.
        pwdTwitterPassword.setText(new String(TweeterMain.tweeterMain.userSettings.getTwitterPassword()));
        // setSelectedIndex throws IllegalArgumentException when the stored index lies outside the
        // list. The format list accepts 0 to 3, so a stored 4 would throw.
        cboTwitterFormat.setSelectedIndex(TweeterMain.tweeterMain.userSettings.getTwitterFormatIndex());
        // setSelected fires the item listener only when the state actually changes, so the enabled
        // state of the proxy fields is set again explicitly below.
        chkUseProxy.setSelected(TweeterMain.tweeterMain.userSettings.getUseProxy());
        txtProxyAddress.setText(TweeterMain.tweeterMain.userSettings.getProxyAddress());
        txtProxyPort.setText(TweeterMain.tweeterMain.userSettings.getProxyPort());
        txtProxyUserName.setText(TweeterMain.tweeterMain.userSettings.getProxyUserName());
        pwdProxyPassword.setText(new String(TweeterMain.tweeterMain.userSettings.getProxyPassword()));
        chkRememberProxySettings.setSelected(TweeterMain.tweeterMain.userSettings.getSaveProxySettings());
        // Stored indexes must fit their lists: 0 to 9 for refresh rate, 0 to 10 for date format
        // and 0 to 6 for timeline count.
        cboTimelineRefreshRate.setSelectedIndex(TweeterMain.tweeterMain.userSettings.getRefreshIndex());
        cboDateFormat.setSelectedIndex(TweeterMain.tweeterMain.userSettings.getDateIndex());
        cboTimelineCount.setSelectedIndex(TweeterMain.tweeterMain.userSettings.getTimelineIndex());
        // Covers the case where chkUseProxy already had the stored state, so its listener did not
        // fire.
        proxyFieldsSetEnabled(TweeterMain.tweeterMain.userSettings.getUseProxy());
        chkShowNotifications.setSelected(TweeterMain.tweeterMain.userSettings.isShowNotifications());
        txtDomainName.setText(TweeterMain.tweeterMain.userSettings.getNtlmDomainName());
        // The swatches take the stored colours, so the OK handler reads back saved values unless a
        // colour is picked in between.
        lblAppWindowColor.setBackground(TweeterMain.tweeterMain.userSettings.getAppWindowBackground());
        lblStatusPaneColor.setBackground(TweeterMain.tweeterMain.userSettings.getStatusPaneBackground());
        lblEvenRowColor.setBackground(TweeterMain.tweeterMain.userSettings.getEvenRowColor());
        lblOddRowColor.setBackground(TweeterMain.tweeterMain.userSettings.getOddRowColor());
        lblStatusPaneTextColor.setBackground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
        lblEvenRowsTextColor.setBackground(TweeterMain.tweeterMain.userSettings.getEvenRowTextColor());
        lblOddRowsTextColor.setBackground(TweeterMain.tweeterMain.userSettings.getOddRowTextColor());
        // Hides the status pane each time the fields are loaded, whatever the argument.
        TweeterMain.tweeterMain.statusPane.setVisible(false);
        // doClick fires btnOKOptions's action listeners synchronously on the calling thread. The
        // whole OK handler, including hiding this dialog, has finished by the time updateFields
        // returns.
        if (createNewThreads) btnOKOptions.doClick();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Every control is created before any of them is configured, because the layouts and
        // listeners below refer to all of them.
        tbpOptions = new JTabbedPane();
        tabUserOptions = new javax.swing.JPanel();
        lblTwitterUserName = new javax.swing.JLabel();
        txtTwitterUserName = new javax.swing.JTextField();
        lblTwitterPassword = new javax.swing.JLabel();
        pwdTwitterPassword = new javax.swing.JPasswordField();
        chkRememberTwitterUsername = new javax.swing.JCheckBox();
        lblTwitterFormat = new javax.swing.JLabel();
        cboTwitterFormat = new javax.swing.JComboBox();
        lblTwitterFormatExplanation = new javax.swing.JLabel();
        tabProxyOptions = new javax.swing.JPanel();
        chkUseProxy = new javax.swing.JCheckBox();
        lblProxyAddress = new javax.swing.JLabel();
        lblProxyPort = new javax.swing.JLabel();
        txtProxyAddress = new javax.swing.JTextField();
        txtProxyPort = new javax.swing.JTextField();
        lblAuthentication = new javax.swing.JLabel();
        lblProxyUserName = new javax.swing.JLabel();
        txtProxyUserName = new javax.swing.JTextField();
        lblProxyPassword = new javax.swing.JLabel();
        pwdProxyPassword = new javax.swing.JPasswordField();
        chkRememberProxySettings = new javax.swing.JCheckBox();
        tabTimelineOptions = new javax.swing.JPanel();
        cboTimelineRefreshRate = new javax.swing.JComboBox();
        lblPublicTimelineRefreshRate = new javax.swing.JLabel();
        lblDateFormat = new javax.swing.JLabel();
        cboDateFormat = new javax.swing.JComboBox();
        lblTimelineCount = new javax.swing.JLabel();
        cboTimelineCount = new javax.swing.JComboBox();
        tabUIOptions = new javax.swing.JPanel();
        lblMainWindow = new javax.swing.JLabel();
        lblAppWindowColor = new javax.swing.JLabel();
        lblStatusPaneColor = new javax.swing.JLabel();
        lblEvenRows = new javax.swing.JLabel();
        lblEvenRowColor = new javax.swing.JLabel();
        lblOddRows = new javax.swing.JLabel();
        lblOddRowColor = new javax.swing.JLabel();
        lblStatusPaneText = new javax.swing.JLabel();
        lblStatusPaneTextColor = new javax.swing.JLabel();
        lblStatusPaneBackground = new javax.swing.JLabel();
        lblEvenRowsText = new javax.swing.JLabel();
        lblEvenRowsTextColor = new javax.swing.JLabel();
        lblOddRowsText = new javax.swing.JLabel();
        lblOddRowsTextColor = new javax.swing.JLabel();
        tablExperimentalOptions = new javax.swing.JPanel();
        lblDomainName = new javax.swing.JLabel();
        txtDomainName = new javax.swing.JTextField();
        lblNTLMDomainAuthentication = new javax.swing.JLabel();
        lblNotification = new javax.swing.JLabel();
        chkShowNotifications = new javax.swing.JCheckBox();
        lblNTLMDomainAuthenticationExplanation = new javax.swing.JLabel();
        btnCancelOptions = new javax.swing.JButton();
        btnOKOptions = new javax.swing.JButton();

        setTitle("Options");
        setResizable(false);

        tbpOptions.setToolTipText("");

        tabUserOptions.setToolTipText("Twitter login details");

        lblTwitterUserName.setText("Twitter Username:");

        txtTwitterUserName.setToolTipText("Your Twitter username");

        lblTwitterPassword.setText("Twitter Password:");

        pwdTwitterPassword.setToolTipText("Your Twitter password");

        chkRememberTwitterUsername.setText("Remember username");
        chkRememberTwitterUsername.setToolTipText("Save the username across application runs?");
        // The empty border and zero margin remove the checkbox's padding, so it lines up with the
        // left edge of the labels and fields.
        chkRememberTwitterUsername.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkRememberTwitterUsername.setMargin(new java.awt.Insets(0, 0, 0, 0));

        lblTwitterFormat.setText("Twitter Format:");

        // These four names are the exact strings the OK handler stores as format text and passes
        // to TweeterUtilities.twitterFormat. Their order fixes what each stored index means.
        cboTwitterFormat.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JSON", "XML", "RSS", "ATOM" }));
        cboTwitterFormat.setToolTipText("Select a format for the data from Twitter");

        lblTwitterFormatExplanation.setFont(new java.awt.Font("Tahoma", 0, 10));
        lblTwitterFormatExplanation.setText("<html><center>In case you have problems and are sure your Twitter/proxy details are correct and your net connection is fine, try changing the format</center></html>");
        lblTwitterFormatExplanation.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204), 1, true));

        // Twitter tab, horizontally: the username and password labels sit side by side above their
        // 90-pixel fields. The checkbox, the format row and the explanation share the same
        // left-aligned column, and the explanation can stretch beyond 217 pixels.
        javax.swing.GroupLayout tabUserOptionsLayout = new javax.swing.GroupLayout(tabUserOptions);
        tabUserOptions.setLayout(tabUserOptionsLayout);
        tabUserOptionsLayout.setHorizontalGroup(
            tabUserOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabUserOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabUserOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(tabUserOptionsLayout.createSequentialGroup()
                        .addComponent(lblTwitterUserName)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblTwitterPassword))
                    .addGroup(tabUserOptionsLayout.createSequentialGroup()
                        .addComponent(txtTwitterUserName, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pwdTwitterPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(chkRememberTwitterUsername)
                    .addComponent(lblTwitterFormatExplanation, javax.swing.GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                    .addGroup(tabUserOptionsLayout.createSequentialGroup()
                        .addComponent(lblTwitterFormat)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboTwitterFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically: the checkbox first, then the labels, then the fields, a fixed 20-pixel gap,
        // the format row and finally the explanation.
        tabUserOptionsLayout.setVerticalGroup(
            tabUserOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabUserOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkRememberTwitterUsername)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tabUserOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTwitterUserName)
                    .addComponent(lblTwitterPassword))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tabUserOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTwitterUserName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pwdTwitterPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(20, 20, 20)
                        .addGroup(tabUserOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblTwitterFormat)
                            .addComponent(cboTwitterFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblTwitterFormatExplanation)
                .addContainerGap())
        );

        // Tabs are added in the order Twitter, Proxy, Timeline, UI Options, Experimental, which
        // fixes their positions from left to right.
        tbpOptions.addTab("Twitter", tabUserOptions);

        tabProxyOptions.setToolTipText("Proxy settings ( For NTLM domain authentication, look under 'Experimental' )");

        chkUseProxy.setText("Use Proxy?");
        chkUseProxy.setToolTipText("Use a proxy for connecting?");
        chkUseProxy.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkUseProxy.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Attached while the box is still unchecked and never changed during construction, so it
        // first runs when the user or updateFields changes the box.
        chkUseProxy.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkUseProxyItemStateChanged(evt);
            }
        });

        lblProxyAddress.setText("Proxy Address:");

        lblProxyPort.setText("Port:");

        txtProxyAddress.setToolTipText("The proxy address without the port/username/password. For example: 203.0.113.9");

        txtProxyPort.setToolTipText("The proxy port; usually 80");

        lblAuthentication.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblAuthentication.setText("Authentication");
        lblAuthentication.setToolTipText("Authentication details for the proxy, if required");

        lblProxyUserName.setText("Username:");

        txtProxyUserName.setToolTipText("Username for proxy authentication");

        lblProxyPassword.setText("Password:");

        pwdProxyPassword.setToolTipText("Password for proxy authentication");

        chkRememberProxySettings.setText("Remember These Settings");
        chkRememberProxySettings.setToolTipText("Save proxy settings across application runs (except proxy password) across application runs?");
        chkRememberProxySettings.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkRememberProxySettings.setMargin(new java.awt.Insets(0, 0, 0, 0));

        javax.swing.GroupLayout tabProxyOptionsLayout = new javax.swing.GroupLayout(tabProxyOptions);
        tabProxyOptions.setLayout(tabProxyOptionsLayout);
        // Proxy tab: a 46-pixel left gap and a 37-pixel right gap frame one column. Address (75
        // pixels) and port (25 pixels) share a row, as do proxy username (75 pixels) and password;
        // only the password field can grow.
        tabProxyOptionsLayout.setHorizontalGroup(
            tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tabProxyOptionsLayout.createSequentialGroup()
                .addGap(46, 46, 46)
                .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chkRememberProxySettings)
                    .addComponent(lblAuthentication)
                    .addGroup(tabProxyOptionsLayout.createSequentialGroup()
                        .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(txtProxyAddress, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblProxyAddress))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(txtProxyPort, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblProxyPort)))
                    .addComponent(chkUseProxy)
                    .addGroup(tabProxyOptionsLayout.createSequentialGroup()
                        .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(txtProxyUserName, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblProxyUserName))
                        .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(tabProxyOptionsLayout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblProxyPassword))
                            .addGroup(tabProxyOptionsLayout.createSequentialGroup()
                                .addGap(4, 4, 4)
                                .addComponent(pwdProxyPassword, javax.swing.GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)))))
                .addGap(37, 37, 37))
        );
        // Vertically: the use-proxy box, the address and port labels and then their fields, the
        // Authentication heading, the username and password labels and then their fields, and the
        // remember box. Spare height goes to the bottom.
        tabProxyOptionsLayout.setVerticalGroup(
            tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabProxyOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkUseProxy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblProxyAddress)
                    .addComponent(lblProxyPort))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtProxyAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtProxyPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblAuthentication)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblProxyPassword)
                    .addComponent(lblProxyUserName))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tabProxyOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pwdProxyPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtProxyUserName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkRememberProxySettings)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Second tab, holding the controls the OK handler uses for the proxy properties and the
        // default Authenticator.
        tbpOptions.addTab("Proxy", tabProxyOptions);

        tabTimelineOptions.setToolTipText("Options for the timeline display");

        // Entry order fixes each stored refresh index, from 0 for "Do Not Auto-Refresh" to 9 for
        // "6 Hours". These labels are the text TweeterUtilities.parseRefreshRate receives.
        cboTimelineRefreshRate.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Do Not Auto-Refresh", "1 Minute", "2 Minutes", "5 Minutes", "10 Minutes", "15 Minutes", "30 Minutes", "45 Minutes", "1 Hour", "6 Hours" }));
        cboTimelineRefreshRate.setToolTipText("Select a refresh time for the timeline");

        lblPublicTimelineRefreshRate.setText("Timeline Refresh Rate:");

        lblDateFormat.setText("Date-Time Format");

        // Apart from index 0, "Relative Time", each entry is a SimpleDateFormat pattern used as
        // is. HH is the 0 to 23 hour, hh the 1 to 12 hour with a adding AM or PM, MMM the short
        // month name, MM the month number and dd the day.
        cboDateFormat.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Relative Time", "HH:mm:ss", "HH:mm dd-MMM", "HH:mm MMM-dd", "HH:mm dd-MM", "HH:mm MM-dd", "hh:mm:ss a", "hh:mm dd-MMM", "hh:mm dd-MM", "hh:mm MMM-dd", "hh:mm MM-dd" }));
        cboDateFormat.setToolTipText("Select the format to display the date-time in");

        lblTimelineCount.setText("<html>Max. Timeline Items</html>");

        // The entries must stay parseable by Integer.parseInt, because the OK handler turns the
        // chosen text straight into the stored count.
        cboTimelineCount.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "5", "10", "15", "20", "30", "40", "50" }));
        cboTimelineCount.setToolTipText("Select the number of items to display in the timeline. NOTE: Only 20 items are fetched at once, so you will see older ones with higher values");

        // Timeline tab: a single left-aligned column 44 pixels in. Vertically, refresh rate comes
        // first, then item count, then date format.
        javax.swing.GroupLayout tabTimelineOptionsLayout = new javax.swing.GroupLayout(tabTimelineOptions);
        tabTimelineOptions.setLayout(tabTimelineOptionsLayout);
        tabTimelineOptionsLayout.setHorizontalGroup(
            tabTimelineOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabTimelineOptionsLayout.createSequentialGroup()
                .addGap(44, 44, 44)
                .addGroup(tabTimelineOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblPublicTimelineRefreshRate)
                    .addComponent(cboTimelineRefreshRate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblDateFormat)
                    .addComponent(cboDateFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblTimelineCount)
                    .addComponent(cboTimelineCount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(67, Short.MAX_VALUE))
        );
        tabTimelineOptionsLayout.setVerticalGroup(
            tabTimelineOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabTimelineOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblPublicTimelineRefreshRate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboTimelineRefreshRate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblTimelineCount)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboTimelineCount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblDateFormat)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboDateFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        tbpOptions.addTab("Timeline", tabTimelineOptions);
        
        // The colour swatches below carry no text; each one's background is the colour value the
        // OK handler reads.
        tabUIOptions.setToolTipText("Select colours for the display");

        lblMainWindow.setText("Main Window");
        lblMainWindow.setToolTipText("Select the background for the main application window");

        lblAppWindowColor.setToolTipText("Select the background for the main application window");
        lblAppWindowColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        // A JLabel paints its background only when it is opaque, so without this the chosen colour
        // would not show and the swatch would look empty.
        lblAppWindowColor.setOpaque(true);

        lblStatusPaneColor.setToolTipText("Select a color for the pop-up status pane");
        lblStatusPaneColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        lblStatusPaneColor.setOpaque(true);
        
        lblEvenRows.setText("Even Rows Bground:");
        lblEvenRows.setToolTipText("Select a color for the even rows of the timeline");

        lblEvenRowColor.setToolTipText("Select a color for the even rows of the timeline");
        lblEvenRowColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        lblEvenRowColor.setOpaque(true);
        
        lblOddRows.setText("Odd Rows Bground:");
        lblOddRows.setToolTipText("Select a color for the odd rows of the timeline");

        lblStatusPaneText.setText("Status Pane Text:");
        lblStatusPaneText.setToolTipText("Select a color for the pop-up status pane");

        lblOddRowColor.setToolTipText("Select a color for the odd rows of the timeline");
        lblOddRowColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        lblOddRowColor.setOpaque(true);

        lblStatusPaneTextColor.setToolTipText("Select a color for the pop-up status pane");
        lblStatusPaneTextColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        lblStatusPaneTextColor.setOpaque(true);

        lblStatusPaneBackground.setText("Status Pane Bground:");
        lblStatusPaneBackground.setToolTipText("Select a color for the pop-up status pane");

        lblEvenRowsText.setText("Even Rows Text:");
        lblEvenRowsText.setToolTipText("Select a color for the text on the even rows of the timeline");

        lblEvenRowsTextColor.setToolTipText("Select a color for the text on the even rows of the timeline");
        lblEvenRowsTextColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        lblEvenRowsTextColor.setOpaque(true);

        lblOddRowsText.setText("Odd Rows Text:");
        lblOddRowsText.setToolTipText("Select a color for the text on the odd rows of the timeline");

        lblOddRowsTextColor.setToolTipText("Select a color for the text on the odd rows of the timeline");
        lblOddRowsTextColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 1, true));
        lblOddRowsTextColor.setOpaque(true);

        // UI tab: the main-window label and swatch sit on top. Below them, a left column of
        // background swatches (status pane, even rows, odd rows) sits beside a right column of
        // matching text-colour swatches, each swatch 70 by 14 pixels.
        javax.swing.GroupLayout tabUIOptionsLayout = new javax.swing.GroupLayout(tabUIOptions);
        tabUIOptions.setLayout(tabUIOptionsLayout);
        tabUIOptionsLayout.setHorizontalGroup(
            tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabUIOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblAppWindowColor, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblMainWindow)
                    .addGroup(tabUIOptionsLayout.createSequentialGroup()
                            .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(lblStatusPaneBackground)
                                .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(lblStatusPaneColor, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblEvenRows, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addComponent(lblOddRows)
                                        .addComponent(lblOddRowColor, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblEvenRowColor, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblEvenRowsTextColor, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblEvenRowsText)
                                    .addComponent(lblOddRowsText)
                                    .addComponent(lblOddRowsTextColor, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                            .addComponent(lblStatusPaneTextColor, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(lblStatusPaneText, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addGap(135, 135, 135))
        );
        tabUIOptionsLayout.setVerticalGroup(
            tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabUIOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMainWindow, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblAppWindowColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblStatusPaneText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(lblStatusPaneBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lblStatusPaneTextColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblStatusPaneColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblEvenRows, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblEvenRowsText))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblEvenRowColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblEvenRowsTextColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lblOddRowsText)
                                .addComponent(lblOddRows, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(tabUIOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(lblOddRowsTextColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblOddRowColor, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(69, 69, 69))
        );

        // A click opens a modal colour chooser parented on
        // TweeterMain.tweeterMain.tweeterOptionsWindow. It starts from the saved setting rather
        // than the swatch, so a second click before OK starts again from the saved colour.
        // Cancelling the chooser returns null and leaves the swatch unchanged.
        lblAppWindowColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the main application window background", TweeterMain.tweeterMain.userSettings.getAppWindowBackground());
                if (colorPicked != null)
                    lblAppWindowColor.setBackground(colorPicked);
            }
        });
        // The same pattern for the status pane background, seeded from getStatusPaneBackground.
        lblStatusPaneColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the pop-up status pane background", TweeterMain.tweeterMain.userSettings.getStatusPaneBackground());
                if (colorPicked != null)
                    lblStatusPaneColor.setBackground(colorPicked);
            }
        });
        // The same pattern for the even-row background, seeded from getEvenRowColor.
        lblEvenRowColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the even rows of the timeline", TweeterMain.tweeterMain.userSettings.getEvenRowColor());
                if (colorPicked != null)
                    lblEvenRowColor.setBackground(colorPicked);
            }
        });
        // The same pattern for the odd-row background, seeded from getOddRowColor.
        lblOddRowColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the odd rows of the timeline", TweeterMain.tweeterMain.userSettings.getOddRowColor());
                if (colorPicked != null)
                    lblOddRowColor.setBackground(colorPicked);
            }
        });
        // The same pattern for the status pane text colour, still stored as this label's
        // background.
        lblStatusPaneTextColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the text on the status pane", TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
                if (colorPicked != null)
                    lblStatusPaneTextColor.setBackground(colorPicked);
            }
        });
        // The same pattern for even-row text, seeded from getEvenRowTextColor.
        lblEvenRowsTextColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the text on even rows", TweeterMain.tweeterMain.userSettings.getEvenRowTextColor());
                if (colorPicked != null)
                    lblEvenRowsTextColor.setBackground(colorPicked);
            }
        });
        // The same pattern for odd-row text, seeded from getOddRowTextColor.
        lblOddRowsTextColor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color colorPicked = JColorChooser.showDialog(TweeterMain.tweeterMain.tweeterOptionsWindow, "Pick a color for the text on the odd rows", TweeterMain.tweeterMain.userSettings.getOddRowTextColor());
                if (colorPicked != null)
                    lblOddRowsTextColor.setBackground(colorPicked);
            }
        });

        tbpOptions.addTab("UI Options", tabUIOptions);

        // Holds the notification checkbox and the NTLM domain field. OK stores the domain every
        // time but writes it to http.auth.ntlm.domain only while the proxy setting is on.
        tablExperimentalOptions.setToolTipText("Features that are being tested");

        lblDomainName.setText("Domain Name:");

        txtDomainName.setToolTipText("Enter the domain name to attempt authentication against (you will still need to check the 'Use Proxy' box and enter username/password under 'Proxy'");

        lblNTLMDomainAuthentication.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblNTLMDomainAuthentication.setText("NTLM Domain Authentication");

        lblNotification.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblNotification.setText("Notifications");

        chkShowNotifications.setText("Display if available");
        chkShowNotifications.setToolTipText("Display nofications in the system tray if supported? Will be visible only when Tweeter! is minimized");
        chkShowNotifications.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkShowNotifications.setMargin(new java.awt.Insets(0, 0, 0, 0));

        lblNTLMDomainAuthenticationExplanation.setFont(new java.awt.Font("Tahoma", 0, 10));
        lblNTLMDomainAuthenticationExplanation.setText("<html><center>Enter your domain name here. You will still need to check the 'Use Proxy' checkbox <i>and</i> enter a username/password under 'Proxy'. Leave the fields for proxy blank if not required</center></html>");
        lblNTLMDomainAuthenticationExplanation.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204), 1, true));

        javax.swing.GroupLayout tablExperimentalOptionsLayout = new javax.swing.GroupLayout(tablExperimentalOptions);
        tablExperimentalOptions.setLayout(tablExperimentalOptionsLayout);
        // One column 37 pixels in for the notification and domain controls, with the explanation
        // in its own row that spans the tab and can stretch beyond 217 pixels.
        tablExperimentalOptionsLayout.setHorizontalGroup(
            tablExperimentalOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tablExperimentalOptionsLayout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(tablExperimentalOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblNotification)
                    .addComponent(chkShowNotifications)
                    .addComponent(lblNTLMDomainAuthentication)
                    .addGroup(tablExperimentalOptionsLayout.createSequentialGroup()
                        .addComponent(lblDomainName)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtDomainName, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(37, 37, 37))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tablExperimentalOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblNTLMDomainAuthenticationExplanation, javax.swing.GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically: the notifications heading and checkbox, the NTLM heading, the domain row,
        // then the explanation.
        tablExperimentalOptionsLayout.setVerticalGroup(
            tablExperimentalOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tablExperimentalOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblNotification)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkShowNotifications)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblNTLMDomainAuthentication)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tablExperimentalOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDomainName)
                    .addComponent(txtDomainName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblNTLMDomainAuthenticationExplanation)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        tbpOptions.addTab("Experimental", tablExperimentalOptions);

        // Gives the tabbed pane a name for accessibility tools; it does not change what is shown.
        tbpOptions.getAccessibleContext().setAccessibleName("jTabbedPanel1");

        btnCancelOptions.setText("Cancel");
        btnCancelOptions.setToolTipText("Do not save chages");
        // Cancel only hides the dialog through its handler above.
        btnCancelOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelOptionsActionPerformed(evt);
            }
        });

        btnOKOptions.setText("OK");
        btnOKOptions.setToolTipText("Save changes");
        // Besides a click, this listener is triggered by doClick in updateFields and by Enter as
        // the default button.
        btnOKOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKOptionsActionPerformed(evt);
            }
        });

        // Content pane: the tabbed pane at a fixed 237 by 218 pixels, with OK and then Cancel
        // right-aligned beneath it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tbpOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 237, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(109, Short.MAX_VALUE)
                .addComponent(btnOKOptions)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelOptions)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(tbpOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 218, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCancelOptions)
                    .addComponent(btnOKOptions))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Enter in the dialog activates OK, which commits every setting just as a click would.
        getRootPane().setDefaultButton(btnOKOptions);
        // pack sizes the dialog to the layouts' preferred sizes, and because the dialog is not
        // resizable that size stays.
        pack();
    }// </editor-fold>
    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelOptions;
    /**
     * Its action listener is the only route into the OK handler; updateFields reaches that handler
     * through doClick on this button.
     */
    private javax.swing.JButton btnOKOptions;
    private javax.swing.JComboBox cboDateFormat;
    private javax.swing.JComboBox cboTimelineCount;
    /**
     * The selected text, not the index, decides the refresh rate; the index is stored as well so
     * updateFields can restore the selection.
     */
    private javax.swing.JComboBox cboTimelineRefreshRate;
    /**
     * Both its index and its text are stored, and the text sets the format of both Twitter
     * clients.
     */
    private javax.swing.JComboBox cboTwitterFormat;
    private javax.swing.JCheckBox chkRememberProxySettings;
    private javax.swing.JCheckBox chkRememberTwitterUsername;
    private javax.swing.JCheckBox chkShowNotifications;
    /**
     * Its state is copied to userSettings on OK, and only that stored copy decides whether the
     * proxy properties are set.
     */
    private javax.swing.JCheckBox chkUseProxy;
    /**
     * A colour swatch: its background is the pending colour, set by its mouse listener and read by
     * the OK handler.
     */
    private javax.swing.JLabel lblAppWindowColor;
    private javax.swing.JLabel lblAuthentication;
    private javax.swing.JLabel lblDateFormat;
    private javax.swing.JLabel lblDomainName;
    private javax.swing.JLabel lblEvenRowColor;
    private javax.swing.JLabel lblEvenRows;
    private javax.swing.JLabel lblEvenRowsText;
    private javax.swing.JLabel lblEvenRowsTextColor;
    private javax.swing.JLabel lblMainWindow;
    private javax.swing.JLabel lblNTLMDomainAuthentication;
    private javax.swing.JLabel lblNTLMDomainAuthenticationExplanation;
    private javax.swing.JLabel lblNotification;
    private javax.swing.JLabel lblOddRowColor;
    private javax.swing.JLabel lblOddRows;
    private javax.swing.JLabel lblOddRowsText;
    private javax.swing.JLabel lblOddRowsTextColor;
    private javax.swing.JLabel lblProxyAddress;
    private javax.swing.JLabel lblProxyPassword;
    private javax.swing.JLabel lblProxyPort;
    private javax.swing.JLabel lblProxyUserName;
    private javax.swing.JLabel lblPublicTimelineRefreshRate;
    private javax.swing.JLabel lblStatusPaneBackground;
    private javax.swing.JLabel lblStatusPaneColor;
    private javax.swing.JLabel lblStatusPaneText;
    private javax.swing.JLabel lblStatusPaneTextColor;
    private javax.swing.JLabel lblTimelineCount;
    private javax.swing.JLabel lblTwitterFormat;
    private javax.swing.JLabel lblTwitterFormatExplanation;
    private javax.swing.JLabel lblTwitterPassword;
    private javax.swing.JLabel lblTwitterUserName;
    /**
     * Both password fields hand their text out as char arrays through getPassword and are filled
     * from Strings in updateFields.
     */
    private javax.swing.JPasswordField pwdProxyPassword;
    private javax.swing.JPasswordField pwdTwitterPassword;
    private javax.swing.JPanel tabProxyOptions;
    private javax.swing.JPanel tabTimelineOptions;
    private javax.swing.JPanel tabUIOptions;
    private javax.swing.JPanel tabUserOptions;
    private javax.swing.JPanel tablExperimentalOptions;
    private javax.swing.JTabbedPane tbpOptions;
    /**
     * Written to userSettings on every OK whatever the proxy checkbox shows, but passed to the JVM
     * only while the proxy setting is on.
     */
    private javax.swing.JTextField txtDomainName;
    private javax.swing.JTextField txtProxyAddress;
    /**
     * Plain text field; the port is never parsed as a number in this dialog.
     */
    private javax.swing.JTextField txtProxyPort;
    private javax.swing.JTextField txtProxyUserName;
    private javax.swing.JTextField txtTwitterUserName;
    // End of variables declaration
}
