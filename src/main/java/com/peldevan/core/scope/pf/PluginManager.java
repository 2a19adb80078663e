/*
 * Finds IRootService providers through ServiceLoader, registers each with AppScope's DI and loads
 * it, then starts the ones that loaded. It also looks up extension types on demand. init must run
 * before loadServices, and loadServices before startServices. The services map is the state those
 * two share, and its insertion order is the start order.
 */
package com.peldevan.core.scope.pf;

import com.peldevan.core.logger.AppMarkers;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.scope.exceptions.ServiceException;
import com.peldevan.core.scope.services.IExtensionPoint;
import com.peldevan.core.scope.services.IRootService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginManager {
	private static final Logger log = LoggerFactory.getLogger(PluginManager.class);
	
	private Map<String, IRootService> services = new LinkedHashMap<>();
	private ServiceLoader<IRootService> servicesLoader;
	
	public void init() {
		servicesLoader = ServiceLoader.load(IRootService.class);
	}
	
	/**
	 * Services are keyed by class name, so a second provider of the same class replaces the first.
	 * A failing load is printed and the service is dropped from the started set.
	 */
	public void loadServices() {
		for (IRootService service : servicesLoader) {
			log.info(AppMarkers.APPLICATION, String.format("Service loaded: %s[%s]", service.getName(), service.getVersion()));
			services.put(service.getClass().getName(), service);
			AppScope.getDI().register(service);
			try {
				// Registration with the DI happens before load, so a service that fails here stays
				// registered even though it is removed from the map.
				service.load();
			} catch (ServiceException e) {
				e.printStackTrace();
				services.remove(service.getClass().getName());
				log.error(AppMarkers.APPLICATION, String.format("Service failed to load: %s[%s]", service.getName(), service.getVersion()), e);
			}
        }
	}
	
	public void startServices() {
		services.entrySet().forEach(entry -> {
			IRootService value = entry.getValue();
			// An unchecked exception thrown by start propagates and leaves the later services
			// unstarted.
			value.start();
			log.info(AppMarkers.APPLICATION, String.format("Service started: %s[%s]", value.getName(), value.getVersion()));
        });
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IExtensionPoint> List<T> getExtensions(Class<T> extensionType) {
		List<T> list = new ArrayList<>();
		// Builds a fresh loader on each call. Provider.type gives the class without instantiating
		// it, and the instance comes from the DI rather than from the provider.
		ServiceLoader.load(IExtensionPoint.class).stream()
		    .map(ServiceLoader.Provider::type)
		    .forEach(type -> {
		    	if(extensionType.isAssignableFrom(type)) {
		    		// The cast is unchecked but is backed by the isAssignableFrom test above.
		    		list.add((T) AppScope.getDI().getInstance(type));
		    	}
		    });
		return list;
	}
}
