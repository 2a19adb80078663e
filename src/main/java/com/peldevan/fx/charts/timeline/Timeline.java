package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.event.SeriesEvent;
import com.peldevan.fx.charts.event.SeriesEventListener;
import com.peldevan.fx.charts.timeline.probes.Probe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data model for the a plot. Timeline holds the timestamps of samples
 * and all samples of all probes. <br>
 * <h3>Upload data</h3>
 * Call {Timeline.addValues} from any thread to add a new
 * samples with a timestamp. A probe added after samples were stored
 * gets NaN for the earlier samples. <br>
 * <h3>Storage extension</h3>
 * That data model allocates default storage starts with
 * {bufferStep} samples of timestamp and each
 * probe. When buffer is full (no new samples can be added)
 * a timeline tries to extend buffer by a next step
 * before adding of a new sample.<br>
 * <h3>Storage limiter</h3>
 * Attribute {timeline.valuesLimit} defines the maximum number of samples.
 * If the count of samples equals to the limit, a new sample replaces
 * the oldest one sample cyclically (first-in first-out).
 * <br>
 */
public class Timeline implements ITimeline {

    /** the step of extension the buffer */
    private static final int STORAGE_BUFFER_STEP = 10000;

    /**
     * The value for indicating the empty probe for a current sample
     */
    public static final double NO_VALUE = Double.NaN;

    /** Maximum number of stored samples */
    private int valuesLimit;

    /** Step of the storage extension */
    private int bufferStep;

    /** Count of stored samples */
    private int valuesCount;

    // START value storage
    private long[] timestamps;

    /**
     * One array per probe, each as long as timestamps. Column n belongs to items.get(n).
     */
    private List<double[]> values = new ArrayList<double[]>();
    // END value storage

    /** List of probes */
    private List<Probe> items = new ArrayList<Probe>();

    /** Offset of the oldest sample in the cyclic storage */
    private int cycleIndex;

    /** The shared listeners for all probes */
    private CopyOnWriteArrayList<SeriesEventListener> listeners;

    public Timeline() {
        // Limit equals step, so storage is allocated once at 10000 samples and then cycles without
        // growing.
        this(STORAGE_BUFFER_STEP, STORAGE_BUFFER_STEP);
    }

    public Timeline(int valuesLimit, int bufferStep) {
        this.valuesLimit = valuesLimit;
        this.bufferStep = bufferStep;
        this.listeners = new CopyOnWriteArrayList<SeriesEventListener>();
        // Leaves timestamps null, so pulse() does nothing until a probe is added or clear() is
        // called.
        initialize();
    }

    @Override
    public synchronized void addProble(Probe probe) {
        /**
         * Added items have a value based on current data model value: if started,
         * the old values filled with {Timeline.NO_VALUE}
         */
        addItemImpl();
        items.add(probe);
    }

    @Override
    public List<Probe> getProbes() {
        return items;
    }

    @Override
    public int getProbeIndex(Probe probe) {
        return items.indexOf(probe);
    }

    /**
     * Pulses the timer and receives data.
     */
    public synchronized void pulse() {
        if (timestamps == null) {
            return;
        }
        long time = System.currentTimeMillis();

        updateStorage();
        // While filling, this is the next free logical slot. Once full, updateStorage has advanced
        // cycleIndex, so logical index limit-1 maps onto the oldest sample. For example, with
        // limit 5 and cycleIndex 1, getIndex(4) gives 5 - 5 = 0.
        int lastSampleIndex = Math.min(valuesCount, valuesLimit - 1);
        setTimestamp(lastSampleIndex, time);
        for (int i = 0; i < items.size(); i++) {
            setValue(i, lastSampleIndex, items.get(i).getValue());
        }
        if (valuesCount < valuesLimit) {
            valuesCount++;
        }
    }

    /**
     * Adds a sample at the end of each item with the given timestamp.
     */
    public synchronized void addValues(long timestamp, double[] _values) {

        // Needs storage to exist, meaning a probe was added or clear() was called. It must run
        // before the index is taken, because it may grow the arrays or advance cycleIndex.
        updateStorage();
        int lastSampleIndex = Math.min(valuesCount, valuesLimit - 1);
        // adding new time and sample at the end of items
        setTimestamp(lastSampleIndex, timestamp);
        // Columns past _values.length are not written for this sample and keep their old slot
        // content.
        for (int i = 0; i < _values.length; i++) {
            setValue(i, lastSampleIndex, _values[i]);
        }
        if (valuesCount < valuesLimit) {
            valuesCount++;
        }
    }

    private void initialize() {
        reset();
    }

