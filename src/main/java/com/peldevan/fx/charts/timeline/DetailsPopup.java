/*
 * Hover popup that lists, for one timestamp, the value of each visible probe in the pane's group.
 * showChartDescrpition formats the timestamp into the header and filters the timeline's probes. It
 * rebuilds the row list when the count differs, then fills each row in probe order with name,
 * value with unit, and stroke colour. The popup starts hidden; its owner shows, hides and places
 * it.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.timeline.probes.Probe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;

public class DetailsPopup extends VBox {

    private TimePane chart;
    /**
     * Row i always shows the i-th probe of the filtered list.
     */
    List<ProbeList> probes = new LinkedList<>();
    private boolean headerVisible = true;
    Label header;

    protected DetailsPopup(TimePane chart) {
        this(chart, true);
    }

    protected DetailsPopup(TimePane chart, boolean headerVisible) {
        this.headerVisible = headerVisible;
        getStyleClass().setAll("details_box");
        setVisible(false);
        this.chart = chart;
        init();
    }

    private void init() {
        header = new Label();
        // With the header hidden, the label still exists and its text is updated, but it is never
        // added to the scene.
        if(headerVisible) {
            HBox hbox = new HBox(10, header);
            Region pad = new Region();
            pad.setPrefHeight(4);
            getChildren().addAll(hbox, pad);
        }
    }

    public void showChartDescrpition(TicketBean tb) {
        // Without a timeline nothing is updated, and the popup keeps its previous content.
        if(chart.getTimeline() == null) return;

        Long timestamp = chart.getTimeline().getTimestamp(tb.timestampIndex());
        // The UTC zone keeps the local offset out of the output: a timestamp of 65123 ms shows as
        // 01:05.123. Hours are not printed, so the minutes wrap every hour.
        SimpleDateFormat elapsedFormat = new SimpleDateFormat("mm:ss.SSS");
        elapsedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        header.setText("Timestamp: [" + elapsedFormat.format(new Date(timestamp)) + "]");

        List<Probe> listProbes = chart.getTimeline().getProbes().stream()
                .filter(p -> p.isVisible() && p.getGroupID() == chart.getGroupID())
                .collect(Collectors.toCollection(LinkedList::new));

        int size = listProbes.size();
        // Rows are rebuilt only when the count changes, so repeated hovering reuses the same
        // labels.
        if (probes.size() != size)
            updateProbeList(size);

        for(int i = 0; i < size; i++) {
            Probe p = listProbes.get(i);
            int probeID = chart.getTimeline().getProbeIndex(p);
            // The dataset index is the probe's position in the full timeline list, not in the
            // filtered list.
            Number value = chart.getTimeline().getValue(probeID, tb.timestampIndex());
            String valueAsText = "-";
            // A NaN value is shown as - followed by the unit.
            if(value != null && !Double.isNaN(value.doubleValue())) {
                    valueAsText = p.getProvider().valueAsString(Double.valueOf(value.doubleValue()));
            }
            String valueAndUnit = valueAsText + " " + p.getUnit().trim();
            probes.get(i).update(p.getFullSourceName(), valueAndUnit, p.getStroke());
        }
    }

    protected void updateProbeList(int size) {
        for (ProbeList p : probes)
            getChildren().remove(p);
        probes.clear();
        for(int i = 0; i < size; i++) {
            ProbeList pl = new ProbeList();
            getChildren().add(pl);
            probes.add(pl);
        }
    }

    private class ProbeList extends HBox {
        Label seriesName = new Label("");
        Label value = new Label("");
        Circle colorID = new Circle(3);

        private ProbeList() {
            super(10);
            setAlignment(Pos.CENTER_LEFT);

            colorID.setStroke(Color.WHITE);
            colorID.setStrokeWidth(1);
            getChildren().addAll(colorID, seriesName, value);
        }

        private void update(String name, String valueAtPoint, Paint fill) {
            seriesName.setText(name);
            colorID.setFill(fill);
            value.setText(valueAtPoint);
        }
    }
}
