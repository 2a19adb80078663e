/*
 * Abstract JavaFX Region that holds the shared state of a chart axis: a min/max value range, a
 * zero position, seven paint settings and four visibility flags. Each value sits in a plain field
 * or a static default until its property accessor is first called; from then on the getters read
 * only the lazily built property. Property changes call back into the subclass: the range
 * properties call resize() and the paint and visibility properties call redraw(). A nested static
 * holder builds the CssMetaData list, so stylesheets can set the paints and flags through the
 * "axis" style class.
 */
package com.peldevan.fx.charts;

import com.peldevan.fx.charts.tools.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.WritableValue;
import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.css.StyleableBooleanProperty;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.converter.BooleanConverter;
import javafx.css.converter.PaintConverter;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Subclasses supply getValueFromMouse, resize and redraw; everything else here is storage and
 * notification. Once xxxProperty() has been called, xxxProperty() and the getter must agree, so
 * new code should read through the getter rather than the backing field.
 */
@DefaultProperty("children")
public abstract class AAxis extends Region implements IAxis {
	//<editor-fold defaultstate="collapsed" desc="Variables">
	private double _minValue;
	/**
	 * Until minValueProperty() or maxValueProperty() is called, the range lives in _minValue and
	 * _maxValue. Both start at 0, so a new axis spans 0..0 until a setter widens it.
	 */
	private DoubleProperty minValue;
	private double _maxValue;
	private DoubleProperty maxValue;
	/**
	 * Stays 0 until setZeroPosition runs. Nothing in this class computes it.
	 */
	private double _zeroPosition = 0;
	private DoubleProperty zeroPosition;


	/**
	 * Each DEFAULT_ constant has three uses: the value the getter returns before the property
	 * exists, the property's initial value, and the default given to the matching CssMetaData.
	 */
	private static Color DEFAULT_AXIS_BACKGROUND_COLOR = Color.TRANSPARENT;
	private ObjectProperty<Paint> axisBackgroundColor;

	private static Color DEFAULT_AXIS_COLOR = Color.BLACK;
	private ObjectProperty<Paint> axisColor;

	private static Color DEFAULT_TICK_LABEL_COLOR = Color.BLACK;
	private ObjectProperty<Paint> tickLabelColor;

	private static Color DEFAULT_MINOR_TICK_COLOR = Color.BLACK;
	private ObjectProperty<Paint> minorTickMarkColor;

	private static Color DEFAULT_MEDIUM_TICK_COLOR = Color.BLACK;
	private ObjectProperty<Paint> mediumTickMarkColor;

	private static Color DEFAULT_MAJOR_TICK_COLOR = Color.BLACK;
	private ObjectProperty<Paint> majorTickMarkColor;

	private static Color DEFAULT_ZERO_COLOR = Color.BLACK;
	private ObjectProperty<Paint> zeroColor;

	/**
	 * Plain fields with no property behind them, so changing either one notifies nothing and
	 * triggers neither resize nor redraw.
	 */
	private double _minorTickSpace = 1;
	private double _majorTickSpace = 10;

	/**
	 * Major marks and tick labels start visible; medium and minor marks start hidden.
	 */
	private static boolean DEFAULT_MAJOR_MARK_VISIBLE = true;
	private BooleanProperty majorTickMarksVisible;
	private static boolean DEFAULT_MEDIUM_MARK_VISIBLE = false;
	private BooleanProperty mediumTickMarksVisible;
	private static boolean DEFAULT_MINOR_MARK_VISIBLE = false;
	private BooleanProperty minorTickMarksVisible;


	private static boolean DEFAULT_TICK_LABEL_VISIBLE = true;
	private BooleanProperty tickLabelsVisible;
	//</editor-fold>

	/**
	 * Sets the Style Class for css markup
	 */
	public AAxis() {
		// Stylesheets reach the -axis-color, -major-tick-visible and similar properties below
		// through this "axis" class selector.
		getStyleClass().addAll("axis");
	}

