/*
 * Configures a JTable with fixed display defaults and lets callers set up individual columns as
 * text field, check box, combo box, color, label, text area or left-header columns. Each column
 * setter looks up the TableColumn at the given index, wraps a new editor component in a
 * DefaultCellEditor (the text area and label setters set none) and installs a new renderer from
 * this package. Editor colors and fonts come from the static values in Preferences. Setters act on
 * the columns present at call time, so the model must be set first and the setters repeated after
 * any change that recreates columns.
 */
package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

//===============================================================================
//
// Public class BasicTable
//
/** Is a class for making table with set to cell by cell editor or cell renderer.
 */
//===============================================================================
/** Table which provides default facility, more elegant looking 
 */
public class BasicTable extends JTable 
{
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	/** Initailization method for table.
	 * 
	 */
	public BasicTable( ) 
	{
		// All table defaults are applied here, so a table built this way has them before any model
		// is set.
		initTable( );
	}
	//---------------------------------------------------------------------
	// Initialization
	//---------------------------------------------------------------------
	/** Initialization method for table.
	 * 
	 */
	void initTable( ) 
	{
		// Every row gets the same 18-pixel height; no height is computed from cell contents.
		setRowHeight( 18 );
		// With this on, setting a model or a structure change recreates the TableColumns, which
		// drops any editor or renderer installed by the column setters below, so those must be
		// called again afterwards.
		setAutoCreateColumnsFromModel( true );
		// Together with single selection below, a click selects one whole row rather than a single
		// cell or a column.
		setColumnSelectionAllowed( false );
		// Cells touch with no gap between them, and the renderers' own borders mark their edges.
		setIntercellSpacing( new Dimension( 0, 0 ));
		// Resizing a column takes or gives width only to the columns to its right, keeping the
		// total table width unchanged.
		setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the Left header for a column, which will have a BasicTableHeaderOnLeftRenderer.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setLeftHeader( int nColumn ) 
	{
		// Indexes at or past the model's column count are ignored silently, while a negative index
		// is not caught here and goes on to getColumn. The check uses the model's count but the
		// lookup uses the view's column model, so the index means a view position.
		if ( nColumn >= getModel().getColumnCount( ))
			return;

		TableColumn textLeftHeader = columnModel.getColumn( nColumn );
		JTextField textField = new JTextField( );
		textField.setOpaque( true );
		// A text field editor starts on a double click, the DefaultCellEditor setting for text
		// fields, and commits the edit on Enter.
		textLeftHeader.setCellEditor( new DefaultCellEditor( textField ) );
		BasicTableHeaderOnLeftRenderer renderer = 
			new BasicTableHeaderOnLeftRenderer( );
		textLeftHeader.setCellRenderer( renderer );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the textfield to a particular column.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setTextFieldColumn( int nColumn, int horizontalAlignment ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn textFieldColumn = columnModel.getColumn( nColumn );
		JTextField textField = new JTextField( );
		// Editor look is read from the shared Preferences values once, when the editor is built,
		// so later reassignments there do not reach an existing column.
		textField.setFont( Preferences.tableCellFont );
		textField.setForeground( Preferences.tableCellFG );
		textField.setBackground( Preferences.tableCellBG );
		textFieldColumn.setCellEditor( new DefaultCellEditor( textField ));
		// The renderer draws the cells when not editing and the text field only while a cell is
		// edited; both get the same alignment below so the text does not shift when editing
		// starts.
		TextFieldRenderer renderer = new TextFieldRenderer( );
		textFieldColumn.setCellRenderer( renderer );
		// Only CENTER, RIGHT and LEFT are accepted; any other value, for example
		// SwingConstants.LEADING, falls back to CENTER for both the renderer and the editor.
		if ( horizontalAlignment == SwingConstants.CENTER || 
			 horizontalAlignment == SwingConstants.RIGHT || 
			 horizontalAlignment == SwingConstants.LEFT )
		{
			renderer.setHorizontalAlignment( horizontalAlignment );
			textField.setHorizontalAlignment( horizontalAlignment );
		}
		else 
		{
			renderer.setHorizontalAlignment( SwingConstants.CENTER );
			textField.setHorizontalAlignment( SwingConstants.CENTER );
		}
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the textfield to a particular column 
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setTextFieldColumn( int nColumn, int horizontalAlignment, 
	                                ActionListener actionListener ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn textFieldColumn = columnModel.getColumn( nColumn );
		JTextField textField = new JTextField( );
		textField.setFont( Preferences.tableCellFont );
		textField.setForeground( Preferences.tableCellFG );
		textField.setBackground( Preferences.tableCellBG );
		// The listener is notified when Enter is pressed in the editor, alongside the
		// DefaultCellEditor's own listener that commits the edit.
		textField.addActionListener( actionListener );
		textFieldColumn.setCellEditor( new DefaultCellEditor( textField ));
		TextFieldRenderer renderer = new TextFieldRenderer( );
		textFieldColumn.setCellRenderer( renderer );
		if ( horizontalAlignment == SwingConstants.CENTER || 
			 horizontalAlignment == SwingConstants.RIGHT || 
			 horizontalAlignment == SwingConstants.LEFT )
		{
			renderer.setHorizontalAlignment( horizontalAlignment );
			textField.setHorizontalAlignment( horizontalAlignment );
		}
		else 
		{
			renderer.setHorizontalAlignment( SwingConstants.CENTER );
			textField.setHorizontalAlignment( SwingConstants.CENTER );
		}
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the text area column.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setTextAreaColumn( int nColumn ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn textAreaColumn = columnModel.getColumn( nColumn );
		// Only a renderer is set; with no column editor, JTable falls back to its default editor
		// for the column's class whenever the model lets a cell be edited.
		TextAreaRenderer renderer = new TextAreaRenderer( );
		textAreaColumn.setCellRenderer( renderer );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the boolean column with check box.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setBooleanColumn( int nColumn, int horizontalAlignment ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn booleanColumn = columnModel.getColumn( nColumn );
		JCheckBox checkBox = new JCheckBox( );
		// The check box editor uses a fixed 10-point Times New Roman font instead of
		// Preferences.tableCellFont, matching the font BooleanRenderer sets on every paint.
		checkBox.setFont( new Font( "Times New Roman", Font.PLAIN, 10 ));
		checkBox.setForeground( Preferences.tableCellFG );
		checkBox.setBackground( Preferences.tableCellBG );
		// A check box editor starts on a single click and stops editing as soon as it is toggled,
		// so one click both flips and commits the value.
		booleanColumn.setCellEditor( new DefaultCellEditor( checkBox ));
		BooleanRenderer renderer = new BooleanRenderer( );
		booleanColumn.setCellRenderer( renderer );
		if ( horizontalAlignment == SwingConstants.CENTER || 
			 horizontalAlignment == SwingConstants.RIGHT || 
			 horizontalAlignment == SwingConstants.LEFT )
		{
			checkBox.setHorizontalAlignment( horizontalAlignment );
			renderer.setHorizontalAlignment( horizontalAlignment );
		}
		else 
		{
			checkBox.setHorizontalAlignment( SwingConstants.CENTER );
			renderer.setHorizontalAlignment( SwingConstants.CENTER );
		}
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the boolean column with check box, and applies the action listener.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setBooleanColumn( int nColumn, 
	                              int horizontalAlignment, 
	                              ActionListener actionListener ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn booleanColumn = columnModel.getColumn( nColumn );
		JCheckBox checkBox = new JCheckBox( );
		checkBox.setFont( new Font( "Times New Roman", Font.PLAIN, 10 ));
		checkBox.setForeground( Preferences.tableCellFG );
		checkBox.setBackground( Preferences.tableCellBG );
		// Action events reach this listener on each toggle made in the editor.
		checkBox.addActionListener( actionListener );
		booleanColumn.setCellEditor( new DefaultCellEditor( checkBox ));
		BooleanRenderer renderer = new BooleanRenderer( );
		booleanColumn.setCellRenderer( renderer );
		if ( horizontalAlignment == SwingConstants.CENTER || 
			 horizontalAlignment == SwingConstants.RIGHT || 
			 horizontalAlignment == SwingConstants.LEFT )
		{
			checkBox.setHorizontalAlignment( horizontalAlignment );
			renderer.setHorizontalAlignment( horizontalAlignment );
		}
		else 
		{
			checkBox.setHorizontalAlignment( SwingConstants.CENTER );
			renderer.setHorizontalAlignment( SwingConstants.CENTER );
		}
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the combo box column.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setComboBoxColumn( int nColumn, Vector listItem ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn comboColumn = null;
		comboColumn = columnModel.getColumn( nColumn );
		JComboBox comboBox = new JComboBox( );
		comboBox.setFont( Preferences.tableCellFont );
		comboBox.setForeground( Preferences.tableCellFG );
		comboBox.setBackground( Preferences.tableCellBG );
		// listItem must not be null; its elements are added in order, and duplicates stay as
		// separate entries.
		for ( int i=0; i<listItem.size( ); i++ )
		     comboBox.addItem( listItem.elementAt(i) );
		comboColumn.setCellEditor( new DefaultCellEditor( comboBox ));
		ComboBoxRenderer renderer = new ComboBoxRenderer( );
		comboColumn.setCellRenderer( renderer );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the combo box column.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setComboBoxColumn( int nColumn, 
	                               Vector listItem, 
	                               ActionListener actionListener ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn comboColumn = null;
		comboColumn = columnModel.getColumn( nColumn );
		JComboBox comboBox = new JComboBox( );
		comboBox.setFont( Preferences.tableCellFont );
		comboBox.setForeground( Preferences.tableCellFG );
		comboBox.setBackground( Preferences.tableCellBG );
		for ( int i=0; i<listItem.size( ); i++ )
		     comboBox.addItem( listItem.elementAt(i) );
		// The listener is added after the items, so the action event JComboBox fires when the
		// first item is added and selected does not reach it; it hears only later selection
		// changes.
		comboBox.addActionListener( actionListener );
		comboColumn.setCellEditor( new DefaultCellEditor( comboBox ));
		ComboBoxRenderer renderer = new ComboBoxRenderer( );
		comboColumn.setCellRenderer( renderer );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the color column.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setColorColumn( int nColumn, int horizontalAlignment ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn colorColumn = columnModel.getColumn( nColumn );
		JLabel label = new JLabel( );
		label.setFont( Preferences.tableCellFont );
		label.setForeground( Preferences.tableCellFG );
		label.setBackground( Preferences.tableCellBG );
		// The color column gets a plain text field editor, while ColorRenderer expects each value
		// to be a Color.
		colorColumn.setCellEditor( new DefaultCellEditor( new JTextField( ) ));
		ColorRenderer renderer = new ColorRenderer( );
		colorColumn.setCellRenderer( renderer );
		// Same alignment rule as the other setters: anything other than CENTER, RIGHT or LEFT
		// becomes CENTER.
		if ( horizontalAlignment == SwingConstants.CENTER || 
			 horizontalAlignment == SwingConstants.RIGHT || 
			 horizontalAlignment == SwingConstants.LEFT )
		{
			renderer.setHorizontalAlignment( horizontalAlignment );
			label.setHorizontalAlignment( horizontalAlignment );
		}
		else 
		{
			renderer.setHorizontalAlignment( SwingConstants.CENTER );
			label.setHorizontalAlignment( SwingConstants.CENTER );
		}
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/**
	 * Sets the label column.
	 * 
	 * @param nColumn The column number, which starts from zero.
	 */
	public void setLabelColumn( int nColumn, int horizontalAlignment ) 
	{
		if ( nColumn >= getModel( ).getColumnCount( ))
			return;

		TableColumn labelColumn = null;
		labelColumn = columnModel.getColumn( nColumn );
		JLabel label = new JLabel( );
		label.setFont( Preferences.tableCellFont );
		label.setForeground( Preferences.tableCellFG );
		label.setBackground( Preferences.tableCellBG );
		// No editor is set for a label column, so JTable uses its default editor for the column's
		// class if the model allows editing.
		LabelRenderer renderer = new LabelRenderer( );
		labelColumn.setCellRenderer( renderer );
		if ( horizontalAlignment == SwingConstants.CENTER || 
			 horizontalAlignment == SwingConstants.RIGHT || 
			 horizontalAlignment == SwingConstants.LEFT )
		{
			renderer.setHorizontalAlignment( horizontalAlignment );
			label.setHorizontalAlignment( horizontalAlignment );
		}
		else 
		{
			renderer.setHorizontalAlignment( SwingConstants.CENTER );
			label.setHorizontalAlignment( SwingConstants.CENTER );
		}
	}
//===============================================================================
}
