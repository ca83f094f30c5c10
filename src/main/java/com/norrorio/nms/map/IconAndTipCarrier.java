package com.norrorio.nms.map;

import javax.swing.Icon;

/**
 * The Interface that provide the methods for getting icons and tips.
 * @see com.norrorio.nms.map
 */
interface IconAndTipCarrier
{
  /**
   * Returns the icon to show for this item.
   */
  public Icon getIcon();
  /**
   * Returns the tool tip text for this item.
   */
  public String getToolTipText();
}
