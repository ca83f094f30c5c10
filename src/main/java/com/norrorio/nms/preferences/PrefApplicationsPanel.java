/*
 * Swing preferences page for external programs: Telnet, SSH, web browser, ping and PDF viewer rows
 * of a caption, path field and "..." file-chooser button, most followed by a "Use Default"
 * checkbox, plus a button that restores built-in defaults. The constructor builds the layout and
 * then copies the shared Preferences object's paths and flags into the widgets.
 * applyPreferencesSetting copies them back, so edits reach that object only when it is called.
 * Every button and checkbox reports to actionPerformed, which dispatches on the event source.
 * checkDefaultSelected keeps each field and its chooser button disabled while its checkbox is
 * ticked, and is rerun after every change to the checkboxes made in code.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * <p>Title: PrefApplicationsPanel</p>
 * <p>Description: Preferences Applications Panel</p>
 */

public class PrefApplicationsPanel extends PreferenceContentPanel implements ActionListener {

	/**
	 * Shared settings object read in loadPreferencesSetting and written in
	 * applyPreferencesSetting; its fields are assigned directly, so the caller's instance is
	 * modified in place.
	 */
	private Preferences preferences = null;
	/**
	 * initComponents creates all ten labels before any setText, so each slot is non-null once
	 * construction succeeds; slots 0 to 5 carry the heading and the five row captions.
	 */
	private JLabel[] jLabel = new JLabel[10];
	private JButton jButtonResetDefault;
	private JTextField jTextFieldTelnet;
	private JTextField jTextFieldSSH;
	private JTextField jTextFieldWebBrowser;
	private JTextField jTextFieldPing;
	private JTextField jTextFieldPdfViewer;
	private JButton jButtonTelnetFileChooser;
	private JButton jButtonSSHFileChooser;
	private JButton jButtonWebBrowserFileChooser;
	private JButton jButtonPingFileChooser;
	private JButton jButtonPdfViewerFileChooser;
	private JCheckBox jCheckBoxTelnetDefault;
	private JCheckBox jCheckBoxSSHDefault;
	private JCheckBox jCheckBoxWebBrowserDefault;
	private JCheckBox jCheckBoxPingDefault;
	private JCheckBox jCheckBoxPdfViewerDefault;
	/**
	 * Directory the last file dialog was showing, kept across chooser clicks so the next dialog
	 * reopens there; null until a dialog first records it, in which case JFileChooser starts in
	 * its own default directory.
	 */
	private String currentDirectoryPath = null;
	
	/**
	 * Order matters: loadPreferencesSetting writes into widgets that initComponents creates, so
	 * swapping the two calls would throw a NullPointerException. The catch below would swallow it,
	 * and any other exception, and only print the stack trace, leaving a partly filled panel.
	 */
	public PrefApplicationsPanel(Preferences preferences) {
		this.preferences = preferences;
		try {
			initComponents();
			loadPreferencesSetting();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds every widget with English captions, lays them out, and finishes with setCurrentLocale
	 * to swap in localized text. The English strings therefore remain visible only for captions
	 * that method leaves alone: Telnet, SSH and Ping.
	 */
	void initComponents() throws Exception {
		this.setTitle("Applications");
		
		jPanelContent.setLayout(new BorderLayout());
		
		for (int i = 0; i < 10; i++) {
			jLabel[i] = new JLabel();
		}
		jLabel[0].setText("External Applications");

		JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);
		
		jLabel[1].setText("Telnet:");
		// Giving preferred, maximum and minimum the same size stops the horizontal BoxLayout from
		// stretching or shrinking the caption, so all five captions stay 90 pixels wide and the
		// fields line up in one column. The same pattern fixes the 300-pixel fields, 30-pixel
		// buttons and 200-pixel checkboxes below.
		jLabel[1].setPreferredSize(new Dimension(90, 20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());
		
		jLabel[2].setText("SSH:");
		jLabel[2].setPreferredSize(new Dimension(90, 20));
		jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
		jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());
		
		jLabel[3].setText("WEB Browser:");
		jLabel[3].setPreferredSize(new Dimension(90, 20));
		jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
		jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());

		jLabel[4].setText("Ping:");
		jLabel[4].setPreferredSize(new Dimension(90, 20));
		jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
		jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());
		
