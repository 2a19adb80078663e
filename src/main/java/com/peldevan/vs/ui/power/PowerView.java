/*
 * Builds the power screen when its FXML is loaded. The screen is a vertical split, with configured
 * devices on top and online devices below, inside a bottom drawer whose side pane lists
 * interfaces. The model's interface, device and config-device lists are mirrored into flow panes
 * by list-change listeners that keep each child at the same index as its item. One selection
 * handler, rooted at the split, is shared with the model and with the device listeners, which
 * select the first added item when nothing is selected. The toolbar gets menus from the model, and
 * a hamburger with an interface-count badge opens and closes the drawer.
 */
package com.peldevan.vs.ui.power;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXDrawer;
import com.jfoenix.controls.JFXHamburger;
import com.jfoenix.controls.JFXToggleNode;
import com.jfoenix.transitions.hamburger.HamburgerBasicCloseTransition;
import com.peldevan.appfx.controls.TitleSeparator;
import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.core.scope.AppScope;

import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;

/**
 * The view half of an mvvmfx pair with PowerModel; only the toolbar, content pane, interfaces
 * toggle and badge come from FXML, and every other node is built in initialize.
 */
public class PowerView implements FxmlView<PowerModel> {

    /**
     * Receives the menu buttons added at the end of initialize.
     */
    @FXML
    private HBox toolBar;

    /**
     * Hosts the drawer, which is its only child added here.
     */
    @FXML
    private StackPane contentPane;

    /**
     * Each action starts or stops the model's interfaces, depending on the new selected state.
     */
    @FXML
    private JFXToggleNode interfacesChk;

    /**
     * Holds the interface item skins in the drawer side pane, in the same order as the model's
     * interface list.
     */
    private FlowPane interfacesPane;
    /**
     * Holds the online device skins; its children follow the model's device list index for index.
     */
    private FlowPane devicesPane;
    private ScrollPane devicesFlowScroll;

	/**
	 * Holds the configured device skins in the top part of the split.
	 */
	private FlowPane configDevicesPane;
	private ScrollPane configDevicesFlowScroll;
	private VBox configPane;
	/**
	 * Serves as the drawer content and as the root node of the selection handler.
	 */
	private SplitPane drwContent;



	/**
	 * Its text is bound to the number of interfaces, and it wraps the hamburger that toggles the
	 * drawer.
	 */
	@FXML
    private JFXBadge interfaceBadge;

    private JFXToggleNode interfaceViewBtn;
    private JFXHamburger cellBurger;



    @InjectViewModel
    private PowerModel powerModel;

    /**
     * Shared by the device and config-device listeners and installed in the model, so selections
     * made here and in the model go through one handler.
     */
    private SelectionHandler<PowerDeviceConfigItem> selectionHandler;

