/*
 * Lets the mouse pick connections on the topology view: a left-button press selects the line under
 * the pointer or clears the selection. A double-click then opens that connection's statistics tab.
 * The statistics panel is built on first use and its tab index is kept on the connection, so later
 * double-clicks refocus the existing tab. The other overridden handlers only pass their events on.
 */
package com.norrorio.nms.map.handle;

import com.norrorio.nms.map.ConnStatisticPanel;
import com.norrorio.nms.map.NMSConnection;
import com.norrorio.nms.map.NMSTopology;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * LineHandler
 * -----------
 *
 * When mouse is pressed, if it hits a line, set this line selected.
 *
 * A double click on the selected line opens its statistics tab.
 */
public class LineHandler extends MouseInputAdapter {
    // refer to NMSTopology

    private NMSTopology nt;

    public LineHandler(NMSTopology nt) {
        this.nt = nt;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        // Right presses return early and leave the current selection as it is.
        if (SwingUtilities.isRightMouseButton(e)) { // right mouse
            return;
        }
        // Converts screen pixels to map coordinates by dividing by the zoom. At zoomFactor 2, a
        // press at (101, 60) becomes (50, 30), with the cast truncating.
        Point2D mousePoint = new Point(
                (int) (e.getX() / nt.zoomFactor),
                (int) (e.getY() / nt.zoomFactor));
        NMSConnection jc = nt.cm.contains(mousePoint);
        if (jc != null) {
            nt.setSelectedConnection(jc);
        } else {
            // A press on empty space clears the selection, so a later double-click there opens
            // nothing.
            nt.setSelectedConnection(null);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            // right mouse
            return;
        }
        // Relies on the selection made by mousePressed, which Swing delivers before the click
        // event.
        if (e.getClickCount() == 2 && nt.selectedConnection != null) {
            System.err.println("double click!!");
            this.addTab(nt.selectedConnection);
            return;
        }
    }

    /**
     * A tab id of zero or more means the panel already exists, so only focus changes and no second
     * tab is made.
     */
    private void addTab(NMSConnection nc) {
        if (nc == null) {
            return;
        }
        int idx = -1;
        if (nc.getTabId() >= 0) {
            idx = nc.getTabId();
        } else {
            // lazy load
            JScrollPane jScrollPane = new JScrollPane();
            ConnStatisticPanel cs = new ConnStatisticPanel(
                    nt.dbDevice, nc, jScrollPane);

            //set up tab
            String tabName = nc.getPoint1Address()
                    + "(" + nc.getPoint1Port() + ")"
                    + " <> "
                    + nc.getPoint2Address()
                    + "(" + nc.getPoint2Port() + ")";
            cs.setPreferredSize(new Dimension(800, 600));
            cs.setMaximumSize(cs.getPreferredSize());
            cs.setMinimumSize(cs.getPreferredSize());

            // Storing the returned index on the connection is what lets later double-clicks reuse
            // this tab.
            idx = nt.getMainFrame().addToTabbedPaneMap(tabName, cs, jScrollPane);
            nc.setTabId(idx);

        }
        nt.getMainFrame().setFocusTab(idx);

    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        super.mouseWheelMoved(e);
    }
}
