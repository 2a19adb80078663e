package com.peldevan.fx.charts.font;

import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * Fonts of the charts. Without the Lato font installed JavaFX falls back to the system font.
 */
public class Fonts {

	private Fonts() {
	}

	public static Font latoLight(final double SIZE) {
		return Font.font("Lato", FontWeight.LIGHT, SIZE);
	}
}
