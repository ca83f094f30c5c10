/*
 * Swing panel that draws and edits a network map: device icons and the links between them. Devices
 * live in a DeviceManager (dm) and links in a ConnectionManager (cm), and both are stored through
 * the DbDevice tables. The constructor waits for the daemon database, then loads icons, devices
 * and connections. Devices and connections are queued on the event thread in that order, so a
 * link's end devices are already in dm when the link is added. Mouse and key handlers divide
 * screen points by zoomFactor to get map coordinates, select devices or a box, drag devices in
 * edit mode and open popup menus whose items dispatch to the do* actions. dm and cm notify this
 * panel as an Observer: moves are written to the database and sent to the TLVClient, removals drop
 * the device's links, and every event repaints.
 */
package com.norrorio.nms.map;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.norrorio.nms.NMSDebugManager;
import com.norrorio.nms.NMSDeviceManagement;
import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.daemon.TLVClient;
import com.norrorio.nms.map.dialog.AutoTopologyDialog;
import com.norrorio.nms.map.dialog.AutoTopologyProgress;
import com.norrorio.nms.map.dialog.ErpsGroupSetupDialog;
import com.norrorio.nms.map.dialog.FastScanDialog;
import com.norrorio.nms.map.dialog.ManualAddConnectionDialog;
import com.norrorio.nms.map.dialog.ManualAddDeviceDialog;
import com.norrorio.nms.map.dialog.ManualTopologyProgress;
import com.norrorio.nms.map.dialog.NetworScanDialog;
import com.norrorio.nms.map.dialog.SystemNameChangeFrame;
import com.norrorio.nms.map.event.DeviceMoveEvent;
import com.norrorio.nms.map.event.DeviceRemoveEvent;
import com.norrorio.nms.map.event.RemoteDeviceMoveEvent;
import com.norrorio.nms.map.handle.ConnectionManager;
import com.norrorio.nms.map.handle.DeviceInfo;
import com.norrorio.nms.map.handle.DeviceInfoHandler;
import com.norrorio.nms.map.handle.DeviceManager;
import com.norrorio.nms.map.handle.LineHandler;
import com.norrorio.nms.map.util.MapUtils;
import com.norrorio.nms.nmsdb.DbConnection;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSDeviceIconManager;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The panel is its own mouse, motion and key listener and the Observer of dm and cm.
 * DeviceInfoHandler, LineHandler and the popup listeners are added as further mouse listeners, so
 * one press reaches several handlers.
 */