	@Override
	public double getMinValue() {
		// After the property exists, _minValue is never updated or read again, so the property is
		// the only source of the value.
		return (null == this.minValue ? this._minValue : this.minValue.get());
	}

	public void setMinValue(final double value) {
		// Field path: nothing is observed yet, so the range order is kept by hand here and not by
		// an invalidation listener.
		if (null == this.minValue) {
			// Raising the maximum first means the upper bound handed to Helper.clamp below is at
			// least value. Example: min 0, max 10, setMinValue(15) sets max to 15, then clamps 15
			// between -Double.MAX_VALUE and 15, which gives min 15, max 15.
			if (value > this.getMaxValue()) {
				this.setMaxValue(value);
			}
			this._minValue = Helper.clamp(-Double.MAX_VALUE, this.getMaxValue(), value);
		} else {
			// Property path: no clamp is applied here. The invalidated() override raises the
			// maximum when needed.
			this.minValue.set(value);
		}
	}

	public DoubleProperty minValueProperty() {
		if (null == this.minValue) {
			// The property starts from the current backing value, so a value set earlier through
			// the field path carries over when a binding or listener first asks for the property.
			this.minValue = new DoublePropertyBase(this._minValue) {
				@Override
				protected void invalidated() {
					// This keeps min <= max by pushing the maximum up, through its own field or
					// property path. Only resize() runs here; a redraw from this change depends on
					// the max property firing or on the subclass's resize().
					if (this.getValue() > getMaxValue()) {
						setMaxValue(this.getValue());
					}
					resize();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "minValue";
				}
			};
		}
		return this.minValue;
	}

	@Override
	public double getMaxValue() {
		return (null == this.maxValue ? this._maxValue : this.maxValue.get());
	}

	public void setMaxValue(final double value) {
		if (null == this.maxValue) {
			// Mirror of setMinValue: the minimum is lowered first. Example: min 5, max 10,
			// setMaxValue(2) sets min to 2 (2 is not above 10, so no recursion back), then max is
			// clamped between 2 and Double.MAX_VALUE, giving 2..2.
			if (value < this.getMinValue()) {
				this.setMinValue(value);
			}
			// The current minimum is the lower bound, so the stored maximum is never below it on
			// this path.
			this._maxValue = Helper.clamp(this.getMinValue(), Double.MAX_VALUE, value);
		} else {
			this.maxValue.set(value);
		}
	}

	public DoubleProperty maxValueProperty() {
		if (null == this.maxValue) {
			this.maxValue = new DoublePropertyBase(this._maxValue) {
				@Override
				protected void invalidated() {
					// Lowers the minimum when the new maximum falls below it, then both resize()
					// and redraw() run, unlike the min property, which calls only resize().
					if (this.get() < getMinValue()) {
						setMinValue(this.get());
					}
					resize();
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "maxValue";
				}
			};
		}
		return this.maxValue;
	}

	@Override
	public double getZeroPosition() {
		return (null == this.zeroPosition ? this._zeroPosition : this.zeroPosition.get());
	}

	/**
	 * Protected, so only subclasses and the package can move the zero position. Callers outside
	 * can only observe it.
	 */
	protected void setZeroPosition(final double value) {
		if (null == this.zeroPosition) {
			this._zeroPosition = value;
		} else {
			this.zeroPosition.set(value);
		}
	}

