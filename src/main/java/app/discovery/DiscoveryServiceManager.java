/*
 * Tracks mDNS service names as records and decides, for each added service, whether a known device
 * can be announced at once or the service must be resolved. It then turns resolved services into a
 * device and its service list for the listener. resolveService runs processServiceAdded, which
 * sets the record's state. The resolved service is later handed to onServiceResolved and on to
 * processResolvedService, which reads that state to choose between a lookup by hash and a service
 * exchange with the device. The services map, keyed by device UUID, holds the last list reported,
 * so a repeat resolution with equal data raises no second update.
 */
package app.discovery;

import core.AppContext;
import core.DiscoveryComponent;
import core.DiscoveryStore;

import helper.DiscoveryHelper;

import mdns.ServiceEvent;
import mdns.ServiceInfo;

import utils.Logger2;
import utils.TextUtils2;

import java.util.HashMap;
import java.util.Map;

import model.Device;
import model.DeviceDescription;
import model.DiscoveredService;

import resolution.ServiceResolution;

/**
 * Handles resolved mDNS services and propagates them to the higher layer.
 */
public class DiscoveryServiceManager {
    private static final String TAG = "JmdnsServiceManager";

    public DiscoveryComponent discoveryComponent;
    public AppContext appContext;
    /**
     * Taken from the component once at construction; every device and hash lookup below goes
     * through this instance.
     */
    public DiscoveryStore discoveryStore;

    /**
     * Last DiscoveredService reported for each device UUID. processResolvedService compares
     * against it to suppress repeat updates; clearCache empties it, and removeService removes one
     * device from it.
     */
    public Map<String, DiscoveredService> services = new HashMap<String, DiscoveredService>();
    /**
     * Records looked up by service name, each holding a hash, sequence, state and completion flag;
     * created per manager and emptied only by reset.
     */
    public RecordStore recordStore;
    /**
     * Asked by resolveService to resolve names whose device could not be returned directly.
     */
    public ServiceResolver resolver;

    public DiscoveryServiceManager(AppContext appContext, ServiceResolver resolver, DiscoveryComponent discoveryComponent) {
        this.appContext = appContext;
        this.resolver = resolver;
        this.discoveryComponent = discoveryComponent;
        this.discoveryStore = discoveryComponent.getDiscoveryStore();
        this.recordStore = new RecordStore();
    }

    /**
     * With the map empty, the next resolution of every device finds prevS null and notifies the
     * listener again; records are kept.
     */
    public synchronized void clearCache() {
        Logger2.info(TAG, "clearCacheForDiscoveryManager2()");
        services.clear();
    }

    /**
     * With no records left, the next processServiceAdded for any name takes the unknown-record
     * path and ends in NEED_CONNECT.
     */
    public synchronized void reset() {
        recordStore.clear();
    }

