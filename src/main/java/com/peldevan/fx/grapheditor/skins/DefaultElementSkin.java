/*
 * Builds the JavaFX look of an Element. The root holds a border sized to the root, a background
 * column and a selection halo that is drawn over both. The background stacks a header label, the
 * output ports, one editor per parameter, then the input ports. setPortSkins sorts port skins into
 * the two port columns, and getPortPosition gives each port's connection anchor on the root's left
 * or right edge. selectionChanged shows or hides the halo and the selected style, and
 * layoutConnectors resizes the halo while it is shown.
 */
package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.params.AParamUIModel;
import com.peldevan.fx.params.ParamUIFactory;

import java.util.List;

import javafx.css.PseudoClass;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements default look of a Element
 */
public class DefaultElementSkin extends ElementSkin {

    private static final Logger log = LoggerFactory.getLogger(DefaultElementSkin.class);

    private static final String STYLE_CLASS_BORDER = "default-node-border";
    private static final String STYLE_CLASS_HEADER = "default-node-header";
    private static final String STYLE_CLASS_CONTENT = "default-node-content";
    private static final String STYLE_CLASS_BACKGROUND = "default-node-background";
    private static final String STYLE_CLASS_SELECTION_HALO = "default-node-selection-halo";

    private static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");

    /**
     * The halo is moved this far left and up from the root's origin, so it surrounds the
     * background.
     */
    private static final double HALO_OFFSET = 5.0;
    private static final double HALO_CORNER_SIZE = 10.0;   // cross dash pattern

    /**
     * These limits are applied to the root in the constructor.
     */
    private static final double MIN_WIDTH = 80.0;
    private static final double MIN_HEIGHT = 20.0;

    /**
     * Unmanaged and mouse-transparent, so it never changes the layout or catches clicks. It is
     * added to the root last so that it draws above the border and background.
     */
    private final Rectangle selectionHalo = new Rectangle();

    /**
     * Base element border. It defines element size
     */
    private final Rectangle border = new Rectangle();

    /**
     * Stacks, from top to bottom, the header, the output ports, the central content and the input
     * ports.
     */
    private VBox background = new VBox(5.0);

    /**
     * Container for all input connectors (if any)
     */
    private VBox inputsBox = new VBox(8.0);

    /**
     * Container for all output connectors (if any)
     */
    private VBox outputBox = new VBox(8.0);

    /**
     * Holds one label-and-editor box per element parameter, followed by any nodes passed to
     * addToCentral.
     */
    private VBox centerBox = new VBox(10.0);

    /**
     * Container for header node
     */
    private HBox header = new HBox(5.0);


    public DefaultElementSkin(Element element) {
        super(element);

        // Bounds border to layout
        border.widthProperty().bind(getRoot().widthProperty());
        // The border follows the root's size, so it outlines the whole element. It is left out of
        // the root's layout, or its stroke would make the root grow on every layout pass.
        border.heightProperty().bind(getRoot().heightProperty());
        border.setManaged(false);

        //------------
        // Prepare colors
        //----------------
        border.getStyleClass().setAll(STYLE_CLASS_BORDER);
        background.getStyleClass().setAll(STYLE_CLASS_BACKGROUND);
        header.getStyleClass().setAll(STYLE_CLASS_HEADER);
        centerBox.getStyleClass().setAll(STYLE_CLASS_CONTENT);

        //------------
        // Additional UI controls
        //----------------
        background.getChildren().addAll(header, outputBox, centerBox, inputsBox);
        background.setFillWidth(true);
        header.setAlignment(Pos.CENTER);
        header.getChildren().add(new Label(element.name()));

        // inputs are to the bottom
        inputsBox.setAlignment(Pos.BOTTOM_LEFT);
        outputBox.setAlignment(Pos.TOP_RIGHT);

        // children of background do not needs pick nodes
        background.setPickOnBounds(false);
        // Mouse events over the empty parts of these boxes are not caught by them.
        inputsBox.setPickOnBounds(false);
        outputBox.setPickOnBounds(false);

        // The border is added before the background, so the background paints over it.
        getRoot().getChildren().addAll(border, background);
        getRoot().setMinSize(MIN_WIDTH, MIN_HEIGHT);

        /**
         * Center container
         */
        centerBox.setAlignment(Pos.CENTER);

        // Each label is bound to its model's name, so a change to that name updates the label.
        element.getParams().forEach(param -> {
            AParamUIModel model = ParamUIFactory.createParamModel(param);
            Label label = new Label();
            label.textProperty().bind(model.nameProperty());

            VBox box = new VBox(3.0, label);
            box.setAlignment(Pos.CENTER);

            box.getChildren().add( ParamUIFactory.createEditorFiled(model));

            centerBox.getChildren().add(box);
        });

        // Add selection halo - must be last
        addSelectionHalo();
    }