	/**
	 * The declared type is read-only, but the object is a DoublePropertyBase. It has no
	 * invalidated() override, so a change triggers no resize or redraw.
	 */
	public ReadOnlyDoubleProperty zeroPositionProperty() {
		if (null == this.zeroPosition) {
			this.zeroPosition = new DoublePropertyBase(this._zeroPosition) {
				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "zeroPosition";
				}
			};
		}
		return this.zeroPosition;
	}

	/**
	 * Returns the default without creating the property. Once created, a value that is not a Color
	 * yields the default, since the property, and CSS, accept any Paint. The other Color getters
	 * below follow the same rule.
	 */
	public Color getAxisBackgroundColor() {
		return (null == this.axisBackgroundColor ? DEFAULT_AXIS_BACKGROUND_COLOR : toColor(this.axisBackgroundColorProperty().get(), DEFAULT_AXIS_BACKGROUND_COLOR));
	}

	private static Color toColor(final Paint paint, final Color fallback) {
		// null passes through unchanged (the cast of null is allowed), a Color is returned as is,
		// and any other Paint, for example a LinearGradient set from CSS, yields fallback.
		return (null == paint || paint instanceof Color) ? (Color) paint : fallback;
	}

	public void setAxisBackgroundColor(final Color color) {
		// The setter accepts only Color, but the property itself, bindings and CSS can still store
		// any Paint. The getter narrows it again via toColor.
		this.axisBackgroundColorProperty().set(color);
	}

	public ObjectProperty<Paint> axisBackgroundColorProperty() {
		if (null == this.axisBackgroundColor) {
			// The first call, from code or from the CSS engine through getStyleableProperty,
			// creates the property, seeded with the default and not with any earlier value.
			this.axisBackgroundColor = new StyleableObjectProperty<Paint>(DEFAULT_AXIS_BACKGROUND_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_AXIS_BACKGROUND_COLOR_PAINT;
				}

				@Override
				protected void invalidated() {
					// Every change, whether from code, binding or stylesheet, triggers a full
					// redraw of the subclass.
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "axisBackgroundColor";
				}
			};
		}
		return this.axisBackgroundColor;
	}

	public Paint getAxisColor() {
		// Unlike the other paint getters, this returns the stored Paint without narrowing it to
		// Color, so a gradient set through CSS is returned as the gradient.
		return (null == this.axisColor ? DEFAULT_AXIS_COLOR : this.axisColorProperty().get());
	}

	public void setAxisColor(final Color color) {
		// setValue and set are equivalent here; the Color is stored as a Paint and invalidated()
		// calls redraw().
		this.axisColorProperty().setValue(color);
	}

	/**
	 * Final, unlike the other property accessors, so subclasses cannot replace the axis colour
	 * property.
	 */
	public final ObjectProperty<Paint> axisColorProperty() {
		if (null == this.axisColor) {
			this.axisColor = new StyleableObjectProperty<Paint>(DEFAULT_AXIS_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_AXIS_COLOR_PAINT;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "axisColor";
				}
			};
		}
		return this.axisColor;
	}

	public Color getTickLabelColor() {
		return (null == this.tickLabelColor ? DEFAULT_TICK_LABEL_COLOR : toColor(this.tickLabelColorProperty().get(), DEFAULT_TICK_LABEL_COLOR));
	}

	public void setTickLabelColor(final Color color) {
		this.tickLabelColorProperty().set(color);
	}

	public ObjectProperty<Paint> tickLabelColorProperty() {
		if (null == this.tickLabelColor) {
			this.tickLabelColor = new StyleableObjectProperty<Paint>(DEFAULT_TICK_LABEL_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_AXIS_TICK_LABEL_PAINT;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "tickLabelColor";
				}
			};
		}
		return this.tickLabelColor;
	}

	public Color getMinorTickMarkColor() {
		return (null == this.minorTickMarkColor ? DEFAULT_MINOR_TICK_COLOR : toColor(this.minorTickMarkColorProperty().get(), DEFAULT_MINOR_TICK_COLOR));
	}

	public void setMinorTickMarkColor(final Color color) {
		this.minorTickMarkColorProperty().set(color);
	}

	public ObjectProperty<Paint> minorTickMarkColorProperty() {
		if (null == this.minorTickMarkColor) {
			this.minorTickMarkColor = new StyleableObjectProperty<Paint>(DEFAULT_MINOR_TICK_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_MINOR_TICK_COLOR;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "minorTickMarkColor";
				}
			};
		}
		return this.minorTickMarkColor;
	}

	public Color getMediumTickMarkColor() {
		return (null == this.mediumTickMarkColor ? DEFAULT_MEDIUM_TICK_COLOR : toColor(this.mediumTickMarkColorProperty().get(), DEFAULT_MEDIUM_TICK_COLOR));
	}

	public void setMediumTickMarkColor(final Color color) {
		this.mediumTickMarkColorProperty().set(color);
	}

	public ObjectProperty<Paint> mediumTickMarkColorProperty() {
		if (null == this.mediumTickMarkColor) {
			this.mediumTickMarkColor = new StyleableObjectProperty<Paint>(DEFAULT_MEDIUM_TICK_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_MEDIUM_TICK_COLOR;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "mediumTickMarkColor";
				}
			};
		}
		return this.mediumTickMarkColor;
	}

	public Color getMajorTickMarkColor() {
		return (null == this.majorTickMarkColor ? DEFAULT_MAJOR_TICK_COLOR : toColor(this.majorTickMarkColorProperty().get(), DEFAULT_MAJOR_TICK_COLOR));
	}

	public void setMajorTickMarkColor(final Color color) {
		this.majorTickMarkColorProperty().set(color);
	}

	public ObjectProperty<Paint> majorTickMarkColorProperty() {
		if (null == this.majorTickMarkColor) {
			this.majorTickMarkColor = new StyleableObjectProperty<Paint>(DEFAULT_MAJOR_TICK_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_MAJOR_TICK_COLOR;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "majorTickMarkColor";
				}
			};
		}
		return this.majorTickMarkColor;
	}

	public Color getZeroColor() {
		return (null == this.zeroColor ? DEFAULT_ZERO_COLOR : toColor(this.zeroColorProperty().get(), DEFAULT_ZERO_COLOR));
	}

	public void setZeroColor(final Color color) {
		this.zeroColorProperty().set(color);
	}

	public ObjectProperty<Paint> zeroColorProperty() {
		if (null == this.zeroColor) {
			this.zeroColor = new StyleableObjectProperty<Paint>(DEFAULT_ZERO_COLOR) {
				@Override
				public CssMetaData<AAxis, Paint> getCssMetaData() {
					return StyleableProperties.CSS_ZERO_COLOR;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "zeroColor";
				}
			};
		}
		return this.zeroColor;
	}

	public double getMajorTickSpace() {
		// The subclass's drawing code is expected to read these on its next redraw; nothing here
		// validates them, so zero or negative values are stored as given.
		return this._majorTickSpace;
	}

	public void setMajorTickSpace(final double value) {
		this._majorTickSpace = value;
	}

	public double getMinorTickSpace() {
		return this._minorTickSpace;
	}

	public void setMinorTickSpace(final double value) {
		this._minorTickSpace = value;
	}

	public boolean getMajorTickMarksVisible() {
		// Before the property exists, this returns the static default without creating the
		// property, so reading it has no side effects.
		return (null == this.majorTickMarksVisible ? DEFAULT_MAJOR_MARK_VISIBLE : this.majorTickMarksVisibleProperty().get());
	}

	public void setMajorTickMarksVisible(final boolean visible) {
		this.majorTickMarksVisibleProperty().set(visible);
	}

	public BooleanProperty majorTickMarksVisibleProperty() {
		if (null == this.majorTickMarksVisible) {
			// StyleableBooleanProperty lets the -major-tick-visible CSS value flow in.
			// invalidated() redraws on each change.
			this.majorTickMarksVisible = new StyleableBooleanProperty(DEFAULT_MAJOR_MARK_VISIBLE) {
				@Override
				public CssMetaData<AAxis, Boolean> getCssMetaData() {
					return StyleableProperties.CSS_MAJOR_MARK_VISIBLE;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "majorTickMarksVisible";
				}
			};
		}
		return this.majorTickMarksVisible;
	}

	public boolean getMediumTickMarksVisible() {
		return (null == this.mediumTickMarksVisible ? DEFAULT_MEDIUM_MARK_VISIBLE : this.mediumTickMarksVisibleProperty().get());
	}

	public void setMediumTickMarksVisible(final boolean visible) {
		this.mediumTickMarksVisibleProperty().set(visible);
	}

	public BooleanProperty mediumTickMarksVisibleProperty() {
		if (null == this.mediumTickMarksVisible) {
			this.mediumTickMarksVisible = new StyleableBooleanProperty(DEFAULT_MEDIUM_MARK_VISIBLE) {
				@Override
				public CssMetaData<AAxis, Boolean> getCssMetaData() {
					return StyleableProperties.CSS_MEDIUM_MARK_VISIBLE;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "mediumTickMarksVisible";
				}
			};
		}
		return this.mediumTickMarksVisible;
	}

	public boolean getMinorTickMarksVisible() {
		return (null == this.minorTickMarksVisible ? DEFAULT_MINOR_MARK_VISIBLE : this.minorTickMarksVisibleProperty().get());
	}

	public void setMinorTickMarksVisible(final boolean visible) {
		this.minorTickMarksVisibleProperty().set(visible);
	}

	public BooleanProperty minorTickMarksVisibleProperty() {
		if (null == this.minorTickMarksVisible) {
			this.minorTickMarksVisible = new StyleableBooleanProperty(DEFAULT_MINOR_MARK_VISIBLE) {
				@Override
				public CssMetaData<AAxis, Boolean> getCssMetaData() {
					return StyleableProperties.CSS_MINOR_MARK_VISIBLE;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "minorTickMarksVisible";
				}
			};
		}
		return this.minorTickMarksVisible;
	}

	public boolean getTickLabelsVisible() {
		return (null == this.tickLabelsVisible ? DEFAULT_TICK_LABEL_VISIBLE : this.tickLabelsVisibleProperty().get());
	}

	public void setTickLabelsVisible(final boolean visible) {
		this.tickLabelsVisibleProperty().set(visible);
	}

	public BooleanProperty tickLabelsVisibleProperty() {
		if (null == this.tickLabelsVisible) {
			this.tickLabelsVisible = new StyleableBooleanProperty(DEFAULT_TICK_LABEL_VISIBLE) {
				@Override
				public CssMetaData<AAxis, Boolean> getCssMetaData() {
					return StyleableProperties.CSS_TICK_LABEL_VISIBLE;
				}

				@Override
				protected void invalidated() {
					redraw();
				}

				@Override
				public Object getBean() {
					return AAxis.this;
				}

				@Override
				public String getName() {
					return "tickLabelsVisible";
				}
			};
		}
		return this.tickLabelsVisible;
	}

	public void setTickMarkColor(final Color color) {
		// Each of the three setters can fire its own invalidation, so one call may run redraw() up
		// to three times, once per colour that actually changes.
		this.setMinorTickMarkColor(color);
		this.setMediumTickMarkColor(color);
		this.setMajorTickMarkColor(color);
	}

	/**
	 * Abstract hook with no caller in this class; each subclass defines the mapping from a
	 * position to an axis value.
	 */
	public abstract double getValueFromMouse(double position);

	/**
	 * Called from the min and max property listeners after a range change, but not from the
	 * field-path setters.
	 */
	protected abstract void resize();

	/**
	 * Called from the invalidation of every styleable property and of the max property.
	 * Implementations must tolerate many calls in a row, as setTickMarkColor shows.
	 */
	protected abstract void redraw();


	/**
	 * ****************************************************************************
	 * *                                                                            *
	 * * Stylesheet Handling                                                         *
	 * *                                                                            *
	 * ***************************************************************************
	 */

	/**
	 * Lazy holder for the CSS metadata of the axis.
	 */
	private static class StyleableProperties {
		/**
		 * Kept in a nested static class so the metadata is built only when CSS or
		 * getClassCssMetaData first needs it. The DEFAULT_ constants are initialised before this
		 * holder is touched.
		 */
		private static final CssMetaData<AAxis, Paint> CSS_AXIS_COLOR_PAINT = new CssMetaData<AAxis, Paint>("-axis-color", PaintConverter.getInstance(),
		DEFAULT_AXIS_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				// CSS may style the value when the property is not yet created or not bound. A
				// bound property keeps its binding, and the stylesheet value is skipped.
				return gauge.axisColor == null || !gauge.axisColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				// The declared return type is ObjectProperty, but the object built in
				// axisColorProperty() is a StyleableObjectProperty. The cast through WritableValue
				// is needed to reach the StyleableProperty view, and calling it creates the
				// property if needed.
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.axisColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				// toColor is needed only here, because getAxisColor returns a Paint while
				// getInitialValue is declared to return a Color. A non-Color paint falls back to
				// black.
				return toColor(gauge.getAxisColor(), DEFAULT_AXIS_COLOR);
			}
		};

		private static final CssMetaData<AAxis, Paint> CSS_AXIS_BACKGROUND_COLOR_PAINT = new CssMetaData<AAxis, Paint>("-axis-background-color",
		PaintConverter.getInstance(), DEFAULT_AXIS_BACKGROUND_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.axisBackgroundColor == null || !gauge.axisBackgroundColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.axisBackgroundColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				// The other colour getters already narrow through toColor, so this cast receives
				// either a Color or null.
				return (Color) gauge.getAxisBackgroundColor();
			}
		};

		private static final CssMetaData<AAxis, Paint> CSS_AXIS_TICK_LABEL_PAINT = new CssMetaData<AAxis, Paint>("-tick-label-color",
		PaintConverter.getInstance(), DEFAULT_TICK_LABEL_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.tickLabelColor == null || !gauge.tickLabelColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.tickLabelColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				return (Color) gauge.getTickLabelColor();
			}
		};

		private static final CssMetaData<AAxis, Paint> CSS_MINOR_TICK_COLOR = new CssMetaData<AAxis, Paint>("-minor-tick-color", PaintConverter.getInstance(),
		DEFAULT_MINOR_TICK_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.minorTickMarkColor == null || !gauge.minorTickMarkColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.minorTickMarkColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				return (Color) gauge.getMinorTickMarkColor();
			}
		};

		private static final CssMetaData<AAxis, Paint> CSS_MEDIUM_TICK_COLOR = new CssMetaData<AAxis, Paint>("-medium-tick-color",
		PaintConverter.getInstance(), DEFAULT_MEDIUM_TICK_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.mediumTickMarkColor == null || !gauge.mediumTickMarkColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.mediumTickMarkColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				return (Color) gauge.getMediumTickMarkColor();
			}
		};

		private static final CssMetaData<AAxis, Paint> CSS_MAJOR_TICK_COLOR = new CssMetaData<AAxis, Paint>("-major-tick-color", PaintConverter.getInstance(),
		DEFAULT_MAJOR_TICK_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.majorTickMarkColor == null || !gauge.majorTickMarkColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.majorTickMarkColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				return (Color) gauge.getMajorTickMarkColor();
			}
		};

		private static final CssMetaData<AAxis, Paint> CSS_ZERO_COLOR = new CssMetaData<AAxis, Paint>("-zero-color", PaintConverter.getInstance(),
		DEFAULT_ZERO_COLOR) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.zeroColor == null || !gauge.zeroColor.isBound();
			}

			@Override
			public StyleableProperty<Paint> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Paint>) (WritableValue<Paint>) gauge.zeroColorProperty();
			}

			@Override
			public Color getInitialValue(final AAxis gauge) {
				return (Color) gauge.getZeroColor();
			}
		};

		/**
		 * The four visibility entries follow the same pattern with BooleanConverter: settable
		 * unless bound, lazily creating the property, with the current getter value as the initial
		 * value.
		 */
		private static final CssMetaData<AAxis, Boolean> CSS_MAJOR_MARK_VISIBLE = new CssMetaData<AAxis, Boolean>("-major-tick-visible",
		BooleanConverter.getInstance(), DEFAULT_MAJOR_MARK_VISIBLE) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.majorTickMarksVisible == null || !gauge.majorTickMarksVisible.isBound();
			}

			@Override
			public StyleableProperty<Boolean> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Boolean>) (WritableValue<Boolean>) gauge.majorTickMarksVisibleProperty();
			}

			@Override
			public Boolean getInitialValue(final AAxis gauge) {
				return gauge.getMajorTickMarksVisible();
			}
		};

		private static final CssMetaData<AAxis, Boolean> CSS_MEDIUM_MARK_VISIBLE = new CssMetaData<AAxis, Boolean>("-medium-tick-visible",
		BooleanConverter.getInstance(), DEFAULT_MEDIUM_MARK_VISIBLE) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.mediumTickMarksVisible == null || !gauge.mediumTickMarksVisible.isBound();
			}

			@Override
			public StyleableProperty<Boolean> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Boolean>) (WritableValue<Boolean>) gauge.mediumTickMarksVisibleProperty();
			}

			@Override
			public Boolean getInitialValue(final AAxis gauge) {
				return gauge.getMediumTickMarksVisible();
			}
		};

		private static final CssMetaData<AAxis, Boolean> CSS_MINOR_MARK_VISIBLE = new CssMetaData<AAxis, Boolean>("-minor-tick-visible",
		BooleanConverter.getInstance(), DEFAULT_MINOR_MARK_VISIBLE) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.minorTickMarksVisible == null || !gauge.minorTickMarksVisible.isBound();
			}

			@Override
			public StyleableProperty<Boolean> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Boolean>) (WritableValue<Boolean>) gauge.minorTickMarksVisibleProperty();
			}

			@Override
			public Boolean getInitialValue(final AAxis gauge) {
				return gauge.getMinorTickMarksVisible();
			}
		};

		private static final CssMetaData<AAxis, Boolean> CSS_TICK_LABEL_VISIBLE = new CssMetaData<AAxis, Boolean>("-tick-labels-visible",
		BooleanConverter.getInstance(), DEFAULT_TICK_LABEL_VISIBLE) {
			@Override
			public boolean isSettable(final AAxis gauge) {
				return gauge.tickLabelsVisible == null || !gauge.tickLabelsVisible.isBound();
			}

			@Override
			public StyleableProperty<Boolean> getStyleableProperty(final AAxis gauge) {
				return (StyleableProperty<Boolean>) (WritableValue<Boolean>) gauge.tickLabelsVisibleProperty();
			}

			@Override
			public Boolean getInitialValue(final AAxis gauge) {
				return gauge.getTickLabelsVisible();
			}
		};


		private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;
		static {
			// The list starts with Region's own metadata so inherited properties such as
			// -fx-background-color keep working, then adds the eleven axis entries: seven paints
			// and four flags.
			final List<CssMetaData<? extends Styleable, ?>> styleables =
			new ArrayList<>(Region.getClassCssMetaData());
			Collections.addAll(styleables,
			CSS_AXIS_BACKGROUND_COLOR_PAINT,
			CSS_AXIS_COLOR_PAINT,
			CSS_AXIS_TICK_LABEL_PAINT,
			CSS_MINOR_TICK_COLOR,
			CSS_MEDIUM_TICK_COLOR,
			CSS_MAJOR_TICK_COLOR,
			CSS_ZERO_COLOR,
			CSS_MAJOR_MARK_VISIBLE,
			CSS_MEDIUM_MARK_VISIBLE,
			CSS_MINOR_MARK_VISIBLE,
			CSS_TICK_LABEL_VISIBLE
			);
			// Shared by every instance and every caller, so it is wrapped unmodifiable to stop one
			// caller's change from affecting all axes.
			STYLEABLES = Collections.unmodifiableList(styleables);
		}
	}


	public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
		// Subclasses that add their own styleable properties have to provide their own static list
		// and getCssMetaData override, or the CSS engine will not see the new properties.
		return StyleableProperties.STYLEABLES;
	}

	@Override
	public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
		// Returns the same shared static list for every instance, so per-instance metadata is not
		// possible through this method.
		return getClassCssMetaData();
	}
}
