/*
 * Shows one Twitter status in a borderless window owned by the main frame: the poster's picture,
 * names, location, webpage and tweet text, plus an icon that adds or removes the poster as a
 * friend and an icon that opens a direct-message area. updateValues fills the pane and chooses add
 * or remove mode by looking the poster up in TweeterUtilities.friendsList. That mode is kept in
 * canAddIndicator, and the click and hover handlers read it. The befriend, breakFriendship and
 * sendMessage calls run on new threads and report back through TweeterUtilities.showMessage. The
 * window grows from 420x160 to 420x245 to show the message area, and resetStatusPane shrinks it
 * back.
 */
package com.ralvafen.Tweeter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

import thinktank.twitter.Twitter;

/**
 * This class is the Status Pane for Tweeter; it extends JWindow. Its colours are taken from the
 * user settings held by TweeterMain, and it registers TweeterMain's focus listener.
 */
public class TweeterStatusPane extends JWindow {

    /**
     * Screen name the add/remove icon acts on, also shown in the direct-message confirm dialog;
     * empty when the shown status is the user's own or no friends list is loaded.
     */
    private String userNameToAddOrRemove;
    /**
     * Screen name of the shown status's poster, used as the direct-message recipient;
     * sendDirectMessage does nothing while it is empty.
     */
    private String directMessageRecepient;
    private JButton btnCancelDirectMessage;
    private JButton btnSendDirectMessage;
    private JLabel lblAddRemoveButton;
    private JLabel lblSendDirectMessageButton;
    private JLabel lblUserProfileImage;
    private JPanel pnlBackground;
    private JScrollPane scpDirectMessage;
    private JScrollPane scpTweet;
    private JTextPane txtDirectMessage;
    private JTextPane txtTweet;
    private JTextField txtUserLocation;
    private JTextField txtUserName;
    private JTextField txtUserScreenName;
    private JTextField txtUserWebpage;
    /**
     * True while the add/remove icon is in add mode, false in remove mode; after construction only
     * setAddRemoveFriendsButton changes it, and the click and hover handlers branch on it.
     */
    private boolean canAddIndicator;

    /** Creates new form TweeterStatusPane */
    public TweeterStatusPane(JFrame owner) {
        // Passing the frame makes this window owned by the main application window.
        super(owner);
        // initComponents and updateColor read TweeterMain.tweeterMain (its settings, listener and
        // main window), so that object must exist before this pane is built.
        initComponents();
        updateColor();
        // Starts in remove mode with no target, while the label still shows the disabled add icon,
        // so clicks do nothing until updateValues picks a mode.
        canAddIndicator = false;
        userNameToAddOrRemove = "";
        directMessageRecepient = "";
    }

