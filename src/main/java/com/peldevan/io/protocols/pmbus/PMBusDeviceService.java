/*
 * Turns sockets appearing on PMBus masters into PMBus device objects and tells per-master
 * observers about them. A discovered master gets one shared socket listener and an event subject;
 * a removed master loses both. The listener resolves each added socket through the plugin
 * resolvers, stores and announces the device, and on removal announces, disposes and forgets it.
 * Observers register with attachToMaster, which takes effect only after the master's discovery
 * event.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.scope.annotations.Service;
import com.peldevan.core.scope.services.IExtensionPoint;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.io.devices.IDeviceService;
import com.peldevan.io.devices.sockets.OnMasterSocketEvent;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.protocols.pmbus.resolver.PMBusStandardIDResolver;
import com.peldevan.io.virtual.VirtualPMBusSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

@Service(name = "PMBus Device Service")
public class PMBusDeviceService implements IDeviceService<IPMBusMaster> {

    /**
     * Maps each socket to its device; the listener fills it on add and empties it on remove.
     */
    protected ConcurrentHashMap<IPMBusSocket, IPMBusDevice> pmbusDevices = new ConcurrentHashMap<>();
    /**
     * Holds one subject per master, present only between its DISCOVERED and REMOVED events.
     */
    protected ConcurrentHashMap<IPMBusMaster, Subject<PMBusServiceEvent>> masterObs = new ConcurrentHashMap<>();
    /**
     * Loaded once from plugin extensions; their order decides which resolver wins.
     */
    private List<PMBusDeviceResolver> pmBusDescriptors = new ArrayList<>();
    /**
     * The same instance is passed to attach and to detach for every master.
     */
    private IObserver<OnMasterSocketEvent<IPMBusSocket>> masterListener;

    public PMBusDeviceService() {
        pmBusDescriptors.addAll(AppScope.pluginManager().getExtensions(PMBusDeviceResolver.class));
        masterListener = eventDeviceEvent -> {
            // 0 - socket added, 1 - socket removed
            if(eventDeviceEvent.getEvent() == 0) {
                // resolveDevice returns null only when a resolver threw; then nothing is stored or
                // announced here.
                IPMBusDevice pmBusDevice = resolveDevice(eventDeviceEvent.getSlave());
                if(pmBusDevice != null) {
                    pmbusDevices.put(eventDeviceEvent.getSlave(), pmBusDevice);
                    // Relies on the subject created when this master was discovered.
                    masterObs.get(eventDeviceEvent.getMaster()).notifyObservers(PMBusServiceEvent.resolvedEvent((IPMBusMaster) eventDeviceEvent.getMaster(), pmBusDevice));
                }
            } else if(eventDeviceEvent.getEvent() == 1) {
                // Sockets that were never stored, such as those whose resolve failed, produce no
                // removal event.
                if(pmbusDevices.containsKey(eventDeviceEvent.getSlave())) {
                    // Observers are notified before dispose and removal, while the device is still
                    // mapped to its socket.
                    masterObs.get(eventDeviceEvent.getMaster()).notifyObservers(PMBusServiceEvent.removedEvent((IPMBusMaster) eventDeviceEvent.getMaster(), pmbusDevices.get(eventDeviceEvent.getSlave())));
                    pmbusDevices.get(eventDeviceEvent.getSlave()).dispose();
                    pmbusDevices.remove(eventDeviceEvent.getSlave());
                }
            }
        };
    }

    @Override
    public void onDeviceEvent(ConnectorDeviceEvent<IPMBusMaster> deviceEvent) {
        // A discovered master gets the shared listener and a new, empty subject; a repeated
        // DISCOVERED replaces the subject and drops its observers.
        if(deviceEvent.getEvent() == ConnectorDeviceEvent.DEVICE_EVENT.DISCOVERED) {
            deviceEvent.getDevice().attachSocketObserver(masterListener);
            masterObs.put(deviceEvent.getDevice(), new Subject<>());
        }
        // On removal the listener is detached, and the master's observers are cleared before its
        // subject is dropped.
        if(deviceEvent.getEvent() == ConnectorDeviceEvent.DEVICE_EVENT.REMOVED) {
            deviceEvent.getDevice().detachSocketObserver(masterListener);
            if (masterObs.get(deviceEvent.getDevice()) != null) {
                masterObs.get(deviceEvent.getDevice()).clear();
                masterObs.remove(deviceEvent.getDevice());
            }
        }
    }

    /**
     * Asks each resolver in plugin order and stops at the first non-null device. A resolver that
     * throws ends the search: the error is logged, an ERROR event goes to the master's observers
     * if its subject exists, and null is returned. When no resolver recognises the socket, an
     * UnknownPMBusDevice named "Unresolved" is returned, so null signals an error only.
     */
    public IPMBusDevice resolveDevice(IPMBusSocket socket) {
        IPMBusDevice pmBusDevice = null;
        for (PMBusDeviceResolver pmBusDeviceResolver : pmBusDescriptors) {
            try {
                pmBusDevice = pmBusDeviceResolver.resolve(socket);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Resolve device error", e);
                if(masterObs.get(socket.getMasterDevice()) != null) {
                    masterObs.get(socket.getMasterDevice()).notifyObservers(PMBusServiceEvent.resolveErrorEvent(socket.getMasterDevice(), null, e.getMessage(), e));
                }
                return null;
            }
            if(pmBusDevice != null) {
                break;
            }
        }
        if(pmBusDevice == null ) {
            pmBusDevice = new UnknownPMBusDevice(socket, "Unresolved");
        }
        return pmBusDevice;
    }

    @Override
    public Class<? extends IPMBusMaster> getServiceType() {
        return IPMBusMaster.class;
    }

    /**
     * Null for sockets never resolved or already removed.
     */
    public IPMBusDevice getPMBusDevice(IPMBusSocket socket) {
        if(pmbusDevices.containsKey(socket))
            return pmbusDevices.get(socket);
        return null;
    }

    /**
     * Does nothing when the master has not been discovered or was removed, so observers attached
     * at that point are dropped without notice.
     */
    public void attachToMaster(IPMBusMaster master, IObserver<PMBusServiceEvent> observer) {
        if(masterObs.get(master) != null)
            masterObs.get(master).attach(observer);
    }

    public void detachFromMaster(IPMBusMaster master, IObserver<PMBusServiceEvent> observer) {
        if(masterObs.get(master) != null)
            masterObs.get(master).detach(observer);
    }

    /**
     * Returns the live list, so changes to it alter what resolveDevice tries.
     */
    public List<PMBusDeviceResolver> getPmBusDescriptors() {
        return pmBusDescriptors;
    }

    /**
     * A notification for master observers: RESOLVED and REMOVED carry the device, and ERROR
     * carries a message and throwable with a null device.
     */
    public static final class PMBusServiceEvent {
        private IPMBusMaster master;
        private IPMBusDevice pmbusDevice;
        private String message;
        private Throwable throwable;
        private EVENT event;

        public PMBusServiceEvent(IPMBusMaster master, IPMBusDevice pmbusDevice, String message, Throwable throwable, EVENT event) {
            this.master = master;
            this.pmbusDevice = pmbusDevice;
            this.message = message;
            this.throwable = throwable;
            this.event = event;
        }

        public IPMBusMaster getMaster() {
            return master;
        }

        public IPMBusDevice getPmbusDevice() {
            return pmbusDevice;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public EVENT getEvent() {
            return event;
        }

        public boolean isAdded() {
            if(event == EVENT.RESOLVED)
                return true;
            return false;
        }

        public boolean isRemoved() {
            if(event == EVENT.REMOVED)
                return true;
            return false;
        }

        public boolean isError() {
            if(event == EVENT.ERROR)
                return true;
            return false;
        }

        /**
         * Unlike isError, this checks for a throwable; the public constructor can set one on any
         * event type.
         */
        public boolean hasError() {
            if (throwable != null)
                return true;
            return false;
        }

        private static PMBusServiceEvent resolvedEvent(IPMBusMaster master, IPMBusDevice pmBusDevice) {
            return new PMBusServiceEvent(master, pmBusDevice, null, null, EVENT.RESOLVED);
        }

        private static PMBusServiceEvent removedEvent(IPMBusMaster master, IPMBusDevice pmBusDevice) {
            return new PMBusServiceEvent(master,pmBusDevice, null, null, EVENT.REMOVED);
        }

        private static PMBusServiceEvent resolveErrorEvent(IPMBusMaster master, IPMBusDevice pmBusDevice, String msg, Throwable throwable) {
            return new PMBusServiceEvent(master, pmBusDevice, msg, throwable, EVENT.ERROR);
        }

        public enum EVENT {
            RESOLVED, REMOVED, ERROR,
        }
    }

    /**
     * A plugin extension that maps a socket to a device, or returns null so the next resolver is
     * tried. It also lists identifiers and, for one identifier, creates a PowerDevice or fills a
     * virtual RAM.
     */
    public interface PMBusDeviceResolver extends IExtensionPoint {
        String getName();
        IPMBusDevice resolve(IPMBusSocket pmBusSocket);

        List<PMBusStandardIDResolver.PMBusDeviceIdentifier> createIdentifiers();
        PowerDevice createDevice(PMBusStandardIDResolver.PMBusDeviceIdentifier identifier);
        void fillVirtualRam(PMBusStandardIDResolver.PMBusDeviceIdentifier identifier, VirtualPMBusSocket.Ram virtualRam);
    }
}
