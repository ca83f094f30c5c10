/*
 * Paints and manages a SwingX date picker under the Substance look and feel by extending the basic
 * delegate. Each install and uninstall step first runs the basic implementation through a helper
 * method. It then calls the matching step on every LafWidget in lafWidgets, which installUI fills
 * from LafWidgetRepository for the component. update wraps the basic painting with a composite
 * derived from the caller's alpha and with desktop rendering hints, and restores both afterwards.
 * createPopupButton and hidePopup adjust the popup button's look and the month view's rollover
 * state.
 */
package org.jvnet.substance.swingx;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.plaf.MonthViewUI;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;
import org.jvnet.lafwidget.LafWidget;
import org.jvnet.lafwidget.LafWidgetRepository;
import org.jvnet.lafwidget.layout.TransitionLayout;
import org.jvnet.lafwidget.utils.RenderingUtils;
import org.jvnet.substance.api.SubstanceConstants;
import org.jvnet.substance.utils.SubstanceCoreUtilities;

/**
 * UI delegate for the {@link JXDatePicker} component in Substance look and
 * feel.
 * 
 */
public class SubstanceDatePickerUI extends BasicDatePickerUI {
	/**
	 * Set of registered {@link LafWidget} modules.
	 */
	protected Set lafWidgets;

	/**
	 * Calls the basic update, so the override below can wrap it with composite and hint handling.
	 */
	public void __org__jvnet__substance__swingx__SubstanceDatePickerUI__update(Graphics g, JComponent c) {
		super.update(g, c);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		Graphics2D graphics = (Graphics2D)g;
		// special support for fade out/in of selection
		Composite composite = graphics.getComposite();
		// Defaults to fully opaque; only a SRC_OVER alpha composite passes its alpha on, so a
		// caller painting at 0.5 yields 0.5, while any other rule keeps 1.0.
		float alpha = 1.0f;
		if (composite instanceof AlphaComposite) {
			AlphaComposite alphaComposite = (AlphaComposite) composite;
			if (alphaComposite.getRule() == AlphaComposite.SRC_OVER) {
				alpha = alphaComposite.getAlpha();
			}
		}
		graphics.setComposite(TransitionLayout.getAlphaComposite(c, alpha));
		
		// The returned map, when not null, is added back to the graphics after painting.
		Map hints = RenderingUtils.installDesktopHints(graphics, c);

		__org__jvnet__substance__swingx__SubstanceDatePickerUI__update(graphics, c);
		
		// restore the graphics configuration
		graphics.setComposite(composite);
		if (hints != null) {
			graphics.addRenderingHints(hints);
		}
	}
	
	protected void __org__jvnet__substance__swingx__SubstanceDatePickerUI__installComponents() {
		super.installComponents();
	}

	@Override
	protected void installComponents() {
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__installComponents();
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.installComponents();
	}

	public void __org__jvnet__substance__swingx__SubstanceDatePickerUI__installUI(JComponent c) {
		super.installUI(c);
	}

	@Override
	public void installUI(JComponent c) {
        // lafWidgets is filled first, ahead of the basic installUI, and each widget's installUI
        // runs only after the basic one.
        lafWidgets = LafWidgetRepository.getRepository().getMatchingWidgets(c);
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__installUI(c);
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.installUI();

    }

	public void __org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Widgets are uninstalled after the basic delegate, reusing the set filled by installUI,
		// so uninstallUI needs a prior installUI.
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallUI(c);
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.uninstallUI();

    }

	protected void __org__jvnet__substance__swingx__SubstanceDatePickerUI__installListeners() {
		super.installListeners();
	}

	@Override
	protected void installListeners() {
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__installListeners();
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.installListeners();
	}
	
	protected void __org__jvnet__substance__swingx__SubstanceDatePickerUI__installDefaults() {
		super.installDefaults();
	}

	@Override
	protected void installDefaults() {
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__installDefaults();
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.installDefaults();
	}

	protected void __org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallComponents() {
		super.uninstallComponents();
	}

	@Override
	protected void uninstallComponents() {
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallComponents();
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.uninstallComponents();
	}

	protected void __org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallListeners() {
		super.uninstallListeners();
	}

	@Override
	protected void uninstallListeners() {
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallListeners();
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.uninstallListeners();
	}

	protected void __org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallDefaults() {
		super.uninstallDefaults();
	}

	@Override
	protected void uninstallDefaults() {
		__org__jvnet__substance__swingx__SubstanceDatePickerUI__uninstallDefaults();
        for (LafWidget widget : (Set<LafWidget>) this.lafWidgets)
            widget.uninstallDefaults();
	}

    /**
	 * Creates new instance of the UI delegate.
	 * 
	 * @param comp
	 *            Corresponding component.
	 * @return New instance of the UI delegate.
	 */
	public static ComponentUI createUI(JComponent comp) {
		// Checks the creating thread, then returns a fresh delegate for each component, since each
		// instance keeps its own lafWidgets.
		SubstanceCoreUtilities.testComponentCreationThreadingViolation(comp);
		return new SubstanceDatePickerUI();
	}

	@Override
	protected JButton createPopupButton() {
		// Keeps the basic button but turns off focus painting, marks it for Substance as a
		// non-flat button with its side and open side on the left, and gives it a downward arrow
		// icon.
		JButton result = super.createPopupButton();
		result.setFocusPainted(false);
		result.putClientProperty("substancelaf.buttonside",
				SubstanceConstants.Side.LEFT);
		result.putClientProperty("substancelaf.buttonopenSide",
				SubstanceConstants.Side.LEFT);
		result.putClientProperty("substancelaf.componentFlat", Boolean.FALSE);
		result.setIcon(SubstanceCoreUtilities.getArrowIcon(result, SwingConstants.SOUTH));
		return result;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Also resets the rollover state of the month view.
	 */
	@Override
	public void hidePopup() {
		super.hidePopup();
		JXMonthView popupMonthView = (JXMonthView) datePicker.getMonthView();
		MonthViewUI ui = popupMonthView.getUI();
		// The rollover reset applies only when the month view uses the Substance delegate; other
		// delegates are left alone.
		if (ui instanceof SubstanceMonthViewUI) {
			((SubstanceMonthViewUI)ui).resetRolloverIndex();
		}
	}
}