    /** Builds the components of the pane and wires up their listeners. */
    private void initComponents() {
        pnlBackground = new javax.swing.JPanel();
        scpTweet = new javax.swing.JScrollPane();
        txtTweet = new javax.swing.JTextPane();
        txtUserName = new javax.swing.JTextField();
        scpDirectMessage = new javax.swing.JScrollPane();
        txtDirectMessage = new javax.swing.JTextPane();
        txtUserScreenName = new javax.swing.JTextField();
        lblSendDirectMessageButton = new javax.swing.JLabel();
        lblUserProfileImage = new javax.swing.JLabel();
        lblAddRemoveButton = new javax.swing.JLabel();
        txtUserLocation = new javax.swing.JTextField();
        txtUserWebpage = new javax.swing.JTextField();
        btnSendDirectMessage = new javax.swing.JButton();
        btnCancelDirectMessage = new javax.swing.JButton();

        // Absolute positioning: every component gets explicit bounds, and with a null layout the
        // earliest-added child is painted on top, which is why pnlBackground is added last.
        setLayout(null);

        lblUserProfileImage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblUserProfileImage.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 204, 204), 1, true));
        lblUserProfileImage.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lblUserProfileImage.setOpaque(false);
        add(lblUserProfileImage);
        lblUserProfileImage.setBounds(14, 10, 62, 62);

        // Icons come from TweeterUtilities.imageIconMap keyed by path; the disabled icon is what
        // shows while the label is disabled, its state until updateValues runs.
        lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterAddIcon.gif"));
        lblAddRemoveButton.setDisabledIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterAddIconDisabled.gif"));
        lblAddRemoveButton.setToolTipText("Add this user as your friend");
        lblAddRemoveButton.setEnabled(false);
        add(lblAddRemoveButton);
        lblAddRemoveButton.setBounds(22, 77, 18, 18);

        // Both icons start as the dim image; the hover handler swaps in the bright one only while
        // the pointer is over the label.
        lblSendDirectMessageButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterSendDirectMessageIconDisabled.gif"));
        lblSendDirectMessageButton.setDisabledIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterSendDirectMessageIconDisabled.gif"));
        lblSendDirectMessageButton.setEnabled(false);
        lblSendDirectMessageButton.setToolTipText("Send a direct message to this friend");
        add(lblSendDirectMessageButton);
        lblSendDirectMessageButton.setBounds(50, 77, 18, 18);

        txtUserScreenName.setEditable(false);
        txtUserScreenName.setFont(new java.awt.Font("Arial", 1, 11));
        txtUserScreenName.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtUserScreenName.setText("");
        txtUserScreenName.setPreferredSize(new java.awt.Dimension(318, 20));
        txtUserScreenName.setOpaque(false);
        add(txtUserScreenName);
        txtUserScreenName.setBounds(90, 10, 318, 20);

        txtUserName.setEditable(false);
        txtUserName.setPreferredSize(new java.awt.Dimension(72, 72));
        txtUserName.setOpaque(false);
        add(txtUserName);
        // Name and location share the second row: name spans x 90 to 236, location 240 to 407.
        txtUserName.setBounds(90, 40, 146, 20);

        txtUserLocation.setEditable(false);
        txtUserLocation.setEnabled(true);
        txtUserLocation.setText("");
        txtUserLocation.setOpaque(false);
        add(txtUserLocation);
        txtUserLocation.setBounds(240, 40, 167, 20);

        txtUserWebpage.setEditable(false);
        txtUserWebpage.setText("");
        txtUserWebpage.setOpaque(false);
        add(txtUserWebpage);
        txtUserWebpage.setBounds(90, 70, 318, 20);

        scpTweet.setPreferredSize(new java.awt.Dimension(682, 20));
        txtTweet.setEditable(false);
        // Sample text only, replaced by updateValues before a status is shown.
        txtTweet.setText("This is a really long Tweet to test my app's display when there is text whose length is the maximum allowed by Twitter. Lets see what hapens");
        txtTweet.setMaximumSize(new java.awt.Dimension(682, 20));
        txtTweet.setMinimumSize(new java.awt.Dimension(682, 20));
        scpTweet.setViewportView(txtTweet);

        add(scpTweet);
        scpTweet.setBounds(10, 100, 400, 50);

        scpDirectMessage.setPreferredSize(new java.awt.Dimension(682, 20));
        txtDirectMessage.setEditable(true);
        txtDirectMessage.setText("Direct Message");
        txtDirectMessage.setMaximumSize(new java.awt.Dimension(682, 20));
        txtDirectMessage.setMinimumSize(new java.awt.Dimension(682, 20));
        scpDirectMessage.setViewportView(txtDirectMessage);

        add(scpDirectMessage);
        // Parked at y 800, outside the 160-pixel-high window, and hidden; the direct-message click
        // handler moves it to y 160 and shows it.
        scpDirectMessage.setBounds(10, 800, 400, 50);
        scpDirectMessage.setVisible(false);

        btnSendDirectMessage.setText("Type A Message");
        // A Swing component has one parent, so the later add to the window takes this button out
        // of pnlBackground; its bounds lie in the expanded area from y 215 to 235.
        pnlBackground.add(btnSendDirectMessage);
        btnSendDirectMessage.setBounds(10, 215, 195, 20);
        btnSendDirectMessage.setVisible(false);
        add(btnSendDirectMessage);

        btnCancelDirectMessage.setText("Cancel Direct Message");
        pnlBackground.add(btnCancelDirectMessage);
        btnCancelDirectMessage.setBounds(215, 215, 195, 20);
        btnCancelDirectMessage.setVisible(false);
        add(btnCancelDirectMessage);

        // Added last so the opaque bordered background is painted beneath every other component.
        add(pnlBackground);
        pnlBackground.setBounds(0, 0, 420, 160);
        pnlBackground.setOpaque(true);
        pnlBackground.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        // Collapsed size; the open direct-message area needs 420x245.
        setSize(420, 160);

        // Add action listeners for components in this statusPane
        btnSendDirectMessage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The dialog names userNameToAddOrRemove, not directMessageRecepient; choosing No
                // discards the typed message and collapses the pane.
                int userOption = JOptionPane.showConfirmDialog(null, "Are you sure you want to send a direct message to " + userNameToAddOrRemove + "? ", "Confirm Direct Message Transmission", JOptionPane.YES_NO_OPTION);
                if (userOption == JOptionPane.YES_OPTION) {
                    System.out.println("Selected Yes");
                    sendDirectMessage();
                } else {
                    System.out.println("Selected No");
                    resetStatusPane();
                }
            }
        });

        btnCancelDirectMessage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                resetStatusPane();
            }
        });

        lblAddRemoveButton.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                System.out.println("You clicked on a button");
                // Clicks act only while the label is enabled; canAddIndicator picks adding or
                // removing, each asks for confirmation on the event thread, then calls Twitter on
                // a new thread so the window stays responsive.
                if (canAddIndicator) {
                    if (lblAddRemoveButton.isEnabled()) {
                        int userOption = JOptionPane.showConfirmDialog(null, "Are you sure you want to add " + userNameToAddOrRemove + "? ", "Add As A Friend", JOptionPane.YES_NO_OPTION);
                        if (userOption != JOptionPane.YES_OPTION) {
                            System.out.println("Selected No");
                            return;
                        } else {
                            System.out.println("Selected Yes");
                        }
                        Thread addAFriendThread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    // The name is copied once the thread runs and that copy is
                                    // used for the request and both messages.
                                    String currentUserNameToAddOrRemove = userNameToAddOrRemove;
                                    System.out.println("Button is set to enabled? " + lblAddRemoveButton.isEnabled());
                                    System.out.println("Adding as a friend " + currentUserNameToAddOrRemove);
                                    String addStatusReturn = TweeterMain.tweeterMain.passwordProtectedTwitter.befriend(currentUserNameToAddOrRemove);
                                    System.out.println(addStatusReturn);
                                    // Success means the reply text contains the name, ignoring
                                    // case: adding bob counts as done if the reply contains BOB
                                    // anywhere; any other reply is shown as a failure with the
                                    // reply appended.
                                    if (addStatusReturn.toUpperCase().indexOf(currentUserNameToAddOrRemove.toUpperCase()) != -1) {
                                        TweeterUtilities.showMessage("Friend Added", currentUserNameToAddOrRemove + " was added as your friend; but this change may take a while to show up.", JOptionPane.WARNING_MESSAGE);
                                    } else {
                                        TweeterUtilities.showMessage("Unable To Add As A Friend", "Couldn't add " + currentUserNameToAddOrRemove + " as your friend. Please try again. " + addStatusReturn, JOptionPane.ERROR_MESSAGE);
                                    }
                                } catch (Exception e) {
                                    System.out.println("Add A Friend: There was an exception: " + e);
                                    // Exceptions become a user message via
                                    // TweeterUtilities.checkExceptionForCommonCauses and are not
                                    // rethrown, so the thread simply ends.
                                    TweeterUtilities.showMessage("Unable To Add As A Friend", TweeterUtilities.checkExceptionForCommonCauses(e.toString()), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        };
                        addAFriendThread.start();
                    }
                } else {
                    if (lblAddRemoveButton.isEnabled()) {
                        int userOption = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove " + userNameToAddOrRemove + " from your friends list? ", "Remove Friend", JOptionPane.YES_NO_OPTION);
                        if (userOption != JOptionPane.YES_OPTION) {
                            System.out.println("Selected No");
                            return;
                        } else {
                            System.out.println("Selected Yes");
                        }
                        Thread removeAFriendThread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    String currentUserNameToAddOrRemove = userNameToAddOrRemove;
                                    System.out.println("Button is set to enabled? " + lblAddRemoveButton.isEnabled());
                                    System.out.println("Removing a friend " + currentUserNameToAddOrRemove);
                                    // Same flow as adding, using breakFriendship and the same
                                    // case-insensitive check for the name in the reply.
                                    String removeStatusReturn = TweeterMain.tweeterMain.passwordProtectedTwitter.breakFriendship(currentUserNameToAddOrRemove);
                                    System.out.println(removeStatusReturn);
                                    if (removeStatusReturn.toUpperCase().indexOf(currentUserNameToAddOrRemove.toUpperCase()) != -1) {
                                        TweeterUtilities.showMessage("Friend Removed", currentUserNameToAddOrRemove + " was removed from your friends' list; but this change may take a while to show up.", JOptionPane.WARNING_MESSAGE);
                                    } else {
                                        TweeterUtilities.showMessage("Unable To Remove Friend", "Couldn't remove " + currentUserNameToAddOrRemove + " from your friends' list. Please try again. " + removeStatusReturn, JOptionPane.ERROR_MESSAGE);
                                    }
                                } catch (Exception e) {
                                    System.out.println("Remove A Friend: There was an exception: " + e);
                                    TweeterUtilities.showMessage("Unable To Remove Friend", TweeterUtilities.checkExceptionForCommonCauses(e.toString()), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        };
                        removeAFriendThread.start();
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            // Hover shows the bright add or remove icon and exit restores the dim one; while the
            // label is disabled Swing paints its disabled icon instead, so hovering shows no
            // change then.
            public void mouseEntered(MouseEvent e) {
                if (canAddIndicator) {
                    lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterAddIcon.gif"));
                } else {
                    lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterRemoveIcon.gif"));
                }
            }

            public void mouseExited(MouseEvent e) {
                if (canAddIndicator) {
                    lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterAddIconDisabled.gif"));
                } else {
                    lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterRemoveIconDisabled.gif"));
                }
            }
        });


        lblSendDirectMessageButton.addMouseListener(new MouseListener() {

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
                lblSendDirectMessageButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterSendDirectMessageIcon.gif"));
            }

            public void mouseExited(MouseEvent e) {
                lblSendDirectMessageButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterSendDirectMessageIconDisabled.gif"));
            }

            public void mouseClicked(MouseEvent e) {
                // Acts only when enabled, which is remove mode, i.e. the poster is a friend;
                // clears earlier text, grows the pane to 420x245 and places the message box at y
                // 160 and both buttons at y 215.
                if (lblSendDirectMessageButton.isEnabled()) {
                    txtDirectMessage.setText("");
                    btnSendDirectMessage.setText("Type A Message");

                    // The window is resized through TweeterMain.tweeterMain.statusPane, and
                    // pnlBackground separately so the background covers the new area.
                    TweeterMain.tweeterMain.statusPane.setSize(420, 245);
                    pnlBackground.setSize(420, 245);
                    scpDirectMessage.setLocation(10, 160);
                    btnSendDirectMessage.setLocation(10, 215);
                    btnCancelDirectMessage.setLocation(215, 215);
                    btnCancelDirectMessage.setVisible(true);
                    btnSendDirectMessage.setVisible(true);

                    scpDirectMessage.setVisible(true);
                    // validate lays out the components that were just shown and moved.
                    TweeterMain.tweeterMain.statusPane.validate();
                }
            }
        });

        // All three key events recount, so the label follows typing, deletion and held keys;
        // keyPressed runs before the character is inserted, and the later keyReleased brings the
        // count up to date.
        txtDirectMessage.addKeyListener(new java.awt.event.KeyListener() {

            public void keyTyped(KeyEvent e) {
                setCount();
            }

            public void keyPressed(KeyEvent e) {
                setCount();
            }

            public void keyReleased(KeyEvent e) {
                setCount();
            }
        });

        // And lastly, we add key bindings to the main panel
        Action exitAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // Alt+X while this window is focused runs the main window's File Exit handler.
                TweeterMain.tweeterMain.tweeterAppWindow.mnuFileExitActionPerformed(e);
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes the binding fire whenever this window has focus, not only
        // when pnlBackground itself does.
        pnlBackground.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                java.awt.event.InputEvent.ALT_MASK), "exitTweeter");
        pnlBackground.getActionMap().put("exitTweeter", exitAction);

        // TweeterMain's shared listener receives this window's focus events.
        addFocusListener(TweeterMain.tweeterMain.tweeterListener);
    }


    /* Shows the given status along with its poster's details, and sets up the add/remove and
     * direct message buttons depending on whether the poster is already a friend.
     */
    public void updateValues(Twitter.Status currentStatus) {
        // Loads the poster's profile image from its URL through TweeterUtilities.getImageIcon at
        // 72x72.
        lblUserProfileImage.setIcon(TweeterUtilities.getImageIcon(currentStatus.user.profileImageUrl.toString(), "Image for " + currentStatus.user.screenName, 72, 72, null));
        // Collapses any open direct-message area first, so a half-typed message is not carried
        // over to the next poster.
        resetStatusPane();
        txtTweet.setText(currentStatus.text);
        directMessageRecepient = currentStatus.user.screenName;
        // Add/remove is offered only when a friends list is loaded and the poster is not the
        // logged-in user (compared ignoring case); otherwise the target is cleared and the icon is
        // left disabled in add mode, which also disables the direct-message icon.
        if (TweeterUtilities.friendsList != null && !currentStatus.user.screenName.equalsIgnoreCase(TweeterMain.tweeterMain.userSettings.getTwitterUserName())) {
            userNameToAddOrRemove = currentStatus.user.screenName;
            // A non-null result from Twitter.getUser is taken to mean the poster is already in
            // friendsList, giving remove mode; null gives add mode.
            if (Twitter.getUser(currentStatus.user.screenName, TweeterUtilities.friendsList) != null) {
                setAddRemoveFriendsButton(false);
            } else {
                setAddRemoveFriendsButton(true);
            }
        } else {
            userNameToAddOrRemove = "";
            // Order matters: setAddRemoveFriendsButton enables the label, so the disable call has
            // to follow it.
            setAddRemoveFriendsButton(true);
            setAddRemoveFriendsButtonEnabled(false);
        }
        // Header such as "bob [date]", built from the screen name and TweeterUtilities.formatDate
        // of the creation time.
        txtUserScreenName.setText(currentStatus.user.screenName + " [" + (TweeterUtilities.formatDate(currentStatus.createdAt)) + "]");
        txtUserName.setText(currentStatus.user.name);
        txtUserLocation.setText(currentStatus.user.location);
        // user.website and user.profileImageUrl must be non-null, since toString is called on
        // both.
        txtUserWebpage.setText(currentStatus.user.website.toString());

    }

    /**
     * Switches the icon between add mode (canAdd true) and remove mode, always enabling it first;
     * direct messages are allowed only in remove mode, that is to existing friends, and the
     * resting icon is the dim image.
     */
    public void setAddRemoveFriendsButton(boolean canAdd) {
        setAddRemoveFriendsButtonEnabled(true);
        if (canAdd) {
            lblSendDirectMessageButton.setEnabled(false);
            lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterAddIconDisabled.gif"));
            lblAddRemoveButton.setDisabledIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterAddIconDisabled.gif"));
            lblAddRemoveButton.setToolTipText("Add this user as your friend");
            canAddIndicator = true;
        } else {
            lblSendDirectMessageButton.setEnabled(true);
            lblAddRemoveButton.setIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterRemoveIconDisabled.gif"));
            lblAddRemoveButton.setDisabledIcon((ImageIcon) TweeterUtilities.imageIconMap.get("images/tweeterRemoveIconDisabled.gif"));
            lblAddRemoveButton.setToolTipText("Remove this friend");
            canAddIndicator = false;
        }
    }

    public void setAddRemoveFriendsButtonEnabled(boolean setTo) {
        lblAddRemoveButton.setEnabled(setTo);
    }

    /**
     * Sends the typed text to directMessageRecepient once it holds 1 to 140 characters; with no
     * recipient nothing happens and the pane stays open.
     */
    private void sendDirectMessage() {
        final String directMessageToSend = txtDirectMessage.getText();
        if (directMessageRecepient.length() > 0) {
            if (directMessageToSend.length() == 0) {
                TweeterUtilities.showMessage("Unable to send message!", "You can't send an empty message!", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (directMessageToSend.length() > 140) {
                TweeterUtilities.showMessage("Unable to send messsage!", "The limit for a message is 140 characters", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Both buttons are disabled while the thread is set up and re-enabled right after it
            // starts, not when the send finishes; resetStatusPane hides them in between.
            btnSendDirectMessage.setEnabled(false);
            btnCancelDirectMessage.setEnabled(false);
            Thread directMessageSendThread = new Thread() {

                @Override
                public void run() {
                    String innerMessageToSend = directMessageToSend;
                    // The recipient is read when the thread runs, while the text comes from the
                    // final local captured when Yes was chosen.
                    String innerRecepient = directMessageRecepient;
                    String statusReturn = "";
                    try {
                        statusReturn = TweeterMain.tweeterMain.passwordProtectedTwitter.sendMessage(innerRecepient, innerMessageToSend);
                        // Delivery is judged by the reply containing the message text, ignoring
                        // case; if it does not, a warning shows the raw reply, which is not
                        // treated as an error.
                        if (statusReturn.toUpperCase().indexOf(innerMessageToSend.toUpperCase()) == -1) {
                            TweeterUtilities.showMessage("Unable to verify direct message tranmission", "Your message to " + innerRecepient + ": " + innerMessageToSend + " may not have been sent. \n\n" + statusReturn, JOptionPane.WARNING_MESSAGE);
                        } else {
                            TweeterUtilities.showMessage("Success!", "Your message: " + innerMessageToSend + " to " + innerRecepient + "has been been sent.", JOptionPane.WARNING_MESSAGE, true);
                        }
                    } catch (Exception e) {
                        TweeterUtilities.showMessage("Unable to send direct message", "Your message to " + innerRecepient + ": " + innerMessageToSend + " has not been sent. \n\n" + TweeterUtilities.checkExceptionForCommonCauses(e.getMessage()), JOptionPane.WARNING_MESSAGE);
                    }
                }
            };
            directMessageSendThread.start();
            // Runs without waiting for the send, clearing and collapsing the message area; the
            // thread already holds its own copy of the text.
            resetStatusPane();
            btnSendDirectMessage.setEnabled(true);
            btnCancelDirectMessage.setEnabled(true);
        }
    }

    /**
     * Returns to the 420x160 collapsed state: clears and hides the message box and hides both
     * buttons.
     */
    private void resetStatusPane() {
        txtDirectMessage.setText("");
        scpDirectMessage.setVisible(false);
        btnCancelDirectMessage.setVisible(false);
        btnSendDirectMessage.setVisible(false);
        pnlBackground.setSize(420, 160);
        TweeterMain.tweeterMain.statusPane.setSize(420, 160);
    }

    /**
     * Keeps the message within 140 characters: 1 to 140 labels the button e.g. "Send:25 chars", an
     * empty box restores "Type A Message", and 141 or more cuts the text to its first 140
     * characters, leaving the label as it was until the next key event.
     */
    private void setCount() {
        if ((txtDirectMessage.getText().length() > 0) & (txtDirectMessage.getText().length() <= 140)) {
            btnSendDirectMessage.setText("Send:" + txtDirectMessage.getText().length() + " chars");
        } else if (txtDirectMessage.getText().length() > 140) {
            txtDirectMessage.setText(txtDirectMessage.getText().substring(0, 140));
        } else {
            btnSendDirectMessage.setText("Type A Message");
        }
    }

    /**
     * Reapplies colours from userSettings: the background colour goes to the panel and both text
     * panes, the text colour to the panes and the four detail fields; the constructor calls it
     * once after the components exist.
     */
    public void updateColor() {
        pnlBackground.setBackground(TweeterMain.tweeterMain.userSettings.getStatusPaneBackground());
        txtTweet.setBackground(TweeterMain.tweeterMain.userSettings.getStatusPaneBackground());
        txtTweet.setForeground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
        txtDirectMessage.setBackground(TweeterMain.tweeterMain.userSettings.getStatusPaneBackground());
        txtDirectMessage.setForeground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
        txtUserLocation.setForeground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
        txtUserName.setForeground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
        txtUserScreenName.setForeground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
        txtUserWebpage.setForeground(TweeterMain.tweeterMain.userSettings.getStatusPaneTextColor());
    }
}