@SuppressWarnings("deprecation")
public class NMSTopology extends JPanel implements MouseListener,
                                                   MouseMotionListener,
                                                   TLVType2,
                                                   Observer,
                                                   KeyListener                                     
{
    private static final long serialVersionUID = 1L;
    private static final boolean ENABLE_JAVA_DB = true;
    /**
     * Read once when the class loads. It gates all debug printing and the ring, tree and grid
     * overlays drawn in paintComponent.
     */
    private static final boolean DEBUG =
            NMSDebugManager.getSystemDebug("topology.Debug");
    protected static Label label;
    private JPopupMenu devicePopup;
    private JPopupMenu mapPopup;
    private JPopupMenu connPopup;
    Point2D lastOccuiied = new Point2D.Double(20.0, 20.0);
    /**
     * The constructor does not store its argument here; only setMainFrame fills this field. The
     * wheel handler, dialogs and messages dereference it, so it has to be set before the panel
     * takes input.
     */
    public NMSMainFrame m_mainFrame = null;
    /**
     * Lets the anonymous Runnables and listeners reach the panel, because inside them this means
     * the inner object.
     */
    private NMSTopology nt = this;
    private SwingWorker worker;
    /**
     * The cursor the panel had at construction, put back after a box selection ends and after a
     * lineup.
     */
    private final Cursor dc = getCursor();
    private final Cursor mc = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    private final Cursor wc = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private static final boolean READONLY = false;    
    /**
     * Null until setView or setJViewPort runs. setRowTopology, paintComponent, getViewRect and
     * lineupAllDevices read it without a null check.
     */
    private JViewport viewport = null;
    private LineHandler jLineHandler;
    /**
     * Read by the wheel handler. It is assigned from outside this class and must be set before the
     * first wheel event.
     */
    public JScrollPane scrollPane; 

    /**
     * In Edit Mode the user can move devices, draw a selection box and
     * use the editing menu items. Otherwise devices stay where they are.
     */
    private boolean isEditMode = false;  

    /**
     * Devices are grouped by IP address, with a Vector of devices per key as paintComponent and
     * findDeviceByIP show, and are also looked up by device index for moves and removal.
     */
    public DeviceManager dm = new DeviceManager();
    public ConnectionManager cm = new ConnectionManager();
    public NMSDeviceIconManager dim = new NMSDeviceIconManager();
    
    Rectangle2D boundingRec = null;
    public NMSDevice selectedDevice = null;
    /**
     * Multi-selection. selectedDevice holds the device under the last left press;
     * getSelectedVector moves it into this vector when the vector is empty.
     */
    public Vector<NMSDevice> selectedVector = new Vector<NMSDevice>();
    public NMSConnection selectedConnection = null;
    public Vector<NMSRing> ringVector = new Vector<NMSRing>();
    public Vector<Rectangle> treeVector = new Vector<Rectangle>();
    /**
     * Screen pixels equal map units times this factor. At 0.5, map point (400,200) is drawn at
     * (200,100), and a click at (200,100) maps back to (400,200).
     */
    public double zoomFactor = 0.5;
    boolean firstTime = true;
    /**
     * Map-sized rectangle set on every paint; isDeviceInMap clamps devices into it and does
     * nothing while it is still null.
     */
    Rectangle area;
    boolean pressOut = false;
    public DbDevice dbDevice;
    /**
     * Box selection in map coordinates: selectStart is fixed at the press, selectRect grows with
     * each drag and is cleared on release.
     */
    Rectangle selectRect = null;
    Point selectStart = null;
    Point selectEnd = null;
    
    private TLVClient client;
    private Vector interfaceList = new Vector();
    /**
     * Next slot on the circle for setRingTopology(int,int). doAutoLayoutRing and doFastScan reset
     * it to 0 before a new layout.
     */
    private int ringPosition = 0;
    private int maxRingPosition = 0;
    /**
     * Grid cell used by setRowTopology and the private lineupAllDevices: one device per 150x100
     * block, centred in it.
     */
    private int blockWidth = 150;
    private int blockHeight = 100;
    private ProgressMonitor deleteProgressDialog;
    private javax.swing.Timer deleteActivityMonitor;
    /**
     * Set while the delete timer runs. It blocks doDeleteDevice, doNetworkScan and doFastScan
     * until the timer stops or the user cancels.
     */
    private boolean deleteInProgress = false;
    /**
     * Size of the last screen clip, recorded in paintComponent and used by getPreferredSize as a
     * lower bound.
     */
    private int clipX = 0;
    private int clipY = 0;
    /**
     * Full map size in map units, independent of zoom. Painting, screenshots and the public lineup
     * all use these bounds.
     */
    public int mapMaxX = 8030;
    public int mapMaxY = 8640;
    private BufferedImage imageMap;
    /**
     * True only while printToPdf paints. It makes paintComponent skip the Swing background and the
     * clip recording.
     */
    private boolean g2pdf = false;
    private JMenuItem jMenuItemFastScan;
    private JMenuItem jMenuItemScanNetwork;
    private JMenuItem jMenuItemAutoTopology;
    private JMenuItem jMenuItemLineUpAll;
    private JMenuItem jMenuItemAddNewDeviceManual;
    private JMenuItem jMenuItemDelete;
    private JMenuItem jMenuItemWeb;
    private JMenuItem jMenuItemSnmp;
    private JMenuItem jMenuItemTelnet;
    private JMenuItem jMenuItemSsh;
    private JMenuItem jMenuItemPing;
    private JMenuItem jMenuItemLayoutAsRing;
    private JMenuItem jMenuItemTest;
    private JMenuItem jMenuItemRefresh;
    private JMenuItem jMenuItemChangeDeviceName;
    private JMenuItem jMenuItemSelectAll;
    private JMenuItem jMenuItemManualAddConn;
    private JMenuItem jMenuItemErpsGroupSetup;
    private JMenuItem jMenuItemLineDelete;
    private JMenuItem jMenuItemLineProp;
    private JMenuItem jMenuItemBackupCfg;
    private JMenuItem jMenuItemRestoreCfg;    
    private AutoTopologyDialog autoTopologyDialog;    
    private FastScanDialog fastScanDialog;
    private NetworScanDialog scanNetworkDialog;
    private ManualAddConnectionDialog  manualAddConnectionDialog;
    public ErpsGroupSetupDialog erpsGroupSetupDialog;
    
    public NMSTopology(NMSMainFrame mf)
    {        
        // The mf parameter is not used here; callers pass the frame again through setMainFrame.
        setBackground(Color.white);
        setPreferredSize(new Dimension(1024, 768));
        setDoubleBuffered(true);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        
        // Each of the three menu builders also registers its own MousePopupListener on this panel.
        initDevicePopUpMenu();
        initMapPopUpMenu();
        initLinePopUpMenu();
        
        // These handlers receive the same press, drag and release events as this panel's own
        // listener methods.
        DeviceInfoHandler deviceScanner = new DeviceInfoHandler(this);
        addMouseListener(deviceScanner);
        addMouseMotionListener(deviceScanner);
        
        jLineHandler = new LineHandler(this);
        addMouseListener(jLineHandler);
        addMouseMotionListener(jLineHandler);
        // Observing both managers routes their move and remove events to update().
        dm.addObserver(this);
        cm.addObserver(this);
        
        try {
            // dbDevice is set only when the daemon database answers. If all ten tries fail, the
            // exception is printed and dbDevice stays null, so the device and connection loaders
            // below return without loading.
            waitForStart();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        // The device and connection loaders only post Runnables with invokeLater. Because that
        // queue runs in order, every device Runnable runs before any connection Runnable, so
        // dm.get finds both ends of each stored link.
        loadDeviceIconFromDB();
        loadDeviceFromDB();
        loadConnectionFromDb();          
        // Default entry of the interface list; setInterfaceList replaces the list and appends its
        // own entry.
        interfaceList.addElement("All Interfaces");
                
        if ( DEBUG ) {
            System.err.println("topology debug enabled!");
        }


        addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
                if (scrollPane.isWheelScrollingEnabled() && e.getScrollAmount() != 0) {
                    if (e.getScrollType() == java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                        // Ctrl plus wheel zooms in steps of 0.1 between 0.1 and 1.0 and reports
                        // the percentage to the main frame. Without Ctrl the wheel scrolls.
                        if ((e.getModifiers() & java.awt.Event.CTRL_MASK) != 0) {
                            if (e.getWheelRotation() > 0) {   // Step down
                                if (zoomFactor > 0.1) {
                                    // Rounding to hundredths removes drift from repeated floating
                                    // steps: 0.5 becomes round(40)/100 = 0.4. The guard stops at
                                    // 0.1, because 0.1 > 0.1 is false.
                                    zoomFactor = Math.round(zoomFactor * 100 - 10) / 100.0;
                                    m_mainFrame.setSpannerZoomLevel((int)(zoomFactor * 100));
                                }
                            } else {  // Step up
                                if (zoomFactor < 1.0) {
                                    // The step up adds 0.1 without rounding. From 0.4 it gives
                                    // about 0.5, and the guard stops adding once the factor is no
                                    // longer below 1.0.
                                    zoomFactor += 0.1;
                                    m_mainFrame.setSpannerZoomLevel((int)(zoomFactor * 100));
                                }
                            }
                        } else {
                            // The vertical bar scrolls by default. The horizontal bar is used when
                            // Alt is held or when there is no visible vertical bar, and nothing
                            // happens if neither bar is visible.
                            javax.swing.JScrollBar toScroll = scrollPane.getVerticalScrollBar();
                            int direction = 0;
                            if (toScroll == null || !toScroll.isVisible() || ((e.getModifiers() & java.awt.Event.ALT_MASK) != 0)) {
                                // using alt only scrolls horizontally if there really is a horizontal bar
                                toScroll = scrollPane.getHorizontalScrollBar();
                                if (toScroll == null || !toScroll.isVisible()) {
                                    return;
                                }
                            }
                            direction = e.getWheelRotation() < 0 ? -1 : 1;
                            int oldValue = toScroll.getValue();
                            // Each notch moves by the block increment minus the unit increment
                            // minus 10 pixels. With a block increment of 100 and a unit increment
                            // of 10 that is 80 pixels, with the sign taken from the wheel
                            // rotation.
                            int blockIncrement = toScroll.getBlockIncrement(direction) - toScroll.getUnitIncrement(direction);
                            blockIncrement -= 10;   // Final speed for mouse scroll
                            int delta = blockIncrement * ((direction > 0) ? 1 : -1);
                            int newValue = oldValue + delta;
                            // If the int sum wraps around, the value jumps to the bar's end
                            // instead of the opposite side.
                            if (delta > 0 && newValue < oldValue) {
                                newValue = toScroll.getMaximum();
                            } else if (delta < 0 && newValue > oldValue) {
                                newValue = toScroll.getMinimum();
                            }
                            toScroll.setValue(newValue);
                        }
                    }
                }
            }
        });
               
    }
    
    /**
     * The flag is also checked by mouseDragged, mouseReleased, the box start in mousePressed and
     * the map popup. The menu items are enabled or disabled here to match it.
     */
    public void beEditMode(boolean mode){
        isEditMode = mode;
        mapPopup.setEnabled(mode);
        jMenuItemDelete.setEnabled(mode);
        jMenuItemLineDelete.setEnabled(mode);
        jMenuItemChangeDeviceName.setEnabled(mode);
        jMenuItemManualAddConn.setEnabled(mode);
        jMenuItemErpsGroupSetup.setEnabled(mode);
        jMenuItemBackupCfg.setEnabled(mode);
        jMenuItemRestoreCfg.setEnabled(mode);

        System.err.println("erpsGroupSetupDialog beEditMode");
        // Focus is needed so the Ctrl+A key handler receives keys after the mode changes.
        requestFocusInWindow();
    }
    
    /**
     * Rebuilds the icon cache from the icon table: column 2 is the name and column 5 a blob
     * holding a Java-serialized ImageIcon.
     */
    public void loadDeviceIconFromDB(){
        ResultSet rs = NMSMainFrame.
                        systemPreferences.
                        dbDeviceIcon.
                        getAllRowsFromDeviceIconTb();
        if ( rs == null ){
            return;
        }
        try {
            // The cache is cleared first so a reload replaces it. Any read or deserialization
            // error stops the loop, and the icons read so far are kept.
            dim.removeAll();
            while(rs.next()){ 
                Object valueDeviceIcon[] = new Object[2];
                valueDeviceIcon[0] = rs.getString(2);  //Icon_Name
                Blob image = rs.getBlob(5);// ICON
                ObjectInputStream ois=null;
                ois = new ObjectInputStream(image.getBinaryStream());
                ImageIcon ii=(ImageIcon)( ois.readObject() );
                dim.update(rs.getString(2),ii);  //Icon_Name
           }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (SQLException e3) {
            e3.printStackTrace();
        } 
        
    }

    void loadDeviceFromDB()
    {
        // dbDevice is null when waitForStart never reached the database, and then nothing is
        // loaded.
        if ( dbDevice == null || !dbDevice.isDbConnected() ) {
            return;
        }
        
        ResultSet rs = dbDevice.getAllRowFromViewmasterDeviceTb();
        try {
        while ( (rs != null) && rs.next() )
        {
            // Each row becomes a DeviceInfo carrying its stored index and coordinates; the device
            // is placed when the queued Runnable runs.
            DeviceInfo info = dbDevice.viewmasterResultSet2DeviceInfo(rs);
            // Add the device to the map later on the event thread.
            delayAddNewDeviceFromDb(info);
        }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        if ( rs != null ) {
            try {
            rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadConnectionFromDb(){
        int portState;
        // The same database guard as loadDeviceFromDB, so a map without a database has neither
        // devices nor links.
        if ( dbDevice == null || !dbDevice.isDbConnected() ) {
            return;
        }
        
        ResultSet rs = DbDevice.viewmasterConnTable.getAllRowFromViewmasterConnTb();
        try {
            while ( (rs != null) && rs.next() ){
                // portState is 5 unless column 7 or column 11 of the row holds 2, and then it is
                // 2.
                portState = 5;
                if ( (rs.getInt(7) == 2)||(rs.getInt(11) == 2) ){
                      portState = 2;
                }
                // Columns 4 and 6 are the first device index and port, 8 and 10 the second, and
                // column 3 the link state.
                delayAddNewConnectionFromDb( rs.getInt(4), rs.getInt(6), rs.getInt(8), rs.getInt(10), rs.getInt(3), portState);
            }
            repaint();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        if ( rs != null ) {
            try {
            rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }        
    }
    
    private void waitForStart() throws Exception
    {
        // Polls the daemon database up to ten times. On success it copies the main frame's
        // DbDevice into dbDevice and returns.
        System.out.println("Testing if Network Server is up and running!");
        // Waiting for derby Database network server.
        for (int i = 0; i < 10; i++) {
            try {
                DbConnection dbConnDaemon;
                dbConnDaemon = NMSMainFrame.dbConnDaemon;
                // When test() returns false, the try waits five seconds; when it throws, the next
                // try starts at once. Ten false answers end the loop normally with dbDevice still
                // null.
                if ( dbConnDaemon.test() ) {
                    dbDevice = NMSMainFrame.dbDevice;
                    return;
                }
                Thread.currentThread().sleep(5000);
            } catch (Exception e) {
                System.out.println("Try #" + i + " " + e.toString() );
                // Only the tenth failing try rethrows, and the constructor catches and prints it.
                if (i == 9) {
                    System.out.println("Giving up trying to connect to Network Server!");
                    throw e;
                }
            }
        }
        System.out.println("Derby Network Connected");
    }
    
    private void setRowTopology( NMSDevice nd, int startX, int startY )
    {  
        // Scans 150x100 blocks row by row from (startX,startY) and moves the device into the first
        // block that dm.intersects reports as empty.
        int locDeviceX = 0;
        int locDeviceY = 0;
        int blockX = startX;
        int blockY = startY;        
        
        do {
            // The device is centred in its block. A 50x40 icon in the block at (0,100) goes to
            // (50,130).
            locDeviceX = blockX + (blockWidth - nd.getWidth())/2;
            locDeviceY = blockY + (blockHeight - nd.getHeight())/2;      
            
            // Place it as far as possible not intersect with other device
            if ( null == dm.intersects( new Rectangle(blockX,blockY,blockWidth,blockHeight) ) ){
                dm.move( nd.getDeviceIndex(), locDeviceX, locDeviceY );
                if ( DEBUG ) {
                    System.out.printf( "setRowTopology :move device %d to %d,%d\n",
                                       nd.getDeviceIndex(), locDeviceX, locDeviceY );
                }
                break;
            }
            
            Rectangle vRect = viewport.getVisibleRect();            
            // A row wraps when the next block would pass the visible width in map units. With a
            // 1000-pixel view at zoom 0.5 that width is 2000, so blocks sit at x = 0, 150, ...,
            // 1800 before the next row.
            if ( blockX + 2*blockWidth > vRect.getWidth()/zoomFactor ) {
                //Place next row
                blockX = 0;
                blockY += blockHeight;
            } else {               
                blockX += blockWidth;
            }    
        } while( blockY <= mapMaxY );    
    }
    
    public Rectangle getViewRect(){
        return viewport.getViewRect();
    }
    
    public void setView(){
        // ready parent component.
        Container p = this.getParent();
        if (!(p instanceof JViewport)) {
            System.err.println("parent not JViewport!!");
            return;
        }
        
        viewport = (JViewport) p;
        Rectangle vr = viewport.getViewRect();
        int w = vr.width;
        int h = vr.height;
        System.out.printf("w = %d, h = %d\n",w,h);
        Point ptZero = SwingUtilities.convertPoint(viewport, 0, 0, this);
        System.out.printf("Point x = %d, y = %d\n",ptZero.x, ptZero.y);
        Rectangle rect = new Rectangle(0, 0, 100, 50);
        // The target rectangle is the current view shifted 1000 left and 600 up.
        // scrollRectToVisible clamps at the map edge, so a view at the origin stays at the origin.
        rect.setRect(ptZero.x-1000, ptZero.y-600, w, h);
        System.out.printf("this w = %d, h = %d\n",getWidth(), getHeight());
        scrollRectToVisible(rect);
    }
    
    public void selectADevice(NMSDevice nd)
    {     
        // Any earlier selection is dropped, and the device becomes the only entry of the
        // multi-selection.
        selectedVector.removeAllElements();
        selectedDevice = null;
        selectedVector.add( nd );
        repaint();
    }
    
    public void selectNoDevice()
    {     
        selectedVector.removeAllElements();
        selectedDevice = null;
        repaint();
    }
    
    public NMSDevice delayAddNewDeviceFromDb( final DeviceInfo info )
    {
        // Runs on the event thread. The device is added, then moved to its stored x and y.
        Runnable delayAddDeviceToMap = new Runnable(){
            public void run(){
                NMSDevice nd = nt.addNewDevice( info, NMSDevice.modelName2DeviceType(info.device_model) );
                // remoteMove is used instead of move. In update, a RemoteDeviceMoveEvent only
                // writes the location to the database, while a DeviceMoveEvent also calls
                // client.moveDevice.
                dm.remoteMove( nd.getDeviceIndex(), info.x, info.y);
            }
         };
        SwingUtilities.invokeLater(delayAddDeviceToMap);
        // The device is created later, so this always returns null.
        return null;
    }
    
    public NMSDevice addNewDevice(int index, String ip){
        if ( DEBUG ) {
            System.out.println("add index = "+index+", ip = "+ip);
        }
        DeviceInfo info = new DeviceInfo(index, ip);
        // Used when only an index and an address are known; the device type starts as Unknown.
        return addNewDevice( info,NMSDevice.NMSDeviceType.Unknown );
    }
    
    public NMSDevice addNewDevice(int index, String ip, NMSDevice.NMSDeviceType type){
        DeviceInfo info = new DeviceInfo(index, ip);
        return addNewDevice( info, type );
    }

    public synchronized NMSDevice addNewDevice(
        DeviceInfo info,
        NMSDevice.NMSDeviceType type)
    {        
        // synchronized on the panel, like findDeviceByIP. The device starts with status NIL and
        // the address from info.
        NMSDevice nd = new NMSDevice(type);
        nd.setDeviceInfo(info);
        nd.setStatus( NMSDevice.NMSDeviceStatus.NIL );
        nd.setIPAddress(info.device_ip);
        // A negative index means the device has no database row yet. A row is inserted and its new
        // index is used; if the insert fails, nothing is added and null is returned.
        if ( nd.getDeviceIndex() < 0 ) {            
            int new_index = dbDevice.addRow2ViewmasterDeviceTb( info.device_ip );
            if ( new_index < 0 ) {
                if ( DEBUG ) {
                    System.err.println("device add to DB failed!!");
                }
                return null;
            }          
            nd.setDeviceIndex( new_index );
        }
        
        // Added under its IP, so devices that share an address end up in the same dm entry.
        dm.add( info.device_ip, nd );
        // Coordinates (0,0) count as never placed, and such a device goes into the first free
        // block from (0,100).
        if ( (nd.deviceInfo.x==0) && (nd.deviceInfo.y==0) ) {
            if ( DEBUG ) {
                System.out.println("Device "+ nd.getIPAddress() + " has null coordinate!");
            }
            // Place the device in the first free block
            int row = 0;
            setRowTopology( nd, row, 100 );
        }

        return nd;
    }
    
    public NMSDevice addNewDevice(String ip, String picture){
        if ( DEBUG ) {
            System.err.println("add , ip = "+ip);
        }        
        // Unlike the DeviceInfo overload, this always inserts a new database row and never reuses
        // an index.
        NMSDevice nd = new NMSDevice(picture);
        nd.setDevieType( NMSDevice.NMSDeviceType.Unknown );
        nd.setStatus( NMSDevice.NMSDeviceStatus.NIL );
        nd.setIPAddress(ip);
        
        int index = dbDevice.addRow2ViewmasterDeviceTb(ip);
        if ( index < 0 ) {
            if ( DEBUG ) {
                System.err.println("device add to DB failed!!");
            }
            return null;
        }
        
        nd.setDeviceIndex(index);
        dm.add( ip, nd );
        if ( (nd.deviceInfo.x == 0) && (nd.deviceInfo.y == 0) ) {
            if ( DEBUG ) {
                System.out.println("Device "+ nd.getIPAddress() + " has null coordinate!");
            }
            // Place the device in the first free block
            int row = 0;
            setRowTopology( nd, row, 100 );
        }

        return nd;
    }
    
    public NMSDevice delayUpdateDeviceInfo( final String ip )
    {
        // Lets threads other than the event thread ask for a refresh; the work runs later on the
        // event thread and the return value is always null.
        Runnable delayUpdateDevice = new Runnable(){
            public void run(){
                updateDeviceInfo( ip );
            }
         };
        SwingUtilities.invokeLater(delayUpdateDevice);
        return null;
    }

    /**
    * updateDeviceInfo
    *
    * @param ip String
    */
    public void updateDeviceInfo(String ip)
    {
        Vector devices = findDeviceByIP(ip);
        
        if ( devices == null ) {
            if ( DEBUG ) {
                System.err.println(""+getClass().toString()+": can't find device (" + ip  + ") to update!!");
            }
            return;
        }
        
        // Every device sharing the address is refreshed from its own database row.
        for( int i = 0; i < devices.size(); ++i ) {
            NMSDevice nd = (NMSDevice) devices.elementAt(i);
            updateDeviceInfo(nd, ip);
        }

    }


    /**
    * updateDeviceInfo
    *
    * @param nd NMSDevice
    */
    private void updateDeviceInfo( NMSDevice nd, String ip )
    {

        // Skipped while the database is disconnected. The row is found by device index, not by IP,
        // so devices sharing an address each get their own data.
        if ( !dbDevice.isDbConnected() ) {
            return;
        }
        DeviceInfo ndinfo = (DeviceInfo) dbDevice.getRowFromViewmasterDeviceTb(nd.getDeviceIndex());
        // The row is then adjusted for the VLAN view selected in the main frame before it is
        // copied into the device.
        ndinfo = dbDevice.updateDeviceInfoVlan( ndinfo, m_mainFrame.getVlanViewId() );
        
        if ( DEBUG ) {
            System.out.println("updating device info from db: ip = "+ip +" snmpStatus = "+ndinfo.snmp_status);
        }
        nd.updateDeviceInfo(ndinfo);
        repaint();

    }

    public void delayAddNewConnectionFromDb(
			    final int index1, final int port1, final int index2, 
				final int port2, final int linkState, final int portState)
    {
        // Runs after the devices queued by loadDeviceFromDB. If either index is unknown to dm, the
        // link is skipped silently.
        Runnable delayAddConnectionToMap = new Runnable(){
            public void run(){
                int logPort1 = 0;
                int logPort2 = 0;
                NMSDevice nd1 = dm.get( index1 );
				NMSDevice nd2 = dm.get( index2 );
				if ( (nd1 != null) && (nd2 != null) ){
                    logPort1 = port1;
                    logPort2 = port2;
					addNewConnection( nd1, logPort1, nd2, logPort2, linkState, portState );
				}
            }
         };
        SwingUtilities.invokeLater(delayAddConnectionToMap);
    }
	
    /**
    * addNewConnection
    *
    * @param nd1 NMSDevice
    * @param port1 int
    * @param nd2 NMSDevice
    * @param port2 int
    * @return boolean
    */
    private boolean addNewConnection(NMSDevice nd1, int port1, NMSDevice nd2, int port2 )
    {
        NMSConnection jc = new NMSConnection( nd1, port1, nd2, port2 );
        // Endpoints are keyed by trimmed IP and port. The result is whatever cm.add returns, and
        // callers write to the database only when it is true.
        return cm.add( nd1.getIPAddress().trim(), port1, nd2.getIPAddress().trim(), port2, jc );
    }

    private boolean addNewConnection(NMSDevice nd1, int port1, NMSDevice nd2, int port2, int linkState, int portState )
    {
        // Used for stored links, so the saved link and port states are set before the link joins
        // cm.
        NMSConnection nc = new NMSConnection( nd1, port1, nd2, port2 );
		nc.setLinkStatus ( linkState );
        nc.setPortStatus ( portState );
        return cm.add( nd1.getIPAddress().trim(), port1, nd2.getIPAddress().trim(), port2, nc );		
    }    

    /**
    * findDeviceByIP
    *
    * @param ip String
    * @return Vector
    */
    public synchronized Vector findDeviceByIP(String ip)
    {
        // Returns dm's Vector for the address, which can be null when no device has that IP.
        return dm.gets(ip);
    }

    /**
    * Clear table
    */
    void clean()
    {
        // Only the device map is cleared; links stay in cm.
        dm.removeAll();

    }

    /**
    * setCurrentLocale
    */
    public void setCurrentLocale()
    {
        // Re-applies translated labels after a language change. The backup and restore items
        // always get fixed English text.
        jMenuItemFastScan.setText(NMSResource.getUIString("fastscan"));
        jMenuItemScanNetwork.setText(NMSResource.getUIString("scannetwork"));
        jMenuItemAutoTopology.setText(NMSResource.getUIString("auto_topology"));
        jMenuItemLineUpAll.setText(NMSResource.getUIString("lineupall"));
        jMenuItemDelete.setText(NMSResource.getUIString("delete"));
        jMenuItemLineDelete.setText(NMSResource.getUIString("delete"));
        jMenuItemWeb.setText(NMSResource.getUIString("webbrowser"));
        jMenuItemSnmp.setText(NMSResource.getUIString("snmpbrowser"));
        jMenuItemSelectAll.setText(NMSResource.getUIString("select_all_devices"));
        jMenuItemRefresh.setText(NMSResource.getUIString("refresh"));
        jMenuItemChangeDeviceName.setText(NMSResource.getUIString("change_device_name"));
        jMenuItemManualAddConn.setText(NMSResource.getUIString("add_new_connection"));
        jMenuItemErpsGroupSetup.setText(NMSResource.getUIString("erps_group_setup"));
        jMenuItemBackupCfg.setText("Backup Config");
        jMenuItemRestoreCfg.setText("Restore Config");
    }

    /**
    * Create popup menu
    */
    void initMapPopUpMenu()
    {
        // Map menu, shown on empty map space in edit mode. Each item gets the shared dispatch
        // adapter and, for most of them, a debug logging listener.
        mapPopup = new JPopupMenu();
        ActionListener menuListener = new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                if ( DEBUG ) {
                    System.out.println("Popup menu item ["
                                   + event.getActionCommand() + "] was pressed.");
                }
            }
        };

        try {                        
            ImageIcon fastScan = NMSResource.getIcon("fast_scan");                
            mapPopup.add(jMenuItemFastScan = new JMenuItem("Fast Scan", fastScan));
            jMenuItemFastScan.addActionListener(new NMSTopology_jMenuItemTopology_actionAdapter(this));
            jMenuItemFastScan.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemFastScan.addActionListener(menuListener);

            mapPopup.add(jMenuItemScanNetwork = new JMenuItem("Scan Network", NMSResource.getIcon("scan_network")));
            jMenuItemScanNetwork.addActionListener(new NMSTopology_jMenuItemTopology_actionAdapter(this));
            jMenuItemScanNetwork.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemScanNetwork.addActionListener(menuListener);

            mapPopup.addSeparator();
            
            ImageIcon web = NMSResource.getIcon("web.png");
            mapPopup.add(jMenuItemAutoTopology = new JMenuItem("Auto Topology", web));
            jMenuItemAutoTopology.addActionListener(new NMSTopology_jMenuItemTopology_actionAdapter(this));
            jMenuItemAutoTopology.setHorizontalTextPosition(SwingConstants.RIGHT);                    

            mapPopup.add(jMenuItemLineUpAll = new JMenuItem("Line up all Devices"));
            jMenuItemLineUpAll.addActionListener(new NMSTopology_jMenuItemTopology_actionAdapter(this));
            jMenuItemLineUpAll.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemLineUpAll.addActionListener(menuListener);
            
            mapPopup.add(jMenuItemSelectAll = new JMenuItem("Select all Devices"));
            jMenuItemSelectAll.addActionListener(new NMSTopology_jMenuItemTopology_actionAdapter(this));
            jMenuItemSelectAll.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemSelectAll.addActionListener(menuListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        mapPopup.setLabel("mapmenu");
        mapPopup.setBorder(new BevelBorder(BevelBorder.RAISED));
        mapPopup.addPopupMenuListener(new PopupPrintListener());
        // Registers one more popup listener, besides those added by the other two menu builders.
        this.addMouseListener(new MousePopupListener());
    }

    void initDevicePopUpMenu()
    {
        // Device menu. Its items dispatch through jMenuItemDevice_actionPerformed.
        devicePopup = new JPopupMenu();
        ActionListener menuListener = new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                if ( DEBUG ) {
                    System.out.println("Popup menu item ["
                                       + event.getActionCommand() + "] was pressed.");
                }
            }
        };

        try {


            ImageIcon delete = NMSResource.getIcon("delete.png");
            devicePopup.add(jMenuItemDelete = new JMenuItem("Delete", delete));           
            jMenuItemDelete.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            jMenuItemDelete.setHorizontalTextPosition(SwingConstants.RIGHT);                    

            devicePopup.addSeparator();
            devicePopup.add(jMenuItemWeb = new JMenuItem("Web Browser"), NMSResource.getIcon("web"));
            jMenuItemWeb.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemWeb.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));     

            devicePopup.add(jMenuItemSnmp = new JMenuItem("SNMP Browser"), NMSResource.getIcon("snmp"));
            jMenuItemSnmp.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemSnmp.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
                        
            devicePopup.add(jMenuItemTelnet = new JMenuItem("Telnet"), NMSResource.getIcon("console.gif"));
            jMenuItemTelnet.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemTelnet.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
                        
            devicePopup.add(jMenuItemSsh = new JMenuItem("SSH", NMSResource.getIcon("console.gif")));
            jMenuItemSsh.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemSsh.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));            
            
            devicePopup.addSeparator();
            devicePopup.add(jMenuItemPing = new JMenuItem("Ping"));
            jMenuItemPing.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemPing.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            
            devicePopup.add(jMenuItemRefresh = new JMenuItem("Refresh"));
            jMenuItemRefresh.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemRefresh.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            
            // This item and the backup and restore items are built and wired but not added to the
            // menu here. Because they exist, beEditMode and setCurrentLocale can call them without
            // a null check.
            jMenuItemChangeDeviceName = new JMenuItem("Change Device Name");               
            jMenuItemChangeDeviceName.setHorizontalTextPosition(SwingConstants.RIGHT);                    
            jMenuItemChangeDeviceName.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            
            devicePopup.add(jMenuItemManualAddConn = new JMenuItem("Add Connection"));
            jMenuItemManualAddConn.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemManualAddConn.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            jMenuItemManualAddConn.addActionListener(menuListener);
            
            jMenuItemErpsGroupSetup = new JMenuItem("ERPS Group Setup");
            jMenuItemErpsGroupSetup.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemErpsGroupSetup.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            jMenuItemErpsGroupSetup.addActionListener(menuListener);  
            devicePopup.add(jMenuItemErpsGroupSetup);              
            
            jMenuItemBackupCfg = new JMenuItem("Backup Config");
            jMenuItemBackupCfg.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemBackupCfg.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            jMenuItemBackupCfg.addActionListener(menuListener);    
            
            jMenuItemRestoreCfg = new JMenuItem("Restore Config");
            jMenuItemRestoreCfg.setHorizontalTextPosition(SwingConstants.RIGHT);
            jMenuItemRestoreCfg.addActionListener(new NMSTopology_jMenuItemDevice_actionAdapter(this));
            jMenuItemRestoreCfg.addActionListener(menuListener);      

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        devicePopup.setLabel("menu");
        devicePopup.setBorder(new BevelBorder(BevelBorder.RAISED));
        devicePopup.addPopupMenuListener(new PopupPrintListener());
        this.addMouseListener(new MousePopupListener());
    }
    
     void initLinePopUpMenu()
    {          
        // Link menu with a single Delete item, shown by checkPopup when a link is selected.
        connPopup = new JPopupMenu();
        try {           
            ImageIcon delete = NMSResource.getIcon("delete.png");
            connPopup.add(jMenuItemLineDelete = new JMenuItem("Delete", delete));           
            jMenuItemLineDelete.addActionListener(new NMSTopology_jMenuItemLine_actionAdapter(this));
            jMenuItemLineDelete.setHorizontalTextPosition(SwingConstants.RIGHT);                    
               
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        connPopup.setLabel("menu");
        connPopup.setBorder(new BevelBorder(BevelBorder.RAISED));
        connPopup.addPopupMenuListener(new PopupPrintListener());
        this.addMouseListener(new MousePopupListener());
    }
     
    /**
     * Checks press, click and release, because platforms differ on which of these is the popup
     * trigger.
     */
    class MousePopupListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            checkPopup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
            checkPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            checkPopup(e);
        } 

        private void checkPopup(MouseEvent e)
        {            
            if (e.isPopupTrigger()) { 
                // Screen to map coordinates, the same conversion the managers' hit tests use
                // elsewhere.
                Point mousePoint = new Point((int) (e.getX() / zoomFactor),
                                             (int) (e.getY() / zoomFactor));
                // find a device at mouse position
                NMSDevice nd = dm.contains(mousePoint);                                
                // getSelectedVector has a side effect: with an empty vector it moves
                // selectedDevice into it. So a device picked by a left press counts as selected
                // here, while right presses never change the selection.
                if ( nd != null && !getSelectedVector().isEmpty() ) {
                     devicePopup.show( NMSTopology.this, e.getX(), e.getY() );
                     // ERPS setup is offered only in edit mode and only for a device that supports
                     // ERPS.
                     if ( nd.isSupportERPS() ){
                         jMenuItemErpsGroupSetup.setEnabled(isEditMode);
                     }else{
                         jMenuItemErpsGroupSetup.setEnabled(false);
                     }
                     return;
                }
                // find a link at mouse position
                NMSConnection jc = cm.contains(mousePoint);
                // A link popup needs both a link under the pointer and a selectedConnection
                // already set through setSelectedConnection.
                if ( jc != null && selectedConnection != null ){
                    connPopup.show( NMSTopology.this, e.getX(), e.getY() );
                    return;                            
                }
                // Clicks on empty space open the map menu only in edit mode.
                if ( isEditMode ) {
                    mapPopup.show( NMSTopology.this, e.getX(), e.getY() );  
                }
            }
        }
    }
     
    class PopupPrintListener implements PopupMenuListener
    {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            if ( DEBUG ) {
                System.out.println("Popup menu will be visible!");
            }
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            if ( DEBUG ) {
                System.out.println("Popup menu will be invisible!");
            }
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {
            if ( DEBUG ) {
                System.out.println("Popup menu is hidden!");
            }
        }
    }

    /**
    * ctrlKeyPressed
    *
    * @param e MouseEvent
    * @return boolean
    */
    private boolean ctrlKeyPressed(MouseEvent e)
    {
        // Tests the old-style modifier mask, so Ctrl held during a press or release extends the
        // selection instead of replacing it.
        if( (e.getModifiers() & Event.CTRL_MASK) > 0 )
        {
            return true;
        }
        else
            return false;
    }

    /**
    * mousePressed
    *
    * @param e MouseEvent
    */
    public void mousePressed(MouseEvent e)
    {
        // Right presses are left to the popup listener so the current selection survives.
        if( SwingUtilities.isRightMouseButton(e) )
        {
            return;
        }
        
        if ( DEBUG ) {
            System.err.println("On mousePressed");
        }

        // Focus is needed so keyPressed gets Ctrl+A.
        requestFocusInWindow();

        // Remove from old selection
        if( !ctrlKeyPressed(e) )
        {
            selectedVector.removeAllElements();
            selectedDevice = null;
        }
        else
        {
            // With Ctrl held, the device from the previous press joins the multi-selection before
            // the new press is handled.
            if ( selectedDevice != null ) 
            {
                selectedVector.addElement(selectedDevice);
            }                
        }
        
        int x = e.getX();
        int y = e.getY();
        // Hit tests run in map units, so the press point is divided by the zoom factor.
        Point mousePoint = new Point( (int) (x/zoomFactor), (int)(y/zoomFactor) );
       
        // this is new selection anyway
        selectedDevice = null;
        
        // Select a device
        NMSDevice j = dm.contains(mousePoint);        
        if ( j != null ) { 
            if ( DEBUG ) {
                System.out.println("selected device = " + j.getDeviceIndex()
                            + "--"       
                            + j.getIPAddress() );
            }
            // The offset between the icon origin and the grab point keeps the icon under the
            // pointer while dragging. Device at (200,100), press at map (210,120): offset
            // (-10,-20); a drag to (300,200) puts the device at (290,180).
            j.last_x = (int) (j.x-mousePoint.getX());
            j.last_y = (int) (j.y-mousePoint.getY());          
            updateLocation(e, j );
            selectedDevice = j;
            return;
        }
        
        // Devices can be selected in any mode, but a box selection only starts in edit mode.
        if( !isEditMode )
        {
            return;
        }

        // Start a new box selection
        this.setCursor(mc);
        selectStart = mousePoint;
        selectRect = new Rectangle();

        repaint();

    }

    /**
    * mouseDragged
    *
    * @param e MouseEvent
    */
    public void mouseDragged(MouseEvent e)
    {
        // Nothing is dragged outside edit mode or with any button but the left one.
        if( !isEditMode )
        {
           return;
        }
        
        if( !SwingUtilities.isLeftMouseButton(e) )
        {
            return;
        }
        
        int mouseX = (int) (e.getX()/zoomFactor);
        int mouseY = (int) (e.getY()/zoomFactor);

        
        // A grabbed device follows the pointer; otherwise the selection box grows.
        if( selectedDevice != null )
        {
            updateLocation(e, selectedDevice);
            return;
        }
        else
        {
            if( selectRect != null )
            {
                // The four branches keep width and height positive whichever way the pointer
                // moves. Start (100,100), pointer at (60,140) gives the box (60,100,40,40).
                if( selectStart.x <= mouseX && selectStart.y <= mouseY )
                {
                    selectRect.setRect(selectStart.x,selectStart.y,Math.abs(mouseX-selectStart.x),Math.abs(mouseY-selectStart.y));
                }
                else
                if( selectStart.x <= mouseX && selectStart.y > mouseY )
                {
                    selectRect.setRect(selectStart.x,mouseY,Math.abs(mouseX-selectStart.x),Math.abs(mouseY-selectStart.y));
                }
                else
                if( selectStart.x > mouseX && selectStart.y <= mouseY )
                {
                    selectRect.setRect(mouseX,selectStart.y,Math.abs(mouseX-selectStart.x),Math.abs(mouseY-selectStart.y));
                }
                else
                if( selectStart.x > mouseX && selectStart.y > mouseY )
                {
                    selectRect.setRect(mouseX,mouseY,Math.abs(mouseX-selectStart.x),Math.abs(mouseY-selectStart.y));
                }
            }
        }
        repaint();
    }

    /**
    * mouseReleased
    *
    * @param e MouseEvent
    */
    public void mouseReleased(MouseEvent e)
    {     
        // Outside edit mode a release changes nothing, so a device pressed in view mode is never
        // moved.
        if( !isEditMode )
        {
           return;
        }

        if( SwingUtilities.isRightMouseButton(e) )
        {
            return;
        }

        if ( DEBUG ) {
            System.err.println("On mouseReleased");
        }

        this.setCursor(dc);

        if( selectedDevice != null )
        {
            // user drop a device at position
            updateLocation(e, selectedDevice);
            // dm.move stores the drop point. Through its DeviceMoveEvent, update writes the
            // location to the database and to the client.
            dm.move( selectedDevice.getDeviceIndex(), selectedDevice.x, selectedDevice.y );

            // Ctrl on release adds the dropped device to the multi-selection and clears the single
            // selection.
            if( ctrlKeyPressed(e) )
            {                
                selectedVector.addElement( selectedDevice );
                selectedDevice = null;
                if ( DEBUG ) {
                   for(NMSDevice j : selectedVector ) {
                        System.out.println(j.deviceInfo.device_ip);
                    }
                }                
            }
            return;
        }
        else if( selectRect != null )
        {
            if( ctrlKeyPressed(e) )
            {
                // With Ctrl the boxed devices are added to the current selection; without it they
                // replace it.
                selectedVector.addAll(dm.insides(selectRect));
            }
            else
            {
                selectedVector = dm.insides(selectRect);
            }

            if ( DEBUG && selectedVector.size() > 0 ) {
                System.out.println("Number of devices selected:"+selectedVector.size() );
            }

            // Finished selection, remove selectRect
            selectRect = null;
            repaint();
        }
    }

    /**
    * mouseMoved
    *
    * @param e MouseEvent
    */
    public void mouseMoved(MouseEvent e)
    {      
        return;
    }
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }
   
    /**
    * updateLocation
    *
    * @param e MouseEvent
    * @param j NMSDevice
    */
    public void updateLocation(MouseEvent e, NMSDevice j)
    {
        // Applies the grab offset from mousePressed to the current pointer in map units.
        Point mousePoint = new Point( (int) (e.getX()/zoomFactor), (int)(e.getY()/zoomFactor) );
        j.setLocation(j.last_x + (int) mousePoint.getX(), j.last_y + (int) mousePoint.getY());
        // Clamps the device into the map area before its links are recomputed.
        isDeviceInMap(j);
        // Redraws this device's connection lines at its new position.
        j.updateConnection();
        repaint();
    }

    public void paintComponent(Graphics g)
    {
        // When painting to PDF, Swing's own background painting is skipped.
        if( !g2pdf )
        {
            super.paintComponent(g);
        }
        
        Graphics2D g2 = (Graphics2D) g;
        // This local dim hides the icon-manager field of the same name inside this method.
        Dimension dim = new Dimension(mapMaxX,mapMaxY);
        int w = (int) dim.getWidth();
        int h = (int) dim.getHeight();
        
        if( area == null )
        {
            area = new Rectangle(dim);
        }
        else
        {
            area.setSize(dim);
        }
        if( firstTime )
        {
            firstTime = false;
        }
        // Draw background color or image
        g2.setPaint(Color.white);
        // White fill and background image are drawn before scaling, so they are in screen pixels
        // while everything after the scale is in map units.
        g2.fillRect(0,0,w,h);                
        //-----------------------clipping
        if( !g2pdf )
        {
            // The clip size is kept for getPreferredSize and is not recorded for PDF output.
            Rectangle rect = (Rectangle) g2.getClip();
            if( rect != null )
            {
                clipX = rect.width;
                clipY = rect.height;
            }
        }        
        Rectangle vRect = viewport.getViewRect();
        // An image no larger than the view is drawn at full size at the origin; a larger one is
        // resized to the view size by MapUtils.smartResizeImage.
        if ( vRect.width >= NMSMainFrame.systemPreferences.mapBackgroundImage.getIconWidth()
             && vRect.height >= NMSMainFrame.systemPreferences.mapBackgroundImage.getIconHeight() ){
            Image img = NMSMainFrame.systemPreferences.mapBackgroundImage.getImage();
            g2.drawImage(img, 0, 0, null);            
        }else{
            Image img = new ImageIcon(MapUtils.smartResizeImage(
                    NMSMainFrame.systemPreferences.mapBackgroundImage,
                    vRect.width, vRect.height)).getImage();            
            g2.drawImage(img, 0, 0, null);
        }
        g2.scale(zoomFactor,zoomFactor);
        if ( DEBUG )
        {
            // Debug only: rings are drawn with a 50-unit offset, and tree boxes as plain
            // rectangles.
            for( Iterator rit = ringVector.iterator(); rit.hasNext(); )
            {
                NMSRing ring = (NMSRing)rit.next();
                g2.setPaint(Color.red);
                g2.draw(new Ellipse2D.Double(ring.centerX-ring.radius+50, ring.centerY-ring.radius+50, ring.radius*2, ring.radius*2));
            }
            for( Iterator tit = treeVector.iterator(); tit.hasNext(); )
            {
                Rectangle tRect = (Rectangle)tit.next();
                g2.draw(tRect);
            }
        }
        
        if ( DEBUG )
        {
            // Draw grid lines
            Line2D line = new Line2D.Double();
            Point2D pt1 = null, pt2 = null;
            Stroke thindashed1 = new BasicStroke(0.3f);
            g2.setPaint(new Color(96, 96, 148));
            g2.setStroke(thindashed1);
            // Debug grid lines every 100 units down and 150 units across, matching the layout
            // block size.
            for ( int y=100; y < h; y += 100 )
            {
                pt1 = new Point2D.Double( 0, y );
                pt2 = new Point2D.Double( w, y );
                line.setLine(pt1,pt2);
                g2.draw(line);
            }
            for ( int x=150; x < w; x += 150 )
            {
                pt1 = new Point2D.Double( x, 0 );
                pt2 = new Point2D.Double( x, h );
                line.setLine(pt1,pt2);
                g2.draw(line);
            }
            
        }

        // Draw device icons
        for ( Iterator<?> it = dm.getDeviceMap().values().iterator(); it.hasNext(); )
        {
            // Each dm entry is a Vector, so devices that share an IP are all drawn.
            Vector<?> v = (Vector<?>) it.next();
            for ( Iterator<?> itr = v.iterator(); itr.hasNext(); )
            {                
                NMSDevice j = (NMSDevice) itr.next();
                j.paintComponent( g2, this );
            }
        }        

        // Draw highlights for selected devices
        if( selectedDevice != null )
        {
            // Highlights are drawn after all devices so that no icon covers them.
            drawHighlightSquares(g2,selectedDevice.getBounds2D());            
        }
        if( selectedVector.size() > 0 )
        {                      
            for( int i = 0; i < selectedVector.size(); i++)
            {
                NMSDevice j = (NMSDevice) selectedVector.elementAt(i);
                drawHighlightSquares(g2,j.getBounds2D());
            }
        }
        if ( boundingRec != null ) {
            drawHighlightSquares(g2,boundingRec);
        }        
        // boundingRec shows for one paint only and has to be set again before each repaint that
        // should show it.
        boundingRec = null;

        // Draw Connections
        cm.paintAllConnection(g2);
        
        // Connections are drawn after devices and highlights, so lines lie over icons.
        if( selectedConnection != null )
        {            
            selectedConnection.drawHighlightSquares( g2 );
        }
        
        // Draw selecting box
        g2.setPaint(Color.black);
        // Dash pattern 8 on, 3 off, 2 on, 3 off for the selection box.
        Stroke thindashed = new BasicStroke(2, BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_BEVEL, 1.0f,
                                             new float[]{8.0f, 3.0f, 2.0f, 3.0f}, 0.0f);
        g2.setStroke(thindashed);
        if( selectRect != null )
        {
            g2.draw(selectRect);
        }

        // Disposes the Graphics passed in, so nothing may draw on g after this call.
        g2.dispose();
    }
   
    /**
    * drawHighlightSquares, draw 8 squares
    *
    * @param g2D Graphics2D
    * @param r Rectangle2D
    */
    public void drawHighlightSquares(Graphics2D g2D, Rectangle2D r)
    {
        // Eight 6x6 handles, each centred on a corner or edge midpoint by the -3 offset. For r =
        // (100,50,60,40) the top-left handle covers 97..103 by 47..53.
        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();
        
        g2D.setStroke(new BasicStroke(2f));

        g2D.setPaint(Color.ORANGE);
        g2D.fill(new Rectangle2D.Double(x-3,y-3,6,6));
        g2D.fill(new Rectangle2D.Double(x+w*0.5-3,y-3,6,6));
        g2D.fill(new Rectangle2D.Double(x+w-3,y-3,6,6));

        g2D.fill(new Rectangle2D.Double(x-3,y+h*0.5-3,6,6));
        g2D.fill(new Rectangle2D.Double(x+w-3,y+h*0.5-3,6,6));

        g2D.fill(new Rectangle2D.Double(x-3,y+h-3,6,6));
        g2D.fill(new Rectangle2D.Double(x+w*0.5-3,y+h-3,6,6));
        g2D.fill(new Rectangle2D.Double(x+w-3,y+h-3,6,6));
    }
       
    /**
    * isDeviceInMap
    *
    * @param j NMSDevice
    * @return boolean
    */
    public boolean isDeviceInMap(NMSDevice j)
    {
        // Returns true when the device lies fully inside the map. Otherwise it moves the device
        // back inside and returns false.
        if( area == null )
        {
            return false;
        }

        if( area.contains(j.x, j.y, j.getWidth(), j.getHeight()) )
        {
            return true;
        }

        int new_x = j.x;
        int new_y = j.y;

        // The right and bottom edges snap to one unit past the fit. With an area 8030 wide and an
        // icon 60 wide at x = 8000, new x = 8030 - 60 + 1 = 7971.
        if( j.x + j.getWidth() > area.getWidth() )
            new_x = (int) area.getWidth() - j.getWidth() + 1;

        // A device left or above the origin is put at -1.
        if( j.x < 0 )
            new_x = -1;

        if( j.y + j.getHeight() > area.getHeight() )
            new_y = (int) area.getHeight()-j.getHeight() + 1;

        if( j.y < 0 )
            new_y = -1;

        j.setLocation(new_x, new_y);

        return false;
    }

    /**
    * lldpScan
    */
    public void lldpScanWorkerManual()
    {
        // Construct the SwingWorker.
        worker = new SwingWorker()
        {
            // The LLDP link scan runs off the event thread; its result is the string from
            // doTopologyGenManual.
            protected Object doInBackground() throws Exception
            {
                return doTopologyGenManual();
            }
        };
        worker.execute();

    }


    /**
    * addConnection2Map
    *
    * @param ip1 String
    * @param port1 int
    * @param ip2 String
    * @param port2 int
    */
    public void addConnection2Map(String ip1, int port1, String ip2, int port2)
    {       
        int ifIndex1 = 0;
        int ifIndex2 = 0;
        // Links between addresses unknown to dm are ignored.
        Vector<?> v1 = dm.gets(ip1);
        Vector<?> v2 = dm.gets(ip2);

        if ( v1 == null || v2 == null ) {
            return;
        }

        if ( v1.size() == 0 || v2.size() == 0 ) {
            return;
        }

        // When several devices share an address, the link always goes to the first one.
        NMSDevice nd1 = (NMSDevice) v1.elementAt(0);
        NMSDevice nd2 = (NMSDevice) v2.elementAt(0);
        ifIndex1 = port1;
        ifIndex2 = port2;
       
        
        // The database row and the port statuses are written only when cm accepted the link, so a
        // link cm rejects leaves no stored trace.
        if( addNewConnection(nd1 , port1, nd2 , port2) )
        {
            if ( DEBUG ) {
                System.out.println("index1 = "+nd1.getDeviceIndex()
                           + ", index2 = "+nd2.getDeviceIndex() );
            }

            // The row stores both device indexes, ports and addresses; chassis and port ids are
            // empty in this overload.
            DbDevice.viewmasterConnTable.insertRow2ViewmasterConnTable( null,
                                              0,
                                              nd1.getDeviceIndex(),
                                              ifIndex1,
                                              0,
                                              nd2.getDeviceIndex(),
                                              ifIndex2,
                                              0,
                                              0,
                                              0,
                                              nd1.deviceInfo.device_ip,
                                              nd2.deviceInfo.device_ip,
                                              "",
                                              "" );
            // Both link ends get port status 1 in the interface table.
            DbDevice.interfaceTable.updatePortStatus( ip1, port1, 1 );
            DbDevice.interfaceTable.updatePortStatus( ip2, port2, 1 );
        }        
    }

    public void addConnection2Map(String ip1, int port1, String ip2, int port2, String cid, String pid)
    {       
        // Same as the four-argument version, but it stores the given chassis and port ids and
        // leaves the interface port statuses alone.
        int ifIndex1 = 0;
        int ifIndex2 = 0;
        Vector<?> v1 = dm.gets(ip1);
        Vector<?> v2 = dm.gets(ip2);

        if ( v1 == null || v2 == null ) {
            return;
        }

        if ( v1.size() == 0 || v2.size() == 0 ) {
            return;
        }

        NMSDevice nd1 = (NMSDevice) v1.elementAt(0);
        NMSDevice nd2 = (NMSDevice) v2.elementAt(0);
        ifIndex1 = port1;
        ifIndex2 = port2;
       
        
        if( addNewConnection(nd1 , port1, nd2 , port2) )
        {
            if ( DEBUG ) {
                System.out.println( "index1 = "+nd1.getDeviceIndex()
                           + ", index2 = "+nd2.getDeviceIndex() );
            }

            DbDevice.viewmasterConnTable.insertRow2ViewmasterConnTable( null,
                    0,
                    nd1.getDeviceIndex(),
                    ifIndex1,
                    0,
                    nd2.getDeviceIndex(),
                    ifIndex2,
                    0,
                    0,
                    0,
                    nd1.deviceInfo.device_ip,
                    nd2.deviceInfo.device_ip,
                    cid,
                    pid );
        }        
    }
    
    public void addConnectionByLldpTable()
    {
        // For each known address, reads its LLDP neighbours with chassis and port ids and adds a
        // link per neighbour.
        for ( Iterator<?> it = dm.getAllIpSet().iterator(); it.hasNext(); ) {
            String k = (String) it.next();
            if ( DEBUG ) {
                System.out.println("key = (" + k + ")");
            }
            if( dbDevice.isDbConnected() ) {
                Vector  vp = DbDevice.lldpTable.getPeerAddressV2(k);
                if ( vp != null ) {
                    for ( Iterator itv = vp.iterator(); itv.hasNext(); ) {                
                        LldpPortPair pair = (LldpPortPair) itv.next();
                        if ( DEBUG ) {
                            System.out.println("DB Peer found " + k + ":"
                                           + pair.getLocalPort() +
                                           " -- " + pair.getPeerAddr() + ":" +
                                           pair.getPeerPort());
                        }
                        // A neighbour reporting the device's own address, compared trimmed and
                        // ignoring case, is skipped.
                        if ( k.trim().compareToIgnoreCase( pair.getPeerAddr().trim()) == 0 ){
                            continue;
                        }
                        addConnection2Map( k, pair.getLocalPort(),
                                           pair.getPeerAddr(),
                                           pair.getPeerPort(),
                                           pair.getChassisId(),
                                           pair.getPortId() );
                    }
                }
            }else{
                 System.err.println("Can't get device pair");
            }
        }
    }       
    
    /**
    * doTopologyGenManual
    */
    Object doTopologyGenManual()
    {
        // Same walk as addConnectionByLldpTable but with getPeerAddress and no chassis or port
        // ids. It ends by telling the client the topology changed.
        for ( Iterator<?> it = dm.getAllIpSet().iterator(); it.hasNext(); ) {
            String k = (String) it.next();
            if ( DEBUG ) {
                System.out.println("key = (" + k + ")");
            }
            if( dbDevice.isDbConnected() ) {
                Vector  vp = DbDevice.lldpTable.getPeerAddress(k);
                if ( vp != null ) {
                    for ( Iterator itv = vp.iterator(); itv.hasNext(); ) {                
                        LldpPortPair pair = (LldpPortPair) itv.next();
                        if ( DEBUG ) {
                            System.out.println("DB Peer found " + k + ":"
                                               + pair.getLocalPort() +
                                               " -- " + pair.getPeerAddr() + ":" +
                                               pair.getPeerPort());
                        }
                        if ( k.trim().compareToIgnoreCase( pair.getPeerAddr().trim()) == 0 ){
                            continue;
                        }
                        addConnection2Map( k, pair.getLocalPort(),
                                           pair.getPeerAddr(),
                                           pair.getPeerPort() );
                        }
                    }
            }else{
                 System.err.println("Can't get device pair");
            }
       }
       // topoChange(0) is sent once after all links are added, not once per link.
       client.topoChange(0);
       
       return "done";
   }       
    
    public void doAutoTopology(){
        // The dialog is created once and reused; only its size, labels and position are refreshed.
        if ( autoTopologyDialog == null ) {
            autoTopologyDialog = new AutoTopologyDialog(m_mainFrame);
        }
        autoTopologyDialog.pack();
        autoTopologyDialog.setCurrentLocale();
        autoTopologyDialog.setLocationRelativeTo(m_mainFrame);
        autoTopologyDialog.setVisible(true);
    }

    public void doNetworkScan()
    {
        // Scanning is refused while a delete is running.
        if ( deleteInProgress ) {
            return;
        }
        if ( scanNetworkDialog == null ) {
            scanNetworkDialog = new NetworScanDialog(m_mainFrame, this);
        }
        scanNetworkDialog.pack();
        scanNetworkDialog.setCurrentLocale();       
        scanNetworkDialog.setLocationRelativeTo(m_mainFrame);
        scanNetworkDialog.setVisible(true);
    }
    
    public void doManualAddConnection()
    {
        
        // Exactly two devices must be selected, because the dialog takes its two link ends from
        // the first two entries.
        if ( selectedVector.isEmpty() ) {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
            return;
        }
        if ( selectedVector.size()!=2 ) {
            for(NMSDevice j : selectedVector ) {
                System.out.println( j.deviceInfo.device_ip );
            }
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_2device"));
            return;
        }
        if ( manualAddConnectionDialog == null ) {
            manualAddConnectionDialog = new ManualAddConnectionDialog(m_mainFrame);
        }
        manualAddConnectionDialog.setConnectedDevices(selectedVector.elementAt(0),
                selectedVector.elementAt(1));
        manualAddConnectionDialog.pack();
        manualAddConnectionDialog.setLocationRelativeTo(m_mainFrame);
        manualAddConnectionDialog.setVisible(true);
    }

    public void doErpsGroupSetup()
    {
        // getSelectedVector returns a copy, so the dialog gets its own list of devices.
        Vector<NMSDevice> selectedDevices = getSelectedVector();
        if ( selectedDevices.isEmpty() ) {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
            return;
        }
        // The selected devices are asked to refresh before setup.
        doDeviceRefresh();
        String selectedDeviceList = "";
        for ( int i=0; i<selectedDevices.size(); ++i ) {
            String ip = selectedDevices.elementAt(i).getIPAddress().trim();
            if ( ip.equals("") ) {
                System.err.println("["+String.valueOf(i)+"] ip of selected device is empty.");
            }
            selectedDeviceList += "[" + ip + "]";

            // check if there are any devices with the same IP.
            for ( int j=0; j<selectedDevices.size(); ++j ) {
                if ( j==i ){
                    continue;
                }
                // Two selected devices with the same address cancel the setup with a message.
                if ( selectedDevices.elementAt(j).getIPAddress().trim().equals(ip) ) {
                    Preferences.showMessage(m_mainFrame, 2,
                               NMSResource.getUIString("emsg_msr_group_setup_err_same_ip") );
                    return;
                }
            }
        }
        System.out.println("selected: " + selectedDevices.size());
        System.out.println(selectedDeviceList);
       
        if ( erpsGroupSetupDialog == null ) {
            erpsGroupSetupDialog = new ErpsGroupSetupDialog(m_mainFrame);
        }
        erpsGroupSetupDialog.setSelectedDevices( selectedDevices );
        erpsGroupSetupDialog.setCurrentLocale();
        erpsGroupSetupDialog.setLocationRelativeTo(m_mainFrame);
        erpsGroupSetupDialog.setVisible(true);
    }
    
    /**
     * doFastScan
     */
    public void doFastScan()
    {
        
        // Refused while a delete is running.
        if (deleteInProgress) {
            return;
        }

        try {
            // The client is asked for interface names before the dialog opens.
            client.getInterfaceList();  // To receive all the deviceInterface Name.

            // A new dialog is built on every call, and ringPosition is reset for the layout it may
            // start.
            fastScanDialog = new FastScanDialog(m_mainFrame, nt);
            fastScanDialog.pack();
            fastScanDialog.setCurrentLocale();
            fastScanDialog.setLocationRelativeTo(m_mainFrame);
            ringPosition = 0;

            fastScanDialog.setVisible(true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }        
    }
    
    /**
     * doServiceBackupCfg2Db
     */
    public void doServiceBackupCfg2Db(){
        if ( DEBUG ){
            System.err.println("doServiceBackupCfg2Db");
        }                
        // This call also folds a single pressed device into selectedVector, which the loop below
        // then walks.
        Vector<NMSDevice> selectedDevices = getSelectedVector();
        if ( selectedDevices.isEmpty() ) {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
            return;
        }
        for(NMSDevice j : selectedVector ) {
            // Backup is requested only for devices whose icmp_status is 1, by device index.
            if ( j.deviceInfo.icmp_status == 1 ){
                client.doCfgBackup(j.getDeviceIndex());
            }        
        }    
    }
    /**
     * doServiceRestoreCfg2Db
     */
    public void doServiceRestoreCfg2Db(){
        if ( DEBUG ){
            System.err.println("doServiceRestoreCfg2Db");
        }
        Vector<NMSDevice> selectedDevices = getSelectedVector();
        if ( selectedDevices.isEmpty() ) {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
            return;
        }        
        // Restore is requested for every selected device, by trimmed address, whatever its status.
        for(NMSDevice j : selectedVector ) {
            client.doCfgRestore(j.getIPAddress().trim());        
        } 
    }
    
    /**
    * doManualAddDevice
    */
    public void doManualAddDevice()
    {
        // A new modal-style dialog is built on each call and then shown.
        ManualAddDeviceDialog dialog = new ManualAddDeviceDialog(m_mainFrame);
        dialog.pack();
        dialog.setLocationRelativeTo(m_mainFrame);
        dialog.setVisible(true);
    }

    /**
    * removeAllConnection
    */
    public void removeAllConnection()
    {
        // Drops every link from cm only; the connection table is not changed here.
        cm.removeAll();
        repaint();
    }

    /**
    * Delete seleceted device
    */
    public void doDeleteDevice()
    {
        // The progress range is twice the selection size, and at least 10. Three devices give 10
        // ticks and eight give 16, so every device is removed before the timer runs out.
        final int max = selectedVector.size()*2 < 10 ? 10: selectedVector.size()*2;
        if( deleteInProgress )
        {
            return;
        }
        deleteProgressDialog = new ProgressMonitor(m_mainFrame, NMSResource.getUIString("emsg_waiting_delete_progress"),
            "", 0, max);

        // A copy of the selection that the timer drains one device at a time.
        final Vector deleteVector = getSelectedVector();
        
        // With nothing selected the method returns before deleteInProgress is set.
        if (deleteVector.isEmpty()) {
            return;
        }
        deleteInProgress = true;

        // One tick every 500 ms. The first ticks remove devices; the remaining ticks only advance
        // the bar with a sync note until i passes max.
        deleteActivityMonitor =
                new javax.swing.Timer(500,
                                      new ActionListener() {
            int i = 1;

            public void actionPerformed(ActionEvent event) {
                // The bar shows i before the increment. After showing max, i is max+1 and the
                // timer stops, so 10 ticks take about 5 seconds.
                deleteProgressDialog.setProgress(i++);
                if ( i > max) {
                    deleteActivityMonitor.stop();
                    deleteInProgress = false;
                }

                if ( deleteVector.size() == 0 ) {
                    deleteProgressDialog.setNote(NMSResource.getUIString("emsg_sync_database"));
                    return;
                }

                // Devices are removed from the end of the copy backwards.
                NMSDevice remove = (NMSDevice) deleteVector.lastElement();
                String ip = remove.getIPAddress().trim();
                System.out.println("Removing " + ip + " index "
                                   + remove.getDeviceIndex());
                deleteVector.removeElement(remove);
                selectedVector.removeElement(remove);
                // Removing from dm raises a DeviceRemoveEvent whose handler drops the device's
                // links; the client is then told of the removal.
                dm.removeByIndex(remove.getDeviceIndex());
                client.removeDevice(remove.getDeviceIndex(), remove.getIPAddress().trim());
                
                deleteProgressDialog.setNote(NMSResource.getUIString("deleting") + " " + remove.getIPAddress());

                // Cancel stops the timer at once, and devices not yet removed stay on the map and
                // in the selection.
                if (deleteProgressDialog.isCanceled()) {
                    deleteInProgress = false;
                    deleteActivityMonitor.stop();
                    deleteProgressDialog.close();
                }
            }
        });

        deleteActivityMonitor.start();
    }

    /**
    * Ping selected devices
    */
    public void doPing()
    {
        // A single pressed device takes priority over the multi-selection; with neither, a message
        // is shown.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            Vector<String> deviceIPs = new Vector<String>();
            if( selectedDevice == null )
            {
                for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                {
                    deviceIPs.addElement(((NMSDevice) it.next()).getIPAddress().trim());
                }
            }
            else
            {
                deviceIPs.addElement(selectedDevice.getIPAddress());
            }

            NMSDeviceManagement.doPing(m_mainFrame, deviceIPs);
        }
    }

    public void doHttp()
    {
        // The same selection rules as doPing, handed to the web browser launcher.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            Vector<String> deviceIPs = new Vector<String>();
            if( selectedDevice == null )
            {
                for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                {
                    deviceIPs.addElement(((NMSDevice) it.next()).getIPAddress().trim());
                }
            }
            else
            {
                deviceIPs.addElement(selectedDevice.getIPAddress());
            }

            NMSDeviceManagement.openWebBrowser(m_mainFrame, deviceIPs);
        }
    }

    public void doSnmp()
    {
        // The same selection rules as doPing, handed to the SNMP browser.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            Vector<String> deviceIPs = new Vector<String>();
            if( selectedDevice == null )
            {
                for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                {
                    deviceIPs.addElement(((NMSDevice) it.next()).getIPAddress().trim());
                }
            }
            else
            {
                deviceIPs.addElement(selectedDevice.getIPAddress());
            }

            NMSDeviceManagement.openSnmpBrowser(m_mainFrame, deviceIPs);
        }
    }

    public void doSsh()
    {
        // The same selection rules as doPing, handed to the SSH launcher.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            Vector<String> deviceIPs = new Vector<String>();
            if( selectedDevice == null )
            {
                for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                {
                    deviceIPs.addElement(((NMSDevice) it.next()).getIPAddress().trim());
                }
            }
            else
            {
                deviceIPs.addElement(selectedDevice.getIPAddress());
            }

            NMSDeviceManagement.openSSH(m_mainFrame, deviceIPs);
        }
    }

    public void doTelnet()
    {
        // The same selection rules as doPing, handed to the Telnet launcher.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            Vector<String> deviceIPs = new Vector<String>();
            if( selectedDevice == null )
            {
                for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                {
                    deviceIPs.addElement(((NMSDevice) it.next()).getIPAddress().trim());
                }
            }
            else
            {
                deviceIPs.addElement(selectedDevice.getIPAddress());
            }

            NMSDeviceManagement.openTelnet(m_mainFrame, deviceIPs);
        }
    }

    void setRingTopology(LinkedList<Integer> ring, Point2D center)
    {
        int[] coords = new int[2];
        double centerX, centerY, radius, angle;
        centerX = center.getX();
        centerY = center.getY();
        double angle90 = Math.PI/2.0;
        int i=0, index;
            // The radius gives a circumference of 220 units per device (2 * pi * r = 220n). Six
            // devices get a radius of about 210 and 60 degrees between them.
            radius = 110 * ring.size() / Math.PI;
            angle = 2.0*Math.PI/ring.size();
            System.out.println("Ring: count = "+ring.size()+", radius = "+radius+", angle = "+Math.toDegrees(angle));
            Iterator<Integer> iter = ring.iterator();
            while ( iter.hasNext() ) {
                index = iter.next();
                // Angles start at 90 degrees and y is subtracted, so the first device sits
                // straight above the centre and the rest follow counter-clockwise on screen.
                coords[0] = (int) (centerX + radius * Math.cos( i*angle + angle90 ));
                coords[1] = (int) ( centerY - radius * Math.sin( i*angle + angle90 ));
                dm.move( index, coords[0], coords[1] );
                ++i;
            }
    }
    
    void setRingBlockPort( LinkedList<Integer> ring )
    {
        Iterator<Integer> iter = ring.iterator();
        while ( iter.hasNext() ) {
            iter.next().intValue();
        }
    }
    
    void setRingTopology(int count, int index)
    {
        // Places one device on a fixed circle of radius 150 around (512,384), using ringPosition
        // as its slot. Callers reset ringPosition first.
        int[] coords = new int[2];
        double centerX = 512;
        double centerY = 384;
        double radius = 150;
        double angle = 2.0*Math.PI/count; 
        double angle90 = Math.PI/2.0;
        // With four devices: slot 0 at (512,234), slot 1 at (362,384), slot 2 at (512,534), slot 3
        // at (662,384).
        coords[0] = (int) (centerX + radius * Math.cos( ringPosition*angle + angle90 ));
        coords[1] = (int) ( centerY - radius * Math.sin( ringPosition*angle + angle90 ));
        dm.move( index, coords[0], coords[1] );
        dm.get( index );
        ++ringPosition;
    }
    
    public void doAutoLayoutRing()
    {
        if ( selectedVector == null ){
            return;
        }
        // The slot counter restarts so the first selected device goes to the top of the circle.
        ringPosition = 0;
        for ( Iterator it = selectedVector.iterator(); it.hasNext(); ) {
            NMSDevice nd = (NMSDevice) it.next();
            setRingTopology( selectedVector.size(), nd.getDeviceIndex() );
        }
    }

    public void doDeviceRefresh()
    {
        // Same selection rule as doPing: the pressed device alone, or else each device of the
        // multi-selection, is refreshed through the client.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            if( selectedDevice == null )
            {                
                for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                {
                    client.refreshDevice( ((NMSDevice) it.next()).getIPAddress().trim() );
                }
            }
            else
            {
                client.refreshDevice( selectedDevice.getIPAddress() );
            }
        }
    }
    public void doDeviceNameChange()
    {
        // One name-change frame opens per device, each offset 250,200 from the main frame.
        if( selectedVector.isEmpty() && selectedDevice == null )
        {
            Preferences.showMessage(m_mainFrame, 2, NMSResource.getUIString("emsg_not_select_device"));
        }
        else
        {
            if( selectedDevice == null )
            {                
                            for(Iterator it = selectedVector.iterator(); it.hasNext(); )
                            {
                                SystemNameChangeFrame deviceNameChangeFrame = 
                                    new SystemNameChangeFrame( m_mainFrame, (NMSDevice) it.next() );
                                deviceNameChangeFrame.setLocation( m_mainFrame.getLocation().x+250, 
                                                                   m_mainFrame.getLocation().y+200 );
                                deviceNameChangeFrame.setVisible(true);
                                // The panel is disabled when a frame opens, and this class itself
                                // never enables it again.
                                this.setEnabled(false);
                            }
            }
            else
            {
                        SystemNameChangeFrame deviceNameChangeFrame = 
                                    new SystemNameChangeFrame( m_mainFrame, selectedDevice );
                        deviceNameChangeFrame.setLocation( m_mainFrame.getLocation().x+250, 
                                                           m_mainFrame.getLocation().y+200 );
                        deviceNameChangeFrame.setVisible(true);                            
                        this.setEnabled(false);
            }            
        }
    }
    
    /**
     * lineupAllDevices
     */
    private void lineupAllDevices()
    {
        // Lays out the whole map on the block grid starting at (0,100).
        lineupAllDevices( 0, 100 ) ;
    }
    
    /**
     * lineupAllDevices
     */
    private void lineupAllDevices( int startX, int startY )
    {
        // Moves every device into consecutive blocks, ignoring where they were or whether they
        // overlap. Wrapping follows the visible width in map units, as in setRowTopology.
        Vector allDevice = dm.getAllDeviceVector();
        Iterator iter = allDevice.iterator();
        int locDeviceX = 0;
        int locDeviceY = 0;
        int blockX = startX;
        int blockY = startY;
        Rectangle vRect = viewport.getVisibleRect();          
        // The wait cursor is shown while the moves and their database writes run.
        setCursor(wc);
        while( iter.hasNext() )
        {
            NMSDevice nd = (NMSDevice) iter.next();
            locDeviceX = blockX + (blockWidth - nd.getWidth())/2;
            locDeviceY = blockY + (blockHeight - nd.getHeight())/2;
            dm.move( nd.getDeviceIndex(), locDeviceX, locDeviceY );
            if ( blockX + 2 * blockWidth > vRect.getWidth() / zoomFactor ) { //Place next row
                blockX = 0;
                blockY += blockHeight;
            } else {
                blockX += blockWidth;
            }            
        }
        setCursor(dc);        
    }
    
    
        
    public Rectangle drawTree(int startX, int startY, int root, LinkedList<Vector<Integer>> tree)
    {
        // Puts the root in a 150x200 block at (startX,startY), then each level of the tree in its
        // own row 200 lower, with the first block of every level at x = 100.
        Vector<Integer> nodes;
        int locDeviceX = 0;
        int locDeviceY = 0;
        int blockWidth = 150;
        int blockHeight = 200;
        int blockX = startX;
        int blockY = startY;    //root level block
        int treeMaxWidth = 0,treeMaxHeight = 0;
        
        NMSDevice nd = dm.get(root);
        locDeviceX = blockX + (blockWidth - nd.getWidth())/2;
        locDeviceY = blockY + (blockHeight - nd.getHeight())/2;
        dm.move( root, locDeviceX, locDeviceY );
        Iterator<Vector<Integer>> ti = tree.iterator();
        while ( ti.hasNext() ) {
            nodes = ti.next();
            blockX = 100;
            blockY += blockHeight;
            treeMaxHeight = (blockY>treeMaxHeight)?blockY:treeMaxHeight;
            for ( Integer n : nodes ){
                nd = dm.get(n);
                locDeviceX = blockX + (blockWidth - nd.getWidth())/2;
                locDeviceY = blockY + (blockHeight - nd.getHeight())/2;
                dm.move( n, locDeviceX, locDeviceY );
                blockX += blockWidth;
                treeMaxWidth = (blockX>treeMaxWidth)?blockX:treeMaxWidth;
            }
        }
        // Width and height are the largest block x and y reached. From (0,0), levels of 3 and 2
        // nodes give (0,0,550,400).
        return new Rectangle(startX,startY,treeMaxWidth,treeMaxHeight);
    }    
        
        
    /**
     * lineupAllDevices
     */
    public void lineupAllDevices( Vector<Integer> devices, int startX, int startY )
    {
        // Lays out only the given indexes, with rows wrapping at the map width. Blocks run at x =
        // 0 to 7800 before a new row starts.
        Iterator<Integer> iter = devices.iterator();
        int locDeviceX = 0;
        int locDeviceY = 0;
        int blockWidth = 150;
        int blockHeight = 100;
        int blockX = startX;
        int blockY = startY;
        int findId = 0;
        while( iter.hasNext() )
        {
            findId = iter.next();
            NMSDevice nd = (NMSDevice) dm.get(findId);
            System.out.println("lineup device = "+ findId );
            locDeviceX = blockX + (blockWidth - nd.getWidth())/2;
            locDeviceY = blockY + (blockHeight - nd.getHeight())/2;
            dm.move( nd.getDeviceIndex(), locDeviceX, locDeviceY );
            if ( blockX + 2 * blockWidth > mapMaxX ) { //Place next row
                blockX = 0;
                blockY += blockHeight;
            } else {
                blockX += blockWidth;
            }            
        }
    }
    
    public void doDeleteLine()
    {
       // Removes the selected link from cm and from the connection table, matched by both
       // addresses and interface indexes, then tells the client the topology changed.
       if( selectedConnection != null )
       {           
           cm.remove( selectedConnection );
           DbDevice.viewmasterConnTable.deleteRow( 
                               selectedConnection.getPoint1Address(), 
                               selectedConnection.getPoint1ifIndex(),
                               selectedConnection.getPoint2Address(), 
                               selectedConnection.getPoint2ifIndex() );
           
           client.topoChange(0);
           selectedConnection = null;
       }        
    }
    
    
    /**
    * doTest
    */
    public void doTest ()
    {
    }
    
    /**
     * Show Auto Topology Task Progress.
     */
    public void showAutoTopologyTask()
    {                        
            // The progress window is built on the event thread, whichever thread calls this.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    AutoTopologyProgress.createAndShowGUI( m_mainFrame, nt);
                }
            });
    }
    
    public void showManualTopologyTask()
    {                        
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    ManualTopologyProgress.createAndShowGUI( m_mainFrame, nt );
                }
            });
    }
    
    public void jMenuItemDevice_actionPerformed(ActionEvent e)
    {
        // Dispatches by object identity, so only items created in initDevicePopUpMenu can match.
        Object source = e.getSource();
        if( source instanceof JMenuItem )
        {
            if( source == jMenuItemTelnet )
            {
                doTelnet();
            }
            else if( source == jMenuItemSsh )
            {
                doSsh();
            }
            else if( source == jMenuItemPing )
            {
                doPing();
            }
            else if( source == jMenuItemSnmp )
            {
                doSnmp();
            }
            else if( source == jMenuItemWeb )
            {
                doHttp();
            }
            else if( source == jMenuItemDelete )
            {
                doDeleteDevice();
            }
            else if ( source == jMenuItemLayoutAsRing ) {
                doAutoLayoutRing();
            }
            else if( source == jMenuItemTest )
            {
                System.out.println("Testing");
                doTest();
            }
            else if( source == jMenuItemRefresh )
            {
                doDeviceRefresh();
            }
            else if (source == jMenuItemChangeDeviceName){
                doDeviceNameChange();
            }
            else if (source == jMenuItemManualAddConn){
                doManualAddConnection();
            }
            else if (source == jMenuItemErpsGroupSetup){
                doErpsGroupSetup();
            }
            else if (source == jMenuItemBackupCfg){
                doServiceBackupCfg2Db();
            }
            else if (source == jMenuItemRestoreCfg){
                doServiceRestoreCfg2Db();
            }
        }
    }
    
    public void jMenuItemTopology_actionPerformed(ActionEvent e)
    {
        // Dispatch for the map menu items, by identity.
        Object source = e.getSource();
        if( source instanceof JMenuItem )
        {
            JMenuItem menuItem = (JMenuItem) source;
            if( source == jMenuItemLineUpAll )
            {
                lineupAllDevices();
            }
            else if( source == jMenuItemAutoTopology )
            {
                doAutoTopology();
            }
            else if( source == jMenuItemScanNetwork )
            {
                System.out.println("do icmp discovery");
                doNetworkScan();
            }
            else if( source == jMenuItemFastScan )
            {
                doFastScan();                
            }
            else if( source == jMenuItemAddNewDeviceManual )
            {
                doManualAddDevice();
            }
            else if( source == jMenuItemSelectAll )
            {
                selectAll();
               
            }
        }
    }
    
    public void jMenuItemLine_actionPerformed(ActionEvent e)
    {
        // Dispatch for the link menu; Delete removes the selected link.
        Object source = e.getSource();
        if( source instanceof JMenuItem )
        {
            JMenuItem menuItem = (JMenuItem) source;
            if( source == jMenuItemLineDelete )
            {
               doDeleteLine();
            }       
        }
    }
    
    public void selectAll()
    {
        // The single selection is dropped and every device in dm becomes selected.
        selectedDevice = null;
        selectedVector = dm.getAllDeviceVector();
        repaint();
    }
    
    public void trapUpdateMap(int trapIndex) {
        // Reads one stored trap: column 5 is the type, 7 the enterprise, 2 the source address and
        // 9 the variable bindings. If no row exists, nothing changes.
        ResultSet rs = NMSMainFrame.dbSnmpTrap.getRowFromSnmpTrapTb(trapIndex);
        String enterpris = null;
        String bindings = null;
        String address = new String();
        int type = 0;
      
        if( rs == null )
            return;
        
        else          
        try {
            if (rs.next()) {
                type = rs.getInt(5);
                enterpris = rs.getString(7).trim();
                address = rs.getString(2).trim();
                bindings = rs.getString(9).trim();
            } else {
                return;
            }            
        } catch (SQLException ex) {
           ex.printStackTrace();
        }        

        // Traps of type -92 with the enterprise prefix in the enterprise field, or type -89 with
        // that prefix in the bindings, take the private branch.
        if ((type == -92  && enterpris.indexOf("1.3.6.1.4.1.47114") >= 0)
            || (type == -89 && bindings.indexOf("1.3.6.1.6.3.1.1.4.3.0 = 1.3.6.1.4.1.47114") >= 0)) {
            System.out.println("Private mib's trap");

            // Bindings are split into entries at '[', ']' and '^'. Each entry is split on spaces
            // and needs at least four tokens, the fourth being the port.
            StringTokenizer st = new StringTokenizer(bindings, "[]^");
            while (st.hasMoreTokens()) {
                String[] status = st.nextToken().toString().trim().split(" ");
                if( status.length < 4 )
                    continue;
                int port = 0xff;
                int start = 0;
                // The first token picks the action. The first two prefixes change nothing, the
                // third sets the link status to 1 and the fourth sets it to 2 for the trap address
                // and port.
                if ((start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.1.0")) >= 0 ||
                    (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.2.0")) >= 0) {
                    
                } else if ((start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.3.0")) >= 0) {
                    port = Integer.valueOf(status[3]);
                    cm.setLinkStatus(address.trim(), port, 1);
                } else if ((start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.4.0")) >= 0) {
                    port = Integer.valueOf(status[3]);
                    cm.setLinkStatus(address.trim(), port, 2);
                }
            }

        } else if ( type == -89 ) {
            int port = 0xff;
            int ifIndex = 0xff;
            int start = 0;
            System.out.println("SNMPv2-MIB snmptrap");
                        
            // The binding test chooses linkDown, which sets status 2, or linkUp, which sets status
            // 1.
            if ( bindings.indexOf("1.3.6.1.6.3.1.1.4.1.0 = 1.3.6.1.6.3.1.1.5.4") >= 0 ) {    //linkDown
                if ( (start = bindings.trim().indexOf("1.3.6.1.2.1.2.2.1.1.")) >= 0 ) {
                    // The prefix searched for is 20 characters long, so start+20 is the first
                    // character of the index. For "...1.1.5 = 5, ..." the text up to ',' or '=' is
                    // "5 ", trimmed to 5.
                    StringTokenizer st = new StringTokenizer(bindings.substring(start+20), ",=");
                    if (st.hasMoreTokens())                        
                        ifIndex = Integer.parseInt(st.nextToken().toString().trim());
                    // Only the low 12 bits are kept as the port: 4097 & 0xfff = 1.
                    port = ifIndex & 0xfff;
                    cm.setLinkStatus(address.trim(), port, 2);
                }
            } else if ( bindings.indexOf("1.3.6.1.6.3.1.1.4.1.0 = 1.3.6.1.6.3.1.1.5.3") >= 0 ) {    //LinkUp
                if ( (start = bindings.trim().indexOf("1.3.6.1.2.1.2.2.1.1.")) >= 0 ) {
                    StringTokenizer st = new StringTokenizer(bindings.substring(start+20), ",=");
                    if (st.hasMoreTokens())                        
                        ifIndex = Integer.parseInt(st.nextToken().toString().trim());
                    port = ifIndex & 0xfff;
                    cm.setLinkStatus(address.trim(), port, 1);
                }
            }
        } else {
            // Any other trap type is reported and leaves the map unchanged.
            System.err.println("Trap " + bindings.toString() + " not supported!!");
        }
    }

    private void deviceRemoveHandler(DeviceRemoveEvent event)
    {        
        // The event source is the removed device's index as an Integer.
        int index = ((Integer) event.getSource()).intValue();
        // cm.get returns the links attached to that index, and each is dropped so no line is left
        // without an end.
        Vector removes = cm.get(index);
        
        System.out.println("removing connection related to device "+index);        
        if ( removes != null ) {
            for (Iterator it = removes.iterator(); it.hasNext(); )
            {
                cm.remove((NMSConnection) it.next());
            }
        }
    }

    private void deviceMoveHandler(DeviceMoveEvent event)
    { 
        // A local move is written to the database and sent to the TLVClient.
        NMSDevice nd = (NMSDevice) event.getSource();        
        DbDevice.viewmasterTable.updateLocationByIndex(nd.getDeviceIndex(),nd.getX(),nd.getY());
        client.moveDevice(nd.getDeviceIndex(), nd.getX(), nd.getY());
    }

    private void remoteDeviceMoveHandler(RemoteDeviceMoveEvent event)
    { 
        // A remote move is only written to the database; client.moveDevice is not called, so the
        // move is not sent out again.
        NMSDevice nd = (NMSDevice) event.getSource();
        DbDevice.viewmasterTable.updateLocationByIndex(nd.getDeviceIndex(),nd.getX(),nd.getY());
    }

    /**
    * getPreferredSize
    *
    * @return Dimension
    */
    public Dimension getPreferredSize()
    {
        // Before the first paint the clip is zero and the map size stands in for it. At zoom 0.5
        // that gives the full 8030x8640; later, with a 1024x768 clip, it gives 4015x4320.
        if( clipX == 0 || clipY == 0 )
        {
            clipX = mapMaxX;
            clipY = mapMaxY;
        }
        return new Dimension(
                (int) ((mapMaxX * zoomFactor) < clipX ? clipX : (mapMaxX * zoomFactor)),
                (int) ((mapMaxY * zoomFactor) < clipY ? clipY : (mapMaxY * zoomFactor))
                );
    }

    /**
    * getScreenShot
    *
    * @return BufferedImage
    */
    public BufferedImage getScreenShot()
    {
        // Renders the whole map at zoom 1 into a new 8030x8640 RGB image, then restores the zoom.
        // It needs the viewport, because paintComponent reads it.
        imageMap = new BufferedImage(mapMaxX,mapMaxY,BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imageMap.createGraphics();
        double zoomFactorBackup = zoomFactor;
        zoomFactor = 1.0;
        paintComponent(g);
        zoomFactor = zoomFactorBackup;
        return imageMap;
    }

    /**
    * printToPdf
    *
    * @param width int
    * @param height int
    * @param filename String
    */
    public void printToPdf(int width, int height, String filename)
    {
        // The page and the template both use the given width and height. Painting runs at zoom 1
        // with g2pdf set, so only the white fill and the map contents go into the PDF.
        Document document = new Document( new com.lowagie.text.Rectangle(width, height) );
        
        try
        {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filename));
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            PdfTemplate tp = cb.createTemplate(width,height);
            Graphics2D g2d = tp.createGraphics(width,height,new DefaultFontMapper());
            // g2pdf and zoomFactor are set back right after the paint. An exception inside
            // paintComponent would leave them changed.
            g2pdf = true;
            double zoomFactorBackup = zoomFactor;
            zoomFactor = 1.0;
            paintComponent(g2d);
            zoomFactor = zoomFactorBackup;
            g2pdf = false;
            g2d.dispose();
            tp.sanityCheck();
            cb.addTemplate(tp, 0, 0);
            cb.sanityCheck();
        } catch ( DocumentException de ) {
            de.printStackTrace();
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        }
            // The document is closed after both catch blocks, so a failed write still releases the
            // file.
            document.close();
    }

    /**
    * getSelectedVector
    *
    * @return Vector
    */
    public Vector getSelectedVector()
    {
        // Returns a shallow copy. When only a single device was pressed, that device is moved into
        // selectedVector first and selectedDevice is cleared, so later selection checks see it in
        // the vector.
        Vector selectedDevices = new Vector();
        if( selectedVector != null && selectedVector.size() > 0 )
        {
            selectedDevices = (Vector) selectedVector.clone();
            return selectedDevices;
        }
        if( selectedDevice != null )
        {
            selectedVector.add(selectedDevice);
            selectedDevice = null;
            selectedDevices = (Vector) selectedVector.clone();
            return selectedDevices;
        }
        return selectedDevices;
    }
    public void setDbConn( DbDevice db)
    {
        // Replaces the database handle set by waitForStart; the loaders and updateDeviceInfo read
        // it.
        dbDevice = db;
    }
    /**
    * setMainFrame
    *
    * @param mf NMSMainFrame
    */
    public void setMainFrame(NMSMainFrame mf)
    {
        // Required before wheel zoom, dialogs or messages, all of which use the frame.
        m_mainFrame = mf;      
        
    }
    
    /**
     * getMainFrame
     *
     * @return NMSMainFrame
     */
    public NMSMainFrame getMainFrame()
    {
        return  m_mainFrame;
    }
    
    /**
     * setJViewPort
     *
     * @param vport JViewport
     */    
    public void setJViewPort(JViewport vport)
    {
        // An alternative to setView for supplying the viewport without scrolling.
        viewport = vport;
    }
    
    public void update(Observable o, Object arg)
    {
        // Events from dm and cm arrive here. Each kind has its own handler, and any event, even
        // one of an unknown type, triggers a repaint.
        if( arg instanceof DeviceRemoveEvent )
        {
            DeviceRemoveEvent event = (DeviceRemoveEvent) arg;
            deviceRemoveHandler(event);
        }
        else if( arg instanceof DeviceMoveEvent )
        {
            DeviceMoveEvent event = (DeviceMoveEvent) arg;
            deviceMoveHandler(event);
        }
        else if( arg instanceof RemoteDeviceMoveEvent )
        {
            RemoteDeviceMoveEvent event = (RemoteDeviceMoveEvent) arg;
            remoteDeviceMoveHandler(event);
        }
        repaint();
    }

    public void setZoomFactor(double z)
    {
        // Unlike the wheel handler, this takes any value and does not report the level to the main
        // frame.
        zoomFactor = z;
        repaint();
    }
    
    public void setInterfaceList( Vector list )
    {
        // The caller's Vector itself is kept and gets an extra "All interfaces" entry appended.
        interfaceList = list;
        interfaceList.addElement("All interfaces");        
    }
    
    public Vector getInterfaceList(  )
    {
        return interfaceList;
    }
    
    public TLVClient getClient()
    {
        return client;
    }
        
    public TLVClient setClient( TLVClient c )
    {
        // Returns the client just set, so the call can be chained.
        return client = c;
    }

    public int getMapWidth()
    {
        return mapMaxX;
    }
    
    public int getMapHeight()
    {
        return mapMaxY;
    }
    
    public void setSelectedConnection( NMSConnection jc )
    {
        // Set from outside; checkPopup needs it to show the link menu, and paint highlights it.
        selectedConnection  = jc;
        repaint();
    }

    public void keyPressed(KeyEvent e)
    {
        int keyCode = e.getKeyCode();
        // Ctrl+A selects all devices; the panel needs focus, which mousePressed and beEditMode
        // request.
        if ( e.isControlDown() && (keyCode==KeyEvent.VK_A) ){
            selectAll();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }
}
