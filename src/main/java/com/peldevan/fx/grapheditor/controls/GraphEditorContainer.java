package com.peldevan.fx.grapheditor.controls;

import com.peldevan.fx.grapheditor.GraphEditor;

import javafx.beans.binding.Bindings;
import javafx.scene.Group;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Scale;

/**
 * Scrollable, pannable area that shows a graph editor's view at the editor's current zoom. The
 * view is at least as large as the visible area, so its background takes clicks everywhere.
 */
public class GraphEditorContainer extends ScrollPane {

    public GraphEditorContainer() {
        setPannable(true);
    }

    public void setGraphEditor(GraphEditor graphEditor) {
        Region view = graphEditor.getView();
        var zoom = graphEditor.getProperties().currentZoomProperty();
        Scale scale = new Scale();
        scale.xProperty().bind(zoom);
        scale.yProperty().bind(zoom);
        view.getTransforms().add(scale);
        view.minWidthProperty().bind(Bindings.createDoubleBinding(
                () -> getViewportBounds().getWidth() / zoom.get(), viewportBoundsProperty(), zoom));
        view.minHeightProperty().bind(Bindings.createDoubleBinding(
                () -> getViewportBounds().getHeight() / zoom.get(), viewportBoundsProperty(), zoom));
        // A Group's bounds include the view's transforms, so the scroll range follows the zoom.
        setContent(new Group(view));
    }
}
