/*
 * Preferences page that lists device icons kept in a database table, one row per model name with a
 * 32x32 preview. The constructor builds the table and buttons, then fills the table through
 * preferences.dbDeviceIcon. New, Edit and Duplicate open a PreDeviceIconEditor in mode 1, 2 or 3,
 * passing the selected model name, or an empty name for New. Delete removes a row from both the
 * database and the table, except for the protected default entry. Edit, Delete and Duplicate are
 * enabled only while a row is selected, checked again on each mouse click and each model change,
 * and the apply, check and reset hooks do nothing.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.map.util.MapUtils;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.table.BasicTable;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.resource.table.BasicTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

public class PrefDeviceIconPanel extends PreferenceContentPanel implements
		ActionListener, MouseListener, TableModelListener {
	private Preferences preferences;
	/**
	 * Parent dialog, used as the owner of each editor and as the anchor for its position.
	 */
	private JDialog parentFrame;

	private JLabel[] jLabel = new JLabel[10];
	private BasicTable tableDeviceIcon;
	private BasicTableModel tableModelDeviceIcon;
	private JButton jButtonNew;
	private JButton jButtonEdit;
	private JButton jButtonDelete;
	private JButton jButtonDuplicate;
	/**
	 * Public and reassigned on each New, Edit or Duplicate, so it always refers to the most
	 * recently opened editor.
	 */
	public PreDeviceIconEditor preDeviceIconEditor;
	
	/**
	 * Icons are always scaled to this size, and the row height of 36 leaves 4 pixels to spare.
	 */
	private static Dimension preview_image_dimension=new Dimension(32,32);

	public PrefDeviceIconPanel(JDialog preFrame,Preferences preferences) {
		this.preferences = preferences;
		this.parentFrame = preFrame;
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Loading runs after the components exist, because it writes into tableModelDeviceIcon.
		loadDeviceIconFromDb();
	}
	
	void initComponents() throws Exception {
		setTitle("Device Icon");
		
		jPanelContent.setLayout(new BorderLayout());

		for (int i = 0; i < 10; i++) {
			jLabel[i] = new JLabel();
		}

		JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);

		jButtonNew = new JButton("New");
		jButtonNew.addActionListener(this);

		jButtonEdit = new JButton("Edit");
		// Edit, Delete and Duplicate start disabled and are enabled by mouseClicked or
		// tableChanged once a row is selected.
		jButtonEdit.setEnabled(false);
		jButtonEdit.addActionListener(this);

		jButtonDelete = new JButton("Delete");
		jButtonDelete.setEnabled(false);
		jButtonDelete.addActionListener(this);
		
		jButtonDuplicate = new JButton("Duplicate");
		jButtonDuplicate.setEnabled(false);
		jButtonDuplicate.addActionListener(this);

		Box panelBox = Box.createVerticalBox();

		Box panelBoxUp = Box.createVerticalBox();
		Box panelBoxUpRow1 = Box.createHorizontalBox();
		Box panelBoxUpRow2 = Box.createHorizontalBox();
		Box panelBoxUpRow3 = Box.createHorizontalBox();

		panelBox.add(panelBoxUp);
		panelBox.add(Box.createVerticalGlue());

		panelBoxUp.add(panelBoxUpRow1);
		panelBoxUp.add(panelBoxUpRow2);
		panelBoxUp.add(panelBoxUpRow3);

		panelBoxUp.setPreferredSize(new Dimension(2048, 480));
		panelBoxUp.setMaximumSize(panelBoxUp.getPreferredSize());
		
		/*
		 * FIRST PANE - Layout
		 */
		jLabel[0].setText("Device Icon");

		String[] columnNamesDeviceIcon = new String[]{"Model Name",
				"Device Icon"};

		tableDeviceIcon = new BasicTable();
		
		tableModelDeviceIcon = new BasicTableModel();
		// The panel listens to its own model, so button state is re-evaluated whenever rows are
		// added or removed, as happens during a reload or a delete.
		tableModelDeviceIcon.addTableModelListener(this);
		tableModelDeviceIcon.setColumnIdentifiers(columnNamesDeviceIcon);
		
		tableDeviceIcon.setModel(tableModelDeviceIcon);
		
		tableDeviceIcon.setRowHeight(36);
		tableDeviceIcon.addMouseListener(this);
		new BasicTableHeaderRenderer();
		JTableHeader headerDeviceIcon = tableDeviceIcon.getTableHeader();

		// Column order is fixed because the code reads the model name from column 0 by index.
		headerDeviceIcon.setReorderingAllowed(false);
		tableDeviceIcon.setTextFieldColumn(0, 0);
		tableDeviceIcon.setLabelColumn(1, 0);

		tableDeviceIcon.getColumnModel().getColumn(0).setPreferredWidth(200);
		tableDeviceIcon.getColumnModel().getColumn(1).setPreferredWidth(80);

		JScrollPane jScrollPaneDeviceIcon = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneDeviceIcon.setViewportView(tableDeviceIcon);
		jScrollPaneDeviceIcon.setBorder(BorderFactory.createMatteBorder(1, 1,
				1, 1, Color.gray));
		jScrollPaneDeviceIcon.getViewport().setBackground(
				tableDeviceIcon.getBackground());

		panelBoxUpRow1.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxUpRow1.add(jLabel[0]);
		panelBoxUpRow1.add(Box.createHorizontalStrut(5));
		panelBoxUpRow1.add(jSeparator1);

		panelBoxUpRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		panelBoxUpRow2.add(jScrollPaneDeviceIcon);
		panelBoxUpRow2.add(Box.createHorizontalStrut(220));
		panelBoxUpRow2.add(Box.createHorizontalGlue());

		panelBoxUpRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		panelBoxUpRow3.add(jButtonNew);
		panelBoxUpRow3.add(Box.createHorizontalStrut(5));
		panelBoxUpRow3.add(jButtonEdit);
		panelBoxUpRow3.add(Box.createHorizontalStrut(5));
		panelBoxUpRow3.add(jButtonDelete);
		panelBoxUpRow3.add(Box.createHorizontalStrut(5));
		panelBoxUpRow3.add(jButtonDuplicate);
		panelBoxUpRow3.add(Box.createHorizontalGlue());

		jPanelContent.add(panelBox, BorderLayout.CENTER);
	
		setCurrentLocale();
	}

	public void setCurrentLocale() {
		jButtonNew.setText(NMSResource.getUIString("new"));
		jButtonEdit.setText(NMSResource.getUIString("edit"));
		jButtonDelete.setText(NMSResource.getUIString("delete"));
		jButtonDuplicate.setText(NMSResource.getUIString("duplicate"));
	}

	/**
	 * The row count is captured first and row 0 is removed that many times, because the remaining
	 * rows shift up after each removal. For example, with 3 rows, row 0 is removed 3 times.
	 */
	private void removeAllDeviceIconTB() {
		int rows = tableModelDeviceIcon.getRowCount();
		for (int i = 0; i < rows; i++) {
			tableModelDeviceIcon.removeRow(0);
		}
	}

	/**
	 * Clears the table first, so repeated calls do not duplicate rows. For each result row, column
	 * 2 gives the model name and column 5 a blob holding a Java-serialized ImageIcon. A null
	 * result set leaves the table empty, and a caught exception stops the loop but keeps the rows
	 * already added.
	 */
	public void loadDeviceIconFromDb() {
		removeAllDeviceIconTB();

		ResultSet rs = preferences.dbDeviceIcon.getAllRowsFromDeviceIconTb();
		if (rs == null) return;
	
		try {
			while (rs.next()) {

				Object[] valueDeviceIcon = 
					new Object[2];

				valueDeviceIcon[0]=rs.getString(2);				
				
				Blob image=rs.getBlob(5);
				ObjectInputStream ois = null;
				ois = new ObjectInputStream(image.getBinaryStream());            
				// The blob must deserialize to an ImageIcon for this cast to succeed.
				ImageIcon ii = (ImageIcon)ois.readObject();
				
				JLabel jLabelIconImage=new JLabel();
				jLabelIconImage.setHorizontalAlignment(JLabel.LEFT);
				jLabelIconImage.setVerticalAlignment(JLabel.TOP);
				jLabelIconImage.setOpaque(true);
				jLabelIconImage.setPreferredSize(preview_image_dimension);
				jLabelIconImage
						.setMaximumSize(jLabelIconImage.getPreferredSize());
				jLabelIconImage
						.setMinimumSize(jLabelIconImage.getPreferredSize());
				
				// Every icon is passed through smartResizeImage to fit 32x32, whatever its
				// original size.
				jLabelIconImage.setIcon(new ImageIcon(MapUtils.smartResizeImage(ii,preview_image_dimension)));

				valueDeviceIcon[1]=jLabelIconImage;

				tableModelDeviceIcon.addRow(valueDeviceIcon);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		} catch (SQLException e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Always accepts. Edits never wait for apply, because the editor and Delete work on the
	 * database directly.
	 */
	public boolean checkPreferencesSetting() {
		return true;
	}

	public void applyPreferencesSetting() {

	}

	private void reset2Defaults() {
	
	}

	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		// Modes: 1 is New with an empty model name, 2 is Edit and 3 is Duplicate of the selected
		// name. Each editor is placed 200 px right of and 80 px below the parent dialog.
		if (source == jButtonNew) {
			preDeviceIconEditor = new PreDeviceIconEditor(parentFrame,preferences.dbDeviceIcon,
					"",1);
			preDeviceIconEditor.setLocation(parentFrame.getLocation().x+200,parentFrame.getLocation().y+80);
			preDeviceIconEditor.setVisible(true);
		} else if (source == jButtonEdit) {
			// The model name comes from column 0 of the selected row and is trimmed before use.
			String modelName = ((String) tableModelDeviceIcon.getValueAt(
					tableDeviceIcon.getSelectedRow(), 0)).trim();
			preDeviceIconEditor = new PreDeviceIconEditor(parentFrame,preferences.dbDeviceIcon,
					modelName,2);
			preDeviceIconEditor.setLocation(parentFrame.getLocation().x+200,parentFrame.getLocation().y+80);
			preDeviceIconEditor.setVisible(true);
		} else if (source == jButtonDelete) {
			String modelName = ((String) tableModelDeviceIcon.getValueAt(
					tableDeviceIcon.getSelectedRow(), 0)).trim();
			// This exact name is refused, so the default entry stays in the database.
			if(modelName.equals("Default Standard Device")){
				Preferences.showMessage(this,1,"\"Default Standard Device\" can not be deleted!");
				return;
			}
			// The row is removed from the database first and then from the table. The model change
			// triggers tableChanged, which updates the buttons.
			preferences.dbDeviceIcon.removeRowFromDeviceIconTb(modelName);
			tableModelDeviceIcon.removeRow(tableDeviceIcon.getSelectedRow());
		} else if (source == jButtonDuplicate) {
			String modelName = ((String) tableModelDeviceIcon.getValueAt(
					tableDeviceIcon.getSelectedRow(), 0)).trim();
			preDeviceIconEditor = new PreDeviceIconEditor(parentFrame,preferences.dbDeviceIcon,
					modelName,3);
			preDeviceIconEditor.setLocation(parentFrame.getLocation().x+200,parentFrame.getLocation().y+80);
			preDeviceIconEditor.setVisible(true);
		}
		
	}

	/**
	 * Any click on the table re-syncs the three selection-dependent buttons with whether a row is
	 * selected.
	 */
	public void mouseClicked(MouseEvent e) {
		if (tableDeviceIcon.getSelectedRowCount() == 0) {
			jButtonEdit.setEnabled(false);
			jButtonDelete.setEnabled(false);
			jButtonDuplicate.setEnabled(false);
		} else {
			jButtonEdit.setEnabled(true);
			jButtonDelete.setEnabled(true);
			jButtonDuplicate.setEnabled(true);
		}
		
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		
	}

	/**
	 * Applies the same rule as mouseClicked, so the buttons also follow changes to the table that
	 * do not come from clicks.
	 */
	public void tableChanged(TableModelEvent evt) {
		if (tableDeviceIcon.getSelectedRowCount() == 0) {
			jButtonEdit.setEnabled(false);
			jButtonDelete.setEnabled(false);
			jButtonDuplicate.setEnabled(false);
		} else {
			jButtonEdit.setEnabled(true);
			jButtonDelete.setEnabled(true);
			jButtonDuplicate.setEnabled(true);
		}
	}
}
