/*
 * Presents a fixed-size dialog with one IP address field and Find and Close buttons, used to
 * locate a device by address. initComponents builds a vertical split pane with the input row on
 * top and the button bar below, and routes every button click to actionPerformed. Find checks the
 * trimmed text through Preferences and, when the owner is a frame, hands the address to the main
 * frame's device tree. Close and the window close box both go through processWindowEvent, which
 * re-enables and focuses an owner frame.
 */
package com.norrorio.nms.map;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * 
 * Device find dialog 
 */

public class DeviceFindFrame extends JDialog implements ComponentListener, ActionListener
{
	private static final long serialVersionUID = -2667451129531779604L;
	/**
	 * Each constructor sets exactly one of parentFrame and parentDialog; only parentFrame drives
	 * the search and the re-enabling on close.
	 */
	private JFrame parentFrame;
	private JDialog parentDialog;
	
	//---------- Main UI Panel -------------------------
	private JPanel mainContentPane;				

	//---------- Main Split Pane ----------------------------------------
	private JSplitPane jSplitPaneTopBottom;
	
	private JPanel jPanelTopSplit;
	
	private JLabel jLabel[] = new JLabel[10];
	private JTextField jTextFieldAgentIP;
	
	private JButton JButtonFind;
	private JButton JButtonFindPrev;
	
	private JButton JButtonFindNext;
	private JButton JButtonClose;
    private JButton JButtonHelp;
	
    /**
     * Errors while building the UI are printed and swallowed, so the dialog can be returned partly
     * built.
     */
    public DeviceFindFrame(JFrame parentFrame) {
    	super(parentFrame);
    	this.parentFrame = parentFrame;
    	this.parentDialog = null;
        try {
        	initComponents();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    public DeviceFindFrame(JDialog parentDialog) {
    	super(parentDialog);
    	this.parentFrame = null;
    	this.parentDialog = parentDialog;
        try {
        	initComponents();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Only the stored reference changes; the window owner passed to the constructor stays fixed,
     * and the other parent field is left as it was.
     */
    public void setOwner(JFrame parentFrame) {
    	this.parentFrame = parentFrame;
    }
    
    public void setOwner(JDialog parentDialog) {
    	this.parentDialog = parentDialog;
    }
	
	private void initComponents() throws Exception
    {
        addComponentListener(this);
        
        setLocationByPlatform(true);
        setPreferredSize(new Dimension(330,100));
        // Minimum, maximum and preferred sizes are equal and resizing is off, so pack settles on
        // 330x100 as the dialog size.
        setMinimumSize(getPreferredSize());
        setMaximumSize(getPreferredSize());
        setResizable(false);
        
        setTitle("Device Finder");
        mainContentPane = (JPanel)getContentPane();
        mainContentPane.setLayout(new BorderLayout());
        mainContentPane.setOpaque(true);
        
        jSplitPaneTopBottom = new JSplitPane();
        jPanelTopSplit = new JPanel();
        for (int i=0; i<10; i++) jLabel[i] = new JLabel();

        mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);
        jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);
        jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPaneTopBottom.setDividerSize(0);
        // The bottom component gets roughly the last 60 pixels of height; componentResized
        // reapplies this whenever the dialog's size changes.
        jSplitPaneTopBottom.setDividerLocation( this.getSize().height -60 );
        jSplitPaneTopBottom.setBorder(null);
        
        // Tпоследний параметр - это сдвиг разделителя панелей снизу
        // в пикселях
        // The last parameter is the offset separator panels at the bottom
        // in pixels

        
        //----- Top Panel Begin --------------------------------------------------------
        jPanelTopSplit.setLayout(new BorderLayout());
        
        Box panelBox = Box.createVerticalBox();
        Box panelBoxRow1 = Box.createHorizontalBox();
        
        panelBox.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
        panelBox.add(panelBoxRow1);
        panelBox.add(Box.createVerticalStrut(20));
        panelBox.setPreferredSize(new Dimension(400, 130));
        panelBox.setMaximumSize(panelBox.getPreferredSize());
        panelBox.setMinimumSize(panelBox.getPreferredSize());
        
        // This text and the button captions are defaults that setCurrentLocale overwrites at the
        // end of initComponents.
        jLabel[0].setText("Device IP Address:");
        jLabel[0].setPreferredSize(new Dimension(90, 20));
        jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
        jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());
        
        jTextFieldAgentIP = new JTextField();
        jTextFieldAgentIP.setPreferredSize(new Dimension(180, 20));
        jTextFieldAgentIP.setMaximumSize(jTextFieldAgentIP.getPreferredSize());
        jTextFieldAgentIP.setMinimumSize(jTextFieldAgentIP.getPreferredSize());
        jTextFieldAgentIP.setEditable(true);
        
        panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        panelBoxRow1.add(jLabel[0]);
        panelBoxRow1.add(Box.createHorizontalStrut(5));
        panelBoxRow1.add(jTextFieldAgentIP);
        panelBoxRow1.add(Box.createHorizontalGlue());
        
        // Adding with the TOP constraint a second time makes panelBox the top component in place
        // of jPanelTopSplit.
        jSplitPaneTopBottom.add(panelBox, JSplitPane.TOP);
        // ----- Top Panel of MidSplit End ------------------------------------------------
        
        JButtonFind = new JButton("Find");
        JButtonFind.addActionListener(this);
        JButtonFindPrev = new JButton("Find Prev");
        JButtonFindPrev.addActionListener(this);
        JButtonFindNext = new JButton("Find Next");
        JButtonFindNext.addActionListener(this);
        JButtonClose = new JButton("Close");
        JButtonClose.addActionListener(this);
        JButtonHelp = new JButton("Help");
        JButtonHelp.addActionListener(this);
        
        // Only Find and Close are placed in the bar, and the leading glue pushes them to the right
        // edge.
        Box buttomBar = Box.createHorizontalBox();
        buttomBar.setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
        buttomBar.add(Box.createHorizontalGlue());
        buttomBar.add(JButtonFind);
        buttomBar.add(Box.createHorizontalStrut(5));
        buttomBar.add(JButtonClose);
        
        jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);
        // Must run after every labelled component exists, since it sets their text from
        // NMSResource; calling it again later relabels the dialog.
        setCurrentLocale();
        this.pack();
    }
	
