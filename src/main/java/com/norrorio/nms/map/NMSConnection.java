/*
 * Draws one link between two devices on the topology map and answers lookups about its two ends.
 * The four-argument constructor places a control point where the line between the device centres
 * crosses each device's edge, then registers the link with both devices; updatePostion recomputes
 * those points when a device moves. paintComponent picks a stroke from the port status and a
 * colour from the link status, VLAN types and ring membership. paintCurve then draws a straight
 * line, or a half-ellipse when centerOffset is nonzero, plus a cross for a down link and both port
 * labels, and records centerPoint, which contains and drawHighlightSquares read later. The setters
 * change state only, so changes show on the next paint.
 */
package com.norrorio.nms.map;

import com.norrorio.nms.preferences.Preferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 此类为连接的实现，实现把连接显示在拓扑第中。包含连接的端口属性和连接绘制
 */
public class NMSConnection extends Component {
    /** 是否显示中心控制点 */
    public final static boolean displayCenterCtrlPoint = false;
    public final static boolean DEBUG=false;
    //vlan port type
    public final static int VlanNonAccessTrunkPort = 0;
    /**
     * These are the values getPortVlanType returns from a device's egress and untagged port bit
     * masks; they choose both the label colour of each end and the link colour.
     */
    public final static int VlanAccessPort = 1;
    public final static int VlanTrunkPort = 2;
    //link status
    public final static int LinkNormal=0;
    /**
     * LinkDown paints the link red with a cross at its middle, and LinkUp clears linkAcked so the
     * link shows green until setLinkAcked. Any other value uses the acknowledged colour.
     */
    public final static int LinkDown=1;
    public final static int LinkUp=2;

    //port status
    public final static int PortNormal=0;
    /**
     * Stored by setPortStatus; of these, only PortBlocking changes the drawing, switching to the
     * dashed stroke.
     */
    public final static int PortDisabled=1;
    public final static int PortBlocking=2;
    public final static int PortListening=3;
    public final static int PortLearning=4;
    public final static int PortForwarding=5;
    public final static int PortBroken=6;
    //VLAN colors
    public final static Color VlanTrunkPortColor = Preferences.vlanTrunkPortColor;
    public final static Color VlanAccessPortColor = Preferences.vlanAccessPortColor;

    //Ring colors
    public final static Color MajorRingColor = Preferences.majorRingColor;
    public final static Color SubRingColor = Preferences.subRingColor;

    /** 控制点的值( x, y, direction) */
    private CtrlPoint2D points[] = new CtrlPoint2D[3];

    /** 端点两端的端口名称 */
    private String portName[] = new String[2];
    /** port name text color */
    private Color portNameColor = Color.black;

    /** 端点两端的端口索引号 */
    private int port[] = new int[2];

    /** 端点两端的设备 */
    private NMSDevice devices[] = new NMSDevice[2];

    /**
     * These hold one entry per end. When both vlanId entries are zero, the colour helpers treat
     * the link as port-based VLAN and look at ring membership; otherwise they compare the two
     * portVlanType entries.
     */
    private int vlanId[] = new int[2];
    private int portVlanType[] = new int[2];

    /** 连接通断状态 */
    private int linkStatus = LinkNormal;
    private int linkType = LinkNormal;
    private int linkSpeed=0;
    private int portStatus=PortNormal;

    /** 连接通断是否表明状态 */
    private boolean linkAcked = true;

    /**
     * setLinkStatusColor recomputes this on every paint, so a colour stored by setLinkAcked lasts
     * only until the next paintComponent call.
     */
    private Color linkColor = Color.black;

    /** 绘制连接时连接的偏移参数 */
    private double centerOffset = 0;
    /**
     * This is the apex of the curve in screen coordinates, set by paintCurve. It stays null until
     * the first paint, so drawHighlightSquares, and contains when the offset is nonzero, need
     * paintComponent to have run first.
     */
    private Point2D centerPoint;
    /** 中心控制点的尺寸 */
    private static final int centerSize = 10;

