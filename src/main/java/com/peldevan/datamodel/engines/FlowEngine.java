/*
 * Runs a data flow over a model: each element is signalled in dependency order, and its output
 * values are copied along its outgoing connections into connected input ports. register hooks
 * model events so that data changes start a new pass. Connection changes also mark the order for
 * rebuilding, which happens lazily at the start of the next pass. checkConnection trial-runs the
 * order calculation with a proposed wire.
 */
package com.peldevan.datamodel.engines;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;
import com.peldevan.datamodel.WireConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowEngine implements EnginePlugin {
    public final static String FLOW_ENGINE_TYPE = "Flow Engine";

    private static Logger log = LoggerFactory.getLogger(FlowEngine.class);
    private EModel model;
    private List<Element> elementCalculationOrder;
    private List<Element> actualRootElements;
    /**
     * Outgoing connections keyed by their source element, rebuilt together with the order.
     */
    private Map<Element, List<Connection>> connectionsPerElement;

    /**
     * Set by connection changes. The order is computed only when this is true or calculateOrder is
     * called, so until then a pass has no order and does nothing.
     */
    private boolean recalculateOrder = false;
    private boolean calculateOnChange = true;
    /**
     * Guards against reentry. Values set during a pass may raise data events, which then only
     * update recalculateOrder instead of starting a nested pass.
     */
    private boolean calculationInProgress = false;

    private Element[] _rootElements;

    public FlowEngine() {
        this.connectionsPerElement = new HashMap<>();
    }

    @Override
    public String type() {
        return FLOW_ENGINE_TYPE;
    }

    @Override
    public void register(EModel model) {
        this.model = model;

        model.attachDataEvent(e -> this.onChange(false));
        model.attachChangeEvent(e -> {
            switch (e.getType()) {
                case ADDED_CONNECTION, REMOVED_CONNECTION -> this.onChange(true);
            }
        });
    }

    public boolean isCalculateOnChange() { return calculateOnChange; }

    public void setCalculateOnChange(boolean calculateOnChange) {
        this.calculateOnChange = calculateOnChange;
    }

    public void calculateOrder() {
        calculateNodeTree();

        recalculateOrder = false;
    }

    public void calculate() {
        internalCalculate();
    }

    private void internalCalculate() {
        calculationInProgress = true;
        try {

        if (recalculateOrder)
            calculateOrder();

        if (elementCalculationOrder != null) {
            for(Element elem : elementCalculationOrder) {
                log.debug("Call onSignal() on : " + elem.title() + "[" + elem.id() + "]");
                elem.onSignal(null);
                if(!connectionsPerElement.containsKey(elem)) continue;
                // Copying right after onSignal means downstream inputs receive this pass's outputs
                // before their own element runs later in the order.
                connectionsPerElement.get(elem).forEach(i -> {
                    log.debug(String.format("Pass value: %s[%s] to %s[%s]", i.from(), i.from().getValue().getStringValue(), i.to(), i.to().getValue().getStringValue()));
                    i.to().setValue(i.from().value());
                });
            }
        }

        } finally {
            calculationInProgress = false;
        }
    }

    public boolean checkConnection(Port p1, Port p2) {
        List<Connection> tempConn = new ArrayList<>();
        tempConn.add(new WireConnection(p1, p2));

        var allConnections = Stream.concat(model.getConnections().stream(), tempConn.stream()).toList();
        // True only when the order can still be computed with a wire built from p1 and p2 added.
        // The model's own connections are left unchanged.
        return !ElementTreeBuilder.containsCycle(model.getElements(), allConnections);
    }

    private void onChange(boolean orderChanged) {
        // A pending order change is never cleared here, so it survives data events until the next
        // pass rebuilds the order.
        recalculateOrder = recalculateOrder || orderChanged;

        if (calculateOnChange && !calculationInProgress)
            calculate();
    }

    private void onValueChange(Element cause) {
        model.getConnections().forEach(c -> System.out.println(c));
    }

    private void calculateNodeTree() {
        var start = System.currentTimeMillis();

        var result = ElementTreeBuilder.calculateOrder(model.getElements(), model.getConnections(), null);
        // On failure calculationOrder is empty, so passes do nothing until a later rebuild
        // succeeds.
        this.elementCalculationOrder = result.calculationOrder();
        this.actualRootElements = result.rootNodes();

        if (result.isReady()) {
            if (log.isDebugEnabled()) {
                var msg = new StringBuilder("EXECUTION ORDER:\n");
                elementCalculationOrder.forEach( e -> msg.append("\t" + e.name() + " : " + e.id() + " : " + e.title() + "\n"));
                log.debug(msg.toString());
            }
        } else {
            log.debug("ORDER CALC ERROR: " + result.msg());
        }

        connectionsPerElement.clear();
        model.getElements().forEach( e ->
            connectionsPerElement.put(e, model.getConnections().stream().filter(c -> c.from().parent() == e).toList())
        );

        log.debug("Calculation tree in " + (System.currentTimeMillis() - start) + "ms");
    }

}
