/*
 * Runs the topology build for the map in a modal dialog that has Start and Cancel buttons, a log
 * area and a progress bar. Start launches a SwingWorker whose background pass requests RSTP data
 * and waits for it, adds LLDP connections, marks STP and ring blocking ports, and splits each RSTP
 * tree into levels. When arrange is set, it then places rings across the top, trees below them and
 * the remaining devices in rows. The fields current and lengthOfTask drive the percentage, and the
 * ring fields carry ring placement into tree drawing.
 */
package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSConnection;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.map.NMSRing;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.map.util.MapUtils;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class ManualTopologyProgress extends JDialog {
  private final boolean DEBUG = false;

  private final JPanel basePanel = new JPanel(new BorderLayout(5, 5));
  private final JTextArea area = new JTextArea();
  private final JPanel statusPanel = new JPanel(new BorderLayout());
  private final JButton runButton = new JButton(new RunAction());
  private final JButton canButton = new JButton(new CancelAction());
  private final ProgressLabel anil = new ProgressLabel();

  private SwingWorker<String, String> worker;
  
  private NMSMainFrame mf;
  private NMSTopology nt;
  /**
   * Size of one device cell for rings and trees; each device is centered in its cell using its own
   * width and height.
   */
  private static final int blockWidth = 150;
  private static final int blockHeight = 200;

  /**
   * Progress is 100 * current / lengthOfTask; the background pass resets current to 0 and
   * lengthOfTask to the device count.
   */
  int current = 0;
  int lengthOfTask = 120;

  double ringsBottom = 0;
  Point2D ringsRightBound;
  /**
   * Ids already placed on a ring; later rings drop them, and drawTree leaves them where they are.
   */
  Vector<Integer> ringsDevices = new Vector<Integer>();

  /** Set by AutoTopologyProgress: the pass then also arranges the devices on the map. */
  protected boolean arrange = false;

  public ManualTopologyProgress(NMSMainFrame mf, NMSTopology nt) {
    super(mf, "Manual Topology", true);

    this.mf = mf;
    this.nt = nt;

    area.setEditable(false);
    Box box = Box.createHorizontalBox();
    box.add(anil);
    box.add(Box.createHorizontalGlue());
    box.add(runButton);
    box.add(Box.createHorizontalStrut(2));
    box.add(canButton);

    basePanel.add(new JScrollPane(area));
    basePanel.add(box, BorderLayout.NORTH);
    basePanel.add(statusPanel, BorderLayout.SOUTH);
    basePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    add(basePanel);
    setPreferredSize(new Dimension(320, 180));

    setCurrentLocale();
  }

  void setCurrentLocale() {
    runButton.setText(NMSResource.getUIString("start"));
    canButton.setText(NMSResource.getUIString("cancel"));
  }
  
  class RunAction extends AbstractAction {
    public RunAction() {
      super("run");
    }

    /**
     * Runs on the event thread: it disables Start, enables Cancel and shows an indeterminate bar,
     * then starts a new worker. allTrees is filled and later read within the same background pass.
     */
    public void actionPerformed(ActionEvent evt) {
      System.out.println("actionPerformed() is EDT?: "
          + EventQueue.isDispatchThread());
      final JProgressBar bar = new JProgressBar(0, 100);
      runButton.setEnabled(false);
      canButton.setEnabled(true);
      anil.startAnimation();
      statusPanel.removeAll();
      statusPanel.add(bar);
      statusPanel.revalidate();
      bar.setIndeterminate(true);

      final Vector<TreeInfo> allTrees = new Vector<TreeInfo>();
      
      worker = new SwingWorker<String, String>() {
        public String doInBackground() {
          System.out.println("doInBackground() is EDT?: "
              + EventQueue.isDispatchThread());

          DateFormat dateFormat;
          Date       now;
          dateFormat = new SimpleDateFormat("HH:mm:ss");
          now = new Date();
          // Ring state is reset so that a second run starts again from the left edge with no ring
          // devices.
          ringsBottom = 0;
          ringsRightBound = new Point();
          ringsDevices.removeAllElements();

          publish(dateFormat.format(now) + ": Updating RSTP ");
          
          // The flag is raised before getRstpMib is requested. The loop below polls
          // every 100 ms until it is cleared elsewhere, and has no timeout.
          NMSMainFrame.client.isGettingRstpMib = true;

          NMSMainFrame.client.getRstpMib();

          // Wait for RSTP status
          while (NMSMainFrame.client.isGettingRstpMib) {
            try {
              Thread.sleep(100);
            } catch (InterruptedException ie) {
              // Cancel interrupts this sleep; done then reports Cancelled, because it checks
              // isCancelled before reading this result.
              return "Interrupted";
            }
          }

          now = new Date();
          publish(dateFormat.format(now) + ": Updating RSTP Finish ");

          current = 0;

          // LLDP connections are added before cm.getAll is read, so they are part of allLink when
          // tree levels are found.
          nt.addConnectionByLldpTable();
          
          Vector<Integer> allDeviceId = nt.dm.getAllDeviceIdVector();
          lengthOfTask = allDeviceId.size();
          
          Vector<NMSConnection> allLink = nt.cm.getAll();
          
          Vector<Integer> allTreeRoot = new Vector<Integer>();
          Vector<Vector<Integer>> treeList = new Vector<Vector<Integer>>();

          // Each tree entry is a vector with the root id at index 0 and, at index 1, the string
          // key used to fetch its members.
          for (Object treeEntry : NMSMainFrame.dbDevice.getRstpTreeList()) {
            Vector<?> treeRoot = (Vector<?>) treeEntry;
            int root = (Integer) treeRoot.get(0);
            
            LinkedList<Vector<Integer>> layeredTree = new LinkedList<Vector<Integer>>();
            Vector<Integer> treeMember;
            
            // 1. Mark STP and ring blocking ports of each member as blocked
            treeMember = NMSMainFrame.dbDevice.getStpTreeMember((String) treeRoot.get(1));
            // Status 2 is written both to the in-memory connection and to the connection table; a
            // port with no connection in cm is skipped.
            for (Integer m : treeMember) {
              NMSDevice nd = nt.dm.get(m);
              String mAddress = nd.getIPAddress();
              Integer bPorts[] = NMSMainFrame.dbDevice.getStpBlockingPorts(mAddress);
              // A member with no STP blocking ports still has its ring blocking ports marked.
              if (bPorts == null)
                bPorts = new Integer[0];
              
              for (Integer p : bPorts) {
                NMSConnection nc = nt.cm.get(m, p);
                if (nc != null) {
                  nc.setPortStatus(2);
                  // Update block port status to DB
                  DbDevice.viewmasterConnTable.updatePortStatus(mAddress, p, 2);
                }
              }
              
              // Ring blocking ports come from the device object rather than the database, and they
              // are marked the same way.
              bPorts = nd.getRingBlockingPorts();
              if (bPorts != null) {
                for (Integer p : bPorts) {
                  NMSConnection nc = nt.cm.get(m, p);
                  if (nc != null) {
                    nc.setPortStatus(2);
                    // Update block port status to DB
                    DbDevice.viewmasterConnTable.updatePortStatus(mAddress, p, 2);
                  }
                }
              }
            }

            // Do not draw one node tree
            if (treeMember.size() == 1) {
              // A single-member tree is skipped after its ports are marked, so its device stays in
              // allDeviceId and is lined up with the unassigned devices.
              continue;
            }
            
            // 2. Remove all member of root device from allDeviceId
            allDeviceId.removeAll(treeMember);
            
            // 3. build this tree level by level and track its widest level
            treeMember.removeElement(treeRoot.get(0));
            Vector<Integer> next = MapUtils.getChilds(allLink, root, treeMember);
            layeredTree.add(next);
            int treeWidthByNode = 1;
            if (next.size() > 1) {
              treeWidthByNode = next.size();
            }

            // Each level is built from the previous one and appended even when empty, so the list
            // always ends with an empty level. treeWidthByNode keeps the largest level size, at
            // least 1.
            while (next.size() > 0) {
              Vector<Integer> temp = new Vector<Integer>();
              for (Integer i : next) {
                temp.addAll(MapUtils.getChilds(allLink, i, treeMember));
              }
              layeredTree.add(temp);
              next = temp;
              if (temp.size() > treeWidthByNode) {
                treeWidthByNode = temp.size();
              }
            }
            
            allTreeRoot.add(root);
            allTrees.add(new TreeInfo(root, treeWidthByNode, layeredTree));
          }

          // Auto topology also moves the devices: rings, then trees, then the rest.
          if (arrange) {
            // 4. Lay out the rings side by side at the top of the map
            publish(dateFormat.format(new Date()) + ": Arranging devices ");
            // Ring records are rebuilt from scratch. ringIds keeps the order in which ring ids are
            // first seen, since the HashMap has no order, and a device listed twice for one ring
            // is added once.
            nt.ringVector.removeAllElements();
            HashMap<Integer, Vector<Integer>> rings = new HashMap<Integer, Vector<Integer>>();
            Vector<Integer> ringIds = new Vector<Integer>();
            for (Integer id : nt.dm.getAllDeviceIdVector()) {
              Vector<?> ringEntries = NMSMainFrame.dbDevice.getRingIDDeviceTb(id);
              if (ringEntries == null)
                continue;
              for (Object e : ringEntries) {
                Integer ringId = (Integer) ((Vector<?>) e).get(3);
                if (!rings.containsKey(ringId)) {
                  rings.put(ringId, new Vector<Integer>());
                  ringIds.add(ringId);
                }
                if (!rings.get(ringId).contains(id))
                  rings.get(ringId).add(id);
              }
            }
            for (Integer ringId : ringIds) {
              Vector<Integer> members = rings.get(ringId);
              // A device in two rings is placed by the first one only.
              members.removeAll(ringsDevices);
              // A ring left with fewer than 2 unplaced members is not drawn.
              if (members.size() < 2)
                continue;
              LinkedList<Integer> ordered = MapUtils.getOrderedDeviceList(members, nt.cm.getAll());
              // Each device gets about 220 units of circumference. Example: a first ring of 4 has
              // radius 440 / π ≈ 140.1 and center (215.1, 240.1); the right bound then moves to ≈
              // 430.1 and ringsBottom to ≈ 480.1.
              double radius = 110 * ordered.size() / Math.PI;
              Point2D center = new Point2D.Double(ringsRightBound.getX() + radius + blockWidth / 2,
                  radius + blockHeight / 2);
              MapUtils.setRingTopology(nt, ordered, center);
              nt.ringVector.add(new NMSRing(ringId, center.getX(), center.getY(), radius));
              ringsDevices.addAll(ordered);
              ringsRightBound.setLocation(center.getX() + radius + blockWidth / 2, 0);
              ringsBottom = Math.max(ringsBottom, center.getY() + radius + blockHeight / 2);
              current += ordered.size();
              // The min keeps this percentage at 100 or below.
              setProgress(100 * Math.min(current, lengthOfTask) / lengthOfTask);
            }

            // 5. The trees below the rings, left to right; a root on a ring stays where it is
            int treeX = 0;
            // Trees start at ringsBottom, which is 0 when no ring was placed. Each tree begins
            // where the previous one's width, treeWidth * 150, ends.
            int treeBottom = (int) ringsBottom;
            for (TreeInfo t : allTrees) {
              t.rootInRing = ringsDevices.contains(t.root);
              // A tree whose root already sits on a ring is drawn without moving its root.
              Rectangle r = drawTree(!t.rootInRing, treeX, (int) ringsBottom, t.root, t.tree, t.width);
              treeX += r.width;
              // blockHeight is added because drawTree's height stops at the top of its last row.
              treeBottom = Math.max(treeBottom, r.y + r.height + blockHeight);
            }

            // 6. Everything else in rows under the trees
            allDeviceId.removeAll(ringsDevices);
            // Devices in no ring and no drawn tree are lined up from the left edge below the
            // trees.
            lineupAllDevices(allDeviceId, 0, treeBottom);
          }
          
          NMSMainFrame.client.topoChange(0);
          nt.repaint();
          
          Vector<String> s = new Vector<String>();
          s.add("------updating---------");
          publish((String[]) s.toArray(new String[s.size()]));
          
          // Advances one step every 50 ms until current reaches lengthOfTask. Without arrange,
          // current is still 0 here, so 10 devices take about half a second. The loop returns
          // Disposed once the bar is no longer displayable.
          while (current < lengthOfTask && !isCancelled()) {
            if (!bar.isDisplayable()) {
              return "Disposed";
            }
            try {
              Thread.sleep(50);
            } catch (InterruptedException ie) {
              return "Interrupted";
            }
            setProgress(100 * current / lengthOfTask);
            current++;
          }


          return dateFormat.format(new Date()) + " Done";
        }
        
        // Places one tree with one level per blockHeight row below startY and returns its box.
        // When root is true, the root is centered over the tree width: a width of 3 gives firstX
        // 150, the middle of a 450-wide tree. Each moved device adds one progress step.
        public Rectangle drawTree(boolean root, int startX, int startY, int rootId, LinkedList<Vector<Integer>> tree, int treeWidth) {
          // We place root node at the middle of the tree width
          int locDeviceX = 0;
          int locDeviceY = 0;
          
          int blockX = startX;
          int blockY = startY;
          int treeMaxWidth = 0;
          int treeMaxHeight = 0;
          
          int firstX = 0;
          
          NMSDevice nd = mf.jTopology.dm.get(rootId);
          if (root) {
            firstX = (treeWidth - 1) * blockWidth / 2;
            
            // draw root
            System.err.printf(" width = %d, offset = %d, startX = %d, startY = %d\n", treeWidth, firstX, startX, startY);
            locDeviceX = firstX + startX + (blockWidth - nd.getWidth()) / 2;
            locDeviceY = startY + (blockHeight - nd.getHeight()) / 2;
            System.err.println("(" + locDeviceX + ", " + locDeviceY + ")");
            mf.jTopology.dm.move(nt, rootId, locDeviceX, locDeviceY);
          }
          
          int offset = 0;
          Iterator<Vector<Integer>> ti = tree.iterator();
          while (ti.hasNext()) {
            Vector<Integer> nodes = ti.next();

            // A level made of a single ring device takes no row.
            if (nodes.size() == 1 && ringsDevices.contains(nodes.elementAt(0))) {
              continue;
            }

            blockX = startX;
            blockY += blockHeight;
            
            System.err.println("blockY : " + blockY);
            
            if (blockY > treeMaxHeight) {
              treeMaxHeight = blockY;
            }
            
            // center each tree level within the tree width
            offset = (treeWidth - nodes.size()) * blockWidth / 2;
            // Each level is centered by its node count, so width 3 with one node gives offset 150.
            // Ring devices in the level take no cell but still count in that offset.
            for (Integer n : nodes) {
              nd = mf.jTopology.dm.get(n);
              
              locDeviceX = offset + blockX + (blockWidth - nd.getWidth()) / 2;
              locDeviceY = blockY + (blockHeight - nd.getHeight()) / 2;
              
              // Ring devices are not moved, use no cell, and were already counted as progress
              // steps with their ring.
              if (!ringsDevices.contains(n)) {
                mf.jTopology.dm.move(nt, n, locDeviceX, locDeviceY);
                current++;
                blockX += blockWidth;
                if (blockX > treeMaxWidth) {
                  treeMaxWidth = blockX;
                }
              }
              
              setProgress(100 * current / lengthOfTask);
            }
          }
          
          // The height runs to the top of the last row, and the trailing empty level adds a row.
          // Example: levels [A, B], [C], [] put rows at startY + 200, + 400 and + 600, giving
          // height 600.
          return new Rectangle(startX, startY, treeWidth * blockWidth, treeMaxHeight - startY);
        }

        // Lines devices up in cells 150 wide and 100 high; these locals hide the class constants.
        // A new row starts at x = 0 when one more cell after the next would pass the visible width
        // in map units. Example: a width of 600 at zoom 1 fits x 0, 150, 300 and 450 per row.
        public void lineupAllDevices(Vector<Integer> devices, int xStart,
            int yStart) {
          Iterator<Integer> iter = devices.iterator();
          int findId, locDeviceX = 0, locDeviceY = 0;
          int blockX = xStart;
          int blockY = yStart;
          int blockWidth = 150, blockHeight = 100;
          while (iter.hasNext()) {
            findId = iter.next();
            NMSDevice nd = mf.jTopology.dm.get(findId);
            System.out.println("lineup device = " + findId);
            locDeviceX = blockX + (blockWidth - nd.getWidth()) / 2;
            locDeviceY = blockY + (blockHeight - nd.getHeight()) / 2;
            mf.jTopology.dm.move(nt, nd.getDeviceIndex(), locDeviceX,
                locDeviceY);
            int mapMaxX = (int) (nt.getVisibleRect().getWidth() / nt
                .zoomFactor);
            if (blockX + blockWidth + blockWidth > mapMaxX) {
              blockX = 0;
              blockY += blockHeight;
            } else {
              blockX += blockWidth;
            }
            current++;
            setProgress(100 * current / lengthOfTask);
          }
        }

        // Runs on the event thread with batched messages and appends each one as a line.
        @Override
        protected void process(List<String> chunks) {
          System.out.println("process() is EDT?: "
              + EventQueue.isDispatchThread());
          for (String message : chunks) {
            appendLine(message);
          }
        }

        @Override
        public void done() {
          System.out.println("done() is EDT?: " + EventQueue.isDispatchThread());
          anil.stopAnimation();
          runButton.setEnabled(true);
          canButton.setEnabled(false);
          statusPanel.remove(bar);
          statusPanel.revalidate();
          String text = null;
          // Cancellation is checked first because get throws on a cancelled worker.
          if (isCancelled()) {
            text = "Cancelled";
          } else {
            try {
              text = get();
            } catch (Exception ex) {
              ex.printStackTrace();
              text = "Exception";
            }
          }
          System.out.println(text);
          appendLine(text);
        }
      };

      worker.addPropertyChangeListener(new ProgressListener(bar));
      worker.execute();
    }
  }

  class CancelAction extends AbstractAction {
    public CancelAction() {
      super("cancel");
    }

    public void actionPerformed(ActionEvent evt) {
      // cancel(true) interrupts the background thread's sleeps. Clearing worker makes another
      // click do nothing until Start runs a new one.
      if (worker != null && !worker.isDone()) {
        worker.cancel(true);
      }
      worker = null;
    }
  }

  /**
   * Moving the caret to the end keeps the newest line in view.
   */
  private void appendLine(String str) {
    area.append(str + "\n");
    area.setCaretPosition(area.getDocument().getLength());
  }

  /**
   * The dialog is modal, so setVisible blocks until it is closed. pack applies the 320 x 180
   * preferred size, and a null location centers the dialog on the screen.
   */
  public static void createAndShowGUI(NMSMainFrame mf, NMSTopology jt) {
    ManualTopologyProgress manualTopologyProgress = new ManualTopologyProgress(mf, jt);
    manualTopologyProgress.pack();
    manualTopologyProgress.setLocationRelativeTo(null);
    manualTopologyProgress.setVisible(true);
  }
}