	/**
	 * set Current Locale to buttons and fields
	 */
	public void setCurrentLocale()
	{
		JButtonFind.setText(NMSResource.getUIString("find"));
		JButtonClose.setText(NMSResource.getUIString("cancel"));
		jLabel[0].setText(NMSResource.getUIString("ip_adderss"));
		setTitle(NMSResource.getUIString("find"));
	}
	
	
	/**
	 * action when the window is closed
	 */
	protected void processWindowEvent(WindowEvent e) {
        // Default handling runs first, so the dialog follows its close operation before the owner
        // frame is re-enabled.
        super.processWindowEvent(e);
        //当此窗口关闭时，要激活主窗口，是新的窗口弹出驻后
        if (e.getID() == WindowEvent.WINDOW_CLOSING && parentFrame != null) {
        	// Runs only when the owner is a frame; with a dialog owner the event gets the default
        	// processing alone.
        	parentFrame.setEnabled(true);
            parentFrame.requestFocus();
        }
	}
	
	/**
	 * 设置面板的零件的间距大小
	 */
	public void componentResized( ComponentEvent e)
	{
		//adjust the divider location when the dialog is resized.
		jSplitPaneTopBottom.setDividerLocation( this.getSize().height -60);
	}
	
	/**
	 * called when find button is clicked, the IP address will be checked.
	 */
	private void doFindDevice()
	{
		// The checks run in order: blank or all-space input, such as three spaces, reports an
		// empty address before any format check. Each failure refocuses the field and returns
		// without searching.
		if(jTextFieldAgentIP.getText().trim().length() == 0)
		{
			Preferences.showMessage(this, JOptionPane.INFORMATION_MESSAGE, "IP address is empty!");
			jTextFieldAgentIP.requestFocus();
			return;
		}
		if (Preferences.checkIPAddrFormat(jTextFieldAgentIP.getText().trim()) == false) 
		{
			Preferences.showMessage(this, JOptionPane.INFORMATION_MESSAGE, "IP address format error!");
			jTextFieldAgentIP.requestFocus();
			return;
		}		
		
		// The cast requires a frame owner to be an NMSMainFrame; with a dialog owner the input is
		// still checked but no search happens.
		if(parentFrame != null)
		{
			((NMSMainFrame)parentFrame).jDeviceTreeMenu.findDeviceTree(jTextFieldAgentIP.getText().trim());
		}
	}
	
	public void componentHidden( ComponentEvent e)
	{
		//unimplemented override these
	}
	
	public void componentMoved( ComponentEvent e)
	{
		//unimplemented override these
	}
	
	public void componentShown( ComponentEvent e)
	{
		//unimplemented override these
	}
	
	public void actionPerformed( ActionEvent evt) 
	{
        Object origin = evt.getSource();

        // Buttons are matched by identity against the fields; Find Prev, Find Next and Help have
        // no effect here.
        if ( origin == JButtonFind) 
        {
        	doFindDevice();
        	
        } else if ( origin == JButtonFindPrev) 
        {
        	//unimplemented;
        	
        } else if ( origin == JButtonFindNext) 
        {
        	//unimplemented;
        	
        } else if ( origin == JButtonClose) 
        {
            // Close builds a WINDOW_CLOSING event and passes it through processWindowEvent, so it
            // takes the same path as the window close box.
            WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
            processWindowEvent(we);        	
        }
	}
}
