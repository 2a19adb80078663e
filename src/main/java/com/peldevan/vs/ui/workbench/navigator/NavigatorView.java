/*
 * FXML-backed navigator view. Once its FXML fields are injected, it builds a selection handler
 * over the navContent box and registers it with the router through the model. It then appends one
 * collapsible wrapper for each content entry, in list order.
 */
package com.peldevan.vs.ui.workbench.navigator;

import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.vs.ui.model.IItem;
import com.peldevan.vs.ui.workbench.navigator.items.NavContentWrapperView;

import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;

public class NavigatorView implements FxmlView<NavigatorModel> {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private FontIcon collapse;

    @FXML
    private TitledPane textContent;

    @FXML
    private VBox navContent;
    @InjectViewModel
    private NavigatorModel navigatorModel;
    private SelectionHandler<IItem> selectionHandler;

    @FXML
    void initialize() {
        // navContent is injected from FXML before initialize runs, so it is non-null here. The
        // handler is created before any wrapper is added to that box.
        selectionHandler = new SelectionHandler<>(navContent);
        navigatorModel.installSelectionHandler(selectionHandler);
        navigatorModel.getContentList().stream().forEach(content ->{
            navContent.getChildren().add(new NavContentWrapperView(content));
        });

    }
}
