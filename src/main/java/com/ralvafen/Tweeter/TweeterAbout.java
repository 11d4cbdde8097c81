/*
 * Builds a fixed-size, application-modal about dialog with a header image above an HTML text
 * label, placed by absolute pixel bounds and centred on the main application window.
 */
package com.ralvafen.Tweeter;

import java.awt.Dialog;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class TweeterAbout extends JDialog
{
    private JButton btnOK;
    private JLabel lblAboutText;
    private JLabel lblHeaderImage;


    /**
     * The dialog starts hidden, so a caller must make it visible; that call then blocks other
     * windows until the dialog closes.
     */
    public TweeterAbout()
    {
        initComponents();
        setTitle("About Tweeter! 1.0");
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setVisible(false);
        setResizable(false);
        setSize(465, 375);
        // The main class's static instance must already be set or this throws; a null window
        // centres the dialog on screen.
        setLocationRelativeTo(TweeterMain.tweeterMain.tweeterAppWindow);
    }


    /**
     * The header image resolves relative to this class's package, so it must be packaged beside
     * it.
     */
    private void initComponents()
    {
        lblAboutText = new JLabel();
        lblHeaderImage = new JLabel();
        btnOK = new JButton();

        //======== this ========
        setLayout(null);

        //---- lblAboutText ----
        lblAboutText.setText("<html>I developed this application primarily because <b>Twitteroo</b> (http://RareEdge.com/twitteroo) didn't support proxies. <br/><br/>If you like it (or don't) consider sending me an email at <ul><li>author@mail.example</li><li>author@webmail.example</li></ul><br/>If you <i>really</i> liked this and would like to help me develop it further or if you just want to take a peek the source code, I'd be more than willing to share it. I only ask that you mention me as the original source.<br/><br/>Built using the excellent <b>jTwitter</b> Twitter API for Java from ThinkTank (http://thinktankmaths.co.uk/java-twitter)</html>");
        add(lblAboutText);
        // Without a layout manager each component needs explicit bounds; the text starts at y 130,
        // below the 120-pixel image.
        lblAboutText.setBounds(5, 130, 450, 210);

        //---- lblHeaderImage ----
        lblHeaderImage.setIcon(new ImageIcon(getClass().getResource("images/ralvafen-Header-Gray.jpg")));
        add(lblHeaderImage);
        lblHeaderImage.setBounds(5, 5, 448, 120);
    }
}
