/*
 * Reads an SVG document from a URL with the JDK DOM parser and turns its element tree into JavaFX
 * nodes. load parses and passes the root element to addChildren, which calls build for each child
 * element, and build calls addChildren again for each g, so nesting is kept and children stay in
 * document order. Any failure, from opening the URL to an unparsable number, comes out of load as
 * one IllegalArgumentException naming the URL.
 */
package com.peldevan.appfx.svg;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads an SVG document into JavaFX nodes: g becomes a Group, path an SVGPath with its fill, stroke
 * and stroke-width attributes. Other elements are skipped.
 */
public class SVGLoader {

    public static SVGContent load(String url) {
        try (InputStream in = new URL(url).openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keeps the parser from fetching an external DTD named in a DOCTYPE, so parsing does
            // not depend on reaching it.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element svg = factory.newDocumentBuilder().parse(in).getDocumentElement();
            SVGContent content = new SVGContent();
            addChildren(content, svg);
            return content;
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't load SVG " + url, e);
        }
    }

    private static void addChildren(Group group, Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text and comment nodes between elements are skipped.
            if (children.item(i) instanceof Element) {
                Node node = build((Element) children.item(i));
                // An unsupported element is dropped together with everything inside it, since
                // build does not recurse into it.
                if (node != null) group.getChildren().add(node);
            }
        }
    }

    private static Node build(Element e) {
        switch (e.getTagName()) {
            case "g":
                Group group = new Group();
                addChildren(group, e);
                return group;
            case "path":
                SVGPath path = new SVGPath();
                // getAttribute gives an empty string for a missing attribute, so a path without d
                // gets empty content.
                path.setContent(e.getAttribute("d"));
                // SVG fills black and strokes nothing unless told otherwise.
                path.setFill(color(e.getAttribute("fill"), Color.BLACK));
                path.setStroke(color(e.getAttribute("stroke"), null));
                // A value with a unit, such as 2px, makes parseDouble throw, and load reports it
                // as a failed load.
                if (e.hasAttribute("stroke-width")) path.setStrokeWidth(Double.parseDouble(e.getAttribute("stroke-width")));
                return path;
            default:
                return null;
        }
    }

    /**
     * Three outcomes: a missing attribute gives the default, none gives null for no paint,
     * anything else goes to Color.web. Example: fill="none" draws no fill, while no fill attribute
     * draws black.
     */
    private static Color color(String value, Color absent) {
        if (value.isEmpty()) return absent;
        try {
            return value.equals("none") ? null : Color.web(value);
        } catch (IllegalArgumentException unsupported) {
            // Paints such as gradient references or currentColor have no plain Color; use the default.
            return absent;
        }
    }
}
