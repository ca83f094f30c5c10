package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

//===============================================================================
//
// Public class BasicTableHeaderOnLeftRenderer
//
/** Is a class for rendering a row header on the left of a table: the header
 *  on top's renderer in the left header's style.
 */
//===============================================================================
public class BasicTableHeaderOnLeftRenderer extends BasicTableHeaderRenderer
{
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	public BasicTableHeaderOnLeftRenderer( )
	{
		// The parent sets opacity and the top header's style. Every style is then overwritten with
		// the left header's values, which are read from Preferences only here.
		super( );
		setFont( Preferences.tableHeaderOnLeftFont );
		setBackground( Preferences.tableHeaderOnLeftBG );
		setForeground( Preferences.tableHeaderOnLeftFG );
		setHorizontalAlignment( Preferences.tableHeaderOnLeftAlignment );
		setBorder( Preferences.borderHeaderOnLeft );
	}
//===============================================================================
}
