/*
 * Controller for an about view: initialize places an SVG logo in the aboutLeft pane, and the
 * setters fill the labels for the application name, version, Java version and details text. The
 * close button has no action of its own here; it is exposed so the caller can attach one.
 */
package com.peldevan.vs.ui;

import com.jfoenix.controls.JFXButton;
import com.peldevan.appfx.svg.SVGContent;
import com.peldevan.appfx.svg.SVGLoader;

import de.saxsys.mvvmfx.FxmlViewModeless;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class About implements FxmlViewModeless {

    @FXML
    private Label appName;
    @FXML
    private Label version;
    @FXML
    private Label javaVersion;
    @FXML
    private JFXButton closeBtn;
    @FXML
    private StackPane aboutLeft;
    @FXML
    private Label detailsTxt;

    public About(){}

    @FXML
    public void initialize() {
        // The logo file is looked up relative to this class's package, so it must sit next to the
        // class in the resources.
        SVGContent svgIcon = SVGLoader.load(this.getClass().getResource("peldevan-logo-svg-120.svg").toString());
        aboutLeft.getChildren().addAll(svgIcon);
    }

    public void setAppName(String appNameText) {
        appName.setText(appNameText);
    }

    public void setVersion(String versionText) {
        version.setText(versionText);
    }

    public void setJavaVersion(String javaVersionText){
        javaVersion.setText(javaVersionText);
    }

    public JFXButton getCloseBtn(){
        return closeBtn;
    }

    public void setDetails(String details){
        detailsTxt.setText(details);
    }
}
