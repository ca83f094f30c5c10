package com.norrorio.nms.resource.table;

import javax.swing.table.DefaultTableModel;

//===============================================================================
/** Is a class for creating a DefaultTableModel but with setting cell editable. 
 */
public class BasicTableModel extends DefaultTableModel 
{
	/** Is a member variable for storing whether a cell could be editable or not.
	 */
	private Boolean[ ] m_columnEditable = new Boolean[1];
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	/** Initailization method.
	 * 
	 */
	public BasicTableModel( ) 
	{
		super( );
		// The default model starts with one flag that is false, so column 0 is read-only until
		// setCellEditable changes it.
		m_columnEditable[0] = new Boolean( false ); 
	}
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	/** Constructor class with the given parameter.
	 * 
	 */
	public BasicTableModel( Object[ ][ ] data, Object[ ] columnNames ) 
	{
		super( data, columnNames );
		// One flag per column, all false, so every column starts read-only.
		m_columnEditable = new Boolean[this.getColumnCount( )];
		for ( int i=0; i<this.getColumnCount( ); i++ )
			m_columnEditable[i] = new Boolean( false );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/** Setter method for setting a column editable.
	 *
	 * @param column The column index.
	 * @param bEditable Editable or not.
	 */
	public void setCellEditable( int column, boolean bEditable ) 
	{
		// Indices from 0 up to and including getColumnCount are accepted here. Negative indices
		// are ignored.
		if ( column < 0 || column > this.getColumnCount( ) ) 
			return;

		// When the flag array is too short, it is rebuilt at the current column count. Old flags
		// are copied, the requested column gets bEditable, and every other new slot is false. For
		// example, with length 1, count 3 and a call of (2, true), the result is [old0, false,
		// true].
		if ( column >= m_columnEditable.length ) 
		{
			Boolean[ ] tempBoolean = m_columnEditable;
			m_columnEditable = new Boolean[this.getColumnCount( )];
			for ( int i=0; i<this.getColumnCount( ); i++ ) 
			{
				if ( i < tempBoolean.length )
					m_columnEditable[i] = tempBoolean[i]; 
				else if ( i == column )
					m_columnEditable[i] = new Boolean( bEditable );
				else
					m_columnEditable[i] = new Boolean( false );
			}
			return;
		}
		m_columnEditable[column] = new Boolean( bEditable );
	}
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	/** Getter method for getting a column editable.
	 *
	 * @param row The row index.
	 * @param column The column index.
	 *
	 * @return Returns true if the column is editable. Otherwise false.
	 */
	public boolean isCellEditable( int row, int column ) 
	{
		// The editable state is per column only. The row argument is never consulted.
		if ( column < 0 || column > this.getColumnCount( ) ) 
			return false;
		// A column with no stored flag reads as not editable.
		if ( column >= m_columnEditable.length )
			return false;

		return m_columnEditable[column].booleanValue( );
	}
//===============================================================================
}
