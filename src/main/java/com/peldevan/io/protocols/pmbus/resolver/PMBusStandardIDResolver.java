/*
 * Finds which configured device a socket talks to by reading two block commands, 0xAD for the
 * device ID and 0xAE for the revision. It compares the two values, under masks, with a list of
 * PMBusDeviceIdentifier entries and returns the first entry that matches in insertion order. The
 * nested describer's StdInjector fills that list from a configuration map under the "pmbus_std"
 * injector name. A read error, a short reply or no match returns null.
 */
package com.peldevan.io.protocols.pmbus.resolver;

import com.peldevan.binary.UShort;
import com.peldevan.core.config.constructor.IDescriberMap;
import com.peldevan.core.config.constructor.IInjector;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingFormatArgumentException;

import org.slf4j.LoggerFactory;

public class PMBusStandardIDResolver implements IPMBusIDResolver<PMBusStandardIDResolver.PMBusDeviceIdentifier> {
    List<PMBusDeviceIdentifier> identifiers = new LinkedList<>();

    @Override
    public PMBusDeviceIdentifier resolver(IPMBusSocket socket) {
        try {
            // Block read in two steps: first one byte gives the length l, then 1 + l bytes are
            // read, so the length byte and the data arrive together.
            byte l = (byte) socket.execute(new byte[]{(byte) 0xAD}, 1, "ID_RESOLVE").get()[0];
            byte[] v = socket.execute(new byte[]{(byte) 0xAD}, 1 + l, "ID_RESOLVE").get();
            // The value is built by UShort from bytes 2 and 1, so a reply shorter than three bytes
            // returns null and avoids an index error.
            if (v.length < 3)
                return null;
            int ic_device_id = UShort.value(v[2], v[1]).intValue();
            l = (byte) socket.execute(new byte[]{(byte) 0xAE}, 1, "ID_RESOLVE").get()[0];
            v = socket.execute(new byte[]{(byte) 0xAE}, 1 + l, "ID_RESOLVE").get();

            if (v.length < 3)
                return null;
            int ic_device_rev = UShort.value(v[2], v[1]).intValue();
            // The first matching entry in list order wins, so an entry with broad masks placed
            // earlier hides later ones.
            for (PMBusDeviceIdentifier item : identifiers) {
                if (item.match(ic_device_id, ic_device_rev))
                    return item;
            }
        } catch (PMBusException e) {
            // Only PMBusException is caught, as thrown by get() on a failed record; it is printed
            // and logged at debug, and the method then returns null.
            e.printStackTrace();
            LoggerFactory.getLogger(this.getClass()).debug("Error is PMBus device resolver", e);
        }

        return null;
    }

    public void clearIdentifier() {
        identifiers.clear();
    }

    @Override
    public List<PMBusDeviceIdentifier> getIdentifiers() {
        return identifiers;
    }


    /**
     * Registered under the config key "Identifiers"; getInjector returns StdInjector only for
     * "pmbus_std" and a dummy injector for any other name.
     */
    public static class PMBusStandardIDResolverDescriber implements IDescriberMap<IPMBusIDResolver> {

        @Override
        public String key() {
            return "Identifiers";
        }

        @Override
        public Class<IPMBusIDResolver> type() {
            return IPMBusIDResolver.class;
        }

        @Override
        public IInjector getInjector(String s) {
            IInjector injector;
            switch (s) {
                case "pmbus_std":
                    injector = new StdInjector();
                    break;
                default:
                    injector = IInjector.dummy(s);
            }
            return injector;
        }

        /**
         * Each map entry is one identifier: the key becomes the identifier, and the value map
         * needs "name", "ID" and "REV", while "ID_MASK", "REV_MASK", "editor" and "desc" are
         * optional. A missing name throws NullPointerException before the ID check, and a missing
         * ID or REV throws MissingFormatArgumentException. The int casts need Integer values.
         * Entries are appended, so a second injection adds duplicates unless clearIdentifier is
         * called first.
         */
        public class StdInjector implements IInjector<IPMBusIDResolver<PMBusDeviceIdentifier>, Map> {
            @Override
            public void inject(IPMBusIDResolver<PMBusDeviceIdentifier> object, Map map) {
                map.forEach((k, v) -> {
                    Map v1 = (Map) v;
                    // -1 keeps every bit in match, so without a mask the ID and revision must be
                    // equal.
                    int id_mask = -1;
                    int revt_mask = -1;
                    String identifier = k.toString();
                    String name = v1.get("name").toString();
                    if (!v1.containsKey("ID"))
                        throw new MissingFormatArgumentException("Missing ID key value");

                    int ic_device_id = (int) v1.get("ID");
                    if (!v1.containsKey("REV"))
                        throw new MissingFormatArgumentException("Missing REV key value");

                    int ic_device_rev = (int) v1.get("REV");
                    if (v1.containsKey("ID_MASK"))
                        id_mask = (int) v1.get("ID_MASK");
                    if (v1.containsKey("REV_MASK"))
                        revt_mask = (int) v1.get("REV_MASK");
                    PMBusDeviceIdentifier item = new PMBusDeviceIdentifier(identifier, name, ic_device_id, ic_device_rev, id_mask, revt_mask);
                    if (v1.containsKey("editor"))
                        item.setEditor((Boolean) v1.get("editor"));
                    if (v1.containsKey("desc"))
                        item.setDescription(v1.get("desc").toString());
                    object.getIdentifiers().add(item);
                });

            }
        }
    }

    /**
     * One known device: ID and revision values with masks, the identifier and name from the
     * config, and optional editor and description values set by the injector.
     */
    public static class PMBusDeviceIdentifier {
        private int ic_device_id;
        private int ic_device_rev;
        private int ic_device_id_mask = -1;
        private int ic_device_rev_mask = -1;
        String identifier;
        String name;
        boolean editor = false;
        String description = "";

        public PMBusDeviceIdentifier(String identifier, String name, int ic_device_id, int ic_device_rev) {
            this(identifier, name, ic_device_id, ic_device_rev, -1, -1);
        }

        public PMBusDeviceIdentifier(String identifier, String name, int ic_device_id, int ic_device_rev, int ic_device_id_mask, int ic_device_rev_mask) {
            this.ic_device_id = ic_device_id;
            this.ic_device_rev = ic_device_rev;
            this.ic_device_id_mask = ic_device_id_mask;
            this.ic_device_rev_mask = ic_device_rev_mask;
            this.identifier = identifier;
            this.name = name;

        }

        /**
         * Compares only the bits set in each mask, e.g. ID 0x1234 with mask 0xFF00 matches a read
         * ID of 0x12AB, since both give 0x1200; a mask of 0 matches any value.
         */
        public boolean match(int ic_device_id, int ic_device_rev) {
            if ((ic_device_id & ic_device_id_mask) == (this.ic_device_id & ic_device_id_mask)
                    && (ic_device_rev & ic_device_rev_mask) == (this.ic_device_rev & ic_device_rev_mask))
                return true;
            return false;
        }

        public int getIc_device_id() {
            return ic_device_id;
        }

        public int getIc_device_rev() {
            return ic_device_rev;
        }


        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public boolean isEditor() {
            return editor;
        }

        public void setEditor(boolean editor) {
            this.editor = editor;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

}
