/*
 * Provides the preferences page for the map background image, with a path field, a button that
 * opens a file chooser, a fixed-size preview and a reset button. The constructor builds the
 * widgets and then fills the path field from the preferences. Choosing a file loads it and rejects
 * it if its size is not positive. An image larger than the default background dimension is scaled
 * down, handed to preferences.updateDesktopBgPref at once and shown in the preview. The typed path
 * reaches preferences only when applyPreferencesSetting runs, while reset restores the bundled
 * image straight away.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.map.util.MapUtils;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class PrefDesktopBgPanel extends PreferenceContentPanel implements ActionListener {
	/**
	 * Shared preferences object: the preview and path are read from it, and choosing, applying and
	 * resetting all write to it.
	 */
	private Preferences preferences;
	private PreferencesFrame preferenceFrame;
	/**
	 * Ten labels are created, but only indices 0 and 1 get text and are placed in the layout.
	 */
	private JLabel[] jLabel = new JLabel[10];
	private JButton jButtonResetDefault;
	private JTextField jTextFieldBackgroundImageFile;
	private JButton jButtonBackgroundImageFileChooser;
	private JLabel jLabelBackgroundImage = new JLabel();
	/**
	 * Last directory the chooser showed; null makes the chooser open at its default location. It
	 * is updated after a cancel, a successful pick or a directory pick, so the next chooser opens
	 * where the user left off.
	 */
	private String currentDirectoryPath = null;

	/**
	 * Size of the preview box. Images larger in either dimension are scaled down for display only.
	 */
	private static Dimension preview_image_dimension=new Dimension(520,390);

	public PrefDesktopBgPanel(PreferencesFrame preferenceFrame,
			Preferences preferences) {
		this.preferences = preferences;
		this.preferenceFrame = preferenceFrame;
		// The order is required because loadPreferencesSetting writes into the text field that
		// initComponents creates. Any exception is printed and the panel is left partly built.
		try {
			initComponents();
			loadPreferencesSetting();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true when the image exceeds the box in width or in height. For example, a 600x300
	 * icon against 520x390 is oversize because 600 > 520, while an image of exactly 520x390 is
	 * not.
	 */
	private boolean isImageOverSize(ImageIcon image,Dimension dimension)
	{
		if((dimension.width>=image.getIconWidth())&&
				(dimension.height>=image.getIconHeight()))
		{
			return false;
		}
		else
		{

			return true;
		}
	}
	void initComponents() throws Exception {

		this.setTitle(NMSResource.getUIString("background_image"));

		jPanelContent.setLayout(new BorderLayout());
		for (int i = 0; i < 10; i++) {
			jLabel[i] = new JLabel();
		}
		jLabel[0].setText(NMSResource.getUIString("background_image"));

		JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);

		jLabelBackgroundImage.setHorizontalAlignment(JLabel.LEFT);
		jLabelBackgroundImage.setVerticalAlignment(JLabel.TOP);
		jLabelBackgroundImage.setOpaque(true);
		// Preferred, maximum and minimum sizes are all set to the same value, so the box layout
		// keeps the preview at exactly 520x390 whatever image it shows.
		jLabelBackgroundImage.setPreferredSize(new Dimension(preview_image_dimension.width,
				preview_image_dimension.height));
		jLabelBackgroundImage.setMaximumSize(jLabelBackgroundImage
				.getPreferredSize());
		jLabelBackgroundImage.setMinimumSize(jLabelBackgroundImage
				.getPreferredSize());

		// An oversize stored image is shown as a scaled copy, and preferences.mapBackgroundImage
		// itself is left unchanged.
		if(isImageOverSize(preferences.mapBackgroundImage,
				preview_image_dimension))
		{
			jLabelBackgroundImage.setIcon(new ImageIcon(MapUtils.smartResizeImage(preferences.mapBackgroundImage,preview_image_dimension)));
		}
		else
		{
			jLabelBackgroundImage.setIcon(preferences.mapBackgroundImage);
		}

		jLabel[1].setText(NMSResource.getUIString("background_image_file")+":");
		jLabel[1].setPreferredSize(new Dimension(170, 20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

		jTextFieldBackgroundImageFile = new JTextField();
		jTextFieldBackgroundImageFile.setPreferredSize(new Dimension(280, 20));
		jTextFieldBackgroundImageFile.setMaximumSize(jTextFieldBackgroundImageFile
				.getPreferredSize());
		jTextFieldBackgroundImageFile.setMinimumSize(jTextFieldBackgroundImageFile
				.getPreferredSize());

		jButtonBackgroundImageFileChooser = new JButton("Change background Image");
		jButtonBackgroundImageFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonBackgroundImageFileChooser.setMaximumSize(jButtonBackgroundImageFileChooser
				.getPreferredSize());
		jButtonBackgroundImageFileChooser.setMinimumSize(jButtonBackgroundImageFileChooser
				.getPreferredSize());
		// Both buttons share this panel as listener, and actionPerformed tells them apart by event
		// source.
		jButtonBackgroundImageFileChooser.addActionListener(this);
		
		jButtonResetDefault = new JButton(NMSResource.getUIString("reset_to_default"));
		jButtonResetDefault.addActionListener(this);

		Box panelBox = Box.createVerticalBox();

		Box eventUpBox = Box.createVerticalBox();

		Box panelBoxRow0 = Box.createHorizontalBox();
		Box panelBoxRow1 = Box.createHorizontalBox();
		Box panelBoxRow2 = Box.createHorizontalBox();
		Box panelBoxRow3 = Box.createHorizontalBox();

		panelBox.add(eventUpBox);
		panelBox.add(Box.createVerticalGlue());

		eventUpBox.add(panelBoxRow0);
		eventUpBox.add(panelBoxRow1);
		eventUpBox.add(panelBoxRow2);
		eventUpBox.add(Box.createVerticalStrut(5));
		eventUpBox.add(panelBoxRow3);
		// Pins the upper block's height so that the vertical glue added below it takes up the
		// remaining space and the rows stay at the top.
		eventUpBox.setPreferredSize(new Dimension(2048, 490));
		eventUpBox.setMaximumSize(eventUpBox.getPreferredSize());
		eventUpBox.setMinimumSize(eventUpBox.getPreferredSize());

		panelBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow0.add(jLabel[0]);
		panelBoxRow0.add(Box.createHorizontalStrut(5));
		panelBoxRow0.add(jSeparator1);

		panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		panelBoxRow1.add(jLabel[1]);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jTextFieldBackgroundImageFile);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jButtonBackgroundImageFileChooser);
		panelBoxRow1.add(Box.createHorizontalGlue());

		panelBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		panelBoxRow2.add(jLabelBackgroundImage);
		panelBoxRow2.add(Box.createHorizontalGlue());

		panelBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		panelBoxRow3.add(jButtonResetDefault);
		panelBoxRow3.add(Box.createHorizontalGlue());

		jPanelContent.add(panelBox, BorderLayout.CENTER);
		// Sets the localized title, label and button texts, which setCurrentLocale can refresh
		// later.
		setCurrentLocale();

	}

	public void setCurrentLocale() {
		this.setTitle(NMSResource.getUIString("background_image"));
		jLabel[0].setText(NMSResource.getUIString("background_image"));
		jLabel[1].setText(NMSResource.getUIString("background_image_file")+":");
		jButtonResetDefault.setText(NMSResource.getUIString("reset_to_default"));
	}

	/**
	 * Shows the stored path in the field and its tooltip. The preview image is not reloaded here.
	 */
	public void loadPreferencesSetting() {
		jTextFieldBackgroundImageFile.setText(preferences.bgFullPath);
		jTextFieldBackgroundImageFile
				.setToolTipText(preferences.bgFullPath);
	}

	/**
	 * Accepts every input; the path text is not validated.
	 */
	public boolean checkPreferencesSetting() {
		return true;
	}

	/**
	 * Only the trimmed path text is stored here. The chosen image was already passed to
	 * updateDesktopBgPref when it was picked.
	 */
	public void applyPreferencesSetting() {
		preferences.bgFullPath = jTextFieldBackgroundImageFile.getText()
				.trim();
	}

	/**
	 * Takes effect immediately, without waiting for apply. It loads the bundled background.png,
	 * clears the path field, replaces mapBackgroundImage, shows it unscaled in the preview and
	 * pushes it to updateDesktopBgPref.
	 */
	private void reset2Defaults() {
		Image img = NMSResource.getIcon("background.png").getImage();
		jTextFieldBackgroundImageFile.setText("");
		preferences.mapBackgroundImage = new ImageIcon(img);
		jLabelBackgroundImage.setIcon(preferences.mapBackgroundImage);
		preferences.updateDesktopBgPref(preferences.mapBackgroundImage);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == jButtonBackgroundImageFileChooser) {
			JFileChooser chooser;

			if (currentDirectoryPath == null) {
				chooser = new JFileChooser();
			} else {
				chooser = new JFileChooser(currentDirectoryPath);
			}
			// Lists directories so the user can navigate, plus files whose lower-cased name ends
			// in .gif, .jpg or .png; for example, "Map.PNG" passes.
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					String filename = file.getName().toLowerCase();
					if ((filename.endsWith(".gif")) || (filename.endsWith(".jpg"))
							|| (filename.endsWith(".png")) || (file.isDirectory())) {
						return true;
					} else {
						return false;
					}
				}

				public String getDescription() {
					return "GIF, JPEG, or PNG Images";
				}
			});

			// updateUI is called after setLocale so that the chooser's texts follow the current
			// locale.
			chooser.setLocale(NMSResource.getCurrentLocale());
			chooser.updateUI();

			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = chooser.showOpenDialog(null);

			// On cancel or error, the browsed directory is still remembered for the next time.
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				currentDirectoryPath = chooser.getCurrentDirectory().toString();
				return;
			}
			if (chooser.getSelectedFile().isFile()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				String tmpSelectedFile = chooser.getSelectedFile().
						getAbsolutePath();
				jTextFieldBackgroundImageFile.setText(tmpSelectedFile);
				jTextFieldBackgroundImageFile.setToolTipText(tmpSelectedFile);

				// The ImageIcon constructor waits for the image to load, so its width and height
				// are known on the next line. A file that cannot be decoded reports -1 for both
				// and is rejected below.
				Image img = Toolkit.getDefaultToolkit().createImage(
						tmpSelectedFile);
				ImageIcon backgroundImage = new ImageIcon(img);
				//not img file
				if((backgroundImage.getIconHeight()<=0)||(backgroundImage.getIconWidth()<=0))
				{
					// The wait cursor set above is restored before returning, so it does not stay
					// on after the rejection.
					Preferences.showMessage(this,1,"File maybe not a image file!");
					jButtonBackgroundImageFileChooser.requestFocus();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				else
				{
					// An image larger than Preferences.DEFAULT_BACKGROUND_DIMENSION is replaced by
					// a scaled copy before it is stored; a smaller image is kept as it is.
					if(isImageOverSize(backgroundImage,
							Preferences.DEFAULT_BACKGROUND_DIMENSION))
					{
						backgroundImage = new ImageIcon(MapUtils.smartResizeImage(backgroundImage,
								Preferences.DEFAULT_BACKGROUND_DIMENSION));
					}
				}
				
				// The preferences receive the image immediately, before apply is pressed.
				preferences.updateDesktopBgPref(backgroundImage);
				// Second, separate scaling, this time only to fit the 520x390 preview.
				if(isImageOverSize(backgroundImage,preview_image_dimension))
				{
					jLabelBackgroundImage.setIcon(new ImageIcon(MapUtils.smartResizeImage(backgroundImage,preview_image_dimension)));
				}
				else
				{
					jLabelBackgroundImage.setIcon(backgroundImage);
				}
				repaint();
				
				currentDirectoryPath = chooser.getCurrentDirectory().toString();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else if (chooser.getSelectedFile().isDirectory()) {
				currentDirectoryPath = chooser.getCurrentDirectory().toString();
				return;
			}
		} else if (source == jButtonResetDefault) {
			reset2Defaults();
		}
	}

}
