/*
 * Recognises SiC45x parts on a PMBus and builds device objects for them from a YAML definition.
 * createIdentifiers reloads the YAML into content and refills resolver, and both createDevice and
 * resolve call it first. resolve matches a socket and builds a socket-bound SiC45x, while
 * createDevice builds a socket-less SiC45xConfigDevice. Both build a value-source container and a
 * config model with identical ids and inject them by field name.
 */
package com.peldevan.vs.sic;

import com.peldevan.core.config.constructor.Constructor;
import com.peldevan.core.config.constructor.ConstructorBuilder;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.io.protocols.pmbus.resolver.PMBusStandardIDResolver;
import com.peldevan.io.virtual.VirtualPMBusSocket;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.MonitorModel;
import com.peldevan.model.factory.ModelConstructorHelper;
import com.peldevan.model.factory.ValueSourceContainerConstructor;
import com.peldevan.model.util.ConfigUtil;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.vs.sic.d451.SiC45x;
import com.peldevan.vs.sic.d451.SiC45xConfigDevice;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

public class SiCPMBusDeviceResolver implements PMBusDeviceService.PMBusDeviceResolver {
    /**
     * This name is used both for the user override under ~/.peldevan/vs/models and for the classpath
     * resource next to SiC45x.
     */
    private static String YAML_FILE_NAME = "sic45x.yaml";

    PMBusStandardIDResolver resolver = new PMBusStandardIDResolver();
    /**
     * Raw YAML text from the last createIdentifiers call; null until then.
     */
    String content = null;

    @Override
    public String getName() {
        return "SiC45x";
    }

    @Override
    public List<PMBusStandardIDResolver.PMBusDeviceIdentifier> createIdentifiers() {
        try {
            // Re-read on every call, so edits to the override file take effect on the next resolve
            // or createDevice.
            content = resolveDefFileContent();
        } catch (Exception e) {
            throw new RuntimeException("LOADING YAML CONTENT ERROR: " + e.getMessage(), e);
        }

        try {
            // Cleared before parsing so identifiers don't accumulate across repeated calls.
            resolver.clearIdentifier();
            Constructor.builder()
                    .addDescriber(new PMBusStandardIDResolver.PMBusStandardIDResolverDescriber())
                    .build().construct(content, resolver);
        } catch (Exception e) {
            throw new RuntimeException("Device identifiers resolver error: " + e.getMessage(), e);
        }
        return resolver.getIdentifiers();
    }

    @Override
    public void fillVirtualRam(PMBusStandardIDResolver.PMBusDeviceIdentifier identifier, VirtualPMBusSocket.Ram ram) {
        // Seeds virtual registers from the identifier: 0xAD and 0xAE get the device id and
        // revision byte-swapped plus 0x20000, e.g. id 0x1234 becomes 0x3412, stored as 0x23412.
        ram.setValue((byte) 0x00, 0xFFFFL);
        ram.setValue((byte) 0xAD, 0x20000 + (Short.reverseBytes((short)identifier.getIc_device_id()) & 0xFFFF));
        ram.setValue((byte) 0xAE, 0x20000 + (Short.reverseBytes((short)identifier.getIc_device_rev()) & 0xFFFF));
    }

    @Override
    public PowerDevice createDevice(PMBusStandardIDResolver.PMBusDeviceIdentifier identifier) {
        Objects.requireNonNull(identifier);
        // Fills content for the construct calls below; this builder has no socket provider, unlike
        // the one in resolve.
        createIdentifiers();
        final SiC45xConfigDevice dev = new SiC45xConfigDevice(identifier.getName(), identifier.getDescription());
        ConstructorBuilder builder = ModelConstructorHelper.createDefaultBuilder();
        builder.addConstructor(new ValueSourceContainerConstructor());
        final Constructor constructor = builder.build();

        // Container and model are built with identical ids, "pmbus" plus the identifier string.
        final String[] ids = {"pmbus", identifier.getIdentifier()};
        try {
            PMBusValueSourceContainer vsc = constructor.construct(content, PMBusValueSourceContainer.class, ids);
            ConfigModel cm = constructor.construct(content, ConfigModel.class, ids);
            cm.setValueSourceContainer(vsc);

            // Only this configuration path calls removeUnmappedSources; initDevice skips it.
            ConfigUtil.removeUnmappedSources(cm, vsc);

            // Injected by field name, so renaming cm or vsc in SiC45xConfigDevice breaks this.
            Injector.field("cm").of(dev).with(cm);
            Injector.field("vsc").of(dev).with(vsc);
            return dev;
        } catch (Exception e) {
            throw new RuntimeException("SiC451 INIT ERROR: " + e.getMessage(), e);
        }
    }

    @Override
    public IPMBusDevice resolve(IPMBusSocket socket) {
        Objects.requireNonNull(socket);
        createIdentifiers();
        PMBusStandardIDResolver.PMBusDeviceIdentifier identifier = resolver.resolver(socket);
        // In dev mode an unmatched socket still gets a device with a fixed fallback identifier;
        // otherwise null is returned.
        if (identifier == null && AppScope.isDevMode()) {
            identifier = new PMBusStandardIDResolver.PMBusDeviceIdentifier("45x", "SiC45x_dev", 0, 0);
        }

        if (identifier == null) {
            return null;
        }
        final SiC45x dev = new SiC45x(socket, identifier.getName());

        ConstructorBuilder builder = ModelConstructorHelper.createDefaultBuilder();
        // Value sources here get the live socket through socketProvider.
        builder.addConstructor(new ValueSourceContainerConstructor().socketProvider(() -> socket));

        try {
            initDevice(dev, content, builder.build(), "pmbus", identifier.getIdentifier());
            return dev;
        } catch (Exception e) {
            throw new RuntimeException("SiC451 INIT ERROR: " + e.getMessage(), e);
        }
    }


    /**
     * The container is built first so both models share it, and all three fields are injected
     * before dev.init(), which reads monitor and vsc.
     */
    private void initDevice(SiC45x dev, final String content, final Constructor constructor, final String... ids) throws Exception {
        PMBusValueSourceContainer vsc = constructor.construct(content, PMBusValueSourceContainer.class, ids);
        ConfigModel cm = constructor.construct(content, ConfigModel.class, ids);
        cm.setValueSourceContainer(vsc);

        Injector.field("cm").of(dev).with(cm);
        Injector.field("vsc").of(dev).with(vsc);

        /** Monitor model */
        MonitorModel m = constructor.construct(content, MonitorModel.class, ids);
        m.setValueSourceContainer(vsc);
        Injector.field("monitor").of(dev).with(m);

        dev.init();
    }

    private String resolveDefFileContent() throws Exception{
        String str = null;
        // The per-user file ~/.peldevan/vs/models/sic45x.yaml wins over the bundled resource
        // whenever it exists.
        Path th = Path.of(System.getProperty("user.home"), ".peldevan", "vs", "models", YAML_FILE_NAME);
        if (Files.exists(th)) {
            str = new String(Files.readAllBytes(th));
        } else {
            // The name is relative, so it is looked up in SiC45x's package,
            // com/peldevan/vs/sic/d451.
            try (InputStream in = SiC45x.class.getResourceAsStream(YAML_FILE_NAME)) {
                str =new String(in.readAllBytes());
            }
        }
        return str;
    }
}
