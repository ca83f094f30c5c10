/*
 * Forwards action events from the restore dialog's jButton1 to
 * ConfigRestoreFrame.jButton1_actionPerformed, which runs do_config_file_restore and then disposes
 * the dialog; jbInit registers it on that button.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/***********************************************************************/
/* Config Restore frame handlers */
/***********************************************************************/

class ConfigRes_Frame_jButton1_actionAdapter implements ActionListener {
	ConfigRestoreFrame adaptee;

	ConfigRes_Frame_jButton1_actionAdapter(ConfigRestoreFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