    /** 虚线风格 use for link block*/
    private Stroke linkBlockStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[]{4f,8f}, 0.0f);
    /** 实线风格 use for link normal*/
    private Stroke linkNormalStroke = new BasicStroke(2.0f);

    /**
     * Stays -1 until setTabId is called.
     */
    private int tabId = -1;

    /**
     * This leaves devices null and portName entries null; updatePostion returns early in that
     * case, but most other methods dereference both devices.
     */
    public NMSConnection(){
        for (int i = 0; i < points.length; i++) {
            points[i] = new CtrlPoint2D();
        }
    }

    /**
     *
     * @param deviceA NMSDevice
     * @param portA int
     * @param deviceB NMSDevice
     * @param portB int
     */
    public NMSConnection(NMSDevice deviceA, int portA, NMSDevice deviceB, int portB) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new CtrlPoint2D();
        }
        for (int i = 0; i < portName.length; i++) {
            portName[i] = "";
        }
        port[0] = portA;
        port[1] = portB;
        // Each endpoint lies on its own device's edge, facing the other device. Example: if A is
        // (0,0,20,20) and B is centred at (110,10), the horizontal centre line leaves A through
        // its right edge at (20,10).
        points[0] = getDeviceControlPoint(deviceA.getBounds2D(), deviceB.getBounds2D());
        points[1] = getDeviceControlPoint(deviceB.getBounds2D(), deviceA.getBounds2D());
        points[2].setLocation(new Point2D.Double((points[0].getX() + points[2].getX()) / 2, (points[0].getY() + points[2].getY()) / 2));
        // Default labels read like "port 3" until something else sets portName.
        portName[0] = "port " + portA;
        portName[1] = "port " + portB;

        vlanId[0] = deviceA.getVlanId();
        vlanId[1] = deviceB.getVlanId();
        portVlanType[0] = getPortVlanType(deviceA, portA);
        portVlanType[1] = getPortVlanType(deviceB, portB);
        devices[0] = deviceA;
        devices[1] = deviceB;
        deviceA.addConnection(this);
        deviceB.addConnection(this);
    }
    /**
     * Each end's crossing point depends on both rectangles, so both ends are recomputed whichever
     * device moved. The method does nothing while either device is unset.
     */
    public void updatePostion(NMSDevice device) {
        for (int i = 0; i < devices.length; i++) {
            if(devices[i]==null) {
                return;
            }
        }
        if (devices[0].getIPAddress() == device.getIPAddress()) {
            points[0] = getDeviceControlPoint(devices[0].getBounds2D(), devices[1].getBounds2D());
            points[1] = getDeviceControlPoint(devices[1].getBounds2D(), devices[0].getBounds2D());
        } else {
            points[1] = getDeviceControlPoint(devices[1].getBounds2D(), devices[0].getBounds2D());
            points[0] = getDeviceControlPoint(devices[0].getBounds2D(), devices[1].getBounds2D());
        }
    }
    /**
     * Re-reads the VLAN ids and per-port types from both devices, then recolours the link; call it
     * after a device's VLAN settings change.
     */
    public void updateVlanInfo() {
        vlanId[0] = devices[0].getVlanId();
        vlanId[1] = devices[1].getVlanId();
        portVlanType[0] = getPortVlanType(devices[0], port[0]);
        portVlanType[1] = getPortVlanType(devices[1], port[1]);
        setLinkStatusColor();
    }
    /**
     *
     * @param g Graphics
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Dashed stroke (4 px on, 8 px off) only for a blocking port; all other port states draw
        // solid, 2 px wide.
        switch(portStatus){
          case PortBlocking:
              g2.setStroke(linkBlockStroke);
              break;
         default:
              g2.setStroke(linkNormalStroke);
        }
        // The colour is recomputed here on every paint, so it always reflects the current status,
        // VLAN and ring data.
        setLinkStatusColor();

        // Midpoint of the two endpoints; for example (20,10) and (100,50) give (60,30).
        double cx = points[0].getX() + (points[1].getX() - points[0].getX()) / 2;
        double cy = points[0].getY() + (points[1].getY() - points[0].getY()) / 2;
        Point2D center = new Point2D.Double(cx, cy);
        paintCurve(g2, center, linkColor);
        int SIZE=10;
        // The loop stops before the last element, so grey 10x10 squares mark only the two device
        // endpoints, never points[2]. SIZE / 2 is integer 5, which centres each square.
        for (int i = 0; i < points.length - 1; i++) {
            double x = points[i].getX() - SIZE / 2;
            double y = points[i].getY() - SIZE / 2;
            //draw outer two rectangles
            g2.setPaint(Color.GRAY);
            g2.fill(new Rectangle2D.Double(x, y, SIZE,SIZE));
        }
        // Leaves the paint black for whatever the caller draws next; the transform was already
        // restored inside paintCurve.
        g2.setPaint(Color.black);
    }

    /**
     * Marks the selected link with three orange dots, 10 px across, at the curve apex and at both
     * endpoints. It needs centerPoint from an earlier paint.
     */
    public void drawHighlightSquares(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(Color.ORANGE);
        g2.fill(new Ellipse2D.Double(centerPoint.getX() - centerSize / 2,
                                 centerPoint.getY() - centerSize / 2,
                                 centerSize, centerSize));
        g2.fill(new Ellipse2D.Double(points[0].getX() - centerSize / 2,
                                     points[0].getY() - centerSize / 2,
                                     centerSize, centerSize));
        g2.fill(new Ellipse2D.Double(points[1].getX() - centerSize / 2,
                                         points[1].getY() - centerSize / 2,
                                         centerSize, centerSize));
    }
    /**
     * return the length of line between two points
     * @return double
     */
    private double getLength() {
        // This straight distance between the endpoints becomes the width of the arc's bounding
        // box.
        return points[0].distance(points[1]);
    }

    /**
     * paint the line of connection with the oblique angle
     * @param g2 Graphics2D
     * @param center Point2D
     * @param linkColor Color
     */
    private void paintCurve(Graphics2D g2, Point2D center, Color linkColor) {
        int SIZE = 10;
        AffineTransform saveXform = g2.getTransform();
        AffineTransform newXform = (AffineTransform) (saveXform.clone());
        AffineTransform newXformP1 = (AffineTransform) (saveXform.clone());
        AffineTransform newXformP2 = (AffineTransform) (saveXform.clone());

        // The atan2 arguments are (dx, dy), so the result is measured from the y axis; 90 minus it
        // gives the screen angle of the link. Examples: centre to the right gives atan2(+,0)=90,
        // so 0 degrees; centre straight below gives atan2(0,+)=0, so 90 degrees.
        Double degree = Math.toDegrees(Math.atan2(center.getX() - points[0].getX(),
                center.getY() - points[0].getY()));
        degree = 90 - degree;
        Point2D topCenter = new Point2D.Double(center.getX(),
                center.getY() + centerOffset);

        // "source" Point2D is the top point of center point
        AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(degree), center.getX(), center.getY());
        // Rotate the offset center point around the midpoint
        Point2D pnew = at.transform(topCenter, null);
        // The offset point is built in the unrotated frame and rotated about the midpoint, giving
        // the apex in real screen coordinates for hit tests and highlighting.
        centerPoint = pnew;
        // Rotating about the midpoint lets the arc be built as if the link were horizontal.
        newXform.rotate(Math.toRadians(degree), center.getX(), center.getY());
        Arc2D.Double arc = new Arc2D.Double(Arc2D.OPEN);
        // The box is the link length wide and 2*|offset| high, centred on the midpoint, and a
        // 180-degree sweep from angle 0 gives a half-ellipse whose ends touch both endpoints.
        // Example: length 100, offset 20 gives box (cx-50, cy-20, 100, 40). With offset 0 the arc
        // flattens to a straight segment. Direction 4 means the first end leaves through its
        // device's left edge, so the frame is turned about 180 degrees and the sweep sign is
        // flipped.
        if(points[0].getDir()==4) {
            arc.setArc(center.getX()-getLength()/2, center.getY()-Math.abs(centerOffset),
                       getLength(), Math.abs(centerOffset)*2,
                       0, centerOffset > 0 ? 180 : -180, Arc2D.OPEN);
        } else {
            arc.setArc(center.getX()-getLength()/2, center.getY()-Math.abs(centerOffset),
                       getLength(), Math.abs(centerOffset)*2,
                       0, centerOffset > 0 ? -180 : 180, Arc2D.OPEN);

        }

        g2.setTransform(newXform);
        g2.setPaint(linkColor);
        g2.draw(arc);
        // The cross sits at the arc's apex in the rotated frame, so its y offset uses the same
        // direction-dependent sign as the sweep.
        if(linkStatus==LinkDown) {
            if(points[0].getDir()==4) {
                Point2D newCenter= new Point2D.Double(center.getX(), center.getY()-centerOffset);
                paintX(g2, newCenter, linkColor);
            } else {
                Point2D newCenter= new Point2D.Double(center.getX(), center.getY()+centerOffset);
                paintX(g2, newCenter, linkColor);
            }
        }

        g2.setPaint(portNameColor);
        g2.setFont(new Font("Arial", Font.BOLD, 10));
        // For direction 4 the text would be upside down, so it turns a further 180 degrees; the
        // -40 shift then keeps the label on the link side of the endpoint instead of 15 px along
        // it.
        int portXoffset = 15;
        if(points[0].getDir()==4) {
            degree += 180.0;
            portXoffset = -40;
        }
        // Each label is coloured by the VLAN type of its own end, falling back to portNameColor
        // for other ports.
        if (portVlanType[0]==VlanTrunkPort) {
            g2.setPaint(VlanTrunkPortColor);
        } else if (portVlanType[0]==VlanAccessPort) {
            g2.setPaint(VlanAccessPortColor);
        } else {
            g2.setPaint(portNameColor);
        }
        // Each label is rotated about its own endpoint, starting from the saved transform, not the
        // arc's. The y shift by centerOffset moves it toward the side the curve bulges.
        newXformP1.rotate(Math.toRadians(degree), points[0].getX(), points[0].getY());
        g2.setTransform(newXformP1);
        g2.drawString(portName[0], (int) points[0].getX()+portXoffset,
                      (int) points[0].getY()+(int)centerOffset);

        if (portVlanType[1] == VlanTrunkPort) {
            g2.setPaint(VlanTrunkPortColor);
        } else if (portVlanType[1] == VlanAccessPort) {
            g2.setPaint(VlanAccessPortColor);
        } else {
            g2.setPaint(portNameColor);
        }
        newXformP2.rotate(Math.toRadians(degree), points[1].getX(), points[1].getY());
        g2.setTransform(newXformP2);
        g2.drawString(portName[1], (int) points[1].getX()+points[1].xOffset,
                      (int) points[1].getY()+(int)centerOffset);
        // Restores the caller's transform so later drawing is not rotated.
        g2.setTransform(saveXform);
    }

    /**
     * Draws a plus sign with 10 px arms and turns it 45 degrees about the given point to make an
     * X. The 4 px round stroke stays set afterwards; paintComponent sets the stroke again on the
     * next paint.
     */
    private void paintX(Graphics2D g2, Point2D center, Color linkColor) {
        g2.setPaint(linkColor);

        AffineTransform saveXform = g2.getTransform();
        AffineTransform newXform = (AffineTransform) (saveXform.clone());

        int length=10;
        g2.setStroke(new BasicStroke(4,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
        Point2D left = new Point2D.Double(center.getX()-length, center.getY());
        Point2D right = new Point2D.Double(center.getX()+length, center.getY());
        Point2D up = new Point2D.Double(center.getX(), center.getY()-length);
        Point2D down = new Point2D.Double(center.getX(), center.getY()+length);
        newXform.rotate(Math.toRadians(45), center.getX(), center.getY());
        g2.setTransform(newXform);
        g2.draw(new Line2D.Double(left, right));
        g2.draw(new Line2D.Double(up, down));
        g2.setTransform(saveXform);
    }

    /**
     * Whether the setting range within the contains, if contains back to
     * true, no return to false
     * @param p Point2D
     * @return boolean
     */
    public boolean contains(Point2D p) {
            // The pointer is widened to a 10x10 box so a thin line can be hit.
            double mousePointerSize = 10.0;
        // A curved link is tested as the apex handle plus two straight chords from each endpoint
        // to centerPoint, which approximates the arc. A straight link is tested as one segment.
        if (centerOffset != 0) {
            Rectangle2D.Double c = new Rectangle2D.Double(centerPoint.getX() - centerSize / 2,
                    centerPoint.getY() - centerSize / 2,
                    centerSize, centerSize);
            Rectangle2D.Double r = new Rectangle2D.Double(p.getX() - mousePointerSize/2,
                                                      p.getY() - mousePointerSize/2,
                                                      mousePointerSize, mousePointerSize);
            if (c.intersects(r)) {
                return true;
            }
            Line2D line = new Line2D.Double(points[0].getX(), points[0].getY(), centerPoint.getX(), centerPoint.getY());
            if(line.intersects(r)) {
                return true;
            }
            line = new Line2D.Double(points[1].getX(), points[1].getY(), centerPoint.getX(), centerPoint.getY());
            if(line.intersects(r)) {
                return true;
            }
            return false;
        } else {
            Rectangle2D.Double r = new Rectangle2D.Double(p.getX() - mousePointerSize/2,
                                                          p.getY() - mousePointerSize/2,
                                                          mousePointerSize, mousePointerSize);

            Line2D line = new Line2D.Double(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
            return line.intersects(r);
        }

    }

    /**
     * True when either end has this IP (compared with equals) and this port number.
     */
    public boolean hasTuple(String ip, int port) {
        if (devices[0].getIPAddress().equals(ip) && this.port[0] == port) {
            return true;
        }
        if (devices[1].getIPAddress().equals(ip) && this.port[1] == port) {
            return true;
        }
        return false;
    }
    /**
     * Same test as the IP version, but matching the device index.
     */
    public boolean hasTuple(int index, int port) {
        if (devices[0].getDeviceIndex() == index && this.port[0] == port) {
            return true;
        }
        if (devices[1].getDeviceIndex() == index && this.port[1] == port) {
            return true;
        }
        return false;
    }
    public boolean hasDevice(int index) {
        if (devices[0].getDeviceIndex() == index) {
            return true;
        }
        if (devices[1].getDeviceIndex() == index) {
            return true;
        }
        return false;
    }
    /**
     *
     * @return int
     */
    public int getPortVlanType(NMSDevice device, int port) {
        long egressPorts = device.getVlanEgressPorts();
        long untaggedPorts = device.getVlanUntaggedPorts();
        if ((egressPorts & (1L << (port - 1))) == 0){
            return VlanNonAccessTrunkPort;
        }
        if ((egressPorts & (1L << (port - 1))) != 0 &&
             (untaggedPorts & (1L << (port - 1))) != 0){
            return VlanAccessPort;
        }
        if ((egressPorts & (1L << (port - 1))) != 0 &&
            (untaggedPorts & (1L << (port - 1))) == 0) {
            return VlanTrunkPort;
        }
        else{
            return VlanNonAccessTrunkPort;
        }
    }

    /**
     * return the other connected device's index
     * @param ip String
     * @return int
     */
    public int getPeerDevice(String ip){
        if (devices[0].getIPAddress().equals(ip)){
                return devices[1].getDeviceIndex();
        } else if (devices[1].getIPAddress().equals(ip)){
                        return devices[0].getDeviceIndex();
        }
        return -1;
    }
    public int getPeerDevice(int index) {
        if (devices[0].getDeviceIndex() == index) {
                return devices[1].getDeviceIndex();
        } else if (devices[1].getDeviceIndex() == index) {
                        return devices[0].getDeviceIndex();
        }
        return -1;
    }

    /**
     * 得到两条直线交点   如果平行则返回null
     * @param line1 Line2D,line2 Line2D
     * @return Point2D
     */
    Point2D getPointFrom2Line(Line2D line1, Line2D line2) {
        double A1, B1, C1;
        double A2, B2, C2;
        double D;

        A1 = line1.getP2().getY() - line1.getP1().getY();
        B1 = line1.getP1().getX() - line1.getP2().getX();
        C1 = line1.getP2().getX()*line1.getP1().getY()
             - line1.getP1().getX()*line1.getP2().getY();

        A2 = line2.getP2().getY() - line2.getP1().getY();
        B2 = line2.getP1().getX() - line2.getP2().getX();
        C2 = line2.getP2().getX()*line2.getP1().getY()
             - line2.getP1().getX()*line2.getP2().getY();

        // D is zero for parallel or collinear lines, which have no single crossing point.
        D = A2 * B1 - A1 * B2;
        if (D == 0) {
            return null;
        }
        else {
            double Px, Py;
            Px = (C1 * B2 - C2 * B1) / D;
            Py = (A1 * C2 - A2 * C1) / D;
            return new Point2D.Double(Px, Py);
        }
    }

    /**
     * Use to find square to making control point(x, y,  direction),
     * point is the square and connect to the end points
     * @param local Rectangle2D
     * @param remote Rectangle2D
     * @return CtrlPoint2D
     */
    CtrlPoint2D getDeviceControlPoint(Rectangle2D local, Rectangle2D remote) {
        CtrlPoint2D ctrl = new CtrlPoint2D();
        Point2D localCenter = new Point2D.Double(local.getCenterX(),
                local.getCenterY());
        Point2D remoteCenter = new Point2D.Double(remote.getCenterX(),
                remote.getCenterY());
//              find the line between center_1 and center_2
        Line2D connection = new Line2D.Double(localCenter, remoteCenter);
        Point2D pointTopLeft = new Point2D.Double(local.getX(), local.getY());
        Point2D pointTopRight = new Point2D.Double(local.getX() +
                local.getWidth(),
                local.getY());
        Point2D pointDownLeft = new Point2D.Double(local.getX(),
                local.getY() + local.getHeight());
        Point2D pointDownRight = new Point2D.Double(local.getX() +
                local.getWidth(),
                local.getY() + local.getHeight());

        // The top-left corner is kept when no edge is crossed, for example when both centres
        // coincide.
        ctrl.setLocation(pointTopLeft);

        Line2D topBound = new Line2D.Double(pointTopLeft, pointTopRight);
        Line2D bottomBound = new Line2D.Double(pointDownLeft, pointDownRight);
        Line2D leftBound = new Line2D.Double(pointTopLeft, pointDownLeft);
        Line2D rightBound = new Line2D.Double(pointTopRight, pointDownRight);

        if (topBound.intersectsLine(connection)) {
            ctrl.setLocation(getPointFrom2Line(topBound, connection));
            // Direction codes are 1 for top, 4 for left, 2 for bottom and 3 for right; paintCurve
            // checks only for 4. The current offset is passed in truncated to int.
            ctrl.setDir(1, (int)centerOffset);
        }
        else if (leftBound.intersectsLine(connection)) {
            ctrl.setLocation(getPointFrom2Line(leftBound, connection));
            ctrl.setDir(4, (int)centerOffset);
        }
        else if (bottomBound.intersectsLine(connection)) {
            ctrl.setLocation(getPointFrom2Line(bottomBound, connection));
            ctrl.setDir(2, (int)centerOffset);
        }
        else if (rightBound.intersectsLine(connection)) {
            ctrl.setLocation(getPointFrom2Line(rightBound, connection));
            ctrl.setDir(3, (int)centerOffset);
        }
        return ctrl;
    }

    /**
     *
     * @param offset double
     */
    public void setCenterOffset(double offset) {
        // A nonzero offset bends the link into a half-ellipse of that height, and its sign picks
        // the side. Both endpoints get the int-truncated value, for example 12.7 becomes 12. The
        // drawing changes on the next paint.
        centerOffset = offset;
        points[0].updateOffset((int)centerOffset);
        points[1].updateOffset((int)centerOffset);
    }

    public String toString(){
        return devices[0].getIPAddress()+"("+port[0]+") ~ "+devices[1].getIPAddress()+"("+port[1]+")";
    }
    public String getPoint1Address(){
        return devices[0].getIPAddress();
    }
    public String getPoint2Address(){
        return devices[1].getIPAddress();
    }
    public int getPoint1Port(){
        return port[0];
    }
    public int getPoint2Port(){
        return port[1];
    }
    /**
     * These return the same stored port numbers as getPoint1Port and getPoint2Port.
     */
    public int getPoint1ifIndex() { return port[0];}
    public int getPoint2ifIndex() { return port[1];}

    public int getTabId() {
        return tabId;
    }
    public void setTabId(int id){
        tabId=id;
    }
    /**
     * Colour for a link that just came up. With port-based VLAN, an unacknowledged link is green;
     * after acknowledgement, matching ring classes 1 and 2 give the major and sub ring colours,
     * and anything else stays green. With 802.1q VLAN, both ends must share a port type to get the
     * trunk or access colour; otherwise the link is dark grey.
     */
    private Color getLinkUpColor(){
        if(vlanId[0]==0 && vlanId[1]==0){//port based VLAN
            if(!linkAcked){
                return Color.green;
            }
            if (devices[0].getRingPortMajorOrSub(port[0])==devices[1].getRingPortMajorOrSub(port[1])){
                if (devices[0].getRingPortMajorOrSub(port[0])==1){
                       return MajorRingColor;
                } else if(devices[0].getRingPortMajorOrSub(port[0])==2) {
                       return SubRingColor;
                }
                return Color.green;
            } else{
                return Color.green;
            }
        } else if (portVlanType[0] == portVlanType[1]) {//802.1q VLAN
            if (portVlanType[0] == VlanTrunkPort) {
                return VlanTrunkPortColor;
            } else if (portVlanType[0] == VlanAccessPort) {
                return VlanAccessPortColor;
            }
                return Color.darkGray;
        } else {
            return Color.darkGray;
        }
    }

    /**
     * Same decision as getLinkUpColor, except that it has no linkAcked check and every green
     * outcome becomes dark grey.
     */
    private Color getLinkAckedColor(){
        if(vlanId[0]==0 && vlanId[1]==0){//port based VLAN
            if (devices[0].getRingPortMajorOrSub(port[0]) ==
                devices[1].getRingPortMajorOrSub(port[1])) {
                if (devices[0].getRingPortMajorOrSub(port[0]) == 1) {
                    return MajorRingColor;
                } else if (devices[0].getRingPortMajorOrSub(port[0]) == 2) {
                    return SubRingColor;
                }
                return Color.darkGray;
            } else{
                return Color.darkGray;
            }
        } else if (portVlanType[0] == portVlanType[1]) {//802.1q VLAN
            if (portVlanType[0] == VlanTrunkPort) {
                return VlanTrunkPortColor;
            } else if (portVlanType[0] == VlanAccessPort) {
                return VlanAccessPortColor;
            }
            return Color.darkGray;
        } else {
            return Color.darkGray;
        }
    }

    /**
     * Set link status
     * @param status int
     */
    public void setLinkStatus(int status){
        // A LinkUp status marks the link unacknowledged, which makes it green until setLinkAcked
        // is called. The colour is recomputed right away.
        linkStatus=status;
        if(status==LinkUp){
            linkAcked=false;
            setLinkStatusColor();
        }
        else{
            setLinkStatusColor();
        }
    }

    /**
     * Every switch branch overwrites the initial black, so the colour depends only on linkStatus
     * and the VLAN and ring data.
     */
    public void setLinkStatusColor( ) {
        linkColor = Color.black;
        switch (linkStatus) {
            case LinkDown:
                linkColor = Color.red;
                break;
            case LinkUp:
                linkColor = getLinkUpColor();
                break;
            default:
                linkColor = getLinkAckedColor();
        }

    }
    /**
     * Sets the acknowledged colour at once; because paintComponent recomputes from linkStatus, the
     * next paint uses the rules for the current status with linkAcked now true.
     */
    public void setLinkAcked(){
        linkColor = getLinkAckedColor();
        linkAcked = true;
    }
    /**
     * set the port status
     * @param status int
     */

    public void setPortStatus(int status){
        // Only PortBlocking changes the drawing, and the change shows on the next paint.
        portStatus = status;
    }
}