    /**
     * Returns the stored Device when a complete record with the same hash and sequence is known
     * and the device is in the store; otherwise stores the new record with its next state and
     * returns null. Example: same hash, sequence 5 stored and 6 received, so the record is
     * replaced and set to NEED_CONNECT. Throws IllegalArgumentException when the name cannot be
     * parsed into a record.
     */
    public final Device processServiceAdded(String serviceName) {
        String message = "processServiceAdded " + serviceName;
        MdnsRecord serviceAdded = MdnsRecord.fromServiceName(serviceName);
        if (serviceAdded == null) {
            throw new IllegalArgumentException(
                    String.format("Could not create a mdns record. Service Name: %s", serviceName));
        }

        MdnsRecord knownRecord = recordStore.findMatchingRecord(serviceAdded);
        if (knownRecord != null) {
            boolean isResolved = knownRecord.isComplete();
            boolean hashEquals = knownRecord.getHash().equals(serviceAdded.getHash());
            boolean sequenceSame =
                    serviceAdded.getSequence() == knownRecord.getSequence();
            // Computed up front but only used in the incomplete or changed-hash branch, to pick
            // NEED_RESOLVE over NEED_CONNECT.
            boolean deviceKnown = discoveryStore.containsHash(serviceAdded.getHash());

            MdnsRecord.State state;
            if (isResolved && hashEquals) {
                if (!sequenceSame) {
                    Logger2.debug(TAG, message + " Known record, different sequence.");
                } else {
                    Device device = discoveryStore.getDevice(serviceAdded.getDeviceId(), false);
                    if (device != null) {
                        Logger2.debug(TAG, message + " Known record, in DiscoveryStore.");
                        // Returning here skips the replacement, so the stored record keeps its
                        // state and completion.
                        return device;
                    } else {
                        Logger2.debug(TAG, message
                                + " Known record, not in DiscoveryStore.");
                    }
                }

                // Reached for a new sequence or for a device missing from the store; both cases
                // need fresh services from the device.
                recordStore.replaceRecord(knownRecord, serviceAdded);
                state = MdnsRecord.State.NEED_CONNECT;
            } else {
                Logger2.debug(TAG, message
                        + " Known record, complete="
                        + isResolved + " sameHash=" + hashEquals);
                recordStore.replaceRecord(knownRecord, serviceAdded);
                // A hash the store already knows lets processResolvedService fetch services by
                // hash; an unknown hash needs an exchange with the device.
                state = deviceKnown ? MdnsRecord.State.NEED_RESOLVE
                        : MdnsRecord.State.NEED_CONNECT;
            }
            // The state goes on the new record, which processResolvedService reads back by service
            // name once resolution ends.
            serviceAdded.setState(state);
        } else {
            Logger2.debug(TAG, message + " Unknown record.");
            serviceAdded.setState(MdnsRecord.State.NEED_CONNECT);
            recordStore.addRecord(serviceAdded);
        }

        // Null tells resolveService to hand the name to the resolver.
        return null;
    }

    public boolean hasRecord(String serviceName) {
        return recordStore.getRecord(serviceName) != null;
    }

    /**
     * False only for a stored record that is not yet complete; a missing record counts as not
     * pending.
     */
    public boolean hasNoPendingRecord(String serviceName) {
        MdnsRecord record = recordStore.getRecord(serviceName);
        if (record == null) {
            return true;
        }
        if (record.isComplete()) {
            return true;
        }
        return false;
    }

    /**
     * Stores a NEED_CONNECT record without resolving anything. Unlike processServiceAdded, an
     * unparsable name is logged and reported as false instead of thrown.
     */
    public boolean addRecord(String serviceName) {
        MdnsRecord newRecord = MdnsRecord.fromServiceName(serviceName);

        if (newRecord == null) {
            Logger2.error(TAG,
                    String.format("Could not create a mdns record. Service Name: %s",
                            serviceName));
            return false;
        }
        newRecord.setState(MdnsRecord.State.NEED_CONNECT);
        recordStore.addRecord(newRecord);
        Logger2.debug(TAG, String.format("Added new mdns record. Service Name: %s", serviceName));
        return true;
    }

    /**
     * A known device is announced directly and anything else goes to the resolver. An unparsable
     * name is logged and dropped here, because this is where the exception from
     * processServiceAdded is caught.
     */
    public void resolveService(String localhost, String name, String type) {
        try {
            Device knownDevice = processServiceAdded(name);
            if (knownDevice != null) {
                DiscoveryHelper.announceKnownDevice(knownDevice, discoveryStore, discoveryComponent, appContext, true);
            } else {
                resolver.resolve(localhost, name, type);
                // Paired with the END mark at the top of onServiceResolved.
                Logger2.logPerformance(TAG, "JmDNSResolveService", "Perf Logging", Logger2.PerfLogging.Phase.START);
            }
        } catch (IllegalArgumentException e) {
            Logger2.warnWithThrowable(TAG, "Invalid service", e);
        }
    }

