/*
 * Records events and reacts to them: each notification stores a row in the event table, may append
 * it to a daily log file, and tells the server. eventNotify also checks the row against the cached
 * alarms and, for each matching alarm, starts one thread per linked action to show a popup, send
 * mail or launch a program. Actions and alarms are cached from the preference tables. Actions must
 * load before alarms, because an alarm's list of action names is resolved against the cached
 * actions when the alarm is loaded.
 */
package com.norrorio.nms.event;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.net.PrintCommandListener;
import com.norrorio.nms.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;
import org.apache.log4j.Logger;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

import org.apache.commons.codec.binary.Base64;

public class EventD
{
	private final static boolean DEBUG = true;
	
	private MultiThreadedMessageDispatcher dispatcher;
	private ThreadPool threadPool;
	
	private Boolean receverPause = false;
	private int n = 0;
	private long start = -1;
	private NMSService master;
	/**
	 * Cache of configured actions; alarms look up their action names here.
	 */
	private Vector<EventAction> eventActions = new Vector<EventAction>();
	/**
	 * Cache of configured alarms, each already holding its resolved EventAction objects.
	 */
	private Vector<EventAlarm>  eventAlarms  = new Vector<EventAlarm>();
	Logger logger = Logger.getLogger(NMSService.class);

	public EventD(NMSService master)
	{
		try
		{
			this.master = master;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Actions must load first: doEventAlarmsUpdate looks up each alarm's action names in
		// eventActions and would find none while it is still empty.
		doEventActionsUpdate();
		doEventAlarmsUpdate();
	}

	/**
	 * Stores the event, logs it, fires matching alarm actions, then pushes the new row to the
	 * server, returning the new table index. Source, component and message are trimmed before
	 * storage, so none of them may be null.
	 */
	public synchronized int eventNotify(int type,int category,String source, String component, String message)
	{
		int event_table_index =NMSService.dbEvent.addRow2EventTb(source.trim(),type,category,0,component.trim(),message.trim(),0);
		
		if(master.systemPreferences.eventLogToFile)
		    log2File(event_table_index);
		
		doEventAlarms(event_table_index);
		master.getServer().eventUpdate(event_table_index);
		return event_table_index;		
	}
	
	/**
	 * Same as eventNotify but skips the alarm checks; the SMTP failure path uses it so that a mail
	 * error cannot fire alarms that would send mail again.
	 */
	public synchronized int eventNotifyNoAction(int type, int category, String source, String component, String message)
	{
		int event_table_index =NMSService.dbEvent.addRow2EventTb(source.trim(),type,category,0,component.trim(),message.trim(),0);
		
		if(master.systemPreferences.eventLogToFile)
		    log2File(event_table_index);
		
		master.getServer().eventUpdate(event_table_index);
		return event_table_index;
	}
	
	private String getDateNow()
	{
		Timestamp timeNow=new Timestamp(System.currentTimeMillis());
		// Builds yyyyMMdd from the Timestamp fields: the year is offset from 1900 and the month is
		// zero-based, so a month index of 2 becomes "03". Single-digit months and days get a
		// leading zero.
		String date=String.valueOf(timeNow.getYear()+1900)+
			        ((timeNow.getMonth()+1<10)?("0"+(timeNow.getMonth()+1)):(timeNow.getMonth()+1))+
				((timeNow.getDate()<10)?("0"+timeNow.getDate()):(timeNow.getDate()));
		return date;
	}
	
	/**
	 * Returns the install directory from the registry query, or the working directory when the
	 * query returns null.
	 */
	private String getAPPath()
	{
		RegQuery reg=new RegQuery();
		String path=reg.getInstallPath();
		if(path==null)
		{
    		System.err.println("Can't find program install path");
    		path=System.getProperty("user.dir");
		}
		return path;
	}
	
	/**
	 * Maps type codes 1 to 4 to labels; any other code yields an empty string, leaving a gap in
	 * the log line.
	 */
	private String getEventTypeString(int type)
	{
		String typeString="";
		switch(type)
		{
		case 1:
			typeString="OK";
			break;
		case 2:
			typeString="Warning";
			break;
		case 3:
			typeString="Error";
			break;
		case 4:
			typeString="Normal";
			break;
		default:
		}
		return typeString;
	}
	
	/**
	 * Maps category codes 1 to 3 to labels; 0 or any unknown code reads as "Status None".
	 */
	private String getEventCategoryString(int category)
	{
		String categoryString="";
		switch(category)
		{
		case 1:
			categoryString="Status Better";
			break;
		case 2:
			categoryString="Status Worse";
			break;
		case 3:
			categoryString="Application Info";
			break;
		default:
			categoryString="Status None";
		}
		return categoryString;
	}
	
	/**
	 * Appends one line per event to event-yyyyMMdd.log, so each day gets its own file. The file
	 * goes in the configured directory or, when none is set, in the install path. A null or empty
	 * result writes nothing.
	 */
	private synchronized void log2File(int eventIndex)
	{
		ResultSet rs = NMSService.dbEvent.getRowFromEventTb(eventIndex);
		if (rs == null)
		{
			return;
		}
		try
		{
			if (rs.next())
			{
				File logFile;
				String logFilePath="";
				if(master.systemPreferences.eventLogDirName.isEmpty())
				{
					logFilePath=getAPPath()+"\\event-"+getDateNow()+".log";
				}
				else
				{
					logFilePath=master.systemPreferences.eventLogDirName+"\\event-"+getDateNow()+".log";
				}
				logFile=new File(logFilePath);
				if(!logFile.exists())
				{
					logFile.createNewFile();
				}
				
				// Opened in append mode and closed after each line, so entries from earlier calls
				// on the same day are kept.
				BufferedWriter out = new BufferedWriter(new FileWriter(logFile,true));
				String logStr="";
				logStr+=String.valueOf(rs.getInt(1))+" ";//index
				logStr+=getEventTypeString(rs.getInt(4))+" ";//type
				logStr+=getEventCategoryString(rs.getInt(5))+" ";//category
				// Cuts the timestamp text at its first dot to drop fractional seconds, e.g.
				// "12:30:45.0" becomes "12:30:45".
				logStr+=rs.getString(6).substring(0,rs.getString(6).indexOf('.'))+" ";//time
				logStr+=rs.getString(2).trim()+" ";//source
				logStr+=rs.getString(7).trim()+" ";//component
				logStr+=rs.getString(8).trim()+"\r\n";//message
				out.write(logStr);
				out.close();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the action cache from the action table. A null result keeps the old list, and an
	 * SQLException mid-read leaves only the rows read so far. Alarms keep the EventAction objects
	 * resolved when they were loaded, so doEventAlarmsUpdate must run afterwards for alarms to see
	 * the new actions.
	 */
	public void doEventActionsUpdate()
	{
		ResultSet rs = master.systemPreferences.dbEventActionAlarm.getAllRowsFromEventActionTb();
		if (rs == null)
		{
			return;
		}
		eventActions.removeAllElements();
		try
		{
			EventAction action;
			while (rs.next())
			{
				action = new EventAction();	
				action.index          = rs.getInt(1);
				action.name           = rs.getString(2);
				action.type           = rs.getInt(3);
				action.retryTimes     = rs.getInt(4);
				action.retryDelay     = rs.getInt(5);
				action.parameter1     = rs.getString(6);
				action.parameter2     = rs.getString(7);
				action.parameter3     = rs.getString(8);
				action.parameter4     = rs.getString(9);
				eventActions.addElement(action);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(DEBUG)
		{
			for(int i=0;i<eventActions.size();i++)
			{
			}
		}	
	}
	
	/**
	 * Resolves a list of action names, separated by commas or carriage returns, into cached
	 * actions. Tokens are trimmed and compared case-sensitively. Unknown names are dropped, a name
	 * listed twice is added twice, and every cached action sharing a name is added. For example
	 * "Mail, Popup\r" yields the actions named Mail and Popup, in that order.
	 */
	private Vector<EventAction> getAlarmActiveActions(String actions)
	{
		Vector<EventAction> actionsVector=new Vector<EventAction>();
		
		if(eventActions.size()==0||actions==null)
		{
			return actionsVector;
		}
		if(actions.length()<=0)
		{
			return actionsVector;
		}
		StringTokenizer st=new StringTokenizer(actions,",\r");
		int count = st.countTokens();
		if(count<=0)
			return actionsVector;
		while (st.hasMoreTokens())
		{
			String actionName=st.nextToken().trim();
			System.out.println("action name:"+actionName);
			for(int i=0;i<eventActions.size();i++)
			{
				if(actionName.equals(eventActions.elementAt(i).name))
				{
					actionsVector.addElement(eventActions.elementAt(i));
				}
			}
		}
		return actionsVector;
	}
	
	/**
	 * Reloads the alarm cache; as with doEventActionsUpdate, a null result leaves the previous
	 * alarms in place.
	 */
	public void doEventAlarmsUpdate()
	{
		ResultSet rs = master.systemPreferences.dbEventActionAlarm.getAllRowsFromEventAlarmTb();
		if (rs == null)
		{
			return;
		}
		eventAlarms.removeAllElements();
		try
		{
			EventAlarm alarm;
			while (rs.next())
			{
				alarm = new EventAlarm();	
				alarm.index           = rs.getInt(1);
				alarm.name            = rs.getString(2);
				// Only a stored 1 marks the alarm active; any other value disables it.
				alarm.active          = (rs.getInt(3)==1);
				alarm.language        = rs.getInt(4);
				alarm.filterType      = rs.getInt(5);
				alarm.filterCategory  = rs.getString(6);
				alarm.filterUser      = rs.getString(7);
				alarm.filterSource    = rs.getString(8);
				alarm.filterComponent = rs.getString(9);
				alarm.filterMessage   = rs.getString(10);
				alarm.alarmMessage    = rs.getString(11);			
				// Columns 12 and 13 are joined with no separator before being split, so a name cut
				// across the two columns is reassembled; a null column contributes nothing.
				String actions1 = rs.getString(12);
				String actions2 = rs.getString(13);
				alarm.actions		  = getAlarmActiveActions((actions1==null?"":actions1)+(actions2==null?"":actions2));
				eventAlarms.addElement(alarm);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if(DEBUG)
		{
			for(int i=0;i<eventAlarms.size();i++)
			{
				for(int j=0;j<eventAlarms.elementAt(i).actions.size();j++)
				{
				}
			}
		}
	}
	
	private void doEventPopupAction(ResultSet rs, EventAlarm alarm, EventAction action)
	{
		try
		{
			// Hands the event index to the server, which shows the popup for that row.
			master.getServer().doEventPopupMessage(rs.getInt(1));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * String.getBytes uses the platform default charset, so non-ASCII text round-trips only when
	 * encoding and decoding run under the same default.
	 */
	public static String getBASE64(String s)
	{
	    if (s == null) return null;
	 	return new Base64().encodeToString( s.getBytes() );
	}
	
	/**
	 * Returns null both for null input and for any decoding failure, so callers cannot tell the
	 * two apart.
	 */
	public static String getFromBASE64(String s) 
	{
	    if (s == null) return null;
	    try 
	    {
	      byte[] b = new Base64().decode(s);
	      return new String(b);
	    } 
	    catch (Exception e) 
	    {
	      return null;
	    }
	  }

	/**
	 * Mails one event to the address in parameter1, using the server and sender account from
	 * system preferences. After connecting, it requires a positive reply code. A reply containing
	 * "ESMTP" takes the extended login path; otherwise the plain login runs. Any IOException is
	 * recorded as a new event instead of being rethrown.
	 */
	private void doEventSmtpAction(ResultSet rs, EventAlarm alarm, EventAction action)
	{
		String server = master.systemPreferences.smtpServer;
		System.out.print("From: ");
		String sender= master.systemPreferences.smtpMailAccount;
		System.out.println(sender);
		System.out.print("To: ");
		String recipient =action.parameter1;
		System.out.println(recipient);
		System.out.print("Subject: ");
		String subject="NetMaster Event Alarm E-mail";
		System.out.println(subject);
		SimpleSMTPHeader header = new SimpleSMTPHeader(sender, recipient, subject);
        try 
        {
            SMTPClient client = new SMTPClient();
            client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
            client.connect(master.systemPreferences.smtpServer);
            if (!client.isConnected()) 
    		{
                System.err.println("SMTP server is not connected.");
        		return;
            }
            if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) 
    		{
                client.disconnect();
                System.err.println("SMTP server refused connection.");
                return;
            }
            String relpyString=client.getReplyString();
            System.out.println("  get reply string "+relpyString);
            if (relpyString.indexOf("ESMTP") >= 0)
            {
            	client.loginE();
            	relpyString=client.getReplyString();
            	System.out.println("  get reply string "+relpyString);
            	int type=-1;
            	// getSMTPAuthType turns the reply into bit flags; the 0x02 bit is the one this
            	// code treats as LOGIN.
            	type=client.getSMTPAuthType(relpyString);
            	// Authentication is tried only when it is enabled, both the user name and password
            	// are non-empty, and the server offers LOGIN; in every other case the mail goes
            	// out without authenticating.
            	if(master.systemPreferences.smtpAuthentication)
            	{
            		if((master.systemPreferences.smtpUserName.length()>0)&&
                	   (master.systemPreferences.smtpPassword.length()>0)
                	  )
                	{
            			if((type&0x02)==0x02) //login
            			{
                			client.authLogin(master.systemPreferences.smtpUserName,
                							  master.systemPreferences.smtpPassword
                			);
            			}
            			
                	}
            	}
            }
            else
            {
            	client.login();
            }
            client.setSender(sender);
            client.addRecipient(recipient);
            Writer writer = client.sendMessageData();
            // When the writer is null no body is written, but logout and disconnect still run.
            if (writer != null)
    		{
                // The header goes first so the event text follows it as the message body.
                writer.write(header.toString());
				String message="";
				message+="ID:"+rs.getInt(1)+"  ";                                                 //id
				message+="Type"+":"+getEventTypeString(rs.getInt(4))+"\n";                       //type
				message+="Category:"+getEventCategoryString(rs.getInt(5))+"  ";                   //category
				message+="Time"+":"+rs.getString(6).substring(0,rs.getString(6).indexOf('.'))+"\n";//time
				message+="Source:"+rs.getString(2).trim()+"  ";                                   //source
				message+="Component"+":"+rs.getString(7)+"\n";                                    //component
				message+="Message:"+rs.getString(8)+"\n";                                         //message
                writer.write(message);
                writer.close();
                // Called after the writer is closed, to read the server's reply to the message
                // data before logging out.
                client.completePendingCommand();
            }
            client.logout();
            client.disconnect();
        }
        catch (IOException e) 
        {
        	// Type 2 and category 3 map to Warning and Application Info in the label tables above.
        	eventNotifyNoAction(
        			2,
                    3, 
                    "NetMaster"+" "+NMSResource.getUIString("service"),
                    NMSResource.getUIString("eventmanagement"), 
                    NMSResource.getUIString("smtp_server")+
                    NMSResource.getUIString("emsg_is_disconnect")+"!"
			);
        }
        catch (SQLException e)
		{
			e.printStackTrace();
		}
			

	}  
	
	/**
	 * Launches the program named in parameter1 through cmd.exe start. An empty parameter1 returns
	 * before anything runs.
	 */
	private void doEventApplicationAction(ResultSet rs, EventAlarm alarm, EventAction action)
	{
		try
		{
			String message="";
			message+=NMSResource.getUIString("id")+":"+rs.getInt(1)+"  ";                             //id
			message+=NMSResource.getUIString("type")+":"+rs.getInt(4)+"\n";                           //type
			message+=NMSResource.getUIString("category")+":"+rs.getInt(5)+"  ";                       //category
			message+=NMSResource.getUIString("time")+":"+rs.getString(6).substring(0,rs.getString(6).indexOf('.'))+"\n";//time
			message+=NMSResource.getUIString("source")+":"+rs.getString(2).trim()+" ";                       //source
			message+=NMSResource.getUIString("component")+":"+rs.getString(7)+"\n";                           //component
			message+=NMSResource.getUIString("message")+":"+rs.getString(8);                               //message
			
			String appFilePath="";
			if(action.parameter1.isEmpty())
			{
				return;
			}
			appFilePath=action.parameter1;
			System.out.println("appFilePath="+appFilePath);
			File wd = new File(appFilePath);
			// Each space is replaced by a quoted space so the path stays one token for cmd, e.g.
			// C:\My App\a.exe becomes C:\My" "App\a.exe.
			String commandStr="cmd.exe /c start "+appFilePath.replace(" ", "\" \"");
			Runtime.getRuntime().exec(commandStr);
			System.out.println("doEventApplicationAction id:"+rs.getInt(1)+" "+commandStr);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Starts one thread per action of the alarm, in list order, pausing 200 ms before each one and
	 * a further 300 ms before an application launch. rsCopy is the same ResultSet reference, not a
	 * copy, so every thread reads the event row through the shared cursor, possibly after this
	 * method has returned.
	 */
	private void doEventActions(ResultSet rs, EventAlarm alarm)
	{
		if(rs==null)
			return;
		if(alarm==null)
			return;
		final EventD d=this;
		for(int i=0;i<alarm.actions.size();i++)
		{
			final EventAction action=alarm.actions.elementAt(i);
			final ResultSet rsCopy=rs;
			final EventAlarm alarmCopy=alarm;
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// 0: popup, 1: SMTP mail, 2: run application
			switch(action.type)
			{
			case 0:
				(new Thread(){  public void run(){	d.doEventPopupAction(rsCopy, alarmCopy, action);}  }).start();
				break;
			case 1:
				(new Thread(){  public void run(){	d.doEventSmtpAction(rsCopy, alarmCopy, action);}  }).start();
				break;
			case 2:
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				} //sleep 300ms
				(new Thread(){  public void run(){	d.doEventApplicationAction(rsCopy, alarmCopy, action);}  }).start();
				break;
			// Action types other than 0, 1 and 2 are skipped.
			default:
			}
		}		
	}

	/**
	 * An alarm fires only if it is active, its filterType is 0 or equals the event type, and its
	 * filterSource is "*" or equals the event source ignoring case and surrounding spaces.
	 * Example: filterType 0 with filterSource " Router1" matches an event of any type from
	 * "router1 ". An SQLException yields false.
	 */
	private boolean isDoActions(ResultSet rs, EventAlarm alarm)
	{
		if(rs==null)
		{
			return false;
		}
		if(alarm==null)
		{
			return false;
		}
		try
		{
			if(alarm.active==false)
			{
				return false;
			}
			if((alarm.filterType!=0)&&(rs.getInt(4)!=alarm.filterType))
			{
				return false;
			}		
			if((alarm.filterSource.equals("*"))||(rs.getString(2).trim().equalsIgnoreCase(alarm.filterSource.trim())))
			{
				return true;
			}		
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Fetches the stored row and tests it against every cached alarm. One event can fire several
	 * alarms, and their actions start in alarm order. A null or empty result does nothing.
	 */
	private void doEventAlarms(int eventIndex)
	{
		ResultSet rs = NMSService.dbEvent.getRowFromEventTb(eventIndex);
		if (rs == null)
		{
			return;
		}
		try
		{
			// Puts the cursor on the row; both the filters and the action threads read from this
			// position.
			if (rs.next())
			{
				for(int i=0;i<eventAlarms.size();i++)
				{
					if(isDoActions(rs,eventAlarms.elementAt(i)))
					{
					    doEventActions(rs, eventAlarms.elementAt(i));
					}
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
