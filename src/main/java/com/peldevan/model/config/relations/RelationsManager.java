/*
 * Keeps, for one ConfigModel, a graph of which parameters react to events on which other
 * parameters, and runs those reactions as a single chain when a parameter changes.
 * registerParameter turns each parameter's relation describers into edges from a publisher name to
 * subscriber names, grouped by event, with one ParamRelationsGraph per publisher. The first
 * invokeDependancy call starts a chain and keeps draining a TriggerChain queue while relation
 * handlers run. Calls that arrive while that loop runs only add to the queue. The trigger and
 * activeParam fields mark whether a chain is running, and the queue, history and cycle cache live
 * in the single TriggerChain instance.
 */
package com.peldevan.model.config.relations;

import com.peldevan.core.functional.Entry;
import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.ConfigModelLogRecord;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.exceptions.ConfigModelRuntimeException;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.params.invoker.RelationInvokerFactory;
import com.peldevan.model.util.ListUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelationsManager
{
    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * When false, invokeDependancy runs no handlers, and a change that arrives during a running
     * chain is counted as a cycling error.
     */
    boolean relationsOn = true;
    ConfigModel cm;
    /**
     * Keyed by publisher name. A publisher gets an entry only when some subscriber is registered
     * for it, so a missing key means nobody listens to that parameter.
     */
    Map<String, ParamRelationsGraph> relationsGraph = new LinkedHashMap<>();
    TriggerChain triggerChain = new TriggerChain();
    /**
     * trigger names the parameter that started the running chain and is null when idle;
     * activeParam is the publisher whose subscribers are being run, and it appears in the causes
     * added to records.
     */
    String trigger, activeParam = null;

    public RelationsManager(ConfigModel cm)
    {
        this.cm = cm;
    }

    public boolean isRelationsOn()
    {
        return relationsOn;
    }

    public void relationsOff()
    {
        relationsOn = false;
    }

    public void relationsOn()
    {
        relationsOn = true;
    }

    /**
     * Checks and records every relation that param declares, throwing ProxyException on the first
     * describer without invokers, related name unknown to the model, or event string that
     * ParamEvent.parse rejects. Relations added before such a failure stay registered.
     */
    public void registerParameter(AParameter<?> param) throws ProxyException
    {
        for (RelationDescriber rd : param.getRelationDescribers())
        {
            // A null invoker list after installInvoker is treated as meaning the factory has no
            // invoker for this describer's type.
            RelationInvokerFactory.installInvoker(rd);
            if (rd.getRelationInvokers() == null)
                throw new ProxyException("No RelationInvoker in factory for type: " + rd.getType() + ", in param: " + param.getName());
            for (Entry<String, String[]> ent : rd.getRelatedParamEntries())
            {
                if (cm.getParam(ent.getKey()) == null)
                    throw new ProxyException("Related parameter '" + ent.getKey() + "' defined in param '" + param.getName() + "' does not exist");
                // Each entry maps a publisher name to event names, and every name becomes one
                // ParamEvent. An empty array becomes a listen-to-all-events relation in
                // ParamRelationsGraph.addListener.
                ParamEvent[] es = new ParamEvent[ent.getValue().length];
                for (int i = 0; i < es.length; i++)
                {
                    ParamEvent pe = ParamEvent.parse(ent.getValue()[i]);
                    if (pe == null)
                        throw new ProxyException("EventType argument '" + ent.getValue()[i] + "' does not exist in related parameter '" + ent.getKey() + "' defined in param '" + param.getName());
                    es[i] = pe;
                }
                addRelation(param, ent.getKey(), es);
            }
        }
    }

    /**
     * Registers param as a subscriber of publisher. Here a missing publisher is only logged.
     * contains answers true when the subscriber already listens on All or on any one of types, and
     * in that case nothing from types is added.
     */
    private void addRelation(AParameter<?> param, String publisher, ParamEvent[] types)
    {
        String subscriber = param.getName();
        if (cm.getParam(publisher) == null)
        {
            log.error("Relation not created for " + subscriber + ", publisher " + publisher + " not in " + cm.getName());
            return;
        }
        if (!relationsGraph.containsKey(publisher))
        {
            relationsGraph.put(publisher, new ParamRelationsGraph());
        }
        ParamRelationsGraph rg = relationsGraph.get(publisher);
        if (!rg.contains(subscriber, types))
        {
            rg.addListener(subscriber, types);
            log.debug("Relation added: " + subscriber + " listening " + publisher + " with args: " + Arrays.toString(types));
        }
        else
            log.debug("Relation already exists: " + subscriber + " listening " + publisher + " with args: " + Arrays.toString(types));
    }

    /**
     * Runs or extends the relation chain for the event in record. With no chain running, this call
     * becomes the trigger and drives the whole loop before returning. Inside a chain it only
     * queues param with its event, and the outer loop handles it later. The causes added to record
     * say whether the change came from a relation or arrived while relations were off.
     */
    public void invokeDependancy(IConfigParameter<?> param, ParamEventRecord record)
    {
        if (param.getConfigModel() != cm)
            throw new ConfigModelRuntimeException("Call parameter from different ConfigModel instance in not allowed.");
        // With relations off nothing propagates. A change made during a running chain is marked
        // Post_adjust and counted by the cycling error counter.
        if (!isRelationsOn())
        {
            if (trigger != null)
            {
                record.addCause(ConfigModelLogRecord.ConfigLogRecordCause.Post_adjust.toString());
                triggerChain.increaseCyclingErrors();
            }
            return;
        }
        // A parameter with no subscribers is never queued, which keeps
        // relationsGraph.get(activeParam) in the loop below non-null.
        if (!relationsGraph.containsKey(param.getName()))
        {
            if (trigger != null)
                record.addCause(ConfigModelLogRecord.ConfigLogRecordCause.Relation.toString() + " [" + activeParam + "]");
            return;
        }
        if (trigger == null)
        {
            // Starting a chain resets the queue, history, cache and cycling error count left over
            // from the previous chain.
            trigger = param.getName();
            triggerChain.clear();
            triggerChain.setTrigger(trigger);
            triggerChain.addToChain(param.getName(), record.event());
            log.debug("Starting relations chain, trigger: " + trigger);
            // pollFirstParam only peeks at the oldest queued parameter. pollFirstEvent removes it
            // once its events are drained, so the outer loop moves on only after that parameter's
            // pending events are consumed, including events added while it runs.
            try
            {
            // start relation chain
            while ((activeParam = triggerChain.pollFirstParam()) != null)
            {
                ParamEvent pe = null;
                log.debug("Invoke dependencies for " + activeParam + " on events: " + triggerChain.getParamEvents(activeParam));
                triggerChain.addToHistory(activeParam);
                // Caching the publisher stops any later handler that would change it back from
                // running in this chain. For example, with A and B subscribed to each other, a
                // change to A runs B's handler, and then A is skipped as B's subscriber.
                triggerChain.addToActiveCache(activeParam);
                while ((pe = triggerChain.pollFirstEvent(activeParam)) != null)
                    for (String subscriber : relationsGraph.get(activeParam).getSubscribers(pe))
                    {
                        IConfigParameter<?> in = cm.getParam(subscriber);
                        // Subscribers enter the history even when all their handlers are skipped,
                        // so they are still validated at the end.
                        triggerChain.addToHistory(subscriber);
                        List<RelationType> invList = in.getRelationTypesForParam(activeParam);
                        log.trace("Call relation handlers in parameter: " + subscriber + ", invokers=" + invList + " triggered by: " + activeParam);
                        for (RelationType invoker : invList)
                        {
                            // The cache key joins the subscriber name and the relation type. Once
                            // a pair has run, it does not run again in this chain, even if another
                            // publisher triggers it.
                            String pairName = in.getName() + ":" + invoker.toString();
                            if (!triggerChain.isInCache(subscriber) && !triggerChain.isInCache(pairName))
                            {
                                triggerChain.addToActiveCache(pairName);
                                // If the handler changes the subscriber and that re-enters this
                                // method, the call lands in the else branch and only queues the
                                // subscriber.
                                in.invokeRelation(invoker);
                            }
                            else
                            {
                                log.trace("Circular relation detected, parameter " + subscriber + ", skipping. Pair: " + pairName + ", triggered by: " + activeParam);
                            }
                        }
                    }
            }
            if (trigger.equals(param.getName()))
            {
                // Once the queue is empty, every parameter touched in the chain is validated
                // together, in first-touch order.
                cm.validateParameters(triggerChain.getHistory().toArray(new String[0]));
                log.info("Finish relations chain, trigger: " + trigger);
                trigger = null;
                activeParam = null;
            }
            }
            finally
            {
                // Clearing in finally means an exception from a handler or from validation still
                // ends the chain, so the next change starts a fresh chain instead of only being
                // queued.
                trigger = null;
                activeParam = null;
            }
            return;
        }
        else
        {
            // This is a nested call during a running chain. The cause names the publisher whose
            // handler made this change, and addToChain ignores an event already pending for param.
            record.addCause(ConfigModelLogRecord.ConfigLogRecordCause.Relation.toString() + " [" + activeParam + "]");
            triggerChain.addToChain(param.getName(), record.event());
            log.trace("Adding to relations chain, trigger: " + param.getName() + " chain after: " + triggerChain);
        }
    }

    /**
     * Asks param to run all of its relation handlers at once, whatever publisher they are tied to.
     * This path does not check relationsOn.
     */
    public void simulateRealtions(IConfigParameter<?> param)
    {
        log.debug("Call all relation handlers in parameter " + param);
        param.invokeAllRelation();
    }

    public void simulateAllParamRelations(AParameter<?>... params)
    {
        log.debug("Simulate relation for added parameters.");
        for (AParameter<?> param : params)
            simulateRealtions(param);
    }

    public void simulateAllParamRelations(List<AParameter<?>> params)
    {
        simulateAllParamRelations(params.toArray(new AParameter<?>[0]));
    }

    /**
     * False only while a chain started by invokeDependancy is running, including during the calls
     * it triggers.
     */
    public boolean isRelationChainDone()
    {
        return (trigger == null);
    }

    public String getTrigger()
    {
        return trigger;
    }

    public int getCyclingErrorCounter()
    {
        return triggerChain.getCyclingErrorCounter();
    }

    /**
     * Returns TriggerChain's own list, which the next chain clears and refills.
     */
    public LinkedList<String> getHistory()
    {
        return triggerChain.getHistory();
    }

    /**
     * Subscriber lists for one publisher, one per ParamEvent name plus an All list. Through these
     * methods a subscriber sits either in All or in event lists, never both. Registering under All
     * removes it from the event lists, and an event registration is skipped once it is in All.
     */
    class ParamRelationsGraph
    {
        private static final String ALL_EVENTS = "All";

        Map<String/* param */, List<String/* listeners */>> subscriberGraph = new LinkedHashMap<>();

        public ParamRelationsGraph()
        {
            subscriberGraph.put(ALL_EVENTS, new LinkedList<>());
            for (ParamEvent p : ParamEvent.values())
                subscriberGraph.put(p.getName(), new LinkedList<>());
        }

        public void addListener(String subscriber)
        {
            registerListener(subscriber, ALL_EVENTS);
        }

        /**
         * An empty array means every event, so the subscriber is registered under All.
         */
        public void addListener(String subscriber, ParamEvent[] eventType)
        {
            if (eventType.length == 0)
            {
                registerListener(subscriber, ALL_EVENTS);
                return;
            }
            for (ParamEvent type : eventType)
                addListener(subscriber, type);
        }

        public void addListener(String subscriber, ParamEvent eventType)
        {
            registerListener(subscriber, eventType.getName());
        }

        private void registerListener(String subscriber, String name)
        {
            if (name.equals(ALL_EVENTS))
            {
                for (ParamEvent t : ParamEvent.values())
                    if (subscriberGraph.get(t.getName()).contains(subscriber))
                        subscriberGraph.get(t.getName()).remove(subscriber);
                subscriberGraph.get(ALL_EVENTS).add(subscriber);
                return;
            }
            else
            {
                if (subscriberGraph.get(ALL_EVENTS).contains(subscriber))
                    return;
                subscriberGraph.get(name).add(subscriber);
            }
        }

        public List<String> getSubscribers(ParamEvent pe)
        {
            // Combines the All list with the list for pe. pe must be one of the ParamEvent values
            // the constructor created lists for.
            return ListUtils.marge(subscriberGraph.get(ALL_EVENTS), subscriberGraph.get(pe.getName()));
        }

        public boolean contains(String subscriber, ParamEvent[] eventType)
        {
            if (subscriberGraph.get(ALL_EVENTS).contains(subscriber))
                return true;
            for (ParamEvent type : eventType)
                if (subscriberGraph.get(type.getName()).contains(subscriber))
                    return true;
            return false;
        }

        public boolean contains(String subscriber, ParamEvent eventType)
        {
            return subscriberGraph.get(ALL_EVENTS).contains(subscriber) || subscriberGraph.get(eventType.getName()).contains(subscriber);
        }

        public boolean contains(String subscriber)
        {
            return subscriberGraph.get(ALL_EVENTS).contains(subscriber);
        }

        @Override
        public String toString()
        {
            return subscriberGraph.toString();
        }

    }

    /**
     * State of one chain. map queues pending events per parameter in insertion order, and
     * historyChain lists each touched parameter once, in first-touch order. activeCache holds
     * parameter names and subscriber:relation pairs that must not run again. cyclingErrors counts
     * changes that arrived while relations were off.
     */
    class TriggerChain
    {
        LinkedHashMap<String, LinkedList<ParamEvent>> map = new LinkedHashMap<>();
        LinkedList<String> historyChain = new LinkedList<>();
        String trigger;
        LinkedList<String> activeCache = new LinkedList<>();
        int cyclingErrors = 0;

        /**
         * Returns false, adding nothing, when the same event is already pending for param. A new
         * param goes to the end of the queue, while one already queued keeps its place and gains
         * the event.
         */
        boolean addToChain(String param, ParamEvent type)
        {
            if (!map.containsKey(param))
            {
                map.put(param, new LinkedList<ParamEvent>());
                map.get(param).add(type);
            }
            else if (map.get(param).contains(type))
                return false;
            else
                map.get(param).add(type);
            return true;
        }

        void setTrigger(String name)
        {
            trigger = name;
        }

        public String getTrigger()
        {
            return trigger;
        }

        void addToActiveCache(String pairName)
        {
            if (!isInCache(pairName))
                activeCache.add(pairName);
        }

        boolean isInCache(String pairName)
        {
            return activeCache.contains(pairName);
        }

        public int getCyclingErrorCounter()
        {
            return cyclingErrors;
        }

        void increaseCyclingErrors()
        {
            this.cyclingErrors += 1;
        }

        String pollFirstParam()
        {
            if (map.size() > 0)
            {
                return map.keySet().iterator().next();
            }

            return null;
        }

        /**
         * With B queued on [E1, E2], the first call returns E1, and the second returns E2 and
         * removes B, so later calls return null.
         */
        ParamEvent pollFirstEvent(String name)
        {
            if (map.containsKey(name))
            {
                ParamEvent out = map.get(name).pollFirst();
                if (map.get(name).size() == 0)
                    map.remove(name);
                return out;
            }
            return null;
        }

        String getParamEvents(String name)
        {
            if (map.containsKey(name))
            {
                return map.get(name).toString();
            }
            return "None";
        }

        public void addToHistory(String name)
        {
            if (!historyChain.contains(name))
                historyChain.add(name);
        }

        public LinkedList<String> getHistory()
        {
            return historyChain;
        }

        boolean isInChain(String param)
        {
            return historyChain.contains(param);
        }

        void clear()
        {
            map.clear();
            historyChain.clear();
            activeCache.clear();
            cyclingErrors = 0;
            trigger = null;
        }

        @Override
        public String toString()
        {
            return map.toString();
        }
    }

}