    /**
     * Needs both the record and its device; if either is missing the call only logs a warning and
     * changes nothing.
     */
    public void removeService(String serviceName) {
        MdnsRecord record = recordStore.getRecord(serviceName);
        if (record == null) {
            Logger2.warn(TAG, "Service already removed, no record found. ServiceName: " + serviceName);
            return;
        }

        Device device = discoveryStore.getDevice(record.getDeviceId(), true);

        if (device == null) {
            Logger2.warn(TAG, "Device not found. Service Name: " + serviceName);
            return;
        }

        // The loss of the local device is not propagated. Other devices are dropped from the
        // services map, so a later resolution of the same device is reported to the listener
        // again; the record stays.
        if (TextUtils2.isLocalDevice(record.getUuid())) {
            Logger2.debug(TAG, "Not propagating loss of " + device.getUuid());
        } else {
            services.remove(device.getUuid());
        }
    }

    /**
     * Parses DNS service record to create or obtain references to the Device object,
     * and his implied services.
     * <p>
     * If record is incomplete, it will attempt to also obtain device description and operator
     * services from target device.
     *
     * @param e Service event that contains service meta data.
     */
    public void onServiceResolved(ServiceEvent e) {
        Logger2.logPerformance(TAG, "JmDNSResolveService", "Perf Logging", Logger2.PerfLogging.Phase.END);
        String name = e.getName();

        ServiceInfo serviceInfo;

        serviceInfo = e.getInfo();

        // Combines the resolved service info with the stored record of the same name to build the
        // device and its description.
        ServiceResolution result =
                new ServiceResolution(serviceInfo, recordStore.getRecord(name));
        Device d = result.getDevice();
        DeviceDescription desc = result.getDescription();

        // Returning here leaves the record in its earlier state instead of COMPLETED.
        if (d == null || desc == null) {
            Logger2.error(TAG, "Failed to populate device or description");
            return;
        }

        processResolvedService(d, desc, name);
    }

    /**
     * In NEED_CONNECT, services are exchanged with the device over "inet"; in any other state the
     * record's hash is tried first. The record is set to COMPLETED whether or not services were
     * obtained, but it is marked complete only when they were.
     */
    public final void processResolvedService(Device d, DeviceDescription desc, String serviceName) {
        DiscoveredService s;

        MdnsRecord record = recordStore.getRecord(serviceName);
        if (record == null) {
            Logger2.warn(TAG, "Cannot find the record. Service Name: " + serviceName);
            return;
        }

        if (record.getState() == MdnsRecord.State.NEED_CONNECT) {
            Logger2.info(TAG, "Device info only or hash unknown, exchange services");
            s = DiscoveryHelper.exchangeServices(d, discoveryComponent, "inet", appContext, discoveryStore);
        } else {
            Logger2.info(TAG, "Services found with known hash");
            s = DiscoveryHelper.getServicesByHash(d, record.getHash(), discoveryStore, discoveryComponent, appContext, true);
            // On services retrieval failure, obtain them from the device.
            if (s == null) {
                s = DiscoveryHelper.exchangeServices(d, discoveryComponent, "inet", appContext, discoveryStore);
            }
        }

        // add to known list
        // and place in store
        if (s != null) {
            // A complete record lets a later processServiceAdded with the same hash and sequence
            // return the stored device without resolving.
            record.setComplete(true);

            DiscoveryStore.prepareServices(s.getServices());
            // put returns the previous entry, so a single map call stores the new list and yields
            // the one last reported.
            DiscoveredService prevS = services.put(s.getDevice().getUuid(), s);

            // Example: a device's first resolution has prevS null and notifies; a second with an
            // equal device and equal services is stored silently; a changed service list notifies
            // again.
            if (prevS == null || !prevS.getDevice().isSameAs(s.getDevice())
                    || !prevS.getServices().equals(s.getServices())) {
                // Notify about the new device only if it has not
                // been given before.
                discoveryComponent.getListener().onServicesUpdated(appContext, s);
            }
        }

        record.setState(MdnsRecord.State.COMPLETED);
        // Closes the end-to-end discovery timing for this context's id.
        Logger2.logPerformance(TAG, "End2EndDiscovery_" + appContext.getId(), "Perf Logging", Logger2.PerfLogging.Phase.END);
    }

}
