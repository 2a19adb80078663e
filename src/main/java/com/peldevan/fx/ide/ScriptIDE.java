/*
 * Builds the script editor window: it loads its layout from FXML with itself as controller, then
 * places an editor tab pane above an output console and a file tree beside them. It wires toolbar
 * and menu actions to the active editor tab, enables them through bindings on the selected tab,
 * and restores or saves layout and file lists through Preferences. Scripts run on an Executor, one
 * task per run; UI state such as isRunning and the console's running label is changed only through
 * Platform.runLater. Because FXMLLoader calls initialize during construction, the model must be
 * assigned before the FXML is loaded.
 */
package com.peldevan.fx.ide;

import com.peldevan.fx.ide.browser.FileTreeView;
import com.peldevan.fx.ide.model.ScriptIDEModel;
import com.peldevan.fx.ide.model.TextContent;
import com.peldevan.fx.ide.run.IExecutableType;
import com.peldevan.fx.ide.run.OutputConsole;
import com.peldevan.fx.ide.run.RunningContent;
import com.peldevan.fx.ide.tabs.EditorTab;
import com.peldevan.fx.ide.tabs.EditorTabPane;
import com.peldevan.fx.ide.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.MasterDetailPane;
import org.controlsfx.control.action.Action;
import org.controlsfx.control.action.ActionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptIDE extends StackPane {
    private static final String DIALOG_TITLE = "IDE";
    private static final Logger log = LoggerFactory.getLogger(ScriptIDE.class);

    private Preferences pref;

    @FXML
    private MenuBar menuBar;

    @FXML
    private ToolBar toolBar;

    @FXML
    private MasterDetailPane mainContent;

    private MasterDetailPane masterPane;

    private EditorTabPane editorTabPane;
    private OutputConsole outputPane;
    private FileTreeView fileTree;

    @FXML
    private MenuButton newMenuToolbar;

    @FXML
    private ToggleButton toggleNavigation;

    @FXML
    private Button openMenuToolbar;

    @FXML
    private Button saveMenuToolbar;

    @FXML
    private Button saveAsMenuToolbar;

    @FXML
    private Button undoMenuToolbar;

    @FXML
    private Button redoMenuToolbar;

    @FXML
    private Button cutMenuToolbar;

    @FXML
    private Button copyMenuToolbar;

    @FXML
    private Button pasteMenuToolbar;

    @FXML
    private Button runMenuToolbar;

    @FXML
    private Button runSelectedMenuToolbar;

    @FXML
    private Button helpMenuToolbar;

    @FXML
    private Button preferencesMenuToolbar;

    @FXML
    private Menu newMenuBar;

    @FXML
    private MenuItem openMenuBar;

    @FXML
    private MenuItem saveMenuBar;

    @FXML
    private MenuItem saveAsMenuBar;

    @FXML
    private Menu recentMenuBar;

    @FXML
    private MenuItem closeMenuBar;

    @FXML
    private MenuItem undoMenuBar;

    @FXML
    private MenuItem redoMenuBar;

    @FXML
    private MenuItem cutMenuBar;

    @FXML
    private MenuItem copyMenuBar;

    @FXML
    private MenuItem pasteMenuBar;

    @FXML
    private MenuItem runMenuBar;

    @FXML
    private MenuItem runSelectedMenuBar;

    @FXML
    private MenuItem preferencesMenuBar;

    /**
     * Supplies the file types, editors and extensions; initialize reads it, so it is set before
     * FXML loading.
     */
    private final ScriptIDEModel model;

    /**
     * True while a script task is between its start and end runLater updates; the run buttons are
     * disabled while it is set.
     */
    private SimpleBooleanProperty isRunning;

    /**
     * whether the thread running the scripts should run deamon
     */
    private static boolean runAsDeamon = true;

    /**
     * The maximum simultaneously running scripts.
     */
    public static final int MAX_RUNNING = 10;

    /**
     * Default executor: a fixed pool of MAX_RUNNING threads from customThreadfactory, so at most
     * 10 scripts run at once and further runs wait in the pool's queue.
     */
    public ScriptIDE(ScriptIDEModel model) {
        this(model,
            Executors.newFixedThreadPool(MAX_RUNNING, customThreadfactory));
    }

    private Executor scriptThreadExecutor;

    /**
     * With runAsDeamon true, the script threads are daemon threads and do not keep the JVM alive
     * after the UI exits.
     */
    static final ThreadFactory customThreadfactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            if(runAsDeamon) {
                t.setDaemon(runAsDeamon);
            }

            return t;
        }
    };

    /**
     * model is assigned before the FXML is loaded because load calls initialize, which uses it.
     * The executor is assigned only after load returns, so it is not yet set while initialize
     * runs.
     */
    public ScriptIDE(ScriptIDEModel model, Executor executor) {
        this.model = model;

        // Load the FXML
        this.getStylesheets().add(ScriptIDE.class.getResource("ScriptIDE.css").toExternalForm());
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(ScriptIDE.class.getResource("ScriptIDE.fxml"));
            fxmlLoader.setController(this);
            fxmlLoader.setResources(ResourceBundle.getBundle("com.peldevan.fx.ide.ScriptIDE_i18n"));
            // Loading injects the @FXML fields and then calls initialize on this controller,
            // before the constructor continues.
            this.getChildren().add(fxmlLoader.<Node>load());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        scriptThreadExecutor= executor;
    }

    @FXML
    public void initialize() {
        pref = new Preferences();

        // On macOS the menu bar is moved into the system menu bar.
        if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
            menuBar.setUseSystemMenuBar(true);
        }
        // masterPane holds the editor tabs with the output console below them; mainContent holds
        // masterPane with the file tree as its detail node.
        masterPane = new MasterDetailPane();
        masterPane.setDetailSide(Side.BOTTOM);
        editorTabPane = new EditorTabPane(model::getFileType, model::getEditor, this::getPreferences);
        masterPane.setMasterNode(editorTabPane);
        outputPane = new OutputConsole(this::getPreferences);
        outputPane.getStyleClass().add("outpane");
        masterPane.getStyleClass().add("masterPane");
        masterPane.setDetailNode(outputPane);
        mainContent.setMasterNode(masterPane);

        fileTree = new FileTreeView(model);
        // A primary double click or Enter in the tree opens the selected file; filters see the
        // event before the tree's own handlers.
        fileTree.addEventFilter(MouseEvent.MOUSE_CLICKED, (e) -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() >= 2) {
                openSelectedPath();
            }
        });
        fileTree.addEventFilter(KeyEvent.KEY_PRESSED, (e) -> {
            if (e.getCode() == KeyCode.ENTER) {
                openSelectedPath();
            }
        });
        mainContent.setDetailNode(new StackPane(fileTree));

        // Each file type from the model gets a "New" entry whose action opens an editor of that
        // type.
        model.getFileTypes().forEach(ft -> {
            // A MenuItem has one parent popup, so the toolbar and the menu bar each get their own.
            for (List<MenuItem> newItems : List.of(newMenuToolbar.getItems(), newMenuBar.getItems())) {
                MenuItem newMenuItem = new MenuItem(ft.getName());
                newMenuItem.setGraphic(ft.createGraphics());
                newMenuItem.setOnAction((e) -> {
                    editorTabPane.openEditor(ft);
                });
                newItems.add(newMenuItem);
            }
        });

        // Simple bindings
        BooleanBinding isExecutableTabSelected = Bindings.createBooleanBinding(() -> {
            // Recomputed whenever the selected tab changes, its only dependency; false when no tab
            // is selected.
            if (editorTabPane.isTabSelected()) {
                return (editorTabPane.getActiveTextContent().getFileType() instanceof IExecutableType);
            }
            return false;
        }, editorTabPane.getSelectionModel().selectedItemProperty());

        BooleanBinding isTabSelected = Bindings.createBooleanBinding(() -> {
            if (editorTabPane.getSelectionModel().getSelectedItem() != null) {
                return true;
            } else {
                return false;
            }

        }, editorTabPane.getSelectionModel().selectedItemProperty());

        // Edit and save actions are disabled while no tab is selected, so their handlers act only
        // on an existing active tab.
        saveMenuToolbar.disableProperty().bind(isTabSelected.not());
        saveAsMenuToolbar.disableProperty().bind(isTabSelected.not());
        undoMenuToolbar.disableProperty().bind(isTabSelected.not());
        redoMenuToolbar.disableProperty().bind(isTabSelected.not());
        cutMenuToolbar.disableProperty().bind(isTabSelected.not());
        copyMenuToolbar.disableProperty().bind(isTabSelected.not());
        pasteMenuToolbar.disableProperty().bind(isTabSelected.not());

        saveMenuBar.disableProperty().bind(isTabSelected.not());
        saveAsMenuBar.disableProperty().bind(isTabSelected.not());
        undoMenuBar.disableProperty().bind(isTabSelected.not());
        redoMenuBar.disableProperty().bind(isTabSelected.not());
        cutMenuBar.disableProperty().bind(isTabSelected.not());
        copyMenuBar.disableProperty().bind(isTabSelected.not());
        pasteMenuBar.disableProperty().bind(isTabSelected.not());

        isRunning = new SimpleBooleanProperty(false);

        // Run is enabled only when an executable tab is selected and no script is running; the
        // same expression is repeated for each of the four run controls.
        runMenuToolbar.disableProperty()
                .bind(Bindings.and(Bindings.and(isExecutableTabSelected, isTabSelected), isRunning.not()).not());
        runSelectedMenuToolbar.disableProperty()
                .bind(Bindings.and(Bindings.and(isExecutableTabSelected, isTabSelected), isRunning.not()).not());

        runMenuBar.disableProperty()
                .bind(Bindings.and(Bindings.and(isExecutableTabSelected, isTabSelected), isRunning.not()).not());
        runSelectedMenuBar.disableProperty()
                .bind(Bindings.and(Bindings.and(isExecutableTabSelected, isTabSelected), isRunning.not()).not());

        // The help button is hidden and nothing here binds an action to it.
        helpMenuToolbar.setVisible(false);

        editorTabPane.getSelectionModel().selectedItemProperty()
            .addListener((obs, oldTab, newTab) -> {
                // drop the action buttons of the previous tab, keeping the first 20 items
                for (int i = toolBar.getItems().size() - 1; i >= 20; i--) {
                    // The loop walks down from the last index so each removal leaves lower indices
                    // unchanged; with 23 items it removes 22, 21 and 20.
                    toolBar.getItems().remove(i);
                }
                // Only executable file types add their own actions, one button each, after the
                // fixed items.
                if ((editorTabPane.getActiveTextContent() != null)
                    && (editorTabPane.getActiveTextContent().getFileType() instanceof IExecutableType)) {
                    for (Action a : ((IExecutableType) editorTabPane
                        .getActiveTextContent().getFileType()).getActions()) {
                        toolBar.getItems().add(ActionUtils.createButton(a));
                    }
                }

            });

        // Runs last because it binds and restores state on the components created above.
        initPref();
    }

    private void initPref() {
        // The toggle is set from the stored value first because bindBidirectional copies the
        // toggle's value into the preference property; without this the stored value would be
        // overwritten by the toggle's default.
        toggleNavigation.setSelected(pref.fileExtendProperty().get());
        pref.fileExtendProperty().bindBidirectional(toggleNavigation.selectedProperty());
        mainContent.showDetailNodeProperty().bind(pref.fileExtendProperty());
        // Lets the tab pane apply its own preferences, such as font size.
        editorTabPane.initPref();

        // Restores the tree roots saved by the rootChanges subscription below.
        pref.<String>getBrowserRootFolder().forEach(folder -> {
            fileTree.addTopLevelDirectory(Paths.get(folder).toAbsolutePath());
        });

        // Builds the Recent menu once from the stored list; the listener below keeps the two in
        // step afterwards.
        pref.<String>getRecentFiles().forEach(filePath -> {
            MenuItem recentMenuItem = new MenuItem(filePath);
            recentMenuItem.setOnAction((e) -> {
                File file = new File(filePath);
                editorTabPane.openFile(file);
            });
            recentMenuBar.getItems().add(recentMenuItem);
        });

        // Positions are restored before the divider listeners are added, so restoring them does
        // not write the same values back.
        mainContent.setDividerPosition(pref.getLeftDividerPosition());
        masterPane.setDividerPosition(pref.getBottomDividerPosition());
        // Each change of the tree's roots stores the full root list as absolute path strings.
        fileTree.rootChanges().subscribe(rootList -> {
            pref.saveBrowserRootFolder(rootList.stream().map(Path::toFile)
                .map(File::getAbsolutePath).collect(Collectors.toList()));
        });
        // Mirrors the recent-files list in the menu by index. A removal removes the one menu item
        // at getFrom, and an addition inserts a menu item for the first added path at getFrom,
        // matching addToRecentFiles, which removes at most one entry and adds one at index 0.
        pref.<String>getRecentFiles().addListener(new ListChangeListener<String>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onChanged(ListChangeListener.Change<? extends String> c) {
                while (c.next()) {
                    if (c.wasRemoved()) {
                        recentMenuBar.getItems().remove(c.getFrom());
                    }

                    if (c.wasAdded()) {
                        String f = c.getAddedSubList().get(0);
                        MenuItem recentMenuItem = new MenuItem(f);
                        recentMenuItem.setOnAction((e) -> {
                            File file = new File(f);
                            editorTabPane.openFile(file);
                        });
                        recentMenuBar.getItems().add(c.getFrom(), recentMenuItem);
                    }
                }
            }
        });

        // Each divider move is stored at once, so the next start restores the last position.
        mainContent.dividerPositionProperty().addListener((v, oldv, newv) -> pref.setLeftDividerPosition(newv.doubleValue()));
        masterPane.dividerPositionProperty().addListener((v, oldv, newv) -> pref.setBottomDividerPosition(newv.doubleValue()));
    }

    @FXML
    void open(ActionEvent event) {
        // A null file means the dialog was cancelled and nothing is opened.
        File file = DialogHelper.openFile(this, model.getFileExtensions());
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            DialogHelper.showError(this, DIALOG_TITLE, String.format("File '%s' not exist. Open file error", file.getName()));
            return;
        }
        editorTabPane.openFile(file);
    }

    @FXML
    void save(ActionEvent event) {
        // Reached only when a tab is selected, since the save controls are disabled otherwise.
        editorTabPane.getActiveTab().save();
    }

    @FXML
    void saveAs(ActionEvent event) {
        editorTabPane.getActiveTab().saveAs();
    }

    @FXML
    void undo(ActionEvent event) {
        editorTabPane.getActiveCodeEditor().doUndo();
    }

    @FXML
    void redo(ActionEvent event) {
        editorTabPane.getActiveCodeEditor().doRedo();
    }

    @FXML
    void copy(ActionEvent event) {
        editorTabPane.getActiveCodeEditor().doCopy();
    }

    @FXML
    void cut(ActionEvent event) {
        editorTabPane.getActiveCodeEditor().doCut();
    }

    @FXML
    void paste(ActionEvent event) {
        editorTabPane.getActiveCodeEditor().doPaste();
    }

    @FXML
    void run(ActionEvent event) {
        executeActive(false);
    }

    @FXML
    void runSelected(ActionEvent event) {
        executeActive(true);
    }

    @FXML
    void close(ActionEvent event) {
        // Same path as the tab's close button: requestClose runs the close request, which asks to
        // save a dirty tab.
        EditorTab tab = editorTabPane.getActiveTab();
        if (tab != null) {
            tab.requestClose();
        }
    }

    @FXML
    void preferences(ActionEvent event) {
        pref.showDialog();
    }

    private void openSelectedPath() {
        Path sp = fileTree.selectedPathVar().getValue();
        // Directories and an empty selection are ignored; focus returns to the tree so keyboard
        // navigation can continue after Enter.
        if ((sp != null) && !Files.isDirectory(sp)) {
            editorTabPane.openFile(sp.toFile());
            fileTree.requestFocus();
        }
    }

    /**
     * Runs the active tab's code, or only its selection when selected is true. It does nothing
     * unless the active content has an executable file type. Output goes to a new RunningContent
     * in the console, and execution happens on scriptThreadExecutor.
     */
    public void executeActive(boolean selected) {
        TextContent tc = editorTabPane.getActiveTextContent();
        if ((tc != null && (tc.getFileType() instanceof IExecutableType))) {
            // The code is read on the calling thread before the task is queued, so edits made
            // while a run is pending do not change what runs.
            String code = selected ? tc.getEditor().getSelectedContent() : tc.getEditor().getTextContent();
            RunningContent rc = outputPane.createRunningContent();
            scriptThreadExecutor
                .execute(() -> {
                    // The task runs off the FX thread, so the running flag and console label are
                    // updated through runLater.
                    Platform.runLater(() -> {
                        isRunning.set(true);
                        outputPane.setRunning(tc.getName());
                    });
                    rc.setRunning(true);
                    try {
                        ((IExecutableType) tc.getFileType())
                            .execute(tc.getName(), code, rc.getStdOut(),
                                rc.getErrOut());
                    } catch (final Exception e) {
                        // An exception thrown by the script is printed and does not end the task
                        // before the cleanup below.
                        e.printStackTrace();

                    } finally {
                        // The finally block clears the running state even when execute throws, so
                        // the run controls become enabled again.
                        rc.setRunning(false);

                        Platform.runLater(() -> {
                            isRunning.set(false);
                            outputPane.stopRunning();
                        });
                    }
                });
        }
    }

    /**
     * Passed as a supplier to the tab pane and console; it is null until initialize has run.
     */
    public Preferences getPreferences() {
        return pref;
    }

    /**
     * Saves the dialog settings through the PreferencesFx handler; session values are already
     * stored as they change.
     */
    public void dispose() {
        fileTree.dispose();
        pref.save();
    }

    public FileTreeView getFileTree() {
        return fileTree;
    }
    public enum ChangeSource { INTERNAL, EXTERNAL }
}
