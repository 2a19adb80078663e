/*
 * Dialog content that reports an uncaught error. The heading names the thread and the message, a
 * collapsed section holds the full stack trace, and a single OK button is left for the caller to
 * wire up.
 */
package com.peldevan.appfx.dialog;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXTextArea;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;

public class DialogExceptionLayout extends JFXDialogLayout {
    private Thread thread;
    private Throwable throwable;
    private JFXButton closeButton;

    public DialogExceptionLayout(Thread t, Throwable e) {
        thread = t;
        throwable = e;
        init();
    }

    private void init() {
        getStylesheets().add(
                DialogExceptionLayout.class.getResource("dialog.css")
                        .toExternalForm());
        // When the throwable has no message, its simple class name is shown instead, so this line
        // never reads "null".
        String exceptionText = String.format("Thread: %s\nError message: %s", thread.getName()
                ,throwable.getMessage()!=null?throwable.getMessage():throwable.getClass().getSimpleName());
        setHeading(new Label("Unexpected Application Error.\n"+exceptionText));

        // printStackTrace writes into the in-memory writer, which gives the trace, causes
        // included, as one string.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        String stackTraceText = stringWriter.toString();

        JFXTextArea text=new JFXTextArea(stackTraceText);
        text.setMinWidth(500);
        text.setPrefWidth(500);
        text.setEditable(false);
        text.setWrapText(true);
        // The trace sits in an accordion pane, so it stays hidden until the user expands it.
        Accordion acc=new Accordion(new TitledPane("More details:",text));
        setBody(acc);

        closeButton = new JFXButton("OK");
        closeButton.getStyleClass().add("dialog-accept");
        setActions(closeButton);
    }

    /**
     * Replaces any handler set earlier; the button exists once the constructor has run, because
     * init creates it.
     */
    public void setOnOKAction(EventHandler<ActionEvent> event) {
        closeButton.setOnAction(event);
    }
}
