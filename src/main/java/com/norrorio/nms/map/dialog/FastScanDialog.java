package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Modal dialog that runs the service's device discovery (fast scan) on one of the service's
 * network interfaces, or on all of them, and shows its state like NetworScanDialog.
 */
public class FastScanDialog extends JDialog {

    private final JPanel basePanel = new JPanel(new BorderLayout(5, 5));
    JPanel interfacePanel = new JPanel(new BorderLayout(5, 5));
    private final JPanel statusPanel = new JPanel(new BorderLayout());
    JComboBox jComboBoxInterface = new JComboBox();

    JButton jButtonOK = new JButton(new RunAction());
    JButton jButtonCancel = new JButton(new CancelAction());

    JLabel jLabelStatus;

    private final ProgressLabel anil = new ProgressLabel();
    private SwingWorker<String, String> worker;
    private NMSMainFrame mf;
    private NMSTopology nt;

    class RunAction extends AbstractAction {
        public RunAction() {
            super("run");
        }

        public void actionPerformed(ActionEvent evt) {
            Object selected = jComboBoxInterface.getSelectedItem();
            if (selected == null) return;
            // The "All interfaces" entry is sent as an empty address: the service then scans on
            // every interface.
            final String iface = selected.toString().startsWith("All") ? "" : selected.toString().trim();

            // Each run gets its own bar, which done() removes again.
            final JProgressBar bar = new JProgressBar(0, 100);
            jButtonOK.setEnabled(false);
            jButtonCancel.setEnabled(true);
            jComboBoxInterface.setEnabled(false);
            anil.startAnimation();
            statusPanel.removeAll();
            statusPanel.add(bar);
            statusPanel.revalidate();
            bar.setIndeterminate(true);
            jLabelStatus.setText(NMSResource.getUIString("status") + ": "
                    + NMSResource.getUIString("scanning"));

            worker = new SwingWorker<String, String>() {
                @Override
                public String doInBackground() {
                    // While a scan is already running, no second one starts; "Stop" leaves the
                    // status text as it was.
                    if (nt.getClient().isNetworkScanning) return "Stop";
                    nt.getClient().discovery(iface);
                    // The service answers 2132 when the discovery ends, which clears the flag.
                    while (nt.getClient().isNetworkScanning) {
                        try {
                            // cancel(true) interrupts this sleep, which ends the wait with
                            // "Interrupted".
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            return "Interrupted";
                        }
                    }
                    // The devices found reach the map as separate messages; 50 steps of 100 ms let
                    // them arrive.
                    int lengthOfTask = 50;
                    for (int current = 0; (current < lengthOfTask) && !isCancelled(); current++) {
                        // Closing the dialog disposes it, so the bar is no longer displayable and
                        // the wait ends early.
                        if (!bar.isDisplayable()) return "Disposed";
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            return "Interrupted";
                        }
                        // current runs 0 to 49, so progress goes from 0 to 98 and never reports
                        // 100.
                        setProgress(100 * current / lengthOfTask);
                    }
                    return "Done";
                }

                @Override
                public void done() {
                    anil.stopAnimation();
                    jButtonOK.setEnabled(true);
                    jButtonCancel.setEnabled(false);
                    jComboBoxInterface.setEnabled(true);
                    statusPanel.remove(bar);
                    statusPanel.revalidate();
                    String text = null;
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
                    // Only a normal end sets "completed"; a cancel leaves the text CancelAction
                    // set, and other ends leave "scanning".
                    if (text.equalsIgnoreCase("done")) {
                        jLabelStatus.setText(NMSResource.getUIString("status") + ": "
                                + NMSResource.getUIString("completed"));
                    }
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

        /**
         * The service's discovery runs to its end; cancelling stops waiting for it.
         */
        public void actionPerformed(ActionEvent evt) {
            // Clearing the flag ends the wait loop and lets the next scan start instead of
            // returning "Stop".
            nt.getClient().isNetworkScanning = false;
            if ((worker != null) && !worker.isDone()) worker.cancel(true);
            worker = null;
            jLabelStatus.setText(NMSResource.getUIString("status") + ": "
                    + NMSResource.getUIString("cancelled"));
        }
    }

    public FastScanDialog(NMSMainFrame mf, NMSTopology nt) {
        super(mf, "Fast Scan", true);
        this.mf = mf;
        this.nt = nt;
        this.setResizable(true);
        // Disposing on close makes the running worker see an undisplayable bar and end with
        // "Disposed".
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

        // The service's interface list answers the request sent just before this dialog opens, so
        // the list is read again whenever the combo box is opened.
        loadInterfaceList();
        jComboBoxInterface.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                loadInterfaceList();
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        interfacePanel.add(jComboBoxInterface, BorderLayout.CENTER);
        basePanel.add(interfacePanel, BorderLayout.CENTER);
        basePanel.add(statusPanel, BorderLayout.SOUTH);
        this.add(basePanel);
        this.setPreferredSize(new Dimension(320, 160));
        setCurrentLocale();
    }

    private void loadInterfaceList() {
        // The choice is kept across reloads. When it is no longer listed, the first item added
        // stays selected, since adding to an empty list selects it.
        Object selected = jComboBoxInterface.getSelectedItem();
        jComboBoxInterface.removeAllItems();
        for (Object iface : nt.getInterfaceList()) {
            jComboBoxInterface.addItem(iface);
        }
        if (selected != null) jComboBoxInterface.setSelectedItem(selected);
    }

    public void setCurrentLocale() {
        this.setTitle(NMSResource.getUIString("fastscan"));
        interfacePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null,
                NMSResource.getUIString("scan_range"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        jLabelStatus.setText(NMSResource.getUIString("status") + ": ");
        this.jButtonOK.setText(NMSResource.getUIString("ok"));
        this.jButtonCancel.setText(NMSResource.getUIString("cancel"));
    }
}
