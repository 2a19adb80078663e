// Stand-in for the AnchorFX docking library's AnchorageLayout (not served by Maven Central),
// written from its callers in this project: saves a station's arrangement to a text file of its
// own format and restores it. Format, one element per line, children following their split:
//   anchorage-layout 1
//   split HORIZONTAL|VERTICAL <item count> <divider positions...>
//   tabs <selected index><TAB><dock title><TAB><dock title>...
package com.anchorage.system;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class AnchorageLayout {

    private static final String HEADER = "anchorage-layout 1";

    public static boolean saveLayout(DockStation station, String file) {
        List<String> lines = new ArrayList<>();
        lines.add(HEADER);
        if (station.getRoot() != null) write(station.getRoot(), lines);
        try {
            Files.write(Paths.get(file), lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean restoreLayout(DockStation station, String file, String defaultFile) {
        return restoreLayout(station, file) || restoreLayout(station, defaultFile);
    }

    /**
     * Rebuilds the station from the file. Returns false, leaving the station as it was, when the
     * file is missing or malformed or does not place every dock of the station exactly once.
     */
    public static boolean restoreLayout(DockStation station, String file) {
        Element layout;
        try {
            List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            if (lines.isEmpty() || !lines.get(0).equals(HEADER)) return false;
            Iterator<String> it = lines.subList(1, lines.size()).iterator();
            layout = read(it);
            if (it.hasNext()) return false;
        } catch (IOException | RuntimeException e) {
            return false;
        }
        Map<String, DockNode> docks = new HashMap<>();
        for (DockNode dock : station.getDocks()) docks.put(dock.getTitle(), dock);
        List<String> titles = new ArrayList<>();
        layout.titles(titles);
        if (!new HashSet<>(titles).equals(docks.keySet()) || titles.size() != docks.size()) return false;

        for (DockNode dock : station.getDocks()) {
            Tab tab = dock.getTab();
            if (tab.getTabPane() != null) tab.getTabPane().getTabs().remove(tab);
        }
        station.setRoot(layout.build(station, docks));
        return true;
    }

    private static void write(Node node, List<String> lines) {
        if (node instanceof SplitPane) {
            SplitPane split = (SplitPane) node;
            StringBuilder line = new StringBuilder("split " + split.getOrientation() + " " + split.getItems().size());
            for (double position : split.getDividerPositions()) line.append(' ').append(position);
            lines.add(line.toString());
            for (Node item : split.getItems()) write(item, lines);
        } else {
            TabPane tabs = (TabPane) node;
            StringBuilder line = new StringBuilder("tabs " + tabs.getSelectionModel().getSelectedIndex());
            for (Tab tab : tabs.getTabs()) line.append('\t').append(tab.getText());
            lines.add(line.toString());
        }
    }

    private static Element read(Iterator<String> lines) {
        String line = lines.next();
        Element element = new Element();
        if (line.startsWith("split ")) {
            String[] parts = line.split(" ");
            element.orientation = Orientation.valueOf(parts[1]);
            int count = Integer.parseInt(parts[2]);
            if (count < 1 || parts.length != count + 2) throw new IllegalArgumentException(line);
            element.positions = new double[count - 1];
            for (int i = 0; i < count - 1; i++) element.positions[i] = Double.parseDouble(parts[3 + i]);
            element.children = new ArrayList<>();
            for (int i = 0; i < count; i++) element.children.add(read(lines));
        } else if (line.startsWith("tabs ")) {
            String[] parts = line.split("\t");
            if (parts.length < 2) throw new IllegalArgumentException(line);
            element.selected = Integer.parseInt(parts[0].substring(5).trim());
            element.tabs = Arrays.asList(parts).subList(1, parts.length);
        } else {
            throw new IllegalArgumentException(line);
        }
        return element;
    }

    private static class Element {
        Orientation orientation;
        double[] positions;
        List<Element> children;
        int selected;
        List<String> tabs;

        void titles(List<String> into) {
            if (tabs != null) into.addAll(tabs);
            else children.forEach(child -> child.titles(into));
        }

        Node build(DockStation station, Map<String, DockNode> docks) {
            if (tabs != null) {
                TabPane pane = station.createTabs();
                for (String title : tabs) pane.getTabs().add(docks.get(title).getTab());
                pane.getSelectionModel().select(Math.max(0, Math.min(selected, tabs.size() - 1)));
                return pane;
            }
            SplitPane split = station.createSplit(orientation);
            for (Element child : children) split.getItems().add(child.build(station, docks));
            split.setDividerPositions(positions);
            return split;
        }
    }
}
