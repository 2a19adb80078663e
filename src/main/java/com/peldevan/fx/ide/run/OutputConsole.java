/*
 * JavaFX panel that shows the output of a run in a terminal list, with a toolbar to clear it, copy
 * it and lock scrolling. The constructor loads OutputConsole.fxml with this object as controller;
 * the loader then injects the @FXML fields and calls initialize(), which creates the terminal and
 * sets up its bindings. A run is driven from outside: setRunning clears old output and turns the
 * title red, createRunningContent hands out the terminal's output and error sinks, and stopRunning
 * turns the title back to black.
 */
package com.peldevan.fx.ide.run;

import com.peldevan.fx.console.TerminalList;
import com.peldevan.fx.ide.Preferences;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class OutputConsole extends VBox
{
    @FXML
    private ResourceBundle resources;

    @FXML
    private HBox toolBar;

    @FXML
    private Label selectedTitle;

    @FXML
    private ChoiceBox<?> executeBox;

    @FXML
    private Button rerunBtn;

    @FXML
    private Button clearBtn;

    @FXML
    private Button terminateBtn;

    @FXML
    private Button copyBtn;

    @FXML
    private ToggleButton lockBtn;

    @FXML
    private StackPane outputPane;

    /**
     * Created in initialize(), once outputPane has been injected.
     */
    private TerminalList terminal;
    /**
     * Read during initialize() to bind the terminal font size.
     */
    private Supplier<Preferences> prefSupplier;

    private ObservableList<String> executeList;
    /**
     * Backs canRunProperty(); it is set to true in initialize() and not changed elsewhere in this
     * class.
     */
    private ReadOnlyBooleanWrapper canRun;

    /* ********************************************************************** */
    // Constructors
    /* ********************************************************************** */

    /**
     * Creates a new instance of the <code>OutputConsole</code> class.
     * 
     * @param prefs the preferences
     */
    public OutputConsole(Supplier<Preferences> prefs)
    {
        // This must be assigned before load(), because load() calls initialize(), which reads the
        // preferences through this supplier.
        prefSupplier = prefs;

        // A failure to load the layout is rethrown unchecked, so construction fails instead of
        // producing an empty panel.
        try
        {
            FXMLLoader loader = new FXMLLoader(OutputConsole.class.getResource("OutputConsole.fxml"));
            loader.setController(this);

                // Text keys in the FXML resolve against this bundle, which is also injected into
                // the resources field.
                loader.setResources( ResourceBundle.getBundle("com.peldevan.fx.ide.ScriptIDE_i18n"));
  
            // load() returns the FXML root, which becomes a child of this VBox.
            this.getChildren().add(loader.load());
        }
        catch (IOException e) { throw new RuntimeException(e); }
    }

    @FXML
    void initialize() {
        // These checks run only when assertions are enabled; otherwise a missing field fails at
        // its first use below.
        assert toolBar != null : "fx:id=\"toolBar\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert selectedTitle != null : "fx:id=\"selectedTitle\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert executeBox != null : "fx:id=\"executeBox\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert rerunBtn != null : "fx:id=\"rerunBtn\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert clearBtn != null : "fx:id=\"clearBtn\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert terminateBtn != null : "fx:id=\"terminateBtn\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert copyBtn != null : "fx:id=\"copyBtn\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert lockBtn != null : "fx:id=\"lockBtn\" was not injected: check your FXML file 'OutputConsole.fxml'.";
        assert outputPane != null : "fx:id=\"outputPane\" was not injected: check your FXML file 'OutputConsole.fxml'.";

        terminal = new TerminalList();
        outputPane.getChildren().addAll(terminal.getNode());

        canRun = new ReadOnlyBooleanWrapper(true);

        // While the lock toggle is selected the terminal follows new output to the end; because
        // the property is bound, it can't also be set directly.
        terminal.scrollToEndProperty().bind(lockBtn.selectedProperty());
        // The text size follows the IDE's Terminal "Font size" setting.
        terminal.getNode().styleProperty().bind(Bindings.format("-fx-font-size: %dpx;", prefSupplier.get().terminalFontSizePropertyProperty()));
    }

    public ReadOnlyBooleanProperty canRunProperty() { return canRun.getReadOnlyProperty(); }

    @FXML
    void clear(ActionEvent event)
    {
        // Removes all output shown so far.
        terminal.clean();
    }

    @FXML
    void copyToClipboard(ActionEvent event)
    {
        // The whole terminal text is copied, replacing whatever the system clipboard held.
        String text = terminal.getTextContent();

        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(text);

        clipboard.setContent(content);
    }

    @FXML
    void reRun(ActionEvent event)
    {

    }

    @FXML
    void terminale(ActionEvent event)
    {
        //TODO
    }

    public RunningContent createRunningContent()
    {
        // The method references write into this console's terminal, standard output through out
        // and errors through error.
        return new RunningContent(terminal::out, terminal::error);
    }

    public void setRunning(String name)
    {
        // Output from the previous run is cleared before the new title is shown.
        terminal.clean();

        selectedTitle.setText(name);
        // The red title marks a run in progress until stopRunning() is called.
        selectedTitle.setStyle("-fx-text-fill: red");
    }

    public void stopRunning()
    {
        // Only the title colour is reset; the title text and the output stay.
        selectedTitle.setStyle("-fx-text-fill: black");
    }
}
