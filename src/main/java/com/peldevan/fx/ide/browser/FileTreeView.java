/*
 * Tree view over a FileTreeModel of PathItem values, whose hidden root holds the top-level folders
 * the user adds. The constructor sets up cells that draw icons through createGraphic. It builds a
 * FileFilter that asks the IDE model whether a file type is defined, and it publishes the path of
 * a single selected item in selectedPath. A context menu adds a folder picked in a directory
 * chooser, or removes the selected top-level folder. Errors, root changes, adding folders and
 * dispose are passed straight to the model.
 */
package com.peldevan.fx.ide.browser;

import com.peldevan.fx.filetree.model.FileTreeModel;
import com.peldevan.fx.filetree.model.tree.TopLevelDirTreeItem;
import com.peldevan.fx.ide.model.ScriptIDEModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.DirectoryChooser;

import org.kordamp.ikonli.javafx.FontIcon;
import org.reactfx.EventStream;
import org.reactfx.value.Var;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A TreeView based files tree view.
 *
 */
public class FileTreeView extends TreeView<PathItem>
{
    private static final Logger log = LoggerFactory.getLogger(FileTreeView.class);
    private static final String FOLDER_IMAGE = "fa-folder-o";
    private static final String UNKNOWN_FILE_IMAGE = "fa-file-o";
    private static final String ERROR_IMAGE = "fa-file-code-o";

    private FileTreeModel<PathItem> model;
    private Var<Path> selectedPath;
    private FileFilter fileFilter;
    private ScriptIDEModel ideModel;

    public FileTreeView(ScriptIDEModel ideModel)
    {
        this.ideModel = ideModel;
        
        // The root is hidden, so each added top-level folder appears as a first-level entry.
        this.setShowRoot(false);
        this.setCellFactory(view -> new PathCell(this::createGraphic));
        // The model gets the key function, the item factory and Platform::runLater as its
        // executor.
        model = new FileTreeModel<>(PathItem::getPath, PathItem::new, Platform::runLater);

        this.setRoot(model.getRoot());

        // The filter is created here and handed to the model, so its property changes apply to
        // this model's filtering.
        fileFilter = new FileFilter(ideModel::isFileTypeDefined);
        model.setFilter(fileFilter);

        selectedPath = Var.newSimpleVar(null);
        this.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<TreeItem<PathItem>>() {
            public void onChanged(ListChangeListener.Change<? extends TreeItem<PathItem>> change)
            {
                // selectedPath holds a path only when exactly one item is selected. Zero or
                // several selected items set it to null.
                if (change.getList().size() == 1)
                {
                    selectedPath.setValue(change.getList().get(0).getValue().getPath());
                }
                else
                {
                    selectedPath.setValue(null);
                }
            }
        });

        this.setContextMenu(createContextMenu());
    }

    // Getter and setter

    public FileFilter getFileFilter()
    {
        return fileFilter;
    }

    /**
     * This replaces only the field that getFileFilter returns; the model keeps the filter it was
     * given in the constructor.
     */
    public void setFileFilter(FileFilter fileFilter)
    {
        this.fileFilter = fileFilter;
    }

    public Var<Path> selectedPathVar()
    {
        return selectedPath;
    }

    // Model methods surfaced for the browser

    public EventStream<Throwable> errors()
    {
        return model.errors();
    }

    public EventStream<List<Path>> rootChanges()
    {
        return model.rootChanges();
    }

    public void addTopLevelDirectory(Path root)
    {
        model.addTopLevelDirectory(root);
    }

    public void dispose()
    {
        model.dispose();
    }

    public Node createGraphic(Path path)
    {
        // Files of a defined type use their type's own graphic. Directories get the folder icon,
        // and any other file gets the generic file icon.
        final boolean isDir = Files.isDirectory(path);
        
        if (!isDir)
        {
            if (ideModel.isFileTypeDefined(path))
            {
                return ideModel.getFileType(path).createGraphics();
            }
        }

        return new FontIcon(isDir ? FOLDER_IMAGE : UNKNOWN_FILE_IMAGE);
    }

    private ContextMenu createContextMenu()
    {
        final ContextMenu contextMenu = new ContextMenu();
        MenuItem addItem = new MenuItem("Add Folder...");
        addItem.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                DirectoryChooser chooser = new DirectoryChooser();
                // showDialog returns null when the user cancels, so nothing is added in that case.
                File f = chooser.showDialog(contextMenu.getOwnerWindow());
                if (f != null)
                {
                    System.out.println(f.getAbsolutePath());
                    addTopLevelDirectory(f.toPath().toAbsolutePath());
                }
            }
        });

        MenuItem removeItem = new MenuItem("Remove");
        removeItem.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {
                if (FileTreeView.this.getSelectionModel().getSelectedItem() != null)
                {
                    FileTreeView.this.model.removeTopLevelDirectory(
                            FileTreeView.this.getSelectionModel().getSelectedItem().getValue().getPath());
                    // Clearing the selection changes the selected index, which makes the
                    // visibility and text bindings below recompute.
                    FileTreeView.this.getSelectionModel().select(null);
                }
            }
        });
        
        // Both bindings depend only on selectedIndexProperty, so they are recalculated when the
        // selected index changes. The item shows only while a TopLevelDirTreeItem is selected.
        removeItem.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            if (FileTreeView.this.getSelectionModel().getSelectedItem() != null && FileTreeView.this.getSelectionModel().getSelectedItem() instanceof TopLevelDirTreeItem)
            {
                return true;
            }
            else
            {
                return false;
            }
        }, getSelectionModel().selectedIndexProperty()));
        
        removeItem.textProperty().bind(Bindings.createStringBinding(() -> {           
            if (FileTreeView.this.getSelectionModel().getSelectedItem() != null && FileTreeView.this.getSelectionModel().getSelectedItem() instanceof TopLevelDirTreeItem)
            {
                // For a selected top-level folder named src, the label reads Remove 'src'.
                return "Remove '" + (FileTreeView.this.getSelectionModel().getSelectedItem().getValue().getPath().toFile().getName()) + "'";
            }
            else
            {
                return "";
            }
        }, getSelectionModel().selectedIndexProperty()));
        contextMenu.getItems().addAll(addItem, removeItem);

        return contextMenu;
    }
}
