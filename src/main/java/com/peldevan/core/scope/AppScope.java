/*
 * Keeps one process-wide scope that owns an AppDI container, a PluginManager and an ordered pair
 * of scope describers, reached through static accessors that route to get(). Classes join the
 * graph through addToGraph, which picks the describer matching the class annotation, makes that
 * annotation a singleton marker and lets the container build the instance. destroy disposes the
 * container and drops the shared instance, so the next get() starts a fresh scope. Static helpers
 * also hold the loaded config and AppInfo, and derive data folders and dev mode from system
 * properties.
 */
package com.peldevan.core.scope;

import com.peldevan.core.config.Config;
import com.peldevan.core.config.ConfigBuilder;
import com.peldevan.core.reflection.Reflection;
import com.peldevan.core.scope.pf.PluginManager;
import com.peldevan.core.scope.services.IScopeDescriber;
import com.peldevan.core.scope.services.PluginDescriber;
import com.peldevan.core.scope.services.ServiceDescriber;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppScope {

	private static String userHome = System.getProperty("user.home");
	public static String fileSeparator = System.getProperty("file.separator");
	private static String tmpFolder = System.getProperty("java.io.tmpdir");
	private static final String SYSTEM_PROPERTY_APP_DIR = "app.data.path";
	private static final String SYSTEM_PROPERTY_DEV_MODE = "dev";

	private Logger log = LoggerFactory.getLogger(AppScope.class);
	public static Consumer<String> LOG_LOADER_HANDLER = (log) -> {};

	/**
	 * Created when the class loads; get() only rebuilds it after destroy has set it to null.
	 */
	private static AppScope INSTANCE = new AppScope();
	AppDI di = new AppDI();
	PluginManager pluginManager;
	static Config appConfig;
	protected transient String[] scanPackages = new String[] {};

	private boolean initialized = false;
	/**
	 * Insertion order decides which describer wins in addToGraph when a class carries both
	 * annotations: the service describer is checked before the plugin one.
	 */
	private Set<IScopeDescriber> scopeObjectTypes = new LinkedHashSet<>();

	/**
	 * Singleton
	 */
	private AppScope() {
		scopeObjectTypes.add(new ServiceDescriber());
		scopeObjectTypes.add(new PluginDescriber());
		pluginManager = new PluginManager();
	}

	public static AppScope get() {
		if (INSTANCE == null) {
			INSTANCE = new AppScope();
		}
		return INSTANCE;
	}

	public static AppDI getDI() {
		return get().di;
	}

	public static PluginManager pluginManager() {
		return get().pluginManager;
	}

	public static <K> K get(Class<K> cls) {
		return get().di.getInstance(cls);
	}

	public static void inject(Object obj) {
		get().di.inject(obj);
	}

	/**
	 * Sets the package to scan and initializes the scope.
	 * 
	 * @param path
	 *            the package name where are the classes located
	 */
	public void init(String path) {
		setScanPackages(path);
		init();
	}

	public void init() {
		log.info("AppScope Initialization...");
		long start = System.currentTimeMillis();
		pluginManager.init();
		initialized = true;
	}

	public void addToGraph(Class<?> cls) {
		// A class that is already present is only logged; the method still goes on and resolves it
		// again through the container.
		if (di.isRegistered(cls)) {
			log.debug(String.format("Object '%s' is already on graph.", cls.getName()));
		}
		// The first describer whose annotation is present on the class is chosen; if none matches,
		// the class cannot join the graph.
		IScopeDescriber sbj = null;
		for (IScopeDescriber desc : scopeObjectTypes) {
			if (cls.getAnnotation(desc.getAnnotation()) != null) {
				sbj = desc;
				break;
			}
		}
		if (sbj == null) {
			throw new IllegalArgumentException(String.format(
					"Class '%s' not scope annotated class. One of scope annotations are missing.", cls.getName()));
		}
		// Registering the annotation as a singleton marker makes the container keep the instance
		// it builds, so later getInstance and isRegistered calls find it.
		di.markAnnotationAsSingleton(sbj.getAnnotation());
		try {
			di.getInstance(cls);
		} catch (Exception e) {
		}
		// The class is recorded even when creation threw; debugToString then lists it as ERROR,
		// because the container holds no instance for it.
		sbj.addClass(cls);
	}

	public void register(Object object) {
		get().di.register(object);
	}

	public boolean isRegistered(Class<?> cls) {
		return di.isRegistered(cls);
	}

	//
	// UTIL
	//

	/**
	 * Injects a dependency into the fields of the given targets. The dependency is
	 * only added to fields that have the javax.inject.Inject annotation and whose
	 * type is assignable from the type of the dependency. All methods on the targets
	 * with the PostConstruct annotation will be invoked by this method.
	 * 
	 * @param dependency
	 *            the object that should been added as dependency
	 * @param targets
	 *            any objects where one or more fields need the dependency
	 */
	public static void injectObject(Object dependency, Object... targets) {
		for (Object target : targets) {
			injectObject(dependency, target);
		}
	}

	/**
	 * @see AppScope#injectObject(Object, Object...)
	 */
	public static void injectObject(Object dependency, Object target) {
		// inject fields
		for (Field field : Reflection.getDeclaredHierarchyAnnotatedFields(target.getClass(), Inject.class)) {
			// Only fields whose declared type accepts the dependency receive it: an ArrayList
			// dependency fills a List field and skips a String field.
			if (field.getType().isAssignableFrom(dependency.getClass())) {
				Reflection.injectIntoField(field, target, dependency);
			}
		}

		// call init
		Reflection.invokeMethodWithAnnotation(target.getClass(), target, PostConstruct.class);
	}

	public String[] getScanPackages() {
		return scanPackages;
	}

	public void setScanPackages(String... scanPackages) {
		this.scanPackages = scanPackages;
	}

	/**
	 * Runs PreDestroy on the container's singletons and clears the container, then drops the
	 * shared instance so the next get() builds a new scope; the static config and AppInfo are
	 * kept.
	 */
	public void destroy() {
		di.dispose();
		initialized = false;
		INSTANCE = null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void debug() {
		System.out.println("\nScope:");
		for (IScopeDescriber s : scopeObjectTypes) {
			System.out.println(s.getAnnotation().getSimpleName() + ": " + s.getClasses());
		}
		System.out.println("-- \n");
	}

	public String debugToString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nScope:\n");
		sb.append("Injector container debug: (hash:" + Integer.toHexString(hashCode()) + ")").append("\n\n");
		for (IScopeDescriber s : scopeObjectTypes) {
			sb.append(s.getAnnotation().getSimpleName()).append(":\n");
			for (Class<?> c : s.getClasses()) {
				sb.append("\t" + c.getSimpleName() + ": " + (di.isRegistered(c) ? "OK" : "ERROR")).append("\n");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	//
	// APP CONFIG
	//

	/**
	 * Loads and re-inits the global app config.
	 * 
	 * @param cfgLocations
	 *            the locations of the config sources
	 */
	@Deprecated()
	public static void loadConfig(String... cfgLocations) {
		// The built config is registered in the container as a singleton under its runtime class.
		appConfig = new ConfigBuilder().withLocations(cfgLocations).build();
		// register config to be accessible from AppScope.get(...)
		getDI().register(appConfig);
	}

	public static Config config() {
		return appConfig;
	}

	//
	// APP INFO
	//

	public static AppInfo appInfo() {
		// Returns null until initAppInfo has run.
		if (appInfo == null) {
		}
		return appInfo;
	}

	private static AppInfo appInfo;

	@Deprecated()
	public static void initAppInfo() {
		// The new AppInfo gets its @Configurable fields from the config only when loadConfig ran
		// first; otherwise those fields stay null.
		appInfo = new AppInfo();
		if (config() != null) {
			config().inject(appInfo);
		}
	}

	public static String getAppDir() {
		return "./";
	}

	public static String getAppDataDir() {
		String path = System.getProperty(SYSTEM_PROPERTY_APP_DIR);
		if (path != null) {
			// The property is appended to the user folder with no separator added: with a writable
			// home /home/u, app.folder "app" and app.data.path "/data", the result is
			// "/home/u/app/data".
			return getUserFolder() + System.getProperty(SYSTEM_PROPERTY_APP_DIR);
		} else {
			return getAppDir();
		}
	}

	public static String getUserFolder() {
		File f = new File(userHome);
		// Falls back to the temp directory when the home folder is not writable; without
		// app.folder, the result ends with the separator, as in "/home/u/".
		String folder = (f.canWrite()) ? userHome : tmpFolder;
		String folderName = System.getProperty("app.folder");
		folder += fileSeparator + ((folderName != null) ? folderName : "");
		return folder;
	}

	public static boolean isDevMode() {
		// True only when the dev property equals "true" in any letter case; a missing or different
		// value gives false.
		if (System.getProperty(SYSTEM_PROPERTY_DEV_MODE) != null) {
			return System.getProperty(SYSTEM_PROPERTY_DEV_MODE).equalsIgnoreCase("true") ? true
					: false;
		}
		return false;
	}
}