		jLabel[5].setText("PDF Viwer:");
		jLabel[5].setPreferredSize(new Dimension(90, 20));
		jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
		jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());
		
		jTextFieldTelnet = new JTextField();
		jTextFieldTelnet.setPreferredSize(new Dimension(300, 20));
		jTextFieldTelnet.setMaximumSize(jTextFieldTelnet.getPreferredSize());
		jTextFieldTelnet.setMinimumSize(jTextFieldTelnet.getPreferredSize());
		
		jTextFieldSSH = new JTextField();
		jTextFieldSSH.setPreferredSize(new Dimension(300, 20));
		jTextFieldSSH.setMaximumSize(jTextFieldSSH.getPreferredSize());
		jTextFieldSSH.setMinimumSize(jTextFieldSSH.getPreferredSize());
		
		jTextFieldWebBrowser = new JTextField();
		jTextFieldWebBrowser.setPreferredSize(new Dimension(300, 20));
		jTextFieldWebBrowser.setMaximumSize(jTextFieldWebBrowser.getPreferredSize());
		jTextFieldWebBrowser.setMinimumSize(jTextFieldWebBrowser.getPreferredSize());
		
		jTextFieldPing = new JTextField();
		jTextFieldPing.setPreferredSize(new Dimension(300, 20));
		jTextFieldPing.setMaximumSize(jTextFieldPing.getPreferredSize());
		jTextFieldPing.setMinimumSize(jTextFieldPing.getPreferredSize());
		
		jTextFieldPdfViewer = new JTextField();
		jTextFieldPdfViewer.setPreferredSize(new Dimension(300, 20));
		jTextFieldPdfViewer.setMaximumSize(jTextFieldPdfViewer.getPreferredSize());
		jTextFieldPdfViewer.setMinimumSize(jTextFieldPdfViewer.getPreferredSize());
		
		jButtonTelnetFileChooser = new JButton("...");
		jButtonTelnetFileChooser.addActionListener(this);
		jButtonTelnetFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonTelnetFileChooser.setMaximumSize(jButtonTelnetFileChooser.getPreferredSize());
		jButtonTelnetFileChooser.setMinimumSize(jButtonTelnetFileChooser.getPreferredSize());
		
		jButtonSSHFileChooser = new JButton("...");
		jButtonSSHFileChooser.addActionListener(this);
		jButtonSSHFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonSSHFileChooser.setMaximumSize(jButtonSSHFileChooser.getPreferredSize());
		jButtonSSHFileChooser.setMinimumSize(jButtonSSHFileChooser.getPreferredSize());
		
		jButtonWebBrowserFileChooser = new JButton("...");
		jButtonWebBrowserFileChooser.addActionListener(this);
		jButtonWebBrowserFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonWebBrowserFileChooser.setMaximumSize(jButtonWebBrowserFileChooser.getPreferredSize());
		jButtonWebBrowserFileChooser.setMinimumSize(jButtonWebBrowserFileChooser.getPreferredSize());
		
		jButtonPingFileChooser = new JButton("...");
		jButtonPingFileChooser.addActionListener(this);
		jButtonPingFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonPingFileChooser.setMaximumSize(jButtonPingFileChooser.getPreferredSize());
		jButtonPingFileChooser.setMinimumSize(jButtonPingFileChooser.getPreferredSize());
		
		jButtonPdfViewerFileChooser = new JButton("...");
		jButtonPdfViewerFileChooser.addActionListener(this);
		jButtonPdfViewerFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonPdfViewerFileChooser.setMaximumSize(jButtonPdfViewerFileChooser.getPreferredSize());
		jButtonPdfViewerFileChooser.setMinimumSize(jButtonPdfViewerFileChooser.getPreferredSize());
		
		// Each Use Default checkbox notifies this panel on every click; actionPerformed then
		// writes that row's default text and calls checkDefaultSelected.
		jCheckBoxTelnetDefault = new JCheckBox("Use Default");
		jCheckBoxTelnetDefault.addActionListener(this);
		jCheckBoxTelnetDefault.setPreferredSize(new Dimension(200, 20));
		jCheckBoxTelnetDefault.setMaximumSize(jCheckBoxTelnetDefault.getPreferredSize());
		jCheckBoxTelnetDefault.setMinimumSize(jCheckBoxTelnetDefault.getPreferredSize());
		
		jCheckBoxSSHDefault = new JCheckBox("Use Default");
		jCheckBoxSSHDefault.addActionListener(this);
		jCheckBoxSSHDefault.setPreferredSize(new Dimension(200, 20));
		jCheckBoxSSHDefault.setMaximumSize(jCheckBoxSSHDefault.getPreferredSize());
		jCheckBoxSSHDefault.setMinimumSize(jCheckBoxSSHDefault.getPreferredSize());
		
		jCheckBoxWebBrowserDefault = new JCheckBox("Use Default");
		jCheckBoxWebBrowserDefault.addActionListener(this);
		jCheckBoxWebBrowserDefault.setPreferredSize(new Dimension(200, 20));
		jCheckBoxWebBrowserDefault.setMaximumSize(jCheckBoxWebBrowserDefault.getPreferredSize());
		jCheckBoxWebBrowserDefault.setMinimumSize(jCheckBoxWebBrowserDefault.getPreferredSize());
		
		jCheckBoxPingDefault = new JCheckBox("Use Default");
		jCheckBoxPingDefault.addActionListener(this);
		jCheckBoxPingDefault.setPreferredSize(new Dimension(200, 20));
		jCheckBoxPingDefault.setMaximumSize(jCheckBoxPingDefault.getPreferredSize());
		jCheckBoxPingDefault.setMinimumSize(jCheckBoxPingDefault.getPreferredSize());
		
		jCheckBoxPdfViewerDefault = new JCheckBox("Use Default");
		jCheckBoxPdfViewerDefault.addActionListener(this);
		jCheckBoxPdfViewerDefault.setPreferredSize(new Dimension(200, 20));
		jCheckBoxPdfViewerDefault.setMaximumSize(jCheckBoxPdfViewerDefault.getPreferredSize());
		jCheckBoxPdfViewerDefault.setMinimumSize(jCheckBoxPdfViewerDefault.getPreferredSize());

		jButtonResetDefault = new JButton("Reset to Defaults");
		jButtonResetDefault.addActionListener(this);
		
		// panelBox stacks the fixed-size inner box above vertical glue, so any extra height goes
		// to the glue and the rows stay pinned to the top. Rows 1 to 6 each end in horizontal
		// glue, which keeps their contents left-aligned.
		Box panelBox = Box.createVerticalBox();
		Box applicationUpBox = Box.createVerticalBox();
		Box panelBoxRow0 = Box.createHorizontalBox();
		Box panelBoxRow1 = Box.createHorizontalBox();
		Box panelBoxRow2 = Box.createHorizontalBox();
		Box panelBoxRow3 = Box.createHorizontalBox();
		Box panelBoxRow4 = Box.createHorizontalBox();
		Box panelBoxRow5 = Box.createHorizontalBox();
		Box panelBoxRow6 = Box.createHorizontalBox();
		panelBox.add(applicationUpBox);
		panelBox.add(Box.createVerticalGlue());
		applicationUpBox.add(panelBoxRow0);
		applicationUpBox.add(panelBoxRow1);
		applicationUpBox.add(panelBoxRow2);
		applicationUpBox.add(panelBoxRow3);
		applicationUpBox.add(panelBoxRow4);
		applicationUpBox.add(panelBoxRow5);
		// Fixed 285-pixel gap separating the PDF viewer row from the reset row, placing the reset
		// button well below the application rows.
		applicationUpBox.add(Box.createVerticalStrut(280+5));
		applicationUpBox.add(panelBoxRow6);
		// Pins the inner box at 2048 by 490 pixels, so its rows and the gap above the reset button
		// keep their spacing when the page grows taller.
		applicationUpBox.setPreferredSize(new Dimension(2048, 490));
		applicationUpBox.setMaximumSize(applicationUpBox.getPreferredSize());
		applicationUpBox.setMinimumSize(applicationUpBox.getPreferredSize());
		
		panelBoxRow0.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		panelBoxRow0.add(jLabel[0]);
		panelBoxRow0.add(Box.createHorizontalStrut(5));
		panelBoxRow0.add(jSeparator1);
		
		panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(5,20,5,20));
		panelBoxRow1.add(jLabel[1]);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jTextFieldTelnet);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jButtonTelnetFileChooser);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jCheckBoxTelnetDefault);
		panelBoxRow1.add(Box.createHorizontalGlue());

		panelBoxRow2.setBorder(BorderFactory.createEmptyBorder(5,20,5,20));
		panelBoxRow2.add(jLabel[2]);
		panelBoxRow2.add(Box.createHorizontalStrut(5));
		panelBoxRow2.add(jTextFieldSSH);
		panelBoxRow2.add(Box.createHorizontalStrut(5));
		panelBoxRow2.add(jButtonSSHFileChooser);
		panelBoxRow2.add(Box.createHorizontalStrut(5));
		panelBoxRow2.add(Box.createHorizontalGlue());
		
		panelBoxRow3.setBorder(BorderFactory.createEmptyBorder(5,20,5,20));
		panelBoxRow3.add(jLabel[3]);
		panelBoxRow3.add(Box.createHorizontalStrut(5));
		panelBoxRow3.add(jTextFieldWebBrowser);
		panelBoxRow3.add(Box.createHorizontalStrut(5));
		panelBoxRow3.add(jButtonWebBrowserFileChooser);
		panelBoxRow3.add(Box.createHorizontalStrut(5));
		panelBoxRow3.add(jCheckBoxWebBrowserDefault);
		panelBoxRow3.add(Box.createHorizontalGlue());
		
		panelBoxRow4.setBorder(BorderFactory.createEmptyBorder(5,20,5,20));
		panelBoxRow4.add(jLabel[4]);
		panelBoxRow4.add(Box.createHorizontalStrut(5));
		panelBoxRow4.add(jTextFieldPing);
		panelBoxRow4.add(Box.createHorizontalStrut(5));
		panelBoxRow4.add(jButtonPingFileChooser);
		panelBoxRow4.add(Box.createHorizontalStrut(5));
		panelBoxRow4.add(jCheckBoxPingDefault);
		panelBoxRow4.add(Box.createHorizontalGlue());
		
		panelBoxRow5.setBorder(BorderFactory.createEmptyBorder(5,20,5,20));
		panelBoxRow5.add(jLabel[5]);
		panelBoxRow5.add(Box.createHorizontalStrut(5));
		panelBoxRow5.add(jTextFieldPdfViewer);
		panelBoxRow5.add(Box.createHorizontalStrut(5));
		panelBoxRow5.add(jButtonPdfViewerFileChooser);
		panelBoxRow5.add(Box.createHorizontalStrut(5));
		panelBoxRow5.add(jCheckBoxPdfViewerDefault);
		panelBoxRow5.add(Box.createHorizontalGlue());

		panelBoxRow6.setBorder(BorderFactory.createEmptyBorder(5,20,5,20));
		panelBoxRow6.add(jButtonResetDefault);
		panelBoxRow6.add(Box.createHorizontalGlue());
		
		jPanelContent.add(panelBox, BorderLayout.CENTER);
		
		this.setCurrentLocale();
	}
	
	/**
	 * Replaces captions with strings looked up by key in NMSResource for the current locale. Only
	 * the web browser caption gets a colon appended here. The Telnet, SSH and Ping captions and
	 * the "..." buttons keep the text set in initComponents.
	 */
	public void setCurrentLocale() {
		this.setTitle(NMSResource.getUIString("applications"));
		jLabel[0].setText(NMSResource.getUIString("external_applications"));
		jLabel[3].setText(NMSResource.getUIString("WEB_Browser")+":");
		jLabel[5].setText(NMSResource.getUIString("pdf_viewer"));
		jCheckBoxTelnetDefault.setText(NMSResource.getUIString("use_default"));
		jCheckBoxSSHDefault.setText(NMSResource.getUIString("use_default"));
		jCheckBoxWebBrowserDefault.setText(NMSResource.getUIString("use_default"));
		jCheckBoxPingDefault.setText(NMSResource.getUIString("use_default"));
		jCheckBoxPdfViewerDefault.setText(NMSResource.getUIString("use_default"));
		jButtonResetDefault.setText(NMSResource.getUIString("reset_to_default"));
	}
	
	/**
	 * Copies each stored path into its field and tooltip and each stored flag into its checkbox.
	 * JCheckBox.setSelected fires no ActionEvent, so actionPerformed does not run here; the final
	 * checkDefaultSelected call is what brings the enabled states of the fields and buttons in
	 * line with the loaded flags.
	 */
	public void loadPreferencesSetting() {
		jTextFieldTelnet.setText(preferences.telnetAP);
		jTextFieldTelnet.setToolTipText(preferences.telnetAP);
		jCheckBoxTelnetDefault.setSelected(preferences.telnetAPDefault);
		
		jTextFieldSSH.setText(preferences.sshAP);
		jTextFieldSSH.setToolTipText(preferences.sshAP);
		jCheckBoxSSHDefault.setSelected(preferences.sshAPDefault);
		
		jTextFieldWebBrowser.setText(preferences.webBrowserAP);
		jTextFieldWebBrowser.setToolTipText(preferences.webBrowserAP);
		jCheckBoxWebBrowserDefault.setSelected(preferences.webBrowserAPDefault);
		
		jTextFieldPing.setText(preferences.pingAP);
		jTextFieldPing.setToolTipText(preferences.pingAP);
		jCheckBoxPingDefault.setSelected(preferences.pingAPDefault);
		
		jTextFieldPdfViewer.setText(preferences.pdfViewerAP);
		jTextFieldPdfViewer.setToolTipText(preferences.pdfViewerAP);
		jCheckBoxPdfViewerDefault.setSelected(preferences.pdfViewerAPDefault);
		
		checkDefaultSelected(); // re-check after reloading setting
	}
	
	/**
	 * Performs no validation: true is returned whatever the fields hold, including empty paths.
	 */
	public boolean checkPreferencesSetting() {
		
		return true;
	}
	
	/**
	 * Writes the widget values back into the shared Preferences fields; until this runs, reset and
	 * chooser edits live only in the widgets. Disabled fields are saved as well, so a row with Use
	 * Default ticked stores its field's current text alongside the true flag.
	 */
	public void applyPreferencesSetting() {
		// Logs the trimmed Telnet path to standard output on every apply.
		System.out.println("savePreferencesSetting jTextFieldTelnet="+jTextFieldTelnet.getText().trim());
		// Surrounding whitespace is stripped, e.g. "  ping.exe " is saved as "ping.exe" and a
		// field holding only spaces is saved as an empty string.
		preferences.telnetAP         = jTextFieldTelnet.getText().trim();
		preferences.telnetAPDefault  = jCheckBoxTelnetDefault.isSelected();
		preferences.sshAP            = jTextFieldSSH.getText().trim();
		preferences.sshAPDefault     = jCheckBoxSSHDefault.isSelected();
		preferences.webBrowserAP     = jTextFieldWebBrowser.getText().trim();
		preferences.webBrowserAPDefault = jCheckBoxWebBrowserDefault.isSelected();
		preferences.pingAP           = jTextFieldPing.getText().trim();
		preferences.pingAPDefault    = jCheckBoxPingDefault.isSelected();
		preferences.pdfViewerAP      = jTextFieldPdfViewer.getText().trim();
		preferences.pdfViewerAPDefault = jCheckBoxPdfViewerDefault.isSelected();
	}
	
	/**
	 * Restores built-in paths and checkbox states in the widgets only; the Preferences object
	 * changes only at the next applyPreferencesSetting. Telnet, web browser, ping and PDF viewer
	 * become ticked defaults, while SSH gets an empty path with its box cleared, leaving its field
	 * editable. setSelected fires no ActionEvent here either, so the closing checkDefaultSelected
	 * call is what updates the enabled states.
	 */
	private void reset2Defaults() {
		jTextFieldTelnet.setText("telnet.exe");
		jTextFieldTelnet.setToolTipText("telnet.exe");
		jCheckBoxTelnetDefault.setSelected(true);
		
		jTextFieldSSH.setText("");
		jTextFieldSSH.setToolTipText("");
		jCheckBoxSSHDefault.setSelected(false);
		
		jTextFieldWebBrowser.setText("iexplore.exe");
		jTextFieldWebBrowser.setToolTipText("iexplore.exe");
		jCheckBoxWebBrowserDefault.setSelected(true);
		
		jTextFieldPing.setText("ping.exe");
		jTextFieldPing.setToolTipText("ping.exe");
		jCheckBoxPingDefault.setSelected(true);
		
		jTextFieldPdfViewer.setText("AcroRd32.exe");
		jTextFieldPdfViewer.setToolTipText("AcroRd32.exe");
		jCheckBoxPdfViewerDefault.setSelected(true);
		
		checkDefaultSelected(); // re-check after reset to defaults
	}

	/**
	 * A ticked checkbox disables its path field and "..." button, and a cleared one enables them,
	 * so after each call all five pairs match their checkboxes. Only the checkboxes are read; no
	 * text is changed.
	 */
	private void checkDefaultSelected() {
		if (jCheckBoxTelnetDefault.isSelected()) {
			jTextFieldTelnet.setEnabled(false); // disable the TextFiled
			jButtonTelnetFileChooser.setEnabled(false); // disable the Button
		} else {
			jTextFieldTelnet.setEnabled(true); // enable the TextFiled
			jButtonTelnetFileChooser.setEnabled(true); // enable the Button
		}

		if (jCheckBoxSSHDefault.isSelected()) {
			jTextFieldSSH.setEnabled(false); // disable the TextFiled
			jButtonSSHFileChooser.setEnabled(false); // disable the Button
		} else {
			jTextFieldSSH.setEnabled(true); // enable the TextFiled
			jButtonSSHFileChooser.setEnabled(true); // enable the Button
		}
		
		if (jCheckBoxWebBrowserDefault.isSelected()) {
			jTextFieldWebBrowser.setEnabled(false); // disable the TextFiled
			jButtonWebBrowserFileChooser.setEnabled(false); // disable the Button
		} else {
			jTextFieldWebBrowser.setEnabled(true); // enable the TextFiled
			jButtonWebBrowserFileChooser.setEnabled(true); // enable the Button
		}
		
		if (jCheckBoxPingDefault.isSelected()) {
			jTextFieldPing.setEnabled(false); // disable the TextFiled
			jButtonPingFileChooser.setEnabled(false); // disable the Button
		} else {
			jTextFieldPing.setEnabled(true); // enable the TextFiled
			jButtonPingFileChooser.setEnabled(true); // enable the Button
		}
		
		if (jCheckBoxPdfViewerDefault.isSelected()) {
			jTextFieldPdfViewer.setEnabled(false); // disable the TextFiled
			jButtonPdfViewerFileChooser.setEnabled(false); // disable the Button
		} else {
			jTextFieldPdfViewer.setEnabled(true); // enable the TextFiled
			jButtonPdfViewerFileChooser.setEnabled(true); // enable the Button
		}
	}
	
	/**
	 * Dispatches by comparing the event source with each component reference. The reset and
	 * chooser buttons are handled in the first chain and the checkboxes in the second; a source
	 * matches at most one branch, so at most one action runs per event.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj == jButtonResetDefault) {
			// for Reset to Defaults
			reset2Defaults();
		} else if (    obj == jButtonTelnetFileChooser
				    || obj == jButtonSSHFileChooser
				    || obj == jButtonWebBrowserFileChooser
				    || obj == jButtonPingFileChooser
				    || obj == jButtonPdfViewerFileChooser) {
			// for the application file choosers

			JFileChooser fileChooser = null;
			// Reopen where the previous dialog was left; before that, JFileChooser opens its
			// default directory.
			if (currentDirectoryPath == null) {
				fileChooser = new JFileChooser();
			} else {
				fileChooser = new JFileChooser(currentDirectoryPath);
			}
			// Applies the application's current locale, and updateUI rebuilds the chooser's look
			// so its buttons and labels appear in that language before the dialog opens.
			fileChooser.setLocale(NMSResource.getCurrentLocale());
			fileChooser.updateUI(); // update text in component
			
			String inputSelectedTxt = "";
			// Blocks until the dialog closes; with a null parent the dialog has no owner window.
			int status = fileChooser.showOpenDialog(null);
			if (status == JFileChooser.APPROVE_OPTION) {
				if (fileChooser.getSelectedFile().isFile()) {
					inputSelectedTxt = fileChooser.getSelectedFile().getPath();
					currentDirectoryPath = fileChooser.getCurrentDirectory().toString();
				}
			} else {
				// Cancel or error: the browsed directory is still remembered, and no field is
				// changed.
				currentDirectoryPath = fileChooser.getCurrentDirectory().toString();
				return;
			}


			// An approved directory is only remembered as the next start point. If the approved
			// selection is neither an existing file nor a directory, inputSelectedTxt stays empty
			// and the matching field below is cleared.
			if (fileChooser.getSelectedFile().isDirectory()) {
				currentDirectoryPath = fileChooser.getCurrentDirectory().toString();
				return;
			} else if (fileChooser.getSelectedFile().isFile()) {
				inputSelectedTxt = fileChooser.getSelectedFile().getPath();
				currentDirectoryPath = fileChooser.getCurrentDirectory().toString();
			}

			// Routes the chosen path to the row whose button opened the dialog; e.g. picking
			// /opt/tools/client from the SSH button puts that full path in the SSH field and its
			// tooltip. Chooser buttons are enabled only while their checkbox is cleared, so a
			// chosen path never replaces a ticked default through the UI.
			if (obj == jButtonTelnetFileChooser) {
				jTextFieldTelnet.setText(inputSelectedTxt); // set the selected file name to text field
				jTextFieldTelnet.setToolTipText(inputSelectedTxt); // set the selected file name to text field tool tip text
			} else if (obj == jButtonSSHFileChooser) {
				jTextFieldSSH.setText(inputSelectedTxt); // set the selected file name to text field
				jTextFieldSSH.setToolTipText(inputSelectedTxt); // set the selected file name to text field tool tip text
			} else if (obj == jButtonWebBrowserFileChooser) {
				jTextFieldWebBrowser.setText(inputSelectedTxt); // set the selected file name to text field
				jTextFieldWebBrowser.setToolTipText(inputSelectedTxt); // set the selected file name to text field tool tip text
			} else if (obj == jButtonPingFileChooser) {
				jTextFieldPing.setText(inputSelectedTxt); // set the selected file name to text field
				jTextFieldPing.setToolTipText(inputSelectedTxt); // set the selected file name to text field tool tip text
			} else if (obj == jButtonPdfViewerFileChooser) {
				jTextFieldPdfViewer.setText(inputSelectedTxt); // set the selected file name to text field
				jTextFieldPdfViewer.setToolTipText(inputSelectedTxt); // set the selected file name to text field tool tip text
			}			
		}

		// Ticking a checkbox writes that row's default path into its field and tooltip. Unticking
		// keeps the current text and, through checkDefaultSelected, only re-enables the field and
		// button.
		if (obj == jCheckBoxTelnetDefault) {
			// for Telnet use Default
			if (jCheckBoxTelnetDefault.isSelected() == true) {
				jTextFieldTelnet.setText("telnet.exe"); // use default
				jTextFieldTelnet.setToolTipText("telnet.exe"); // use default
			}
			checkDefaultSelected();
		} else if (obj == jCheckBoxSSHDefault) {
			// for SSH use Default
			if (jCheckBoxSSHDefault.isSelected() == true) {
				// The SSH default is an empty path, the same value reset2Defaults uses.
				jTextFieldSSH.setText(""); // use default
				jTextFieldSSH.setToolTipText(""); // use default
			}
			checkDefaultSelected();
		} else if (obj == jCheckBoxWebBrowserDefault) {
			// for WEB Browser use Default
			if (jCheckBoxWebBrowserDefault.isSelected() == true) {
				jTextFieldWebBrowser.setText("iexplore.exe"); // use default
				jTextFieldWebBrowser.setToolTipText("iexplore.exe"); // use default
			}
			checkDefaultSelected();
		} else if (obj == jCheckBoxPingDefault) {
			// for Ping use Default
			if (jCheckBoxPingDefault.isSelected() == true) {
				jTextFieldPing.setText("ping.exe"); // use default
				jTextFieldPing.setToolTipText("ping.exe"); // use default
			}
			checkDefaultSelected();
		} else if (obj == jCheckBoxPdfViewerDefault) {
			// for PDF Viewer use Default
			if (jCheckBoxPdfViewerDefault.isSelected() == true) {
				jTextFieldPdfViewer.setText("AcroRd32.exe"); // use default
				jTextFieldPdfViewer.setToolTipText("AcroRd32.exe"); // use default
			}
			checkDefaultSelected();
		}
	}
}
