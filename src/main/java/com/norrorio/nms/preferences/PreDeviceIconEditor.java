/*
 * A Swing dialog for creating, editing or duplicating a device icon row, which pairs a model name
 * with an image, stored through DbDeviceIcon. Each constructor builds the widgets in
 * initComponents and then calls startEditor, which picks the title from flag and, for edit or
 * duplicate, fills the fields and deviceImageIcon from the database. The "..." button loads a
 * chosen image file into deviceImageIcon and a 64x64 preview. OK validates and adds or updates the
 * row with the image resized to Preferences.DEFAULT_DEVICE_ICON_DIMENSION. OK and Cancel both
 * close by passing a synthetic WINDOW_CLOSING event through processWindowEvent.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.map.util.MapUtils;
import com.norrorio.nms.nmsdb.DbDeviceIcon;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Listens to its own resize events to keep the button bar's height fixed, and to its buttons and
 * the file chooser button through actionPerformed.
 */
public class PreDeviceIconEditor extends JDialog implements ComponentListener,
		ActionListener {

	private static final long serialVersionUID = -2667451129531779604L;

	private JFrame parentFrame;
	private JDialog parentDialog;

	private DbDeviceIcon dbDeviceIcon;
	private String modelName;
	/**
	 * One of NEW_DEVICE_ICON, EDIT_DEVICE_ICON or DUPLICATE_DEVICE_ICON. It decides the title and
	 * what startEditor loads, and on OK whether the row is added after a duplicate check or
	 * updated directly. Any other value leaves the fields empty and keeps the default title.
	 */
	private int flag;
	public static final int NEW_DEVICE_ICON = 1;
	public static final int EDIT_DEVICE_ICON = 2;
	public static final int DUPLICATE_DEVICE_ICON = 3;

	private JPanel mainContentPane;
	private JSplitPane jSplitPaneTopBottom;

	private JPanel jPanelTopSplit;
	private JLabel[] jLabel = new JLabel[10];
	private JTextField jTextFieldModelName;
	private JTextField jTextFieldIconFile;
	private JButton jButtonIconFileChooser;
	private JLabel jLabelIconImage = new JLabel();

	private JButton JButtonOk;
	private JButton JButtonCancel;
	private JButton JButtonHelp;

	/**
	 * Directory of the last file chooser session, reused as the chooser's start folder and passed
	 * to addRow2DeviceIconTb; null until the chooser has been opened once.
	 */
	private String currentDirectoryPath = null;
	/**
	 * Full-size image to be saved. It is set by loading from the database or by choosing a file,
	 * and reset to null when a chosen file yields no image. The preview label shows a shrunken
	 * copy; resizing for storage happens only on OK.
	 */
	private ImageIcon deviceImageIcon = null;
	/**
	 * Static, so every editor instance shares the 64x64 preview size; it also sizes the preview
	 * label and its caption.
	 */
	private static Dimension preview_image_dimension = new Dimension(64, 64);

	/**
	 * The two constructors differ only in which parent field they set. initComponents must run
	 * first because startEditor writes into the text fields it creates.
	 */
	public PreDeviceIconEditor(JFrame Owner, DbDeviceIcon dbDeviceIcon,
			String modelName, int flag) {
		super(Owner);
		parentFrame = Owner;
		parentDialog = null;
		this.dbDeviceIcon = dbDeviceIcon;
		this.modelName = modelName;
		this.flag = flag;
		try {
			this.initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		startEditor();
	}

	public PreDeviceIconEditor(JDialog Owner, DbDeviceIcon dbDeviceIcon,
			String modelName, int flag) {
		super(Owner);
		parentFrame = null;
		parentDialog = Owner;
		this.dbDeviceIcon = dbDeviceIcon;
		this.modelName = modelName;
		this.flag = flag;
		try {
			this.initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		startEditor();
	}

	/**
	 * Chooses the title suffix from flag. Edit loads the stored row and disables the name field,
	 * so the update is keyed on the loaded name. Duplicate loads the same row and then clears the
	 * name, so only the image carries over and a new name must be typed.
	 */
	private void startEditor() {
		if (flag == NEW_DEVICE_ICON) {
			setTitle("Device Icon Editor - "
					+ NMSResource.getUIString("new") + " "
					+ "Device Icon" );
			jTextFieldModelName.setText("");
		} else if (flag == EDIT_DEVICE_ICON) {
			setTitle("Device Icon Editor - "
					+ NMSResource.getUIString("edit") + " "
					+ "Device Icon" );
			loadDeviceIconFromDb(modelName);
			jTextFieldModelName.setEnabled(false);
		} else if (flag == DUPLICATE_DEVICE_ICON) {
			setTitle("Device Icon Editor - "
					+ NMSResource.getUIString("duplicate") + " "
					+ "Device Icon" );
			loadDeviceIconFromDb(modelName);
			jTextFieldModelName.setText("");
		}
	}

	/**
	 * Only updates the field used for re-enabling or refreshing the parent; the window owner given
	 * to the constructor stays as it was.
	 */
	public void setOwner(JFrame Owner) {
		parentFrame = Owner;
	}

	public void setOwner(JDialog Owner) {
		parentDialog = Owner;
	}

	/**
	 * startEditor already ran in the constructor, so a name set here does not reload the fields.
	 */
	public void setmodelName(String modelName) {
		this.modelName = modelName;
	}

	public void setDbDeviceIcon(DbDeviceIcon dbDeviceIcon) {
		this.dbDeviceIcon = dbDeviceIcon;
	}

	/**
	 * True when either side of the image exceeds the box. With the 64x64 preview box, a 100x50
	 * image gives true because 100 > 64, while 64x64 or 32x48 gives false.
	 */
	private boolean isImageOverSize(ImageIcon image, Dimension dimension) {
		if (dimension.width >= image.getIconWidth()
				&& dimension.height >= image.getIconHeight())
			return false;
		else
			return true;
	}

	/**
	 * Fixes the dialog at 350x210 by giving it equal preferred, minimum and maximum sizes and
	 * disabling resizing. The top pane holds the input rows; the bottom pane holds the OK and
	 * Cancel bar.
	 */
	private void initComponents() throws Exception {

		addComponentListener(this);
		setLocationByPlatform(true);
		setPreferredSize(new Dimension(350, 210));
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		setResizable(false);
		setTitle("Device Icon Editor");

		mainContentPane = (JPanel) this.getContentPane();// 返回此对话框的 contentPane 对象。
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);
		jSplitPaneTopBottom = new JSplitPane();

		jPanelTopSplit = new JPanel();

		for (int cnt = 0; cnt < 10; cnt++)
			jLabel[cnt] = new JLabel();

		JButtonOk = new JButton();
		JButtonCancel = new JButton();
		JButtonHelp = new JButton();

		mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);

		jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);
		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A zero-width divider keeps the user from dragging the split.
		jSplitPaneTopBottom.setDividerSize(0);
		// Same formula as componentResized, placing the divider 64 pixels above the dialog's
		// bottom edge.
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 64);
		jSplitPaneTopBottom.setBorder(null);

		jPanelTopSplit.setLayout(new BorderLayout());

		Box panelBox = Box.createVerticalBox();
		Box panelBoxRow1 = Box.createHorizontalBox();
		Box panelBoxRow2 = Box.createHorizontalBox();
		Box panelBoxRow3 = Box.createHorizontalBox();
		Box panelBoxRow4 = Box.createHorizontalBox();
		panelBox.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				Color.gray));
		panelBox.add(panelBoxRow1);
		panelBox.add(panelBoxRow2);
		panelBox.add(panelBoxRow3);
		panelBox.add(panelBoxRow4);
		panelBox.add(Box.createVerticalStrut(20));
		panelBox.setPreferredSize(new Dimension(400, 100 + 40));
		panelBox.setMaximumSize(panelBox.getPreferredSize());
		panelBox.setMinimumSize(panelBox.getPreferredSize());

		jLabel[0].setText("Model Name:");
		jLabel[0].setPreferredSize(new Dimension(80, 20));
		jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
		jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());

		jTextFieldModelName = new JTextField();
		jTextFieldModelName.setPreferredSize(new Dimension(190, 20));
		jTextFieldModelName
				.setMaximumSize(jTextFieldModelName.getPreferredSize());
		jTextFieldModelName
				.setMinimumSize(jTextFieldModelName.getPreferredSize());
		jTextFieldModelName.setEditable(true);

		jLabel[1].setText("Icon File:");
		jLabel[1].setPreferredSize(new Dimension(80, 20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

		jTextFieldIconFile = new JTextField();
		jTextFieldIconFile.setPreferredSize(new Dimension(190, 20));
		jTextFieldIconFile
				.setMaximumSize(jTextFieldIconFile.getPreferredSize());
		jTextFieldIconFile
				.setMinimumSize(jTextFieldIconFile.getPreferredSize());

		jButtonIconFileChooser = new JButton("...");
		jButtonIconFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonIconFileChooser
				.setMaximumSize(jButtonIconFileChooser.getPreferredSize());
		jButtonIconFileChooser
				.setMinimumSize(jButtonIconFileChooser.getPreferredSize());
		jButtonIconFileChooser.addActionListener(this);

		jLabel[2].setText("reszie to "
				+ preview_image_dimension.width + "x"
				+ preview_image_dimension.height);
		jLabel[2].setPreferredSize(new Dimension(100, 20));
		jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
		jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());

		jLabelIconImage.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelIconImage.setVerticalAlignment(SwingConstants.TOP);
		jLabelIconImage.setOpaque(true);
		jLabelIconImage.setPreferredSize(new Dimension(
				preview_image_dimension.width, preview_image_dimension.height));
		jLabelIconImage
				.setMaximumSize(jLabelIconImage.getPreferredSize());
		jLabelIconImage
				.setMinimumSize(jLabelIconImage.getPreferredSize());

		panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		panelBoxRow1.add(jLabel[0]);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jTextFieldModelName);
		panelBoxRow1.add(Box.createHorizontalGlue());

		panelBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow2.add(jLabel[1]);
		panelBoxRow2.add(Box.createHorizontalStrut(5));
		panelBoxRow2.add(jTextFieldIconFile);
		panelBoxRow2.add(Box.createHorizontalStrut(5));
		panelBoxRow2.add(jButtonIconFileChooser);
		panelBoxRow2.add(Box.createHorizontalGlue());

		panelBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow3.add(jLabel[2]);
		panelBoxRow3.add(Box.createHorizontalStrut(5));
		panelBoxRow3.add(jLabelIconImage);
		panelBoxRow3.add(Box.createHorizontalGlue());

		jSplitPaneTopBottom.add(panelBox, JSplitPane.TOP);

		JButtonOk.setText("OK");
		JButtonOk.addActionListener(this);
		JButtonCancel.setText("Cancel");
		JButtonCancel.addActionListener(this);
		JButtonHelp.setText("Help");
		JButtonHelp.addActionListener(this);

		Box buttomBar = Box.createHorizontalBox();
		buttomBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		buttomBar.add(Box.createHorizontalGlue());
		buttomBar.add(JButtonOk);
		buttomBar.add(Box.createHorizontalStrut(5));
		buttomBar.add(JButtonCancel);
		jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);

		// Runs after the English captions above and replaces them with localized strings from
		// NMSResource.
		setCurrentLocale();

		// pack sizes the dialog from the 350x210 preferred size.
		pack();
	}

	public void setCurrentLocale() {

		JButtonOk.setText(NMSResource.getUIString("ok"));
		JButtonCancel.setText(NMSResource.getUIString("cancel"));
		JButtonHelp.setText(NMSResource.getUIString("help"));

	}

	/**
	 * After the superclass handles the event (for a JDialog's default close operation, hiding it),
	 * a closing event re-enables and refocuses parentFrame, so a frame disabled while the dialog
	 * was open becomes usable again.
	 */
	@Override
	protected void processWindowEvent(WindowEvent evt) {
		super.processWindowEvent(evt);
		if (evt.getID() == WindowEvent.WINDOW_CLOSING
				&& parentFrame != null) {
			parentFrame.setEnabled(true);
			parentFrame.requestFocus();
		}
	}

	/**
	 * Reads only the first row returned for the model name. Column 2 is the model name; column 5
	 * is a blob holding a Java-serialized ImageIcon, which is deserialized into deviceImageIcon at
	 * full size. The preview gets a copy that MapUtils.smartResizeImage fits to the 64x64 box. A
	 * null result set or no matching row leaves the fields unchanged. SQL, read and
	 * deserialization errors are printed and leave deviceImageIcon as it was.
	 */
	private boolean loadDeviceIconFromDb(String modelName) {
		ResultSet rs = dbDeviceIcon.getRowFromDeviceIconTb(modelName);
		if (rs == null) {
			return false;
		}
		try {
			if (rs.next()) {
				jTextFieldModelName.setText(rs.getString(2));
				Blob image = rs.getBlob(5);
				ObjectInputStream ois = null;
				ois = new ObjectInputStream(image.getBinaryStream());
				deviceImageIcon = (ImageIcon) ois.readObject();
				jLabelIconImage
						.setIcon(new ImageIcon(MapUtils.smartResizeImage(
								deviceImageIcon, preview_image_dimension)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Validates in order: a non-blank model name, then an image, then one with positive width and
	 * height. Each failure shows a message, focuses the control that needs fixing and leaves the
	 * dialog open. Names are trimmed before every lookup and write, so " abc " is stored as "abc".
	 */
	private void addOrUpdateDeviceIconToDb() {
		if (jTextFieldModelName.getText().trim().isEmpty()) {
			Preferences.showMessage(this,
					JOptionPane.INFORMATION_MESSAGE, "Model name is empty!");
			jTextFieldModelName.requestFocus();
			return;
		}
		if (deviceImageIcon == null) {
			Preferences.showMessage(this,
					JOptionPane.INFORMATION_MESSAGE, "Device Icon is empty!");
			jButtonIconFileChooser.requestFocus();
			return;
		}
		if (deviceImageIcon.getIconHeight() <= 0
				|| deviceImageIcon.getIconWidth() <= 0) {
			Preferences.showMessage(this,
					JOptionPane.INFORMATION_MESSAGE, "Device Icon is empty!");
			jButtonIconFileChooser.requestFocus();
		} else {
			// New and duplicate first look the name up; no row means insert. An existing row
			// prompts the user. Yes overwrites its image, and No returns with the dialog still
			// open. Cancel or closing the prompt writes nothing but still goes on to refresh the
			// parent and close.
			if (flag == NEW_DEVICE_ICON || flag == DUPLICATE_DEVICE_ICON) {
				ResultSet rs = dbDeviceIcon.getRowFromDeviceIconTb(jTextFieldModelName.getText().trim());
				try {
					if (rs==null||!rs.next()) {
						// The stored image is resized to Preferences.DEFAULT_DEVICE_ICON_DIMENSION
						// here, not when the file was chosen.
						dbDeviceIcon.addRow2DeviceIconTb(jTextFieldModelName.getText().trim(),jTextFieldIconFile.getText().trim(),
								currentDirectoryPath, new ImageIcon(MapUtils
										.smartResizeImage(deviceImageIcon,
												Preferences.DEFAULT_DEVICE_ICON_DIMENSION)));					
					} else {
						int result = JOptionPane.showConfirmDialog(this, NMSResource.getUIString("emsg_do_you_replace_it"),  " " + jTextFieldModelName.getText().trim()   + " " + "Model is existed", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);

						if (result == JOptionPane.YES_OPTION) {
							dbDeviceIcon.updateRow2DeviceIconTb(jTextFieldModelName.getText().trim(),
									new ImageIcon(MapUtils.smartResizeImage(deviceImageIcon, Preferences.DEFAULT_DEVICE_ICON_DIMENSION)));
						}else if (result == JOptionPane.NO_OPTION) {
							return;
						}	
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (flag == EDIT_DEVICE_ICON) {
				// Edit updates the row without an existence check. The name field is disabled in
				// this mode, so the key is the name loaded by startEditor.
				dbDeviceIcon
						.updateRow2DeviceIconTb(jTextFieldModelName.getText().trim(), new ImageIcon(
								MapUtils.smartResizeImage(deviceImageIcon,
										Preferences.DEFAULT_DEVICE_ICON_DIMENSION)));
			}
			// The parent's icon list is refreshed only when the parent is a dialog whose class
			// name contains PreferencesFrame, which the cast relies on.
			if (parentDialog != null
					&& parentDialog.getClass().toString().indexOf("PreferencesFrame") >= 0) {
				((PreferencesFrame) parentDialog).updatePrefDeviceIcon();
			}
			// Closing goes through processWindowEvent so the same close handling runs as for the
			// window's close button.
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(we);
		}

	}

	/**
	 * Dispatches on the button that fired. OK saves, Cancel closes through the same synthetic
	 * closing event as OK, and the "..." button runs the image file chooser.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object source = arg0.getSource();

		if (source == JButtonOk) {
			addOrUpdateDeviceIconToDb();
		} else if (source == JButtonCancel) {
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(we);
		} else if (source == jButtonIconFileChooser) {
			JFileChooser chooser;
			// Starts in the folder of the previous chooser session when there was one.
			if (currentDirectoryPath == null) {
				chooser = new JFileChooser();
			} else {
				chooser = new JFileChooser(currentDirectoryPath);
			}
			// Accepts .gif, .jpg and .png names in any letter case, plus directories so the user
			// can still browse into folders.
			FileFilter filter = new javax.swing.filechooser.FileFilter() {
				public boolean accept(File f) {
					String lowerCaseFileName = f.getName().toLowerCase();
					if (lowerCaseFileName.endsWith(".gif")
							|| lowerCaseFileName.endsWith(".jpg")
							|| lowerCaseFileName.endsWith(".png")
							|| f.isDirectory()) {
						return true;
					} else {
						return false;
					}
				}

				public String getDescription() {
					return "GIF, JPEG, or PNG Images";
				}
			};

			chooser.setFileFilter(filter);
			chooser.setLocale(NMSResource.getCurrentLocale());
			chooser.updateUI();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				if (chooser.getSelectedFile().isFile()) {
					// Shows a wait cursor while the file is decoded; both paths below restore the
					// default cursor.
					this.setCursor(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String fileName = chooser.getSelectedFile().getPath();
					jTextFieldIconFile.setText(fileName);
					jTextFieldIconFile.setToolTipText(fileName);
					// ImageIcon waits for the toolkit image to load, so a file that does not
					// decode yields a width and height of -1. The check below catches this and
					// clears deviceImageIcon.
					Image image = Toolkit.getDefaultToolkit().createImage(
							fileName);
					deviceImageIcon = new ImageIcon(image);

					if (deviceImageIcon.getIconHeight() <= 0
							|| deviceImageIcon.getIconWidth() <= 0) {
						Preferences.showMessage(this,
								JOptionPane.INFORMATION_MESSAGE,
								"File maybe not a image file!");
						jButtonIconFileChooser.requestFocus();
						deviceImageIcon = null;
						this.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					} else {
						// Only images larger than the 64x64 box are shrunk for the preview. For
						// example, 128x128 is passed to MapUtils.ResizeImage with 64 and 64, while
						// smaller ones such as 32x32 are shown unchanged.
						if (isImageOverSize(deviceImageIcon,
								preview_image_dimension)) {
							jLabelIconImage
									.setIcon(new ImageIcon(MapUtils
											.ResizeImage(
													deviceImageIcon,
													preview_image_dimension.width,
													preview_image_dimension.height)));
						} else {
							jLabelIconImage.setIcon(deviceImageIcon);
						}
					}
					// The last folder is remembered after a good file, a directory selection or a
					// cancelled chooser, but not after an undecodable file, which returns early.
					currentDirectoryPath = chooser.getCurrentDirectory()
							.toString();
					this.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} else if (chooser.getSelectedFile().isDirectory()) {
					currentDirectoryPath = chooser.getCurrentDirectory()
							.toString();
				}
			} else {
				currentDirectoryPath = chooser.getCurrentDirectory()
						.toString();
			}

		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Keeps the bottom button bar 64 pixels tall; at the 210-pixel dialog height the divider sits
	 * at 146.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 64);
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

}
