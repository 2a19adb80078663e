/*
 * Holds shared UI state: the registry that maps model classes to view classes, the list of open
 * items, the selected item, and the main stage and notifier used for dialogs and popups. The
 * constructor fills the view registry from plugin extensions and builds a listener that turns
 * selection changes into selectedItem updates. installSelectionHandler attaches that listener and
 * setMainStage creates the notifier, so both must run before disposeItem and showMessageDialog can
 * rely on them. The layout mode is read from configuration once, when the class is initialized.
 */
package com.peldevan.vs.ui;

import com.jfoenix.controls.JFXAlert;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXProgressBar;
import com.peldevan.appfx.application.AppException;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.concurrent.UIFeatureTask;
import com.peldevan.appfx.dialog.DialogFactory;
import com.peldevan.appfx.notification.Notification;
import com.peldevan.appfx.notification.NotifierBuilder;
import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.model.IItem;
import com.peldevan.vs.ui.model.IItemViewExtension;

import de.saxsys.mvvmfx.Scope;
import de.saxsys.mvvmfx.utils.BeanViewFactory;
import de.saxsys.mvvmfx.utils.BeanViewFactoryException;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.skin.ProgressBarSkin;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Pair;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class UiRouter implements Scope {

    Logger log = LoggerFactory.getLogger(UiRouter.class);

    private Stage mainStage;

    BeanViewFactory beanFactory;

    private ObservableList<IItem> items = FXCollections.observableArrayList();
    /**
     * This read-only view reflects every change to items; getItems hands it out so callers cannot
     * add or remove entries.
     */
    private ObservableList<IItem> unmodifiableItems = FXCollections.unmodifiableObservableList(items);

    private ObjectProperty<IItem> selectedItem = new SimpleObjectProperty<IItem>(null);
    private SelectionHandler<IItem> selectionHandler;

    private ListChangeListener<SelectableNode<IItem>> selectionItemListener;

    private Notification.Notifier notifier;

    public UiRouter() {
        beanFactory = new BeanViewFactory();
        // Views and view models built by the factory are created through the application's
        // dependency injector rather than by plain constructors.
        beanFactory.setInstanceFactory((clazz, args) -> AppScope.getDI().getInstance(clazz, args));

        // Each pair from every IItemViewExtension registers its key class against its IItem value
        // class, so build can find a match for it.
        AppScope.pluginManager().getExtensions(IItemViewExtension.class).forEach((extension) -> {
            for (Pair<Class<?>, Class<? extends IItem>> pair : extension.getUIPairs()) {
                beanFactory.register(pair.getKey(), pair.getValue());
            }
        });

        selectionItemListener = new ListChangeListener<SelectableNode<IItem>>() {
            @Override
            public void onChanged(Change<? extends SelectableNode<IItem>> c) {
                // Only a selection of exactly one node sets the item; an empty selection, or two
                // or more selected nodes, resets selectedItem to null.
                if (c.getList().size() == 1) {
                    // a single item was selected
                    setSelectedItem(c.getList().get(0).getSelectableContent());
                } else {
                    setSelectedItem(null);
                }
            }
        };
    }

    /**
     * The handler is kept for disposeItem, and its selected-items list drives selectedItem through
     * the listener built in the constructor.
     */
    public void installSelectionHandler(SelectionHandler selectionHandler) {
        this.selectionHandler = selectionHandler;
        selectionHandler.getSelectedItems().addListener(selectionItemListener);
    }


    @SuppressWarnings("unchecked")
    public <I, M> I build(M object) throws AppException {
        try {
            // A null object fails with a NullPointerException, which is not wrapped; only factory
            // errors become AppException.
            Objects.requireNonNull(object);
            return beanFactory.<I, M>build(object);
        } catch (BeanViewFactoryException e) {
            throw new AppException(e.getMessage(), e);
        }
    }

    public void disposeItem(IItem item) {
        // An item whose navigation cell is selectable is deselected first, so the selection list
        // never holds a disposed item. This requires installSelectionHandler to have run.
        if (item.getNavCell() instanceof SelectableNode) {
            selectionHandler.deselectNode((SelectableNode) item.getNavCell());
        }
        item.dispose();
        items.remove(item);
    }

    public void setSelectedItem(IItem item) {
        selectedItem.setValue(item);
    }

    public IItem getSelectedItem() {
        return selectedItem.get();
    }

    public ObjectProperty<IItem> selectedItemProperty() {
        return selectedItem;
    }

    public ObservableList<IItem> getItems() {
        return unmodifiableItems;
    }

    public Stage getMainStage() {
        return mainStage;
    }

    public void setMainStage(Stage stage) {
        if (mainStage != null) throw new IllegalArgumentException("Stage can't be set twice");
        this.mainStage = stage;
        // Notifier popups are anchored to the stage's top-right corner, 20 px in and 60 px down,
        // and are not kept above other windows.
        Notification.Notifier.INSTANCE.setAlwaysOnTop(false);
        Notification.Notifier.setPopupLocation(stage, Pos.TOP_RIGHT);
        Notification.Notifier.setOffsetX(20.0);
        Notification.Notifier.setOffsetY(60.0);
        notifier = NotifierBuilder.create().styleSheet(
                UiRouter.this.getClass().getResource("/theme/light.css").toExternalForm()
        ).build();
    }

    public void showErrorDialog(String title, String text) {
    }

    public void runTaskDialog(String taskName, UIFeatureTask task, String successText) {
        JFXDialogLayout dialogLayout = new JFXDialogLayout();
        Text taskText = new Text(taskName);
        dialogLayout.setHeading(taskText);

        JFXProgressBar taskProgress = new JFXProgressBar();
        taskProgress.setSkin(new ProgressBarSkin(taskProgress));
        // The dialog is owned by the stage registered through setMainStage.
        JFXAlert alert = new JFXAlert((Stage) AppScope.get(UiRouter.class).getMainStage());
        JFXButton closeButton = new JFXButton("Close");
        closeButton.setDisable(true);
        closeButton.setOnAction((event) -> {
            alert.close();
        });
        dialogLayout.setActions(closeButton);
        alert.setContent(dialogLayout);
        // Overlay clicks and Escape cannot close the dialog, so the Close button, disabled until
        // the task ends, is the only way out.
        alert.setOverlayClose(false);
        alert.setHideOnEscape(false);
        taskProgress.setPrefWidth(300);
        dialogLayout.setBody(taskProgress);
        // The task is submitted only once the dialog is on screen. On success or failure the
        // progress bar is replaced by a message and Close is enabled.
        alert.setOnShown((event) -> {
            AppThread.getThread().runIntoTP(task);
            task.setOnSucceeded((taskEvent) -> {
                dialogLayout.setBody(new Text(successText));
                closeButton.setDisable(false);
            });
            task.setOnFailed((taskEvent) -> {
                // The cause's message is preferred over the exception's own, so a task that wraps
                // another exception shows the inner text.
                String msg = task.getException().getCause() != null ? task.getException().getCause().getMessage() : task.getException().getMessage();
                Text errorMessage = new Text("Error: " + msg);
                errorMessage.setStyle("-fx-fill: red;");
                dialogLayout.setBody(errorMessage);
                closeButton.setDisable(false);
            });
        });
        // showAndWait blocks the caller until Close is pressed.
        alert.showAndWait();
    }

    public void showExceptionDialog(String header, Throwable exceptionThrown) {
        DialogFactory.showMessageDialog(getMainStage(), "Application error", header);
    }

    public void showMessageDialog(String title, String text) {
        // notifier stays null until setMainStage has run.
        notifier.notifyError(title, text);
    }

    public Notification.Notifier getNotifier() {
        return notifier;
    }

    public void registerUIBean(Class<?> clazzModel, Class<?> clazzView) {
        beanFactory.register(clazzModel, clazzView);
    }

    private static UI_LAYOUT_CONFIG layout;

    public static final String UI_LAYOUT = "UI.ui.layout";
    private static final String SIMPLE_LAYOUT = "simple";
    private static final String DOCKABLE_LAYOUT = "dockable";
    public static final String DOCKABLE_TOOLS_ONLY_LAYOUT = "dockable-tools-only";

    static {
        // The layout value is compared without regard to case, and a missing or unknown value
        // falls back to SIMPLE; for example "Dockable" gives DOCKABLE and "grid" gives SIMPLE.
        String iLayout = AppScope.config().get(UI_LAYOUT, SIMPLE_LAYOUT);
        if (iLayout.equalsIgnoreCase(SIMPLE_LAYOUT)) layout = UI_LAYOUT_CONFIG.SIMPLE;
        else if (iLayout.equalsIgnoreCase(DOCKABLE_LAYOUT)) layout = UI_LAYOUT_CONFIG.DOCKABLE;
        else if (iLayout.equalsIgnoreCase(DOCKABLE_TOOLS_ONLY_LAYOUT))
            layout = UI_LAYOUT_CONFIG.DOCKABLE_TOOLS_ONLY;
        else {
            layout = UI_LAYOUT_CONFIG.SIMPLE;
        }
    }

    public static UI_LAYOUT_CONFIG getUiLayout() {
        return layout;
    }

    /**
     * True only for the full dockable layout, not for the tools-only variant.
     */
    public static boolean isFullDockable() {
        return layout == UI_LAYOUT_CONFIG.DOCKABLE;
    }

    public enum UI_LAYOUT_CONFIG {
        SIMPLE,
        DOCKABLE,
        DOCKABLE_TOOLS_ONLY
    }

}
