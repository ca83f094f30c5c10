/*
 * Builds the left-hand navigation tree of network devices and keeps it in step with the topology's
 * device manager. The constructor registers the panel as an Observer of jTopology.dm and builds a
 * model whose invisible root holds one localized Map node. update routes add, remove, ICMP status
 * and address events to handlers that insert, delete or refresh device nodes under that node.
 * Selecting a device node makes the topology view scroll to that device and select it. Name
 * searches and the event handlers all walk the tree in preorder through seekTreePath, starting
 * just after a given path.
 */
package com.norrorio.nms.map;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.event.DeviceAddEvent;
import com.norrorio.nms.map.event.DeviceChangeAddressEvent;
import com.norrorio.nms.map.event.DeviceIcmpStatusEvent;
import com.norrorio.nms.map.event.DeviceRemoveEvent;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position.Bias;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Device Tree Menu is the left tree on window like the Windows Explorer.
 * @see com.norrorio.nms.map
 */
public class DeviceTreeMenu extends JPanel implements Observer {

    private JTree jTreeMenuNetwork = new JTree();
    /**
     * Created by setupTreeMenu; every insertion and removal goes through this model, so the JTree
     * receives the model events that update its rows.
     */
    private DefaultTreeModel jTreeModel ;
    private JScrollPane jScrollPaneTopLeftTree = new JScrollPane();
    private NMSMainFrame parent;
    private NMSTopology jTopology;
    private JScrollPane jScrollPaneMap;
    /**
     * Label node for the map; device nodes are inserted under it, and its text is replaced when
     * the locale changes.
     */
    DefaultMutableTreeNode defaultMap;

