package com.peldevan.vs.ui.common;

import com.peldevan.appfx.selectable.SelectableNode;

import javafx.css.PseudoClass;
import javafx.scene.shape.Rectangle;

/**
 * SKIN для узла , по установлению этот класс обрабатывает логику при
 * выборе/отмене выбора узла.
 *
 * @param <T> - ссылочный тип, обработка которого осуществляется в узле
 *
 */
public abstract class ANodeSkinSelectable<T> extends ANodeSkinBase implements SelectableNode<T> {

    private static final double HALO_OFFSET = 5;
    private static final double HALO_CORNER_SIZE = 10;

    private static final String STYLE_CLASS_SELECTION_HALO = "default-node-selection-halo";

    private static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");

    private final Rectangle selectionHalo = new Rectangle();

    public ANodeSkinSelectable() {
        addSelectionHalo();
    }

    /**
     * Добавляем зону декоре выбора узла.
     */
    private void addSelectionHalo() {

        // Added after the base children, so the halo paints above border, background and root.
        getChildren().add(selectionHalo);
        // Unmanaged so the StackPane neither sizes nor centres it. Its position comes only from
        // layoutX and layoutY.
        selectionHalo.setManaged(false);
        selectionHalo.setMouseTransparent(false);
        selectionHalo.setVisible(false);
        selectionHalo.setLayoutX(-HALO_OFFSET);
        selectionHalo.setLayoutY(-HALO_OFFSET);
        selectionHalo.getStyleClass().add(STYLE_CLASS_SELECTION_HALO);

        // Размеры зоны декоре привязаны к размерам узла
        //
        border.widthProperty().addListener(none -> layoutSelectionHalo());
        border.heightProperty().addListener(none -> layoutSelectionHalo());
    }

    /**
     * Resizes the halo around the border and draws only its corners via a dash pattern.
     */
    private void layoutSelectionHalo() {

        // Sizing is skipped while hidden. notifySelection(true) shows the halo first and then
        // calls this, so size changes made while hidden are caught up.
        if (selectionHalo.isVisible()) {

            selectionHalo.setWidth(border.getWidth() + 2 * HALO_OFFSET);
            selectionHalo.setHeight(border.getHeight() + 2 * HALO_OFFSET);

            // With a 100x50 border: halo 110x60, dash 20, space 90, vspace 40. One pattern is 170,
            // half of the 340 perimeter.
            // A node selected before its first layout is 0 wide; the gaps stay at 0 then, since the
            // renderer rejects a negative dash length.
            double dash = 2 * HALO_CORNER_SIZE; // [dash, space, dash, space]
            double space = Math.max(0, border.getWidth() + 2 * HALO_OFFSET - dash);
            double vspace = Math.max(0, border.getHeight() + 2 * HALO_OFFSET - dash);

            // An offset of 10 is half a dash, so the pattern starts halfway through a dash.
            selectionHalo.setStrokeDashOffset(HALO_CORNER_SIZE);
            selectionHalo.getStrokeDashArray().setAll(dash, vspace, dash, space);
        }
    }

    @Override
    public void notifySelection(boolean selected) {

        if (selected) {
            selectionHalo.setVisible(true);
            layoutSelectionHalo();
            // Exposes :selected to CSS on the background only.
            background.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, true);
        } else {
            selectionHalo.setVisible(false);
            background.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, false);
        }
    }

    /**
     * Получения референса на обрабатываемые данные.
     *
     * @return ссылка
     */
    @Override
    public abstract T getSelectableContent();
}
