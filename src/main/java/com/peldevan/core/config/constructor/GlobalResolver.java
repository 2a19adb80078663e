/*
 * Injects a parsed YAML map into a target object one entry at a time. Each key is first filtered
 * by its "@attribute" suffix. It is then skipped, passed to the describer as a property, or turned
 * into a nested object when a describer is registered under that key, and the result is set
 * through the describer's injector. Nested lists and maps are resolved by calling resolve again on
 * each created child, so the whole tree is built depth first.
 */
package com.peldevan.core.config.constructor;

import com.peldevan.core.reflection.Accessor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalResolver implements IGlobalResolver {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    public static final String MODIFIER = "$";
    public static final String ATTRIBUTES = MODIFIER + "attr";
    public static final String CONSTRUCTOR_TYPE = MODIFIER + "type";

    public static final String GLOBAL_ATTRIBUTE_MARKER = "@";

    public GlobalResolver() {
    }


    @Override
    public void resolve(String nodeKey, Object target, Map<String, ?> map, IDescriber describer, Constructor constructor, String... attribute) throws ConstructorException {

        Map<String, Field> fields = new HashMap<>();
        Map<String, ?> nodeMap = map;

        // Removes the "$attr" entry from the caller's map before the loop, so it is never
        // injected; the attributes are only logged.
        Map<String, String> attributes = resolveAttributes(nodeMap);

        log.debug(String.format("Resolve: %s, nodeKey: %s, describer: %s, map: %s, attr: %s", target, nodeKey,
                describer.key() + ":" + describer.type().getSimpleName(), map, attributes));

        for (Field f : Accessor.fields(target.getClass())) {
            fields.put(f.getName(), f);
        }

        for (Map.Entry<String, ?> entry : nodeMap.entrySet()) {
            String k = entry.getKey();
            Object resolvedValue = entry.getValue();
            // decide if the attribute is build in node or global
            if ((k = resolveBuildAttribute(k, attribute)) == null) {
                continue;
            }

            if (resolvedValue == null) {
                log.debug(String.format("Resolve: [key: %s, value: null]", k));
            } else {
                log.debug(String.format("Resolve: [key: %s, value: %s, value class: %s]", k, resolvedValue.toString(), resolvedValue.getClass().getName()));
            }

            // ignored keys and modifier keys are not injected
            if (describer.isKeyIgnored(k) || k.startsWith(MODIFIER)) {
                continue;
            }

            // property keys are used as property bag,in order to inject it into constructed object
            if (describer.isProperty(k)) {
                describer.setProperty(target, k, resolvedValue);
                continue;
            }

            // Nested types are found by the node key itself, so a key must equal a registered
            // describer key to become an object.
            IDescriber<?, ?> resolverChild = constructor.getDescriber(k);

            if (resolverChild instanceof IDescriberFromList) {
                log.debug(String.format("Resolving LIST: %s", resolverChild.key()));

                List nodeList = new ArrayList<>();
                // Each list item must be a one-entry map whose key names the child and whose value
                // is its body, e.g. "- main: {size: 4}" gives name "main" and map {size: 4}.
                List<Map> list = (List) resolvedValue; // get list
                for (Map item : list) {
                    IConstructor constr = constructor.getConstructor(resolverChild.type());

                    String k1 = ((IDescriberFromList) resolverChild).resolveNodeName(item);
                    Map<String, ?> map2 = ((IDescriberFromList) resolverChild).resolveNodeMap(item);
                    Object newModel = constr.newInstanceNode((Map<String, Object>) map2);

                    // adds node key for object
                    ((IDescriberFromList) resolverChild).keyNameResolver(newModel, k1);
                    resolve(k1, newModel, (Map<String, Object>) map2, resolverChild, constructor, attribute);
                    nodeList.add(newModel);
                }
                // The injected value becomes the list of built children, not the raw YAML list.
                resolvedValue = nodeList;
            }

            if (resolverChild instanceof IDescriberMap) {
                log.debug(String.format("Resolving MAP: %s", resolverChild.key()));
                IConstructor constr = constructor.getConstructor(resolverChild.type());
                Object newModel = constr.newInstanceNode((Map<String, Object>) resolvedValue);
                resolve(k, newModel, (Map<String, Object>) resolvedValue, resolverChild, constructor, attribute);
                resolvedValue = newModel;
            }

            // attribute value is assigned to object not a node
            try {
                log.debug(String.format("Injecting target: %s, value: %s", target, resolvedValue));
                (describer.getInjector(k)).inject(target, resolvedValue);
            } catch (Exception e) {
                // Any injector failure is wrapped with the key, raw value and target, to locate
                // the bad entry.
                throw new ConstructorException("Injector error key: " + k + ", value: " + entry.getValue() + ", target: " + target + " > " + e.getMessage(), e);
            }

        }
    }

    @Override
    public String resolveBuildAttribute(String k, String... attribute) {
        // Splits at the first "@" only, so "a@b@c" has suffix "b@c". Suffixes compare without
        // case, so "host@PROD" matches attribute "prod" and returns "host".
        String[] attributeName = k.split(GLOBAL_ATTRIBUTE_MARKER, 2);

        if (attributeName.length == 2) {
            for (String attr : attribute) {
                if (attr.toLowerCase().equals(attributeName[1].toLowerCase()))
                    return attributeName[0]; // key without the attribute suffix
            }
            return null;
        }

        return k;
    }

    private static Map<String, String> resolveAttributes(Map<String, ?> map) {
        Map<String, String> attributes = new HashMap<>();
        if (map.containsKey(ATTRIBUTES)) {
            attributes = (Map<String, String>) map.get(ATTRIBUTES);
            // removes from nodeMap
            map.remove(ATTRIBUTES);
        }
        return attributes;
    }

    private static void resolveConstructor(Map<String, ?> map) {
        String type = null;
        if (map.containsKey(CONSTRUCTOR_TYPE)) {
            type = map.get(CONSTRUCTOR_TYPE).toString();
            map.remove(CONSTRUCTOR_TYPE);
        }
    }

}