    /**
     * Takes the topology view and map scroll pane from the main frame, so master.jTopology must
     * already be set when this runs; the tree is fully built before it is wrapped in the scroll
     * pane and added at the panel's centre.
     */
    public DeviceTreeMenu(NMSMainFrame master) {
        parent = master;
        this.jTopology = master.jTopology;
        this.jScrollPaneMap = master.jScrollPaneMap;
        // Register as a listener for device change events
        jTopology.dm.addObserver(this);

        setupTreeMenu(jTreeMenuNetwork);

        this.setLayout(new BorderLayout());

        // add Tree menu (left)
        jTreeMenuNetwork.setBackground(Color.WHITE);
        jScrollPaneTopLeftTree.setBackground(jTreeMenuNetwork.getBackground());
        jScrollPaneTopLeftTree.getViewport().add(jTreeMenuNetwork, null);
        jScrollPaneTopLeftTree.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.gray, 1),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        jScrollPaneTopLeftTree.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPaneTopLeftTree.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        this.add(jScrollPaneTopLeftTree, BorderLayout.CENTER);
    }

    public void setCurrentLocale() {
        changeMapNodeLangeuge();
    }

    public void changeMapNodeLangeuge() {
        // Only the user object changes, so no model event fires; the repaint is what makes the new
        // label appear.
        defaultMap.setUserObject(NMSResource.getUIString("Map"));
        jTreeMenuNetwork.repaint();
    }

    public void setupTreeMenu(JTree jTree) {
        // Position for the next top-level insertion; only the Map node is inserted here, at index
        // 0.
        int treeIndex = 0; // Tree node counter

        // add nodes in order to tree model
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Network"); // root invisible & first node
        defaultMap = new DefaultMutableTreeNode(NMSResource.getUIString("Map"));
        jTreeModel = new DefaultTreeModel(root);

        // Map
        jTreeModel.insertNodeInto(defaultMap, root, treeIndex++);

        // untill here, root(that's first node, has one children(defaultMap)

        jTree.setRootVisible(false);
        // Display nodes hierarchically with lines
        jTree.putClientProperty("JTree.lineStyle", "Angled");

        jTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                final TreePath path = jTreeMenuNetwork.getSelectionPath();
                if (path == null) {
                    return;
                }
                // The cast holds because every node in this model is a DefaultMutableTreeNode.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                System.out.println(selectedNode.toString());

                // The root and the Map node keep -1, so the device manager is asked for -1; a null
                // result ends the handler with a log line and no scrolling.
                int index = -1;     // -1 is group

                Object uo = selectedNode.getUserObject();
                if (uo instanceof NMSDevice) {
                    NMSDevice jdx = (NMSDevice) uo;
                    index = jdx.getDeviceIndex();
                }

                final NMSDevice nd = jTopology.dm.get(index);
                if (nd == null) {
                    System.err.println(getClass().toString() + " can't find device");
                    return;
                }

                // Scrool a device into visible when user select a device in the tree
                final Rectangle rect = new Rectangle (
                        (int) (nd.x * jTopology.zoomFactor) - 50,
                        (int) (nd.y * jTopology.zoomFactor) - 50,
                        nd.getWidth() + 100,
                        nd.getHeight() + 100);

                // The target rectangle is the device's zoomed position with a 50-pixel margin on
                // every side; for x=200, y=80, zoom 1.5 and a 40×30 device it is (250, 70, 140,
                // 130). The scroll is queued on the event thread, so it runs after this selection
                // event has finished.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jTopology.scrollRectToVisible(rect);
                    }
                });

                // select me
                jTopology.selectADevice(nd);
            }
        });

        // set the select (and highlight) mode for tree hierarchy
        // from DefaultTreeSelectionModel.java
        final int mode = 1;
        // Mode 1 is TreeSelectionModel.SINGLE_TREE_SELECTION, so getSelectionPath in the listener
        // refers to the one selected row.
        jTree.getSelectionModel().setSelectionMode(mode);

        // a very important job to apply change on model to UI
        jTree.setModel(jTreeModel);

        // Expand all
       expandTree(jTree);

       // Modify icons for tree component
       IconAndTipRenderer rendTreeNetwork = new IconAndTipRenderer(
                NMSResource.getIcon("device_online.png"),      // online
                NMSResource.getIcon("device_offline.png"),      // offline
                NMSResource.getIcon("device_error.png"),        // icmp problem
                NMSResource.getIcon("device_vlan.png")          // online has vlan ports
                );

        // The renderer picks each device icon from its ICMP status and VLAN egress ports;
        // registering with ToolTipManager on the next line is what makes the tree show the
        // renderer's tip text.
        jTree.setCellRenderer(rendTreeNetwork);
        // enable tool tip
        ToolTipManager.sharedInstance().registerComponent(jTree);

        jTree.repaint();
    }

    /**
     * Expands every node reachable from the model root, the hidden root included, so device nodes
     * under Map become visible.
     */
    public static void expandTree(JTree tree) {
        // get root
        TreeNode root = (TreeNode)tree.getModel().getRoot();

        // Traverse tree from root
        expandAll(tree, new TreePath(root), true);
    }

    /**
     * Recurses depth first through all children before acting on the parent; with expand false the
     * same walk would collapse each path, but the only caller passes true.
     */
    private static void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e=node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Steps from searchPath with seekTreePath in the given direction and returns the first path
     * whose node text matches key; the start node itself is never tested, and null means the walk
     * ran off the end. findMethod 1 matches key as a substring, 2 as a prefix, and any other value
     * as the whole text; both sides are trimmed and, with caseIgnore true, lowercased. Example:
     * key "sw" against " Switch1 " matches under 1 and 2 only with caseIgnore true, and never
     * under 3.
     */
    private TreePath findTreePathByName2(JTree tree, TreePath searchPath, String key, int findMethod,
                                        Bias bias, Boolean caseIgnore) {
        Boolean returnResult = false;
        TreeNode node;
        // while not find
        while (returnResult == false) {
            searchPath = seekTreePath(tree, searchPath, bias);
            if (searchPath == null) {
                return null;
            } else {
                node = (TreeNode) searchPath.getLastPathComponent();
                // if find value result to kind of string type
                if (findMethod == 1) { // 1 = str_indexof
                    if (caseIgnore.equals(true)) {
                        if (node.toString().trim().toLowerCase().indexOf(key.trim().toLowerCase())
                                >= 0) {
                                returnResult = true;
                            }
                    } else {
                        if (node.toString().trim().indexOf(key.trim()) >= 0) {
                            returnResult = true;
                        }
                    }
                } // find same first as well
                else if (findMethod == 2) {
                    if (caseIgnore.equals(true)) {
                        if (node.toString().trim().toLowerCase().indexOf(key.trim().toLowerCase())
                                == 0) {
                                returnResult = true;
                            }
                    } else {
                        if (node.toString().trim().indexOf(key.trim()) == 0) {
                            returnResult = true;
                        }
                    }
                } // find same only
                else {
                    if (caseIgnore.equals(true)) {
                        if (node.toString().trim().equalsIgnoreCase(key.trim())) {
                            returnResult = true;
                        }
                    } else {
                        if (node.toString().trim().equals(key.trim())) {
                            returnResult = true;
                        }
                    }
                }
            }
        }
        return searchPath;
    }

    /**
     * Same walk as findTreePathByName2, but it matches only nodes whose user object is an
     * NMSDevice with getDeviceIndex equal to key, so the root and the Map node never match.
     */
    private TreePath findTreePathByIndex(JTree tree, TreePath searchPath,
                                        int key, Bias bias) {
        Boolean returnResult = false;
        TreeNode node;

        // while not find
        while (returnResult == false) {
            searchPath = seekTreePath(tree, searchPath, bias);
            if (searchPath == null) {
                return null;
            } else {
                node = (TreeNode) searchPath.getLastPathComponent();
                // The cast relies on every node in this model being a DefaultMutableTreeNode.
                DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) node;
                Object uo = mtn.getUserObject();
                if (uo instanceof NMSDevice) {
                    NMSDevice nd = (NMSDevice) uo;
                    if (nd.getDeviceIndex() == key) {
                        returnResult = true;
                    }
                }
            }
        }

        return searchPath;
    }

    /**
     * Returns the path one preorder step away from searchPath: the next node for Bias.Forward, the
     * previous one for Bias.Backward, or null when there is none; any other bias also gives null.
     */
    private TreePath seekTreePath(JTree tree, TreePath searchPath, Bias bias) {
        TreeNode node = (TreeNode) searchPath.getLastPathComponent();
        // Forward: a node with children steps to its first child, since the loop body returns on
        // its first pass.
        if (bias == Bias.Forward) {
            // if found children
            if (node.getChildCount() > 0) {
                for (Enumeration e = node.children(); e.hasMoreElements();) {
                    return searchPath.pathByAddingChild((TreeNode) e.nextElement());
                }
            } // find next sibling
            else {
                // A leaf climbs until an ancestor has a next sibling, and stops with null at the
                // root's last child. Example with root→Map→[A, B]: from A it returns B; from B it
                // climbs to Map, the root's last child, and returns null.
                TreeNode parent = node.getParent();
                while (!(parent.equals(tree.getModel().getRoot()) && (parent.getChildCount() - 1) == parent.getIndex(node))) {
                    if (parent.getChildCount() - 1 > parent.getIndex(node)) {
                        //found next sibling
                        return searchPath.getParentPath().pathByAddingChild(
                                parent.getChildAt(parent.getIndex(node) + 1));
                    } else if (parent.getChildCount() - 1 == parent.getIndex(node)) {
                        node = parent;
                        parent = node.getParent();
                        searchPath = searchPath.getParentPath();
                    }
                }
                return null;
            }
        } else if (bias == Bias.Backward) {
            //not root
            if (!node.equals(tree.getModel().getRoot())) {
                //is first sibling
                TreeNode parent = node.getParent();
                if (parent.getIndex(node) == 0) {
                    // A first child's predecessor is its parent.
                    return searchPath.getParentPath();
                } else {
                    //prev sibling has children
                    if (parent.getChildAt(parent.getIndex(node) - 1).getChildCount() > 0) {
                        // loop to last node
                        TreePath parentPath = searchPath.getParentPath().pathByAddingChild(parent.getChildAt(
                                parent.getIndex(node) - 1));
                        // When the previous sibling has children, the predecessor is that
                        // sibling's deepest last descendant: the loop moves down through last
                        // children until a forward step from the candidate lands back on
                        // searchPath. Example with Map→[P→[c1, c2], N]: from N the candidate is
                        // c2, whose forward step climbs through P to N, so c2 is returned.
                        parent = parent.getChildAt(parent.getIndex(node) - 1);
                        TreePath lastNodeOfParentPath = parentPath.pathByAddingChild(parent.getChildAt(parent.getChildCount() - 1));
                        TreeNode lastNodeOfParent = parent.getChildAt(parent.getChildCount() - 1);
                        //check if that loop node equal with search
                        while (!seekTreePath(tree, lastNodeOfParentPath, Bias.Forward).equals(searchPath)) {
                            // if children continue to loop to last node
                            if (lastNodeOfParent.getChildCount() > 0) {
                                parentPath = lastNodeOfParentPath;
                                parent = lastNodeOfParent;
                                lastNodeOfParentPath = parentPath.pathByAddingChild(
                                        parent.getChildAt(
                                        parent.getChildCount() - 1));
                                lastNodeOfParent = parent.getChildAt(
                                        parent.getChildCount() - 1);
                            } else {
                                // The candidate is a leaf whose forward step does not reach
                                // searchPath, so no predecessor is reported.
                                return null;
                            }
                        }
                        return lastNodeOfParentPath;
                    } else {
                        // is sibling return sibling
                        return searchPath.getParentPath().pathByAddingChild(
                                parent.getChildAt(parent.getIndex(node) - 1));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find device tree and highlight it.
     * @param key - find keyword
     */
    public void findDeviceTree(String key) {
        if (key == null) {
            return;
        }
        // Clears the topology selection and points the tree selection at the root first; the
        // search then starts from the root and takes the first node in preorder whose text equals
        // key exactly and case-sensitively.
        jTopology.selectNoDevice();
        jTreeMenuNetwork.setSelectionPath(new TreePath((TreeNode) this.jTreeMenuNetwork.getModel().getRoot()));

        TreePath path = findTreePathByName2(jTreeMenuNetwork,
                new TreePath((TreeNode) jTreeMenuNetwork.getModel().getRoot()),
                key, 3, Bias.Forward, false);
        // move tree path
        if (path != null) {
            this.jTreeMenuNetwork.setSelectionPath(path);
        }else {
            System.out.println("findDeviceTree key=" + key + " path=null");
        }
    }

    /**
     * Searches backward from the current selection for the previous node whose text equals key
     * exactly; without a selection, or with no earlier match, the selection stays where it was.
     */
    public void findPrevDeviceTree(String key) {
        if (key == null) {
            return;
        }
        if (this.jTreeMenuNetwork.getSelectionPath() == null) {
            return;
        }
        TreePath path = findTreePathByName2(jTreeMenuNetwork,
                this.jTreeMenuNetwork.getSelectionPath(), key, 3,
                Bias.Backward, false);
        // move tree path
        if (path != null) {
            this.jTreeMenuNetwork.setSelectionPath(path);
        }
    }

    /**
     * Forward counterpart of findPrevDeviceTree; because the search starts after the selected
     * node, repeated calls step through each node with the same text in turn.
     */
    public void findNextDeviceTree(String key) {
        if (key == null) {
            return;
        }
        if (this.jTreeMenuNetwork.getSelectionPath() == null) {
            return;
        }

        TreePath path = findTreePathByName2(jTreeMenuNetwork,
                this.jTreeMenuNetwork.getSelectionPath(), key, 3,
                Bias.Forward, false);
        // move tree path
        if (path != null) {
            this.jTreeMenuNetwork.setSelectionPath(path);
        }
    }

    /**
     * Finds the first node whose text equals ip exactly and sets the ICMP status on its device; it
     * returns true in every case, including when no node matches.
     */
    public boolean changeTreeNode(String ip, int status) {
        System.out.println("change tree node status: " + ip);

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTreeMenuNetwork.getModel().getRoot();

        TreePath path = findTreePathByName2(jTreeMenuNetwork,
                new TreePath((TreeNode) jTreeMenuNetwork.getModel().getRoot()),
                ip, 3, Bias.Forward, false);
        if (path == null) {
            return true;
        }

        DefaultMutableTreeNode current = (DefaultMutableTreeNode) path.getLastPathComponent();

        NMSDevice devnode = null;

        DefaultMutableTreeNode mtn;

        if (current instanceof DefaultMutableTreeNode) {
            mtn = (DefaultMutableTreeNode) current;

            Object uo = mtn.getUserObject();
            if (uo instanceof NMSDevice) {
                System.out.println("found tree node " + ip + " to update >> " + status);

                devnode = (NMSDevice) uo;
                devnode.setICMPStatus(status);
            }
        }
        // The renderer reads the status while painting, so the repaint is what refreshes the icon.
        jTreeMenuNetwork.repaint();
        return true;
    }

    /**
     * Add new device tree node. Defaut to the map node
     * @param jd NMSDevice to add
     */
    public void addNewTreeNode(final NMSDevice jd) {
        // Inline Runnable interface to update tree
        Runnable addDeviceToTreeLater = new Runnable() {

            // Runs later on the event thread; the Map node is found by a substring match on its
            // localized label starting from the root, so the first node in preorder containing
            // that label receives the device.
            public void run() {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTreeMenuNetwork.getModel().getRoot();

                // find map node for insert
                TreePath path = findTreePathByName2(jTreeMenuNetwork,
                        new TreePath((TreeNode) jTreeMenuNetwork.getModel().getRoot()),
                        NMSResource.getUIString("Map"),
                        1, Bias.Forward, false);
                DefaultMutableTreeNode current = (DefaultMutableTreeNode) path.getLastPathComponent();

                boolean firstTimeAdd = false;

                // Add new device to last of children
                if (current.getChildCount() == 0) {
                    firstTimeAdd = true; // if first it need to call expandTree
                }

                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(jd);
                // Inserting at the current child count appends the device after its siblings, and
                // insertNodeInto fires the model event that adds the row.
                jTreeModel.insertNodeInto(newNode,
                        (DefaultMutableTreeNode) path.getLastPathComponent(),
                        ((DefaultMutableTreeNode) path.getLastPathComponent()).getChildCount());

                // Later additions go into a node that is already expanded, so only the first one
                // needs the tree expanded again.
                if (firstTimeAdd) {
                    expandTree(jTreeMenuNetwork);
                }
            }
        };

        // Update tree menu in Swing thread
        SwingUtilities.invokeLater(addDeviceToTreeLater);

        // This repaint runs at once on the calling thread, before the queued insertion; the
        // insertion's own model event updates the display.
        jTreeMenuNetwork.repaint();
    }

    /**
     * Handle event when device is destroied
     * @param event event whose source is the index of the removed device
     */
    void deviceRemoveHandler(DeviceRemoveEvent event) {
        // The source carries the removed device's index, which is compared with getDeviceIndex of
        // each device in the tree.
        int index = (Integer) event.getSource();

        TreePath path = findTreePathByIndex(jTreeMenuNetwork,
                new TreePath((TreeNode) jTreeMenuNetwork.getModel().getRoot()),
                index, Bias.Forward);

        // An index with no matching tree node leaves the tree unchanged.
        if (path != null) {
            DefaultMutableTreeNode current = (DefaultMutableTreeNode) path.getLastPathComponent();
            // remove from tree
            jTreeModel.removeNodeFromParent(current);

            // repaint
            jTreeMenuNetwork.repaint();
        }
    } // deviceRemoveHandler

    /**
     * Update NMSDevice status when receive icmp result
     * @param event object of NMSDevice
     */
    void deviceIcmpStatusHandler(DeviceIcmpStatusEvent event) {
        // The source is a Vector of NMSDevice; an empty vector leaves the tree unchanged.
        Vector v = (Vector) event.getSource();
        NMSDevice nd;

        // only the first device of the event is applied
        Iterator it = v.iterator();
        if (it.hasNext()) {
            nd = (NMSDevice) it.next();

            // The node is found by comparing deviceInfo.index with each tree device's
            // getDeviceIndex, and the status is then copied onto the device object held by that
            // node.
            TreePath path = findTreePathByIndex(jTreeMenuNetwork,
                    new TreePath((TreeNode) jTreeMenuNetwork.getModel().getRoot()),
                    nd.deviceInfo.index, Bias.Forward);

            if (path != null) {
                DefaultMutableTreeNode current = (DefaultMutableTreeNode) path.getLastPathComponent();
                // tree icons

                NMSDevice jd = (NMSDevice) current.getUserObject();
                // The cast holds because findTreePathByIndex returns only nodes that carry an
                // NMSDevice.
                jd.setICMPStatus(nd.getICMPStatus());

                System.out.println("Update icmp status on " + jd.toString() + " >>" + jd.getICMPStatus());

                // update tree menu status icon image
                jTreeMenuNetwork.repaint();
            }
        }
    }

    /**
     * Handle event when device's address has been changed
     * @param event event whose source is the changed NMSDevice
     */
    void deviceChangeAddressHandler(DeviceChangeAddressEvent event) {
        System.out.println(getClass().toString() + " deviceChangeAddressHandler");

        NMSDevice nd = (NMSDevice) event.getSource();
        int index = nd.getDeviceIndex();

        // The address is copied from the event's device to the device held in the matching node;
        // the repaint redraws that node's label.
        TreePath path = findTreePathByIndex(jTreeMenuNetwork,
                new TreePath((TreeNode) jTreeMenuNetwork.getModel().getRoot()),
                index, Bias.Forward);

        if (path != null) {
            DefaultMutableTreeNode current = (DefaultMutableTreeNode) path.getLastPathComponent();

            // tree icons
            NMSDevice nd1 = (NMSDevice) current.getUserObject();
            nd1.setIPAddress(nd.getIPAddress());

            // repaint
            jTreeMenuNetwork.repaint();
        }
    } // deviceChangeAddressHandler

/**
 * Observer callback from jTopology.dm; it runs on the thread that notifies observers and sends
 * each event type to one handler. Only additions are deferred to the Swing event thread, while
 * removal, ICMP and address updates change the tree directly; other argument types are ignored.
 */
public void update(Observable o, Object arg) {

        if (arg instanceof DeviceRemoveEvent) {
            DeviceRemoveEvent event = (DeviceRemoveEvent) arg;
            deviceRemoveHandler(event);
            return;
        }

        else if (arg instanceof DeviceIcmpStatusEvent) {
            DeviceIcmpStatusEvent event = (DeviceIcmpStatusEvent) arg;
            deviceIcmpStatusHandler(event);
            return;
        }

        else if (arg instanceof DeviceAddEvent) {
            DeviceAddEvent event = (DeviceAddEvent) arg;
            addNewTreeNode((NMSDevice) event.getSource());
            return;
        }

        else if (arg instanceof DeviceChangeAddressEvent) {
            DeviceChangeAddressEvent event = (DeviceChangeAddressEvent) arg;
            deviceChangeAddressHandler(event);
            return;
        }
    }
}
