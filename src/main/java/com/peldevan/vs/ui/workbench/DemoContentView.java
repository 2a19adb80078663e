/*
 * FXML controller whose initialize hook is empty and does nothing.
 */
package com.peldevan.vs.ui.workbench;

import javafx.fxml.FXML;

public class DemoContentView  {
	
    @FXML void initialize() { 

    }


}
