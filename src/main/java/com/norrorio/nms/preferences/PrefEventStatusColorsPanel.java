/*
 * Builds a preferences page where the user picks a text and background colour for four event
 * statuses, shown as OK, Warning, Error and Info. Each status has a swatch label whose foreground
 * and background hold the colour chosen so far. The constructor builds the widgets and then copies
 * the stored colours from the shared Preferences object onto the swatches. The Text and Background
 * buttons open a colour dialog and repaint only their swatch, and Reset to Defaults loads the
 * Preferences constants. Nothing is written back until applyPreferencesSetting copies the swatch
 * colours into the Preferences fields.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A single ActionListener, this panel itself, serves all nine buttons, and actionPerformed tells
 * them apart by the event source.
 */
public class PrefEventStatusColorsPanel extends PreferenceContentPanel
    implements ActionListener
{

    /**
     * Shared settings object that is read on load and written on apply; the panel keeps the
     * reference rather than a copy of its colour fields.
     */
    private Preferences preferences;

	/**
	 * Holds the section heading in slot 0 and the four row captions in slots 1 to 4;
	 * initComponents fills every slot so that none is null.
	 */
	private JLabel jLabel[] = new JLabel[10];
	private JButton jButtonResetDefault;

	/**
	 * The four swatch labels double as the pending colour store, because apply reads their
	 * foreground and background directly.
	 */
	private JLabel jLabelOKColor;
	private JLabel jLabelWarningColor;
	private JLabel jLabelErrorColor;
	private JLabel jLabelNormalStatusColor;

	/**
	 * Buttons that change a swatch's foreground, one per status row.
	 */
	private JButton jButtonOKTextColor;
	private JButton jButtonWarningTextColor;
	private JButton jButtonErrorTextColor;
	private JButton jButtonNormalStatusTextColor;

	/**
	 * Buttons that change a swatch's background, one per status row.
	 */
	private JButton jButtonOKBackColor;
	private JButton jButtonWarningBackColor;
	private JButton jButtonErrorBackColor;
	private JButton jButtonNormalStatusBackColor;


    /**
     * The order matters here: the labels must exist before loadPreferencesSetting sets their
     * colours from the stored preferences.
     */
    public PrefEventStatusColorsPanel(Preferences preferences)
    {
        this.preferences = preferences;

        // Any exception while building the widgets is printed here, and construction then
        // continues to the load step.
        try {
            initComponents();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Replaces the hard-coded colours set in initComponents with the stored values, so those
        // literals show only until this call runs.
        loadPreferencesSetting();

    }

    /**
     * Builds the fixed-size rows inside a vertical Box and ends by calling setCurrentLocale, which
     * overwrites the English texts given here.
     */
    void initComponents()
        throws Exception
    {
        this.setTitle("Status Colors");
	    // BorderLayout lets the outer vertical box fill the CENTER region of the inherited content
	    // panel.
	    this.jPanelContent.setLayout( new BorderLayout());

	    // Creates all ten labels up front, so later code can set text on any index without a null
	    // check.
	    for(int i=0; i<this.jLabel.length; i++)
	    {
	    	this.jLabel[i] = new JLabel();
	    }

	    // English placeholder text, replaced by the localized string in setCurrentLocale.
	    this.jLabel[0].setText("Status Colors");

	    JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);

	    this.jLabel[1].setText("OK:");
	    // Setting the maximum and minimum equal to the preferred 110x20 stops BoxLayout from
	    // stretching or shrinking the caption, so the swatches line up in one column.
	    this.jLabel[1].setPreferredSize(new Dimension(110, 20));
	    this.jLabel[1].setMaximumSize(this.jLabel[1].getPreferredSize());
	    this.jLabel[1].setMinimumSize(this.jLabel[1].getPreferredSize());

	    this.jLabel[2].setText("Warning:");
	    this.jLabel[2].setPreferredSize(new Dimension(110, 20));
	    this.jLabel[2].setMaximumSize(this.jLabel[2].getPreferredSize());
	    this.jLabel[2].setMinimumSize(this.jLabel[2].getPreferredSize());

	    this.jLabel[3].setText("Error:");
	    this.jLabel[3].setPreferredSize(new Dimension(110, 20));
	    this.jLabel[3].setMaximumSize(this.jLabel[3].getPreferredSize());
	    this.jLabel[3].setMinimumSize(this.jLabel[3].getPreferredSize());

	    this.jLabel[4].setText("Info:");
	    this.jLabel[4].setPreferredSize(new Dimension(110, 20));
	    this.jLabel[4].setMaximumSize(this.jLabel[4].getPreferredSize());
	    this.jLabel[4].setMinimumSize(this.jLabel[4].getPreferredSize());

	    // Swatch for the OK status; its text stays centred and its size is fixed like the
	    // captions.
	    this.jLabelOKColor = new JLabel("OK");
	    this.jLabelOKColor.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	    // A JLabel is transparent by default, so without setOpaque(true) the background colour
	    // chosen for the swatch would never be painted.
	    this.jLabelOKColor.setOpaque(true);
	    this.jLabelOKColor.setBackground(Color.green);
	    this.jLabelOKColor.setHorizontalAlignment(SwingConstants.CENTER);
	    this.jLabelOKColor.setPreferredSize(new Dimension(110, 20));
	    this.jLabelOKColor.setMaximumSize(this.jLabelOKColor.getPreferredSize());
	    this.jLabelOKColor.setMinimumSize(this.jLabelOKColor.getPreferredSize());

	    this.jLabelWarningColor = new JLabel("Warning");
	    this.jLabelWarningColor.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	    this.jLabelWarningColor.setOpaque(true);
	    this.jLabelWarningColor.setBackground(Color.orange);
	    this.jLabelWarningColor.setHorizontalAlignment(SwingConstants.CENTER);
	    this.jLabelWarningColor.setPreferredSize(new Dimension(110, 20));
	    this.jLabelWarningColor.setMaximumSize(this.jLabelWarningColor.getPreferredSize());
	    this.jLabelWarningColor.setMinimumSize(this.jLabelWarningColor.getPreferredSize());


	    this.jLabelErrorColor = new JLabel("Error");
	    this.jLabelErrorColor.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	    this.jLabelErrorColor.setOpaque(true);
	    this.jLabelErrorColor.setBackground(Color.red);
	    // White text on the red Error swatch keeps it readable until the stored colours are
	    // loaded.
	    this.jLabelErrorColor.setForeground(Color.white);
	    this.jLabelErrorColor.setHorizontalAlignment(SwingConstants.CENTER);
	    this.jLabelErrorColor.setPreferredSize(new Dimension(110, 20));
	    this.jLabelErrorColor.setMaximumSize(this.jLabelErrorColor.getPreferredSize());
	    this.jLabelErrorColor.setMinimumSize(this.jLabelErrorColor.getPreferredSize());


	    this.jLabelNormalStatusColor = new JLabel("Info");
	    this.jLabelNormalStatusColor.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	    this.jLabelNormalStatusColor.setBackground(Color.white);
	    this.jLabelNormalStatusColor.setOpaque(true);
	    this.jLabelNormalStatusColor.setHorizontalAlignment(SwingConstants.CENTER);
	    this.jLabelNormalStatusColor.setPreferredSize(new Dimension(110, 20));
	    this.jLabelNormalStatusColor.setMaximumSize(this.jLabelNormalStatusColor.getPreferredSize());
	    this.jLabelNormalStatusColor.setMinimumSize(this.jLabelNormalStatusColor.getPreferredSize());


	    // Text buttons are fixed at 80x20, narrower than the 110x20 Background buttons, and each
	    // one registers this panel as its listener.
	    this.jButtonOKTextColor = new JButton("Text...");
	    this.jButtonOKTextColor.setPreferredSize(new Dimension(80, 20));
	    this.jButtonOKTextColor.setMaximumSize(this.jButtonOKTextColor.getPreferredSize());
	    this.jButtonOKTextColor.setMinimumSize(this.jButtonOKTextColor.getPreferredSize());
	    this.jButtonOKTextColor.addActionListener(this);

	    this.jButtonWarningTextColor = new JButton("Text...");
	    this.jButtonWarningTextColor.setPreferredSize(new Dimension(80, 20));
	    this.jButtonWarningTextColor.setMaximumSize(this.jButtonWarningTextColor.getPreferredSize());
	    this.jButtonWarningTextColor.setMinimumSize(this.jButtonWarningTextColor.getPreferredSize());
	    this.jButtonWarningTextColor.addActionListener(this);

	    this.jButtonErrorTextColor = new JButton("Text...");
	    this.jButtonErrorTextColor.setPreferredSize(new Dimension(80, 20));
	    this.jButtonErrorTextColor.setMaximumSize(this.jButtonErrorTextColor.getPreferredSize());
	    this.jButtonErrorTextColor.setMinimumSize(this.jButtonErrorTextColor.getPreferredSize());
	    this.jButtonErrorTextColor.addActionListener(this);

	    this.jButtonNormalStatusTextColor = new JButton("Text...");
	    this.jButtonNormalStatusTextColor.setPreferredSize(new Dimension(80, 20));
	    this.jButtonNormalStatusTextColor.setMaximumSize(this.jButtonNormalStatusTextColor.getPreferredSize());
	    this.jButtonNormalStatusTextColor.setMinimumSize(this.jButtonNormalStatusTextColor.getPreferredSize());
	    this.jButtonNormalStatusTextColor.addActionListener(this);

	    // Background buttons are fixed at 110x20 and register the same listener as the Text
	    // buttons.
	    this.jButtonOKBackColor = new JButton("Background...");
	    this.jButtonOKBackColor.setPreferredSize(new Dimension(110, 20));
	    this.jButtonOKBackColor.setMaximumSize(this.jButtonOKBackColor.getPreferredSize());
	    this.jButtonOKBackColor.setMinimumSize(this.jButtonOKBackColor.getPreferredSize());
	    this.jButtonOKBackColor.addActionListener(this);

	    this.jButtonWarningBackColor = new JButton("Background...");
	    this.jButtonWarningBackColor.setPreferredSize(new Dimension(110, 20));
	    this.jButtonWarningBackColor.setMaximumSize(this.jButtonWarningBackColor.getPreferredSize());
	    this.jButtonWarningBackColor.setMinimumSize(this.jButtonWarningBackColor.getPreferredSize());
	    this.jButtonWarningBackColor.addActionListener(this);

	    this.jButtonErrorBackColor = new JButton("Background...");
	    this.jButtonErrorBackColor.setPreferredSize(new Dimension(110, 20));
	    this.jButtonErrorBackColor.setMaximumSize(this.jButtonErrorBackColor.getPreferredSize());
	    this.jButtonErrorBackColor.setMinimumSize(this.jButtonErrorBackColor.getPreferredSize());
	    this.jButtonErrorBackColor.addActionListener(this);

	    this.jButtonNormalStatusBackColor = new JButton("Background...");
	    this.jButtonNormalStatusBackColor.setPreferredSize(new Dimension(110, 20));
	    this.jButtonNormalStatusBackColor.setMaximumSize(this.jButtonNormalStatusBackColor.getPreferredSize());
	    this.jButtonNormalStatusBackColor.setMinimumSize(this.jButtonNormalStatusBackColor.getPreferredSize());
	    this.jButtonNormalStatusBackColor.addActionListener(this);

	    // Left at its natural size so the localized text is never cut off.
	    this.jButtonResetDefault = new JButton("Reset to Defaults");
	    this.jButtonResetDefault.addActionListener(this);

	    // Layout nesting: applicationBox holds applicationUpBox and a glue; the up box holds the
	    // heading row, four status rows, a strut and the reset row.
	    Box applicationBox = Box.createVerticalBox();
	    Box applicationUpBox = Box.createVerticalBox();
	    Box applicationBoxRow0 = Box.createHorizontalBox();
	    Box applicationBoxRow1 = Box.createHorizontalBox();
	    Box applicationBoxRow2 = Box.createHorizontalBox();
	    Box applicationBoxRow3 = Box.createHorizontalBox();
	    Box applicationBoxRow4 = Box.createHorizontalBox();
	    Box applicationBoxRow5 = Box.createHorizontalBox();

	    applicationBox.add(applicationUpBox);
	    // Vertical glue below the fixed-height up box takes any extra height, so the rows stay at
	    // the top of the page.
	    applicationBox.add(Box.createVerticalGlue());

	    applicationUpBox.add(applicationBoxRow0);
	    applicationUpBox.add(applicationBoxRow1);
	    applicationUpBox.add(applicationBoxRow2);
	    applicationUpBox.add(applicationBoxRow3);
	    applicationUpBox.add(applicationBoxRow4);

        // A fixed 315-pixel gap that pushes the reset row well below the status rows; the same 315
        // is part of the height sum below.
        applicationUpBox.add(Box.createVerticalStrut(315));

	    applicationUpBox.add(applicationBoxRow5);

	    // Height is 10+50+5+80+315+30 = 490 pixels, and width 2048 acts as a fill-the-width cap;
	    // because minimum equals maximum equals preferred, the box keeps exactly 490 pixels of
	    // height.
	    applicationUpBox.setPreferredSize(new Dimension(2048, 10+50+5+16*5+315+30));
	    applicationUpBox.setMaximumSize(applicationUpBox.getPreferredSize());
	    applicationUpBox.setMinimumSize(applicationUpBox.getPreferredSize());

	    // The heading row is inset 10 pixels at the sides, and the status rows are inset 20, so
	    // they sit indented under the heading and separator.
	    applicationBoxRow0.setBorder(BorderFactory.createEmptyBorder( 5, 10, 5, 10));
	    applicationBoxRow0.add(this.jLabel[0]);
	    applicationBoxRow0.add(Box.createHorizontalStrut(5));
	    applicationBoxRow0.add( jSeparator1);

	    // Each status row places caption, swatch, Text button and Background button left to right
	    // with 5-pixel struts between them.
	    applicationBoxRow1.setBorder(BorderFactory.createEmptyBorder( 5, 20, 5, 20));
	    applicationBoxRow1.add(this.jLabel[1]);
	    applicationBoxRow1.add(Box.createHorizontalStrut(5));
	    applicationBoxRow1.add(this.jLabelOKColor);
	    applicationBoxRow1.add(Box.createHorizontalStrut(5));
	    applicationBoxRow1.add(this.jButtonOKTextColor);
	    applicationBoxRow1.add(Box.createHorizontalStrut(5));
	    applicationBoxRow1.add(this.jButtonOKBackColor);
	    // Trailing horizontal glue absorbs extra width, so the fixed-size widgets stay packed on
	    // the left.
	    applicationBoxRow1.add(Box.createHorizontalGlue());

	    applicationBoxRow2.setBorder(BorderFactory.createEmptyBorder( 5, 20, 5, 20));
	    applicationBoxRow2.add(this.jLabel[2]);
	    applicationBoxRow2.add(Box.createHorizontalStrut(5));
	    applicationBoxRow2.add(this.jLabelWarningColor);
	    applicationBoxRow2.add(Box.createHorizontalStrut(5));
	    applicationBoxRow2.add(this.jButtonWarningTextColor);
	    applicationBoxRow2.add(Box.createHorizontalStrut(5));
	    applicationBoxRow2.add(this.jButtonWarningBackColor);
	    applicationBoxRow2.add(Box.createHorizontalGlue());

	    applicationBoxRow3.setBorder(BorderFactory.createEmptyBorder( 5, 20, 5, 20));
	    applicationBoxRow3.add(this.jLabel[3]);
	    applicationBoxRow3.add(Box.createHorizontalStrut(5));
	    applicationBoxRow3.add(this.jLabelErrorColor);
	    applicationBoxRow3.add(Box.createHorizontalStrut(5));
	    applicationBoxRow3.add(this.jButtonErrorTextColor);
	    applicationBoxRow3.add(Box.createHorizontalStrut(5));
	    applicationBoxRow3.add(this.jButtonErrorBackColor);
	    applicationBoxRow3.add(Box.createHorizontalGlue());


	    applicationBoxRow4.setBorder(BorderFactory.createEmptyBorder( 5, 20, 5, 20));
	    applicationBoxRow4.add(this.jLabel[4]);
	    applicationBoxRow4.add(Box.createHorizontalStrut(5));
	    applicationBoxRow4.add(this.jLabelNormalStatusColor);
	    applicationBoxRow4.add(Box.createHorizontalStrut(5));
	    applicationBoxRow4.add(this.jButtonNormalStatusTextColor);
	    applicationBoxRow4.add(Box.createHorizontalStrut(5));
	    applicationBoxRow4.add(this.jButtonNormalStatusBackColor);
	    applicationBoxRow4.add(Box.createHorizontalGlue());

	    applicationBoxRow5.setBorder(BorderFactory.createEmptyBorder( 5, 20, 5, 20));
	    applicationBoxRow5.add(this.jButtonResetDefault);
	    applicationBoxRow5.add(Box.createHorizontalGlue());

	    // Only the outer box is attached to the content panel; every other component reaches the
	    // screen through it.
	    jPanelContent.add(applicationBox, BorderLayout.CENTER);

        // set the current locale
        setCurrentLocale();

    }

    /**
     * Sets all visible strings from NMSResource lookups; the four Text buttons share one key, and
     * the four Background buttons share another.
     */
    public void setCurrentLocale()
    {
	    this.setTitle( NMSResource.getUIString("status_color"));
	    this.jButtonResetDefault.setText( NMSResource.getUIString("reset_to_default"));
	    // The heading and the page title share the same resource key.
	    this.jLabel[0].setText( NMSResource.getUIString("status_color"));

	    // Row captions add a trailing colon to the same status keys that the swatches show without
	    // one.
	    this.jLabel[1].setText(NMSResource.getUIString("status_ok")+":");
	    this.jLabel[2].setText(NMSResource.getUIString("status_warning")+":");
	    this.jLabel[3].setText(NMSResource.getUIString("status_error")+":");
	    this.jLabel[4].setText(NMSResource.getUIString("status_info")+":");

	    this.jLabelOKColor.setText( NMSResource.getUIString("status_ok"));
	    this.jLabelWarningColor.setText( NMSResource.getUIString("status_warning"));
	    this.jLabelErrorColor.setText( NMSResource.getUIString("status_error"));
	    this.jLabelNormalStatusColor.setText( NMSResource.getUIString("status_info"));

	    this.jButtonOKTextColor.setText( NMSResource.getUIString("text"));
	    this.jButtonWarningTextColor.setText( NMSResource.getUIString("text"));
	    this.jButtonErrorTextColor.setText( NMSResource.getUIString("text"));
	    this.jButtonNormalStatusTextColor.setText( NMSResource.getUIString("text"));

	    this.jButtonOKBackColor.setText( NMSResource.getUIString("background"));
	    this.jButtonWarningBackColor.setText( NMSResource.getUIString("background"));
	    this.jButtonErrorBackColor.setText( NMSResource.getUIString("background"));
	    this.jButtonNormalStatusBackColor.setText( NMSResource.getUIString("background"));
    }


    /**
     * Copies the eight stored colours onto the four swatches; it needs the labels built by
     * initComponents to exist.
     */
    public void loadPreferencesSetting()
    {
        //status color
        this.jLabelOKColor.setBackground(preferences.eventOkStatusBG);
        this.jLabelOKColor.setForeground(preferences.eventOkStatusFG);

        this.jLabelWarningColor.setBackground(preferences.eventWarningStatusBG);
        this.jLabelWarningColor.setForeground(preferences.eventWarningStatusFG);

        this.jLabelErrorColor.setBackground(preferences.eventErrorStatusBG);
        this.jLabelErrorColor.setForeground(preferences.eventErrorStatusFG);

        this.jLabelNormalStatusColor.setBackground(preferences.eventNormalStatusBG);
        this.jLabelNormalStatusColor.setForeground(preferences.eventNormalStatusFG);
	}

    /**
     * Always returns true, so this page never rejects a change; every colour comes from the
     * chooser dialog or from the default constants.
     */
    public boolean checkPreferencesSetting()
    {
		return true;
	}

    /**
     * Writes the swatch colours back into the Preferences fields, the reverse of
     * loadPreferencesSetting. Dialog picks and resets are held only on the labels until this runs.
     */
    public void applyPreferencesSetting()
    {
        // status color
        preferences.eventOkStatusBG = this.jLabelOKColor.getBackground();
        preferences.eventOkStatusFG = this.jLabelOKColor.getForeground();
        preferences.eventWarningStatusBG = this.jLabelWarningColor.getBackground();
        preferences.eventWarningStatusFG = this.jLabelWarningColor.getForeground();

        preferences.eventErrorStatusBG = this.jLabelErrorColor.getBackground();
        preferences.eventErrorStatusFG = this.jLabelErrorColor.getForeground();

        preferences.eventNormalStatusBG = this.jLabelNormalStatusColor.getBackground();
        preferences.eventNormalStatusFG = this.jLabelNormalStatusColor.getForeground();
    }

    /**
     * Puts the Preferences default constants onto the swatches only; the stored settings stay
     * unchanged until applyPreferencesSetting is called.
     */
    private void reset2Defaults()
    {
        //status color
        this.jLabelOKColor.setBackground(Preferences.EVENT_OK_STATUS_BG);
        this.jLabelOKColor.setForeground(Preferences.EVENT_OK_STATUS_FG);

        this.jLabelWarningColor.setBackground(Preferences.EVENT_WARNING_STATUS_BG);
        this.jLabelWarningColor.setForeground(Preferences.EVENT_WARNING_STATUS_FG);

        this.jLabelErrorColor.setBackground(Preferences.EVENT_ERROR_STATUS_BG);
        this.jLabelErrorColor.setForeground(Preferences.EVENT_ERROR_STATUS_FG);

        this.jLabelNormalStatusColor.setBackground(Preferences.EVENT_NORMAL_STATUS_BG);
        this.jLabelNormalStatusColor.setForeground(Preferences.EVENT_NORMAL_STATUS_FG);
	}

	/**
	 * Handles all nine buttons. The reset button restores the defaults, and each colour button
	 * opens a modal dialog on this panel, seeded with the swatch's current colour.
	 */
	public void actionPerformed(
		ActionEvent arg0)
	{
		// Buttons are matched by reference, so the branch order does not matter; each source
		// matches at most one button.
		Object source = arg0.getSource();
		JColorChooser color_chooser = new JColorChooser();
		color_chooser.setLocale( NMSResource.getCurrentLocale());
	    color_chooser.updateUI();
	    System.err.println(color_chooser.getLocale().toString());
		// Reset is handled without a dialog and changes all eight swatch colours at once.
		if( source == this.jButtonResetDefault)
		{
			this.reset2Defaults();
		}
        else
        if( source == this.jButtonOKTextColor)
        {
	        // showDialog blocks until the user closes the dialog and returns null when it is
	        // cancelled.
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_OK_text_color"),this.jLabelOKColor.getForeground());
	        // A null result from a cancelled dialog leaves the swatch, and so the pending colour,
	        // unchanged.
	        if( color != null)
				this.jLabelOKColor.setForeground(color);		

        }
        else
        if( source == this.jButtonWarningTextColor)
        {
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_Warning_text_color"),this.jLabelWarningColor.getForeground());
	        if( color != null)
				this.jLabelWarningColor.setForeground(color);		

        }
        else
        if( source == this.jButtonErrorTextColor)
        {
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_Error_text_color"),this.jLabelErrorColor.getForeground());
	        if( color != null)
				this.jLabelErrorColor.setForeground(color);		

        }
        else
        if( source == this.jButtonNormalStatusTextColor)
        {
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_Normal_Status_text_color"),this.jLabelNormalStatusColor.getForeground());
	        if( color != null)
				this.jLabelNormalStatusColor.setForeground(color);		

        }
        else
        if( source == this.jButtonOKBackColor)
        {
	        // The Background branches have the same shape as the Text branches but read and set
	        // getBackground instead of the foreground.
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_OK_text_color"),this.jLabelOKColor.getBackground());
	        if( color != null)
				this.jLabelOKColor.setBackground(color);		

        }
        else
        if( source == this.jButtonWarningBackColor)
        {
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_Warning_text_color"),this.jLabelWarningColor.getBackground());
	        if( color != null)
				this.jLabelWarningColor.setBackground(color);		

        }
        else
        if( source == this.jButtonErrorBackColor)
        {
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_Error_text_color"),this.jLabelErrorColor.getBackground());
	        if( color != null)
				this.jLabelErrorColor.setBackground(color);		

        }
        else
        if( source == this.jButtonNormalStatusBackColor)
        {
	        Color color = JColorChooser.showDialog(this,NMSResource.getUIString("Change_Normal_Status_text_color"),this.jLabelNormalStatusColor.getBackground());
	        if( color != null)
				this.jLabelNormalStatusColor.setBackground(color);		

        }
	}

}
