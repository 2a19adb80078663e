package com.peldevan.vs.ui.workbench.content;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.dialog.BusyIndicatorDialog;

import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.animation.AnimationTimer;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public class ContentView implements FxmlView<ContentModel> {

	@FXML
	private StackPane							content;
	/**
	 * Records content panes that have already shown content. The busy dialog appears only on the
	 * first load into a pane, not on later switches.
	 */
	private Set<Integer>						hashKeeper	 = Collections.synchronizedSet(new HashSet<Integer>());
	public final static Long				DEFAULT_TIME_OUT = 5000L;
	private BusyIndicatorDialog			busyDialog;
	@InjectViewModel
	private ContentModel						model;
	boolean											firstTime	 = true;

	@FXML
	void initialize() {

		model.activeNodeProperty().addListener((ChangeListener)(observable,
				oldValue,
				newValue) -> {
			setContent((Node)newValue);
		});

		busyDialog = new BusyIndicatorDialog(model.getUirouter().getMainStage(), "Loading content ...");
	}

	public void setContent(Node node) {
		if(node != null) {

			boolean add = hashKeeper.add(content.hashCode());
			if(add) {
				busyDialog.show();
			}

			content.getScene().setCursor(Cursor.WAIT);
			AppThread.getThread().runIntoTP(() -> {
				// The worker waits for its own render flag for at most DEFAULT_TIME_OUT (5000 ms). It also
				// stops early if it is interrupted.
				long deadline = System.currentTimeMillis() + DEFAULT_TIME_OUT;
				AtomicBoolean rendered = new AtomicBoolean(false);
				AnimationTimer pulseTimer = newRenderTimer(rendered);

				AppThread.runIntoFXT(() -> {
					pulseTimer.start();
					content.getChildren().setAll(node);
				});

				while(!rendered.get()) {
					try {
						Thread.sleep(1);
					} catch(InterruptedException e1) {
						break;
					}
					if(System.currentTimeMillis() > deadline) {
						break;
					}
				}

				AppThread.runIntoFXT(() -> {
					pulseTimer.stop();
					if(add) {
						busyDialog.hide();
					}
					content.getScene().setCursor(Cursor.DEFAULT);
				});

			});

		} else {
			// The null path runs on the calling thread and resets the dialog and cursor
			// immediately, without waiting for a render.
			content.getChildren().clear();
			busyDialog.hide();
			content.getScene().setCursor(Cursor.DEFAULT);
		}
	}

	/**
	 * Sets rendered once more than 30,000,000 ns (30 ms) of animation pulses have passed since the
	 * first pulse. This tells the waiting worker that the FX thread has kept rendering after the
	 * swap.
	 */
	private AnimationTimer newRenderTimer(AtomicBoolean rendered) {
		return new AnimationTimer() {
			long f = -1;

			@Override
			public void handle(long timestamp) {
				if(f == -1) {
					f = timestamp;
				}
				if((timestamp - f) > 30000000L) {
					rendered.set(true);
				}
			}
		};
	}

}
