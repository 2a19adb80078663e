/*
 * Builds ControlsFX pop-overs titled by the caller: fixed in place, with no detaching, no
 * auto-fix, the header always shown and no close button. Each pop-over is wired to a trigger that
 * toggles it, using a button's action handler in one overload and a node's mouse-click handler in
 * the other.
 */
package com.peldevan.vs.ui.util;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;

import org.controlsfx.control.PopOver;

public class UIHelper {
	
	public static PopOver createPopOver(ButtonBase button, String title) {
		final PopOver popOver = new PopOver(button);
		popOver.setDetachable(false);
		popOver.setAutoFix(false);
		popOver.setHeaderAlwaysVisible(true);
		popOver.setCloseButtonEnabled(false);
		popOver.setTitle(title);
		
		// Replaces any action handler the button already had, so a second press hides an open
		// pop-over instead of reopening it.
		button.setOnAction(t -> {
			if(!popOver.isShowing())
				popOver.show(button);
			else
				popOver.hide();
		});
		
		return popOver;
	}
	
	public static PopOver createPopOver(Node node, String title) {
		final PopOver popOver = new PopOver(node);
		popOver.setDetachable(false);
		popOver.setAutoFix(false);
		popOver.setHeaderAlwaysVisible(true);
		popOver.setCloseButtonEnabled(false);
		popOver.setTitle(title);
		
		node.setOnMouseClicked(t -> {
			if(!popOver.isShowing())
				popOver.show(node);
			else
				popOver.hide();
		});
		
		return popOver;
	}

}
