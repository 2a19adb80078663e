/*
 * Hosts a graph editor over SystemUIModel's element model and links its selection with
 * PowerModel's selection. Skin factories choose how each element looks: a power device element
 * gets a config item built by UiRouter and tinted with the next color from colorList, while graph
 * elements and all other elements get their own skins. Two listeners mirror selection in both
 * directions. The selectionInProgress and deSelectionInProgress flags stop each listener from
 * reacting to changes that the other one makes.
 */
package com.peldevan.vs.ui.system;

import com.peldevan.appfx.application.AppException;
import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.util.UniqueElementList;
import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.DefaultGraphEditor;
import com.peldevan.fx.grapheditor.GraphEditor;
import com.peldevan.fx.grapheditor.controls.GraphEditorContainer;
import com.peldevan.fx.grapheditor.skins.DefaultElementSkin;
import com.peldevan.fx.grapheditor.skins.connection.rectangle.RectangleConnectionSkin;
import com.peldevan.fx.grapheditor.skins.connection.rectangle.RectangleTailSkin;
import com.peldevan.system.core.elements.GraphElement;
import com.peldevan.system.core.elements.PowerDeviceElement;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.power.PowerDeviceConfigItem;
import com.peldevan.vs.ui.power.PowerModel;
import com.peldevan.vs.ui.system.ui.GraphElementSkin;
import com.peldevan.vs.ui.system.ui.PowerDeviceElementSkin;

import javafx.collections.ListChangeListener;
import javafx.collections.SetChangeListener;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import javax.inject.Singleton;

@Singleton
public class SystemView extends StackPane {

   private final GraphEditor graphEditor = new DefaultGraphEditor();
   /**
    * takeNext is called once for each power device skin created, which gives that device its color
    * code.
    */
   UniqueElementList<Paint> colorList;

   private UiRouter uirouter;
   private PowerModel powerModel;
   private SystemUIModel systemModel;

   /**
    * Each flag stays true only while one listener is changing the other side's selection.
    */
   boolean selectionInProgress = false, deSelectionInProgress = false;

   public SystemView() {
      uirouter = AppScope.get(UiRouter.class);
      powerModel = AppScope.get(PowerModel.class);
      systemModel = AppScope.get(SystemUIModel.class);

      colorList = new UniqueElementList<>(Color.valueOf("#ff8c00"),
         Color.valueOf("#ffd700"),
         Color.valueOf("#ff0000"),
         Color.valueOf("#00ff00"),
         Color.valueOf("#ba55d3"),
         Color.valueOf("#00fa9a"),
         Color.valueOf("#00ffff"),
         Color.valueOf("#f08080"),
         Color.valueOf("#ff00ff"),
         Color.valueOf("#1e90ff"),
         Color.valueOf("#dda0dd"),
         Color.valueOf("#ff1493"),
         Color.valueOf("#fff8dc"),
         Color.valueOf("#87cefa"),
         Color.valueOf("#d3d3d3"),
         Color.valueOf("#2e8b57"),
         Color.valueOf("#808000"),
         Color.valueOf("#ff4500"),
         Color.valueOf("#ffa500"),
         Color.valueOf("#ffff00"),
         Color.valueOf("#0000ff"));

      graphEditor.getSkinManager().setElementSkinFactory(p -> {
         Element e = (Element) p;
         // The PowerDeviceElement test comes first, so such an element gets the device skin even
         // if it would also pass the GraphElement test.
         if (e instanceof PowerDeviceElement) {

            PowerDeviceElement en = (PowerDeviceElement) e;
            try {
               // The router's result is cast, so the router must build a PowerDeviceConfigItem for
               // a PowerDevice.
               PowerDeviceConfigItem item = (PowerDeviceConfigItem) uirouter.build(en.getDevice());
               item.getUiModel().setColorCode(colorList.takeNext());
               return new PowerDeviceElementSkin(e, item);
            } catch (AppException ex) {
               // Wrapped because the factory lambda cannot throw the checked AppException.
               throw new RuntimeException(ex);
            }
         } else if (e instanceof GraphElement) {
            
            return new GraphElementSkin((GraphElement) e);
         }

         return new DefaultElementSkin(e);
      });

      graphEditor.getSkinManager().setConnectionSkinFactory(p -> {
            Connection c = (Connection) p;
            return new RectangleConnectionSkin(c);
         });

      graphEditor.getSkinManager().setTailSkinFactory(p -> {
            Port t = (Port) p;
            return new RectangleTailSkin(t);
         });

      graphEditor.setModel(systemModel.getSystemModel());

      GraphEditorContainer container = new GraphEditorContainer();
      container.setGraphEditor(graphEditor);

      // Clears the graph selection when the power model selection changes elsewhere
      powerModel.getSelectionHandler().getSelectedItems().addListener(new ListChangeListener<SelectableNode<PowerDeviceConfigItem>>() {
         @Override
         public void onChanged(Change<? extends SelectableNode<PowerDeviceConfigItem>> change) {

            // When the graph listener itself changes the power selection, selectionInProgress
            // makes this listener skip, so the graph keeps its selection. Otherwise,
            // deSelectionInProgress tells the graph listener to ignore the set change that the
            // clear produces.
            if (!selectionInProgress) {
               deSelectionInProgress = true;
               graphEditor.getSelectionManager().clearSelection();
               deSelectionInProgress = false;
            }
         }

      });

      // Mirrors the graph selection into the power model
      graphEditor.getSelectionManager().getSelectedItems().addListener((SetChangeListener<Object>) change -> {
         if (deSelectionInProgress) return;
         selectionInProgress = true;
         // Only the first selected element is mirrored. With nothing selected, or with a
         // non-device element first, the power model's selected item is reset to null.
         if (graphEditor.getSelectionManager().getSelectedElements().size() > 0) {
            Element firstElement = graphEditor.getSelectionManager().getSelectedElements().get(0);

            if (firstElement instanceof PowerDeviceElement) {
               var pElement = (PowerDeviceElement) firstElement;

               // Clearing first leaves the chosen device's item as the only selection. The cast is
               // sound because the factory above gives every power device element a
               // PowerDeviceElementSkin.
               powerModel.getSelectionHandler().clearSelection();
               var skin = (PowerDeviceElementSkin) graphEditor.getSkinLookup().lookupElement(pElement);
               powerModel.setSelectedConfigItem(skin.getDevItem());
            } else {
               powerModel.setSelectedConfigItem(null);
            }
         } else {
            powerModel.setSelectedConfigItem(null);
         }

         selectionInProgress = false;
      });

      getChildren().add(container);
      // Loaded from the classpath; getResource returns null if the file is absent, and
      // toExternalForm then throws.
      getStylesheets().addAll(this.getClass().getResource("/theme/editor.css").toExternalForm());
   }
}