    /**
     * Runs after FXML injection; powerModel is used directly, so it must already be injected by
     * the time this runs.
     */
    @FXML
    void initialize() {


        // A gap of 10 pixels both between tiles and between rows.
        devicesPane = new FlowPane(10, 10);
        devicesPane.getStyleClass().add("devices-pane"); //$NON-NLS-1$
        devicesFlowScroll = new ScrollPane(devicesPane);
        // With no horizontal bar, tiles wrap to new rows instead of running sideways.
        devicesFlowScroll.setHbarPolicy(javafx.scene.control.ScrollPane.ScrollBarPolicy.NEVER);
        VBox.setVgrow(devicesFlowScroll, Priority.ALWAYS);

        // Keeps the flow pane exactly as large as the visible viewport, so it wraps at the visible
        // width: with a 600-pixel-wide viewport, tiles wrap at 600.
        devicesFlowScroll.viewportBoundsProperty().addListener(new ChangeListener<Bounds>() {

            @Override
            public void changed(ObservableValue<? extends Bounds> observable, Bounds oldBounds, Bounds newBounds) {
                devicesPane.setPrefWidth(newBounds.getWidth());
                devicesPane.setPrefHeight(newBounds.getHeight());
            }

        });


        // The scroll pane and the empty-list label both stretch to every edge; the label is added
        // later, so it is drawn over the scroll pane.
        final AnchorPane devicesAnchor = new AnchorPane(devicesFlowScroll);
        AnchorPane.setTopAnchor(devicesFlowScroll, 0d);
        AnchorPane.setRightAnchor(devicesFlowScroll, 0d);
        AnchorPane.setBottomAnchor(devicesFlowScroll, 0d);
        AnchorPane.setLeftAnchor(devicesFlowScroll, 0d);

        // Its visibility is set only by the device listener, so it changes only when the device
        // list changes.
        final Label noDevice = new Label("No device available");
        noDevice.getStyleClass().add("no-content-message"); //$NON-NLS-1$
        noDevice.setAlignment(Pos.CENTER);
        devicesAnchor.getChildren().add(noDevice);
        AnchorPane.setTopAnchor(noDevice, 0d);
        AnchorPane.setRightAnchor(noDevice, 0d);
        AnchorPane.setBottomAnchor(noDevice, 0d);
        AnchorPane.setLeftAnchor(noDevice, 0d);
        VBox.setVgrow(devicesAnchor, Priority.ALWAYS);

        final TitleSeparator separator = new TitleSeparator("Online");

		VBox devicesBox = new VBox(separator, devicesAnchor);


		 // The configured-device pane uses the same 10-pixel gaps and the same fit-to-viewport
		 // listener as the online pane.
		 configDevicesPane = new FlowPane(10, 10);
		 configDevicesPane.getStyleClass().add("devices-pane"); //$NON-NLS-1$
		 configDevicesFlowScroll = new ScrollPane(configDevicesPane);
		 // Sets a starting height of 140 pixels for the top strip of configured devices.
		 configDevicesFlowScroll.setPrefHeight(140);
		 configDevicesFlowScroll.setHbarPolicy(javafx.scene.control.ScrollPane.ScrollBarPolicy.NEVER);

		configDevicesFlowScroll.viewportBoundsProperty().addListener(new ChangeListener<Bounds>() {

			@Override
			public void changed(ObservableValue<? extends Bounds> observable, Bounds oldBounds, Bounds newBounds) {
				configDevicesPane.setPrefWidth(newBounds.getWidth());
				configDevicesPane.setPrefHeight(newBounds.getHeight());
			}
		});

		configPane=new VBox(configDevicesFlowScroll);

        // Interface tiles use a 10-pixel horizontal gap and a 5-pixel vertical gap.
        interfacesPane = new FlowPane(10, 5);
        interfacesPane.getStyleClass().add("interfaces-pane");

        final AnchorPane interfacesAnchor = new AnchorPane(interfacesPane);
        AnchorPane.setTopAnchor(interfacesPane, 0d);
        AnchorPane.setRightAnchor(interfacesPane, 0d);
        AnchorPane.setBottomAnchor(interfacesPane, 0d);
        AnchorPane.setLeftAnchor(interfacesPane, 0d);

        // Its visibility is bound later to whether the interface list is empty.
        final Label noInterface = new Label("No interface connected");
        noInterface.getStyleClass().add("no-content-message"); //$NON-NLS-1$
        noInterface.setAlignment(Pos.CENTER);
        interfacesAnchor.getChildren().add(noInterface);
        AnchorPane.setTopAnchor(noInterface, 0d);
        AnchorPane.setRightAnchor(noInterface, 0d);
        AnchorPane.setBottomAnchor(noInterface, 0d);
        AnchorPane.setLeftAnchor(noInterface, 0d);

		// The devices box grows, and the config pane does not resize with the split, so extra
		// height from a window resize goes to the online devices.
		VBox.setVgrow(devicesBox, Priority.ALWAYS);
		drwContent = new SplitPane(configPane, devicesBox);
        drwContent.getStyleClass().add("devices-split"); //$NON-NLS-1$
		drwContent.setOrientation(Orientation.VERTICAL);
		// Puts the divider at 28 percent of the split's height.
		drwContent.setDividerPositions(0.28);
        SplitPane.setResizableWithParent(configPane, Boolean.FALSE);

        final JFXDrawer drawer = new JFXDrawer();
        drawer.getStyleClass().add("power-view-content"); //$NON-NLS-1$
        drawer.setContent(drwContent);

        // build and set side content
		drawer.setSidePane(new VBox(new TitleSeparator("Interfaces"), interfacesAnchor));
        // The side pane opens from the bottom at 100 pixels. The content is resized instead of
        // covered, the user can drag to resize it, and no dimming overlay is shown.
        drawer.setDefaultDrawerSize(100);
        drawer.setDirection(JFXDrawer.DrawerDirection.BOTTOM);
        drawer.setResizeContent(true);
        drawer.setResizableOnDrag(true);
        drawer.setOverLayVisible(false);
        contentPane.getChildren().add(drawer);
        // Created after the split is filled and before the listeners below, which call it.
        selectionHandler = new SelectionHandler<>(drwContent);
        powerModel.installSelectionHandler(selectionHandler);
        powerModel.getInterfaces().addListener(new ListChangeListener<PowerInterfaceItem>() {
            @Override
            public void onChanged(Change<? extends PowerInterfaceItem> c) {
                // Pane children follow the model list by position. Each removal drops the children in
                // the removed range, and each addition inserts the added items' skins at their indexes.
                while (c.next()) {
                    if (c.wasRemoved()) {
                        interfacesPane.getChildren().remove(c.getFrom(), c.getFrom() + c.getRemovedSize());
                    }
                    if (c.wasAdded()) {
                        for (int i = 0; i < c.getAddedSize(); i++) {
                            PowerInterfaceItem item = c.getAddedSubList().get(i);
                            // A replacement reports a removal and an addition with the same start
                            // index, so removal runs first and inserts then land at from plus i:
                            // three items added at index 2 become children 2, 3 and 4.
                            interfacesPane.getChildren().add(c.getFrom() + i, item.getNodeSkin());
                        }
                    }
                }
            }
        });
        // Mirrors the device list the same way as the interface listener, and also selects a new
        // device when nothing is selected.
        powerModel.getDevices().addListener(new ListChangeListener<PowerDeviceItem>() {
            @Override
            public void onChanged(Change<? extends PowerDeviceItem> c) {
                while (c.next()) {
                    if (c.wasRemoved()) {
						devicesPane.getChildren().remove(c.getFrom(), c.getFrom() + c.getRemovedSize());
					}
                    if (c.wasAdded()) {
                        for (int i = 0; i < c.getAddedSize(); i++) {
                            PowerDeviceItem item = c.getAddedSubList().get(i);
                            devicesPane.getChildren().add(c.getFrom() + i, item.getNodeSkin());
						// Only the first device added while the selection is empty gets selected;
						// later additions leave the selection alone.
						if (selectionHandler.getSelectedItems().size() == 0)
							selectionHandler.selectNode(item.getNodeSkin());
                        }

					}
				}
				// Checked after every change segment is processed, so the label is shown only when
				// the list ends up empty.
				noDevice.setVisible(powerModel.getDevices().size() == 0);
			}

		});
		// Mirrors the configured-device list by index, like the other listeners.
		powerModel.getConfigDevices().addListener(new ListChangeListener<PowerDeviceConfigItem>() {
			@Override
			public void onChanged(Change<? extends PowerDeviceConfigItem> c) {
				while (c.next()) {
					if (c.wasRemoved()) {
                        configDevicesPane.getChildren().remove(c.getFrom(), c.getFrom() + c.getRemovedSize());
                        // Any removal clears the whole selection, even when the removed item was
                        // not selected; an addition in the same change can then select the first
                        // new item.
                        selectionHandler.clearSelection();
                    }
					if (c.wasAdded()) {
                        for (int i = 0; i < c.getAddedSize(); i++) {
                            PowerDeviceConfigItem item = c.getAddedSubList().get(i);
                            configDevicesPane.getChildren().add(c.getFrom() + i, item.getNodeSkin());
                            if (selectionHandler.getSelectedItems().size() == 0)
                                selectionHandler.selectNode(item.getNodeSkin());
                        }
                    }
                }
            }
        });

        interfacesChk.setOnAction(event -> {
            if (interfacesChk.isSelected()) {
                powerModel.startInterfaces();
            } else {
                powerModel.stopInterfaces();
            }
        });

        // The virtual-device menu is added only in dev mode, ahead of the Insert menu, so the
        // toolbar order is Add virtual, then Insert.
        if (AppScope.isDevMode()) {
            // add virtual device (emulators)
            final MenuButton button =
                new MenuButton("Add virtual"); //$NON-NLS-1$
            button.getStyleClass().add("app-button"); //$NON-NLS-1$
            button.getItems().addAll(powerModel.buildCreateVirtualSockerMenu());
            toolBar.getChildren().add(button);
        }

        // add device button
        final MenuButton button = new MenuButton("Insert"); //$NON-NLS-1$
        button.getStyleClass().add("app-button"); //$NON-NLS-1$
        // The menu items are built by the model and added once; later model changes do not rebuild
        // them.
        button.getItems().addAll(powerModel.buildAddDeviceMenu());
        toolBar.getChildren().add(button);

        // interfaces view button
        cellBurger = new JFXHamburger();
        interfaceViewBtn = new JFXToggleNode(new FontIcon("fa-puzzle-piece"));
        interfaceViewBtn.getStyleClass().add("toolbar-control");

        // The badge wraps the hamburger and shows its count at the top-right corner.
        interfaceBadge.setControl(cellBurger);
        interfaceBadge.setPosition(Pos.TOP_RIGHT);

        interfaceBadge.setText("0");
        // Recomputed on every change to the interface list: three interfaces show "3".
        interfaceBadge.textProperty().bind(Bindings.createStringBinding(() -> String.valueOf(powerModel.getInterfaces().size()), powerModel.getInterfaces()));
        noInterface.visibleProperty().bind(Bindings.createBooleanBinding(() -> powerModel.getInterfaces().size() == 0, powerModel.getInterfaces()));
        interfaceBadge.refreshBadge();



        // The sign of the transition rate doubles as the drawer state, with -1 meaning closed and
        // 1 meaning open. A click while closed opens the drawer and plays the icon forward;
        // otherwise it closes the drawer and plays the icon in reverse.
        final HamburgerBasicCloseTransition transition = new HamburgerBasicCloseTransition(cellBurger);
        transition.setRate(-1);
        cellBurger.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> {
            if (transition.getRate() == -1) {
                drawer.open();
                transition.setRate(1);
            } else {
                drawer.close();
                transition.setRate(-1);
            }
            transition.play();
        });
	}

}
