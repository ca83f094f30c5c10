/*
 * Shows a password dialog and authenticates against a remote server in monitor or edit mode
 * through a TLVClient and server address held in static fields, so every instance shares them.
 * Pressing OK, pressing Enter in the field, calling login() or running run() all go through
 * actionPerformed. It reads the trimmed password, sends an authentication request, then polls the
 * client's status field every 200 ms, dequeuing replies, until a final code arrives or 50 polls
 * pass. Depending on the result, it closes the dialog, switches the main frame into or out of edit
 * mode, allows a counted retry, exits the process, or offers to restart the program.
 */
package com.norrorio.nms;

import com.norrorio.nms.daemon.TLVClient;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class RemoteAccessAuthFrame extends JDialog implements  ActionListener, KeyListener, Runnable{

	private static final long serialVersionUID = -2667451129531779604L;
    
	/**
	 * Modes choose which request and status codes are used. Any value other than edit mode is
	 * labelled and handled as monitor in the label text.
	 */
	public static final int REMOTE_ACCESS_MONITOR_AUTH 			= 1;
	public static final int REMOTE_ACCESS_EDIT_AUTH 			= 2;
	/**
	 * Wrong-password attempts allowed before the failure path runs; the third wrong password
	 * triggers it.
	 */
	public static final int REMOTE_ACCESS_MAX_AUTH_COUNT 		= 3;
	
	private static final int REMOTE_ACCESS_TIMEOUT_INTEVAL 		= 200;//msec
	/**
	 * With the 200 ms interval this gives 10000 / 200 = 50 polls before a pending request is
	 * treated as timed out.
	 */
	private static final int REMOTE_ACCESS_TIMEOUT_TIME 		= 10000;//msec, 10 seconds
	
	private int authMode = REMOTE_ACCESS_MONITOR_AUTH;//default monitor
	private int authCount = 0;
	/**
	 * run() places this value in the password field before it clicks OK.
	 */
	private String localhostPWD = "LOCALHOST_PASSWORD";
	private String password = "";
	/**
	 * Shared by all instances; the constructors replace it only when given a non-null client, so a
	 * null argument keeps the previous one.
	 */
	private static TLVClient client;
	private NMSMainFrame mf;
	/**
	 * Shared like client; restartNetMaster() passes it to the restart program.
	 */
	private static String serverAddress = "localhost";
		
    private JPanel mainContentPane;
    private JSplitPane jSplitPaneTopBottom;
    private JPanel jPanelTopSplit;
    /**
     * Only index 0, the prompt label, is placed in the layout.
     */
    private JLabel[] jLabel = new JLabel[10];
    public JPasswordField jPasswordFieldPassword;
    public JButton jButtonOK;
    private JButton jButtonClose;
    private JButton jButtonHelp;
    
    /**
     * These defaults are overwritten by localized strings in setCurrentLocale().
     */
    private String remoteAccessEdit = "Edit Mode Password:";
    private String remoteAccessMonitor = "Mointor Mode Password:";
    
	/**
	 * Builds the dialog without a parent and shows it immediately. mf stays null, so every
	 * main-frame call is skipped. A failure while building is only printed, and the dialog is
	 * still shown.
	 */
	public RemoteAccessAuthFrame(TLVClient client,String ipaddr, int mode) 
	{	
		//no parent main frame
		this.authMode = mode;
		if(client!=null)
			RemoteAccessAuthFrame.client = client;
		if(ipaddr!=null)
			RemoteAccessAuthFrame.serverAddress = ipaddr;
		
		authCount = 0;
		
		try 
		{
			initComponents();			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		setVisible(true);
	}
	
	/**
	 * The parent is kept as mf only if it is an NMSMainFrame; otherwise main-frame updates and
	 * re-enabling on close are skipped.
	 */
	public RemoteAccessAuthFrame(JFrame mf, TLVClient client, String ipaddr, int mode) 
	{	
		super(mf);
		this.authMode = mode;
		if(mf instanceof NMSMainFrame)
			this.mf = (NMSMainFrame)mf;
		if(client!=null)
			RemoteAccessAuthFrame.client = client;
		if(ipaddr!=null)
			RemoteAccessAuthFrame.serverAddress = ipaddr;		
		authCount = 0;
		
		try 
		{
			initComponents();			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		setVisible(true);
	}
	
	/**
	 * Changes which authentication OK performs. The label keeps its text until setCurrentLocale()
	 * runs again.
	 */
	public void setAuthMode(int mode)
	{
		this.authMode = mode;
	}
	public void setNMSMainFrame(NMSMainFrame mf)
	{
		if(mf!=null)
			this.mf = mf;
	}
	public void setServerAddress(String ipAddr)
	{
		if(ipAddr!=null)
			RemoteAccessAuthFrame.serverAddress = ipAddr;
	}
	
	/**
	 * OK reads the password from the field, not from this field, so the text set here is what gets
	 * authenticated.
	 */
	public void setPassword(String pwd)
	{
		if(pwd!=null)
			this.password = pwd;
		if(jPasswordFieldPassword!=null)
			jPasswordFieldPassword.setText(pwd);
	}
	
	private void initComponents() throws Exception 
	{				
		setLocationByPlatform(true);
		// Preferred, minimum and maximum size are all set to 380x140, and resizing is off, so the
		// dialog stays at one size.
		setPreferredSize(new Dimension(380,140));
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		setResizable(false);
		setTitle("NetMaster Remote Login ");

		mainContentPane = (JPanel) getContentPane();
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);

		jSplitPaneTopBottom = new JSplitPane();
		jPanelTopSplit = new JPanel();
		for (int i = 0; i < jLabel.length; i++)
			jLabel[i] = new JLabel();
		
		mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);		
		jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);

		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneTopBottom.setDividerSize(0);
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 60);
		jSplitPaneTopBottom.setBorder(null);
		
		jPanelTopSplit.setLayout(new BorderLayout());
		
		Box snmpAgentProfileBox = Box.createVerticalBox();
		Box snmpAgentProfileBoxRow1 = Box.createHorizontalBox();
		Box snmpAgentProfileBoxRow2 = Box.createHorizontalBox();

		snmpAgentProfileBox.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
		snmpAgentProfileBox.add(snmpAgentProfileBoxRow1);
		snmpAgentProfileBox.add(snmpAgentProfileBoxRow2);
		snmpAgentProfileBox.add(Box.createVerticalStrut(40));
		snmpAgentProfileBox.setPreferredSize(new Dimension(400,130));
		snmpAgentProfileBox.setMaximumSize(snmpAgentProfileBox.getPreferredSize());
		snmpAgentProfileBox.setMinimumSize(snmpAgentProfileBox.getPreferredSize());
		
		// setCurrentLocale() replaces this text with the localized prompt, using the same mode
		// test.
		if(authMode == REMOTE_ACCESS_EDIT_AUTH)
			jLabel[0].setText(remoteAccessEdit);
		else
			jLabel[0].setText(remoteAccessMonitor);
		
		jLabel[0].setPreferredSize(new Dimension(300,20));
		jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
		jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());
		jPasswordFieldPassword = new JPasswordField();
		jPasswordFieldPassword.addKeyListener(this);
		jPasswordFieldPassword.setPreferredSize(new Dimension(200,20));
		jPasswordFieldPassword.setMaximumSize(jPasswordFieldPassword.getPreferredSize());
		jPasswordFieldPassword.setMinimumSize(jPasswordFieldPassword.getPreferredSize());
		jPasswordFieldPassword.setEditable(true);
		
		snmpAgentProfileBoxRow1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		snmpAgentProfileBoxRow1.add(jLabel[0]);
		snmpAgentProfileBoxRow1.add(Box.createHorizontalGlue());
		
		snmpAgentProfileBoxRow2.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		snmpAgentProfileBoxRow2.add(jPasswordFieldPassword);
		snmpAgentProfileBoxRow2.add(Box.createHorizontalGlue());
		
		jSplitPaneTopBottom.add(snmpAgentProfileBox, JSplitPane.TOP);
		
		// add pad button bar 
		jButtonOK = new JButton("OK");
		jButtonOK.addActionListener(this);
		jButtonClose = new JButton("Close");
		jButtonClose.addActionListener(this);
		jButtonHelp = new JButton("Help");
		jButtonHelp.addActionListener(this);
		Box buttomBar = Box.createHorizontalBox();
		buttomBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		buttomBar.add(Box.createHorizontalGlue());
		buttomBar.add(jButtonOK);
		buttomBar.add(Box.createHorizontalStrut(5));
		buttomBar.add(jButtonClose);
		jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);
		
		// Must run after the buttons and label exist, because it sets their text.
		setCurrentLocale();
		pack();
	}
	
	public void setCurrentLocale() 
	{	  
		setTitle("NetMaster "
				   + NMSResource.getUIString("remote_access"));
		remoteAccessMonitor = NMSResource.getUIString("monitor_password");
		remoteAccessEdit = NMSResource.getUIString("edit_password");
		
		jButtonHelp.setText(NMSResource.getUIString("help"));
		jButtonOK.setText(NMSResource.getUIString("ok"));
		jButtonClose.setText(NMSResource.getUIString("cancel"));		
		if(authMode == REMOTE_ACCESS_EDIT_AUTH)
			jLabel[0].setText(remoteAccessEdit);
		else
			jLabel[0].setText(remoteAccessMonitor);
	}
	/**
	 * Builds the command "<install path>bin<separator>NetMasterRestart.exe 1 <serverAddress>". The
	 * install path is joined to "bin" directly, so it must end in a separator. The command is run
	 * only if the file exists.
	 */
	public void restartNetMaster()
	{
		new RegQuery();
		String regPath = RegQuery.getInstallPath();
		if(regPath!=null)
		{
		
			String exeFile = regPath + "bin" + System.getProperty("file.separator") + "NetMasterRestart.exe";
			boolean exist = (new File(exeFile)).exists();
			if (exist)
			{
				// Runtime.exec with a single string splits on spaces, so an install path
				// containing spaces would split the command.
				exeFile = exeFile + " " + 1 + " " + serverAddress;
				try
				{
					Runtime.getRuntime().exec(exeFile);
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}					
			}		
			else
				System.err.println("file not found!!");
		}
		// The process exits with status 1 in every case: no install path, missing file, failed
		// launch or successful launch.
		System.exit(1);
		
	}
	/**
	 * Blocks the calling thread for up to 50 polls of 200 ms. Returns true only on 2072; other
	 * final codes return false and are read again by the caller. A timeout exits the process, and
	 * an exception is printed and gives false.
	 */
	private boolean doMonitorClientAuthertication()
	{		
		try
		{
			int timeoutcount = REMOTE_ACCESS_TIMEOUT_TIME/REMOTE_ACCESS_TIMEOUT_INTEVAL;
			int count = 0;
				
			client.remoteAccessMonitorAuthenticate(password);
			System.out.println("doMonitorClientAuthertication: count "+count);
			// 2070: monitor authentication still in progress
			while(client.remoteAccessMonitorAuthStatus == 2070)
			{
				// deQueue is expected to process server replies and update the status field
				// checked by the switch.
				client.deQueue();			
				Thread.sleep(REMOTE_ACCESS_TIMEOUT_INTEVAL);
				count++;
				System.out.println("client.remoteAccessMonitorAuthStatus "+client.remoteAccessMonitorAuthStatus);
				switch(client.remoteAccessMonitorAuthStatus)
				{
				case 2072:// authenticated
					return true;
				case 2073:// another client exists
					return false;
				case 2074:// invalid password
					return false;
				case 2075:// too many monitor clients
					return false;
				// Covers a request that is still pending. An unknown code also lands here, and the
				// while test then ends the loop with false.
				default:					
					System.out.println("trying to doMonitorClientAuthertication: count "+count);
					// timeout
					if(count>=timeoutcount)
					{
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_monitor_mode_timeout"));
						System.exit(1);
					}
					break;					
				}				
			}			
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Works like the monitor variant with codes 2076 to 2082. On timeout it does not exit: it
	 * leaves edit mode on the main frame, closes this dialog and returns false.
	 */
	private boolean doEditClientAuthertication()
	{
		try
		{
			int timeoutcount = REMOTE_ACCESS_TIMEOUT_TIME/REMOTE_ACCESS_TIMEOUT_INTEVAL;
			int count = 0;
			
			System.out.println("doEditClientAuthertication");
			client.remoteAccessEditAuthenticate(password);			

			// 2076: edit authentication still in progress
			while(client.remoteAccessEditAuthStatus == 2076)
			{
				client.deQueue();			
				Thread.sleep(REMOTE_ACCESS_TIMEOUT_INTEVAL);
				count++;
				System.out.println("client.remoteAccessEditAuthStatus "+client.remoteAccessEditAuthStatus);
				switch(client.remoteAccessEditAuthStatus)
				{
				case 2079:// authenticated
					return true;
				case 2080:// invalid password
					return false;
				case 2081:// not in monitor mode
					return false;
				case 2082:// another client in edit mode
					return false;				
				default:	
					System.out.println("trying to doEditClientAuthertication: count "+count);
					// timeout
					if(count>=timeoutcount)
					{
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_edit_mode_timeout"));
						if(mf!=null)
							mf.beEditMode(false);
						
						// Passing a synthetic closing event runs the normal close handling. With
						// JDialog's default close operation this hides the dialog, and the
						// override below re-enables the main frame.
						WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
						processWindowEvent(we);
						return false;
					}
					break;					
				}				
			}			
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
		
    /**
     * After the default handling, a closing event re-enables and focuses the main frame so it can
     * be used again once the dialog goes away.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) 
        {        	
        	if(mf!=null)
        	{
        		mf.setEnabled(true);
        		mf.requestFocus();
        	}
        }
    }
    

    /**
     * Returns nothing. On an empty or blank field it shows an error and leaves password unchanged,
     * so callers check the field again themselves.
     */
    public void getPassword() 
    {
			
		if(jPasswordFieldPassword.getText().trim().length()==0)
		{
			Preferences.showMessage(this, 1, NMSResource.getUIString("emsg_password_empty"));
			jPasswordFieldPassword.requestFocus();
			return;
		}
		else
		{
			password = jPasswordFieldPassword.getText().trim();					
		}
    }

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource();
		
		if(source == jButtonOK)
		{			
			// Disabled while the attempt runs so it cannot be clicked again. Only the
			// wrong-password branches re-enable it; the other failure branches exit or close the
			// dialog.
			jButtonOK.setEnabled(false);
			getPassword();
			// Same blank check as getPassword(), so an empty field ends here with OK usable again.
			if(jPasswordFieldPassword.getText().trim().length()==0)
			{
				jButtonOK.setEnabled(true);
				return;
			}			
			if (authMode == REMOTE_ACCESS_MONITOR_AUTH)
			{
				boolean ret = doMonitorClientAuthertication();
				if(ret)
				{
					WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
					processWindowEvent(we);					
				}
				else
				{
					// Example: the first and second 2074 results show a retry message, and the
					// third (authCount 3) exits. Codes 2073 and 2075 exit at once.
					if(client.remoteAccessMonitorAuthStatus==2074)
					{
						authCount++;						
						if(authCount>=REMOTE_ACCESS_MAX_AUTH_COUNT)// invalid password max 3 times
						{
							Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_monitor_mode_password_incorrect"));
							System.exit(1);
						}
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_monitor_mode_password_retry"));
						jPasswordFieldPassword.requestFocus();
						jButtonOK.setEnabled(true);						
					}
					else if(client.remoteAccessMonitorAuthStatus==2073)
					{
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_another_client_exist"));
						System.exit(1);						
					}
					else if(client.remoteAccessMonitorAuthStatus==2075)
					{
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_monitor_client_max"));
						System.exit(1);						
					}					
				}
			}
			else if(authMode == REMOTE_ACCESS_EDIT_AUTH)
			{
				boolean ret = doEditClientAuthertication();
				if(ret)
				{
					// mf.beEditMode(true) runs only when a main frame was given; the dialog closes
					// either way.
					if(client.remoteAccessEditAuthStatus == 2079)
					{
						if(mf!=null)
							mf.beEditMode(true);
		
						WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
						processWindowEvent(we);
					}	
				}
				else
				{
					if(client.remoteAccessEditAuthStatus==2080)
					{
						// On the third wrong password the main frame leaves edit mode and the
						// dialog is closed; the retry message and re-enabling of OK follow
						// afterwards.
						authCount++;
						if(authCount>=REMOTE_ACCESS_MAX_AUTH_COUNT)// invalid password max 3 times
						{
							Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_edit_mode_password_incorrect"));
							if(mf!=null)
								mf.beEditMode(false);
							WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
							processWindowEvent(we);
						}
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_edit_mode_password_retry"));
						jPasswordFieldPassword.requestFocus();
						jButtonOK.setEnabled(true);
						
					}
					else if(client.remoteAccessEditAuthStatus==2081)
					{
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_not_in_monitor_mode"));
						if(mf!=null)
							mf.beEditMode(false);
						WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
						processWindowEvent(we);
						
						int option = JOptionPane.showConfirmDialog(this,
									 NMSResource.getUIString("emsg_may_lost_server_connection")
									 +" "+NMSResource.getUIString("emsg_do_restart_client")
									 , NMSResource.getUIString("emsg_not_in_monitor_mode"), JOptionPane.YES_NO_OPTION);
						if(option==JOptionPane.YES_OPTION)
						{
							restartNetMaster();
						}
					}
					else if(client.remoteAccessEditAuthStatus==2082)
					{
						Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_has_client_in_edit_mode"));
						if(mf!=null)
							mf.beEditMode(false);
						WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
						processWindowEvent(we);
					}					
				}				
			}			
		}
		else if(source == jButtonClose)
		{
			if(mf!=null)
				mf.beEditMode(NMSMainFrame.remoteAccessMode == REMOTE_ACCESS_EDIT_AUTH);
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(we);
 		}
	}
	/**
	 * doClick runs the OK listener on the current thread, so this takes the same path as a user
	 * click.
	 */
	public void login()
	{		
		jButtonOK.doClick();	
	}

	/**
	 * If a password was set earlier, it replaces the field with localhostPWD and schedules an OK
	 * click on the event thread. With no stored password it only packs the dialog.
	 */
	@Override
	public void run()
	{	
		pack();
		if (!password.isEmpty())
		{
				setPassword(localhostPWD);					
			Runnable doWorkRunnable = new Runnable() 
			{
                @Override
                public void run() 
                {
                    jButtonOK.doClick();
                }
            };
			SwingUtilities.invokeLater(doWorkRunnable);
		}
	}
	/**
	 * Enter in the password field takes the same path as clicking OK.
	 */
	@Override
	public void keyPressed(KeyEvent event) 
	{
		Object source = event.getSource();
		if(source == jPasswordFieldPassword && event.getKeyCode() == KeyEvent.VK_ENTER)
		{
			jButtonOK.doClick();
		}		
	}
	@Override
	public void keyReleased(KeyEvent arg0)
	{
	}
	@Override
	public void keyTyped(KeyEvent arg0) 
	{
	}
}
