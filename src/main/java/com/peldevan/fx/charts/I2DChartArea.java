package com.peldevan.fx.charts;

import javafx.beans.property.DoubleProperty;

/**
 * Interface common to all two dimensional charts.
 * Must be implemented for all charts drawing onto canvas 
 */
public interface I2DChartArea extends IChartArea {
	
	   /** Returns the zero reference state of the chart.
	    * If {@code true} one axis should be drawn on {@code y == 0}.
	    */
	   boolean isReferenceZero();
	   
	   /** Sets the zero reference state of the chart.
	    * @param zeroReference if {@code true} the {@code y == 0} value is fixed
	    */
	   void setReferenceZero(boolean zeroReference);		   
	   
	   /**
	    * Set the lower bound of the horizontal X axis.
	    * All graphical elements (series) should update its length/range
	    * due to possible changes in chart horizontal size.
	    */
	   void setLowerBoundX(double value);
	   
	   /**
	    * Returns the lower bound on the X axis.
	    */
	   double getLowerBoundX();
	   
	   /**
	    * Returns upper bound on the X axis.
	    */
	   double getUpperBoundX();
	   
	  /**
	   * Set the upper bound of the horizontal X axis
	   */
	   void setUpperBoundX(double value);
	   	   
	   /**
	    * Returns property for horizontal axis range
	    */
		DoubleProperty upperBoundXProperty();
		
	   /**
	    * Set the lower bound of the vertical Y axis
	    */
	   void setLowerBoundY(double value);
	   
	   /**
	    * Returns the lower bound on the Y axis.
	    */
	   double getLowerBoundY();
	   
	   /**
	    * Returns upper bound on the Y axis.
	    */
	   double getUpperBoundY();
		
	   /**
	    * Set the upper bound of the vertical Y axis
	    */
	   void setUpperBoundY(double value);

}
