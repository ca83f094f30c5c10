package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSTopology;

/**
 * Modal dialog that runs the RSTP-based topology pass of ManualTopologyProgress and then arranges
 * the map: each ERPS ring as a circle, each spanning tree level by level below the rings, and the
 * remaining devices lined up under the trees.
 */
public class AutoTopologyProgress extends ManualTopologyProgress {

  public AutoTopologyProgress(NMSMainFrame mf, NMSTopology nt) {
    super(mf, nt);
    setTitle("Auto Topology");
    // This flag is what makes the inherited RSTP pass also arrange the map instead of keeping the
    // device positions.
    arrange = true;
  }

  /**
   * pack() runs before showing so that the preferred 320 by 180 size applies. setVisible blocks
   * because the dialog is modal.
   */
  public static void createAndShowGUI(NMSMainFrame mf, NMSTopology jt) {
    AutoTopologyProgress autoTopologyProgress = new AutoTopologyProgress(mf, jt);
    autoTopologyProgress.pack();
    autoTopologyProgress.setLocationRelativeTo(null);
    autoTopologyProgress.setVisible(true);
  }
}
