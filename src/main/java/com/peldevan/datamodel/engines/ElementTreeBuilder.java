/*
 * Derives an execution order for connected elements and detects dependency cycles. calculateOrder
 * maps each element to the elements feeding its inputs. findDescendants then grows a tree upstream
 * from the root elements while tracking the current path. The tree is read breadth-first, reversed
 * and deduplicated so that upstream elements precede the elements they feed. containsCycle reuses
 * the same pass and reports any failure.
 */
package com.peldevan.datamodel.engines;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;
import com.peldevan.datamodel.exceptions.CycleDependencyEModelException;
import com.peldevan.datamodel.exceptions.EModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class ElementTreeBuilder {

    public static OrderCalculationResult calculateOrder(List<Element> elements, List<Connection> connections, List<Element> rootElements) {
        // Holds, for each element, the parent elements of the ports wired into it. For example,
        // connections A->B and A->C give B:[A], C:[A], A:[].
        HashMap<Element, List<Element>> parents = new HashMap<>();
        elements.forEach(e -> {
            var fromElem = connections.stream()
                    .filter(c -> c.to() != null && c.to().parent() == e)
                    .map(c -> c.from().parent()).toList();
            parents.put(e, fromElem);
        });

        // Roots are elements without outputs or whose outputs are not connected anywhere
        var actualOutputs = rootElements != null ? rootElements :
                elements.stream().filter(e -> e.getPorts(Port.PortType.OUT).isEmpty() || !connections.stream().anyMatch(c -> e.getPorts().stream().anyMatch(p -> c.from() == p))).toList();

        var root = new ITreeNode(null, actualOutputs.stream().map(e -> new ITreeNode(e, new ArrayList<>())).toList());
        try {
            findDescendants(root, new ArrayList<>(), parents);
        } catch (EModelException e) {
            // An EModelException, such as the no-roots case, gives a not-ready result with both
            // lists empty.
            return new OrderCalculationResult(new ArrayList<>(), new ArrayList<>(), false, e.getMessage());
        }

        // For A->B->C with root C, the tree is null->C->B->A and the breadth-first list is [C, B,
        // A], which reverses to [A, B, C]. A diamond A->B, A->C, B->D, C->D gives [D, B, C, A, A]
        // and then [A, C, B, D].
        var queue = new ArrayList<ITreeNode>();
        var sortedElements = new ArrayList<Element>();
        queue.add(root);
        while(queue.size() > 0) {
            var node = queue.remove(0);
            node.children.forEach(n -> { sortedElements.add(n.element); queue.add(n); });
        }

        // Walk the breadth-first list backwards so sources come first, keeping the first occurrence only
        var uniqueSortedElements = new ArrayList<Element>();
        while (sortedElements.size() > 0) {
            var elem = sortedElements.remove(sortedElements.size() - 1);
            if (!uniqueSortedElements.contains(elem)) {
                uniqueSortedElements.add(elem);
            }
        }

        return new OrderCalculationResult(uniqueSortedElements, actualOutputs, true, "Ready");
    }

    private static void findDescendants(ITreeNode node, List<Element> parents, Map<Element, List<Element>> tree) throws EModelException {
        // Only the synthetic root has a null element. This rejects an empty root list, which
        // happens for an empty element list or a closed loop whose outputs are all connected.
        if(node.element == null && node.children().isEmpty()) {
            LoggerFactory.getLogger(ElementTreeBuilder.class).trace("No root outputs");
            throw new EModelException("No root outputs");
        }

        for (ITreeNode chn : node.children) {
            // parents is the path from the root down to this node, nearest first. Meeting an
            // element already on it means it depends on itself, and removing the head after
            // recursion keeps the path current.
            if(parents.contains(chn.element)) {
                LoggerFactory.getLogger(ElementTreeBuilder.class).trace("Cycle detected: [" + chn.element.toString() + "], ancestors: " + parents);
                throw new CycleDependencyEModelException(chn.element, parents);
            }

            parents.add(0, chn.element);
            chn.children.addAll(tree.get(chn.element).stream().map(e -> new ITreeNode(e, new ArrayList<>())).toList());
            findDescendants(chn, parents, tree);
            parents.remove(0);
        }
    }

    public static boolean containsCycle(List<Element> elements, List<Connection> connections) {
        var r = calculateOrder(elements, connections, null);
        return !r.isReady();
    }

    public static record ITreeNode(Element element, List<ITreeNode> children) { }
    public static record OrderCalculationResult(List<Element> calculationOrder, List<Element> rootNodes, boolean isReady, String msg) {}
}
