package com.norrorio.nms.map;

import javax.swing.JComponent;

/**
 * Holds a ring id with its center and radius; it paints nothing itself.
 */
public class NMSRing extends JComponent {

  int ringId;
  double centerX;
  double centerY;
  double radius;

  /**
   *
   * @param id int
   * @param x double
   * @param y double
   * @param r double
   */
  public NMSRing(int id, double x, double y, double r) {
    ringId=id;
    centerX=x;
    centerY=y;
    radius=r;
  }

}