    private void reset() {
        valuesCount = 0;
        cycleIndex = 0;
        timestamps = null;
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                values.set(i, new double[bufferStep]);
            }
            // there is not cleaning of items
        }
    }

    /**
     * Clears the data timestamps and samples of items
     */
    @Override
    public synchronized void clear() {
        valuesCount = 0;
        cycleIndex = 0;
        // Drops any grown capacity back to bufferStep. Probes and their columns are kept; columns
        // left without a probe (after the probe list was emptied) are dropped.
        timestamps = new long[bufferStep];
        values.subList(items.size(), values.size()).clear();
        for (int i = 0; i < values.size(); i++) {
            values.set(i, new double[bufferStep]);
        }
    }

    /**
     * Adds a new channel. Adds an empty column for a new series in the matrix
     * @return always 0
     */
    private int addItemImpl() {
        int pos = 0;
        // The first column resets the values list to a single array, so earlier columns are
        // discarded.
        if (timestamps == null) {
            timestamps = new long[bufferStep];
            values.clear();
            values.add(new double[bufferStep]);
        } else {
            double[] newValues = new double[timestamps.length];
            if (newValues.length > 0) {
                // Later probes get NaN for all samples already stored.
                Arrays.fill(newValues, Double.NaN);
            }
            values.add(newValues);
        }
        return pos;
    }

    private int getIndex(int i) {
        int pos = i;
        // Maps a logical index (0 = oldest) to an array slot. For example, valuesCount 5 and
        // cycleIndex 2 map 0 to 2 and 3 to 5 - 5 = 0.
        if (cycleIndex != 0) {
            pos = i + cycleIndex;
            if (pos >= valuesCount) {
                pos = pos - valuesCount;
            }
        }
        return pos;
    }

    @Override
    public synchronized int getTimestampsCount() {
        return valuesCount;
    }

    private void setTimestamp(int i, long v) {
        timestamps[getIndex(i)] = v;
    }

    @Override
    public synchronized long getTimestamp(int i) {
        return timestamps[getIndex(i)];
    }

    @Override
    public synchronized int getFromTimestampIndex(long startTimestamp) {
        // Scans in logical order and returns the first sample at or after the given time, or -1 if
        // there is none.
        for (int i = 0; i < getTimestampsCount(); i++) {
            if (getTimestamp(i) >= startTimestamp) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized int getFromTimestampIndex(int startIndex, long startTimestamp) {
        // Works on raw array slots, ignores cycleIndex, and scans the full array length including
        // unused slots.
        for (int i = startIndex; i < timestamps.length; i++) {
            if (timestamps[i] >= startTimestamp) {
                return i;
            }
        }
        return -1;
    }

    private void setValue(int n, int i, double v) {
        double[] vs = values.get(n);
        vs[getIndex(i)] = v;
    }

    @Override
    public synchronized double getValue(int n, int i) {
        double[] vs = values.get(n);
        return vs[getIndex(i)];
    }

    private void updateStorage() {
        int sc = timestamps.length; // samples count
        if (valuesCount == sc && sc < valuesLimit) {
            // Grows in steps up to the limit. For example, limit 25000 with step 10000 grows 10000
            // → 20000 → 25000.
            int delta = Math.min(bufferStep, valuesLimit - sc);
            timestamps = extend(timestamps, delta);
            for (int i = 0; i < values.size(); i++) {
                values.set(i, extend(values.get(i), delta));
            }
            // Growth happens only below the limit, and wrapping starts only at it. So the data is
            // still in linear order and the plain copy keeps it.
            cycleIndex = 0;
        } else if (valuesCount == valuesLimit) {
            // Full: the oldest slot moves forward one step and wraps back to 0 at the limit.
            cycleIndex++;
            if (cycleIndex == valuesLimit) {
                cycleIndex = 0;
            }
        }
    }

    private static long[] extend(long[] source, int delta) {
        int start = source.length;
        long[] target =  new long[start + delta];
        System.arraycopy(source, 0, target, 0, start);
        return target;
    }

    private static double[] extend(double[] source, int delta) {
        int start = source.length;
        double[] target = new double[start + delta];
        System.arraycopy(source, 0, target, 0, start);
        return target;
    }

    private static long[][] extend(long[][] source, int delta) {
        int start = source.length;
        long[][] target = new long[start + delta][];
        System.arraycopy(source, 0, target, 0, start);
        return target;
    }

    @Override
    public void setOnSeriesEvent(SeriesEventListener listener) {
        addSeriesEventListener(listener);
    }

    @Override
    public void addSeriesEventListener(SeriesEventListener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSeriesEventListener(SeriesEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies all series listeners
     * @param event the event to deliver
     */
    public void fireSeriesEvent(SeriesEvent event) {
        // Iterates over a snapshot of the CopyOnWriteArrayList. Listeners added or removed during
        // delivery do not affect this round.
        for (SeriesEventListener listener : listeners) {
            listener.onModelEvent(event);
        }
    }

    @Override
    public void dispose()  {
        clear();
        values.clear();
        items.clear();
        listeners.clear();
    }

}
