package com.norrorio.nms.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer that shows device status icons and has tool tips.
 * @see com.norrorio.nms.map
 */
class IconAndTipRenderer extends DefaultTreeCellRenderer {
  /**
   * Folder icons are taken from the look and feel in the constructor. Device icons are passed in.
   */
  Icon openIcon;    // standard-set folder/group/open
  Icon closedIcon;  // standard-set folder/group/close
  Icon leafOnline;  // online icon
  Icon leafOffline; // offline icon
  Icon leafError;   // error icon
  Icon leafVlan;    // online icon for devices with VLAN egress ports
  /**
   * Holds the tip of the cell rendered last, which is what getToolTipText returns.
   */
  String tipText = "";
  Color groupColor = new Color(53, 90, 136);
  Color defaultColor = new Color(85, 51, 51); // for device items
  protected static Font defaultFont = (Font)UIManager.get ("Tree.font");
  /**
   * Group nodes use this font, derived from the look and feel's tree font. UIManager must supply
   * "Tree.font" when this class loads.
   */
  protected static Font groupFont = defaultFont.deriveFont (14f);

  /** Creates the renderer with the device status icons.
    * @param leafOnline icon for online devices
    * @param leafOffline icon for offline devices
    * @param leafError icon for devices with errors
    * @param leafVlan icon for online devices with VLAN ports
    */
  public IconAndTipRenderer( Icon leafOnline, Icon leafOffline, Icon leafError
                            , Icon leafVlan) {
    super();
    openIcon = getDefaultOpenIcon();
    closedIcon = getDefaultClosedIcon();
    this.leafOnline = leafOnline;
    this.leafOffline = leafOffline;
    this.leafError = leafError;
    this.leafVlan = leafVlan;
  }

  /** Renders a tree node with padded text, colour, font, icon and tool tip.
    * @return this renderer
    */
  public Component getTreeCellRendererComponent(JTree tree
    , Object value, boolean selected, boolean expanded
    , boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // Append space to right of name item such as others not shift left
    String ap = "";
    // Pads the text with spaces to 15 characters, so "Map" gets 12 spaces. Text of 15 or more
    // characters gets no padding.
    for( int i=value.toString().length(); i<15+1-1; i++) {
      ap += " ";
    }
    setText( value.toString() +ap);

    // init for setForeground default font, <dim> group item
    Color fc = defaultColor;
    Font fs = defaultFont;

    // device carried by this node, if any
    NMSDevice nd = null;

    if( value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) value;
      Object uo = mtn.getUserObject();
      // if this item contains Device object
      if( uo instanceof NMSDevice ) {
        // has device object
        nd = (NMSDevice) uo;
      }else
        {
          // no device object so group style
          fc = groupColor;
          fs = groupFont;
        }
    } else if( value instanceof NMSDevice ) {
      // already has device object
      nd = (NMSDevice) value;
    }

    setForeground(fc);
    setFont(fs);

    // if tree has device object
    if( nd != null ) {
      // An icon carried by the device wins over the status icons.
      if( nd.getIcon() != null ) {
        // tree icons
        setIcon(nd.getIcon());
        // tree tips
        tipText = nd.getToolTipText();
      } else {
        tipText = nd.getToolTipText();

        setForeground(fc);

        // get icon to show status as color
        if(leaf) {
          // Status 1 counts as online, and any other value shows the offline icon. leafError is
          // never chosen here.
          if( nd.getICMPStatus() == 1) {
            // check VLAN egress ports
            if(nd.getVlanEgressPorts() != 0) {
              // online has vlan port if egress port has non-0 value
              setIcon( leafVlan);
            }else {
              // online without vlan port
              setIcon( leafOnline);
            }
          }else {
            // offline
            setIcon(leafOffline);
          }
        }
      }
    } else {
      // A single space, not an empty string, is used for group tips.
      tipText = " ";

      // use folder (open/close) icon as default
      if(expanded) {
        setIcon(openIcon);
      } else if( leaf ) {
          setIcon(getDefaultLeafIcon());
      } else {
        setIcon(closedIcon);
      }
    // end set folder icon
    }

	// The same renderer instance is returned for every cell, so every property is set again on
	// each call.
	return this;
  }

  // get tip for this method
  public String getToolTipText() {
    return tipText;
  }
}
