/*
 * Collects a start and an end address as four number fields each, then runs a network scan on the
 * topology's client from a SwingWorker while the dialog shows an animation and a progress bar. The
 * run action locks the inputs and starts the worker. The worker's background method calls
 * networkScan and polls the client's isNetworkScanning flag, and done() restores the inputs on the
 * event thread. The cancel action clears that same flag and cancels the worker, so both actions
 * and the worker share the flag, the buttons and the worker field. The address labels are created
 * in setupIPRange and must exist before setCurrentLocale relabels them.
 */
package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.map.dialog.layout.SpringUtilities;
import com.norrorio.nms.resource.NMSResource;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

public class NetworScanDialog extends JDialog {

    private final JPanel basePanel = new JPanel(new BorderLayout(5, 5));
    JPanel ipPanel = new JPanel();
    private final JPanel statusPanel = new JPanel(new BorderLayout());
    /**
     * Four octet fields per address, filled in setupIPRange; RunAction joins their texts with
     * dots, so index 0 is the leftmost octet.
     */
    JFormattedTextField[] jTextStartAddress = new JFormattedTextField[4];
    JFormattedTextField[] jTextEndAddress = new JFormattedTextField[4];

    /**
     * Both buttons are built from the inner actions when the fields are initialised;
     * setCurrentLocale later replaces their text.
     */
    JButton jButtonOK = new JButton(new RunAction());
    JButton jButtonCancel = new JButton(new CancelAction());

    JLabel startAddress;
    JLabel endAddress;
    JLabel jLabelStatus; 
    
    private final ProgressLabel anil = new ProgressLabel();
    /**
     * Holds the current scan; the cancel action resets it to null, while done() still runs on the
     * worker instance it belongs to.
     */
    private SwingWorker<String, String> worker; // A Swing Worker implementation
    private NMSMainFrame mf;
    /**
     * Supplies the client whose isNetworkScanning flag and scan calls drive both actions.
     */
    private NMSTopology nt;
    
    class RunAction extends AbstractAction {
        public RunAction() {
            super("run");
        }

        public void actionPerformed(ActionEvent evt) {
            System.out.println("actionPerformed() is EDT?: " + EventQueue.isDispatchThread());
            
            // confirm all ip address
            for(JFormattedTextField tf : jTextStartAddress)
                if(tf.getText().length() == 0) return;
            for(JFormattedTextField tf : jTextEndAddress)
                if(tf.getText().length() == 0) return;

            // Indeterminate bar placed in the status panel for this run; done() removes it again,
            // and the worker checks whether it is still displayable.
            final JProgressBar bar = new JProgressBar(0, 100);
            
            jButtonOK.setEnabled(false);
            jButtonCancel.setEnabled(true);
            
            // stop user's input
            for(JFormattedTextField tf : jTextStartAddress)
                tf.setEditable(false);
            for(JFormattedTextField tf : jTextEndAddress)
                tf.setEditable(false);
            
            anil.startAnimation();
            // Clearing first drops any bar left from an earlier run before the new one is added;
            // revalidate makes the layout pick up the change.
            statusPanel.removeAll();
            statusPanel.add(bar);
            statusPanel.revalidate();
            bar.setIndeterminate(true);
            jLabelStatus.setText(NMSResource.getUIString("status") + ": "
                    + NMSResource.getUIString("scanning"));
            
            worker = new SwingWorker<String, String>() {
                @Override
                public String doInBackground() {
                    System.out.println("doInBackground() is EDT?: " + EventQueue.isDispatchThread());
                    
                    // If the client is already scanning, returns at once without starting another
                    // scan, and done() then shows no completion text.
                    if (nt.getClient().isNetworkScanning) return "Stop";
                    // Joins the octet texts, so fields holding 192, 168, 0 and 1 give 192.168.0.1.
                    final String start = jTextStartAddress[0].getText() + "."
                            + jTextStartAddress[1].getText() + "."
                            + jTextStartAddress[2].getText() + "."
                            + jTextStartAddress[3].getText();
                    final String end = jTextEndAddress[0].getText() + "."
                            + jTextEndAddress[1].getText() + "."
                            + jTextEndAddress[2].getText() + "."
                            + jTextEndAddress[3].getText();
                     nt.getClient().networkScan(start, end);
                    
                    // Blocks the worker thread until the client clears the flag, either on its own
                    // or through CancelAction; cancel(true) interrupts the sleep, which ends with
                    // Interrupted.
                    while (nt.getClient().isNetworkScanning) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            return "Interrupted";
                        }
                    }
                    // After the scan, steps through 150 ticks of 100 ms, about 15 seconds,
                    // publishing progress 100*current/150, so tick 75 gives 50 and the last tick,
                    // 149, gives 99; cancellation stops the loop between ticks.
                    int lengthOfTask = 150;
                    int current = 0;
                    for (; (current < lengthOfTask) && !isCancelled(); current++) {
                        // 장시간 수행의 과정이 필요한데 dispaly가 disable되면 종료하자
                        if(!bar.isDisplayable()) return "Disposed";
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            return "Interrupted";
                        }
                        setProgress(100 * current / lengthOfTask);
                    }
                    return "Done";
                }

