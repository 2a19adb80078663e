/*
 * Abstract time chart built on A2DChart with a TimePane as its 2D pane; getTimePane returns that
 * pane, and refreshing and probe scaling are left to subclasses.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.A2DChart;
import com.peldevan.fx.charts.AAxis;
import com.peldevan.fx.charts.timeline.probes.Probe;

public abstract class ATimeChart extends A2DChart<TimePane> implements ITimeChart {

    public ATimeChart(TimePane timeLine, AAxis... axises) {
        super(timeLine,axises);
    }

    public TimePane getTimePane() {
        return get2DPane();
    }

    @Override
    abstract public void refreshAll();

    @Override
    abstract public void scaleProbeToVisible(Probe probe);

}