    public void addToCentral(Node node) {
        centerBox.getChildren().add(node);
    }


    @Override
    public void setPortSkins(List<PortSkin> skins) {
        // The port columns are emptied first, so a repeated call replaces the ports rather than
        // adding to them. A null list leaves the element with no ports.
        removeAllConnectors();

        if(skins != null) {
            for (PortSkin skin : skins) {
                Port.PortType type = skin.getItem().type();
                // A port whose type is neither IN nor OUT is left out of both columns.
                if(Port.PortType.IN == type) {
                    this.inputsBox.getChildren().add(skin.getRoot());
                } else if(Port.PortType.OUT == type) {
                    this.outputBox.getChildren().add(skin.getRoot());
                }
            }
        }

        restoreToMinimumChildrenLayoutSize();
    }


    @Override
    public void layoutConnectors() {
        // Only the halo is laid out here. Port anchors are computed each time getPortPosition is
        // called.
        layoutSelectionHalo();
    }

    @Override
    public Point2D getPortPosition(PortSkin skin) {
        Node root = skin.getRoot();
        // The side comes from isOutput, not from the type used in setPortSkins. Outputs anchor at
        // the root's width, and every other port anchors at x = 0.
        Side side = skin.getItem().isOutput() ? Side.RIGHT : Side.LEFT;

        // The port's bounds go through scene coordinates into the root's coordinates, and y is
        // their top plus half the skin height, minus 1. For a port whose top is at 40 with height
        // 10, y = 40 + 5 - 1 = 44.
        double portY = getRoot().sceneToLocal(root.localToScene(root.getBoundsInLocal())).getMinY() + skin.getHeight() / 2 - 1;
        double portX;
        if (side.equals(Side.LEFT)) {
            portX = 0;
        } else {
            portX = getRoot().getWidth();
        }

        return new Point2D(portX, portY);
    }


    private void addSelectionHalo() {
        getRoot().getChildren().add(selectionHalo);

        selectionHalo.setManaged(false);
        selectionHalo.setMouseTransparent(true);
        selectionHalo.setVisible(false);
        selectionHalo.setLayoutX(-HALO_OFFSET);
        selectionHalo.setLayoutY(-HALO_OFFSET);
        selectionHalo.getStyleClass().add(STYLE_CLASS_SELECTION_HALO);
    }

    /**
     * Place cross dash pattern for selection halo
     */
    private void layoutSelectionHalo() {
        // A hidden halo is not resized. selectionChanged makes the halo visible before calling
        // this method.
        if (selectionHalo.isVisible()) {
            // For a 100 x 50 background the halo becomes 110 x 60.
            selectionHalo.setWidth(background.getWidth() + HALO_CORNER_SIZE);
            selectionHalo.setHeight(background.getHeight() + HALO_CORNER_SIZE);

            // With a 100 x 50 background the dashes are 20, the vertical gap is 40 and the
            // horizontal gap is 90. Their sum, 170, is half the 110 x 60 perimeter, so the pattern
            // repeats exactly twice around the halo.
            double cornerDash = HALO_CORNER_SIZE * 2;
            double horizontalDash = background.getWidth() - cornerDash + HALO_CORNER_SIZE;
            double verticalDash = background.getHeight() - cornerDash + HALO_CORNER_SIZE;

            selectionHalo.setStrokeDashOffset(HALO_CORNER_SIZE);
            selectionHalo.getStrokeDashArray()
                    .setAll(cornerDash, verticalDash,
                            cornerDash, horizontalDash);
        }
    }

    @Override
    protected void selectionChanged(boolean selected) {
        // The halo is sized at once here instead of waiting for layoutConnectors. The pseudo class
        // lets CSS style the selected background, and toFront raises the element over siblings
        // that overlap it.
        if(selected) {
            selectionHalo.setVisible(true);
            layoutSelectionHalo();

            background.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, true);

            getRoot().toFront();
        } else {
            selectionHalo.setVisible(false);
            background.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, false);
        }
    }

    private void filterMouseDragged(MouseEvent event) {
    }


    /**
     * Only the two port columns are emptied; the header and central content are kept.
     */
    private void removeAllConnectors() {
        inputsBox.getChildren().clear();
        outputBox.getChildren().clear();
    }
}