                @Override
                public void done() {
                    System.out.println("done() is EDT?: " + EventQueue.isDispatchThread());
                    anil.stopAnimation();
                    
                    jButtonOK.setEnabled(true);
                    jButtonCancel.setEnabled(false);
                    
                    for(JFormattedTextField tf : jTextStartAddress)
                        tf.setEditable(true);
                    for(JFormattedTextField tf : jTextEndAddress)
                        tf.setEditable(true);
                    
                    statusPanel.remove(bar);
                    statusPanel.revalidate();
                    
                    String text = null;
                    // A cancelled worker is reported as Cancelled without calling get(), which
                    // throws for a cancelled task.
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
                    // Only a normal Done result changes the status to completed; Stop,
                    // Interrupted, Disposed, Exception and Cancelled leave the label as the run or
                    // cancel action set it.
                    if(text.equalsIgnoreCase("done")) {
                        jLabelStatus.setText(NMSResource.getUIString("status") + ": "
                                + NMSResource.getUIString("completed"));
                        
                    }
                }
            };
            // The listener is attached before execute, so it receives every progress change the
            // worker fires.
            worker.addPropertyChangeListener(new ProgressListener(bar));
            worker.execute();
        }
    }
    
    class CancelAction extends AbstractAction {
        public CancelAction() {
            super("cancel");
        }

        /**
         * Clearing isNetworkScanning before stopNetworkScan lets the worker's polling loop end,
         * and cancel(true) then interrupts its sleep; the status shows cancelled even when no scan
         * was running.
         */
        public void actionPerformed(ActionEvent evt) {
            if(nt.getClient().isNetworkScanning) {
                nt.getClient().isNetworkScanning = false;
                nt.getClient().stopNetworkScan();
            }
            if ((worker != null) && !worker.isDone()) worker.cancel(true);
            worker = null;
            jLabelStatus.setText(NMSResource.getUIString("status") + ": "
                    + NMSResource.getUIString("cancelled"));
        }
    }
    
    /**
     * Modal dialog owned by the main frame, built top to bottom: a row with the animation, status
     * text and buttons, then the address grid, then the status panel for the bar; any setup
     * exception is printed and construction continues.
     */
    public NetworScanDialog(NMSMainFrame mf, NMSTopology nt) {
        super(mf, "Scan Network", true);
        try {
            this.mf = mf;
            this.nt = nt;
      
            this.setResizable(true);
            // Disposing on close makes the bar undisplayable, which ends a running worker's
            // progress loop with Disposed.
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            this.jLabelStatus = new JLabel(NMSResource.getUIString("status") + ": ");
            
            Box box = Box.createHorizontalBox();
            box.add(Box.createHorizontalStrut(2));
            box.add(anil);
            box.add(Box.createHorizontalStrut(5));
            box.add(jLabelStatus);
            box.add(Box.createHorizontalGlue());
            box.add(jButtonOK);
            box.add(Box.createHorizontalStrut(2));
            box.add(jButtonCancel);
            basePanel.add(box, BorderLayout.NORTH);
            
            setupIPRange();
            setupIPFocusTraversalKey();
            basePanel.add(ipPanel, BorderLayout.CENTER);
            
            basePanel.add(statusPanel, BorderLayout.SOUTH);
            
            this.add(basePanel);
            
            this.setPreferredSize(new Dimension(320, 180));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Called outside the try, after setupIPRange has created the address labels it relabels.
        setCurrentLocale();
    }
    
    /**
     * Replaces the English defaults set in the constructor and setupIPRange with strings from
     * NMSResource.
     */
    public void setCurrentLocale() {
        this.setTitle(NMSResource.getUIString("scannetwork")); // $NON-NLS-1$
        this.setJPanelTitle(ipPanel, NMSResource.getUIString("scan_range"));
        jLabelStatus.setText(NMSResource.getUIString("status") + ": ");
        startAddress.setText(NMSResource.getUIString("start_address"));
        endAddress.setText(NMSResource.getUIString("end_address"));
        this.jButtonOK.setText(NMSResource.getUIString("ok"));
        this.jButtonCancel.setText(NMSResource.getUIString("cancel"));
    }

    /**
     * enable the period and keypad decimal keys as forward focus traversal keys
     * 
     */
    void setupIPFocusTraversalKey() {
        // Copies the panel's current forward keys into a new set, so defaults such as Tab stay and
        // only the two keys are added.
        Set<AWTKeyStroke> set = new HashSet<AWTKeyStroke>(ipPanel
                .getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        set.add(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, 0));
        set.add(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, 0));

        // Set on the container, the keys apply to the octet fields inside it, so typing a dot
        // moves focus to the next field.
        ipPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
    }

    /**
     * setup IP RANGE BANNER
     * 
     * @throws java.text.ParseException
     */
    void setupIPRange() throws ParseException {
        // makeCompactGrid at the end lays this SpringLayout out as rows of 8 cells: a label, four
        // fields and three dot labels, so the two rows must add exactly 16 components in this
        // order.
        ipPanel.setLayout(new SpringLayout());
        this.setJPanelTitle(ipPanel, "Scan Range");
        startAddress = new JLabel("Start Address: ");
        endAddress = new JLabel("End Address: ");

        ipPanel.add(startAddress);
        NumberFormat ipRangeEditFormat = NumberFormat.getNumberInstance();
        // One formatter shared by all eight fields, limiting each to a whole number from 0 to 255.
        NumberFormatter ipEditFormatter = new NumberFormatter(ipRangeEditFormat) {
            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.text.DefaultFormatter#valueToString(java.lang.Object)
             */
            @Override
            public String valueToString(Object value) throws ParseException {

                // A null value, as in an untouched field, shows as empty text, which RunAction
                // treats as missing.
                if (value == null) return "";
                Integer v = ((Integer) value).intValue();
                Integer result = null;
                if (v != null) result = new Integer(v);
                return super.valueToString(result);
            }

            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.text.DefaultFormatter#stringToValue(java.lang.String)
             */
            @Override
            public Object stringToValue(String value) throws ParseException {
                // Parses with the number format and then checks the range, so 255 passes while 256
                // or -1 fail; any failure, including unparsable text, is rethrown as the same
                // ParseException, so the field does not commit the edit.
                try {
                    Integer result = null;
                    Number v = (Number) super.stringToValue(value);
                    if (v != null) {
                        int d = v.intValue();
                        result = new Integer(d);
                        if ((d < 0) || (d > 255)) throw new ParseException("value out of range",
                                0);
                    }
                    return result;
                } catch (Exception e) {
                    throw new ParseException("value out of range", 0);
                }
            }
        };

        // Start row: after the label already added, each field is followed by a large dot, except
        // the last.
        for (int i = 0; i < jTextStartAddress.length; i++) {
            jTextStartAddress[i] = new JFormattedTextField(ipEditFormatter);
            ipPanel.add(jTextStartAddress[i]);

            if (i < jTextStartAddress.length - 1) {
                JLabel dot = new JLabel(".");
                final Font curFont = dot.getFont();
                dot.setFont(new Font(curFont.getFontName(), curFont.getStyle(), 20));
                ipPanel.add(dot);
            }
        }

        ipPanel.add(endAddress);

        

        // End row, built the same way as the start row, after its label.
        for (int i = 0; i < jTextEndAddress.length; i++) {
            jTextEndAddress[i] = new JFormattedTextField(ipEditFormatter);
            ipPanel.add(jTextEndAddress[i]);

            if (i < jTextEndAddress.length - 1) {
                JLabel dot = new JLabel(".");
                final Font curFont = dot.getFont();
                dot.setFont(new Font(curFont.getFontName(), curFont.getStyle(), 20));
                ipPanel.add(dot);
            }
        }
        // 2 rows by 8 columns with 3 px initial offset and padding, matching the 16 components
        // added above.
        SpringUtilities.makeCompactGrid(ipPanel, 2, 8, // rows, cols
                3, 3, // initX, initY
                3, 3); // xPad, yPad

    }

    /**
     * gives the panel a titled border with inner padding
     */
    void setJPanelTitle(JPanel jpanel, String title) {
        // ipPanel gets this border twice, once from setupIPRange and again from setCurrentLocale,
        // and the later call replaces the title.
        jpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null,
                title, TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
    }


}
