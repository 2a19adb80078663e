package com.peldevan.fx.filetree;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.reactfx.EventSource;
import org.reactfx.EventStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An event driven version of the NIO WatchService.
 * <p>
 * This class is not thread-safe, operations upon it should be performed only from JFX thread and queued for run
 * on WatchService thread.
 */
public class WatchServiceHelper {
    private static final Logger log = LoggerFactory.getLogger(WatchServiceHelper.class);

    // ***** Concurrency *****
    private final LinkedBlockingQueue<Runnable> executorQueue = new LinkedBlockingQueue<>();
    private final Executor eventThreadExecutor;
    private final EventSource<WatchKey> signalledKeys = new EventSource<>();
    private final EventSource<Throwable> errors = new EventSource<>();
    private final WatchService watcher;
    private final Thread ioThread;

    // ***** State *****
    final Map<WatchKey, Path> keys = new HashMap<>();
    private volatile boolean shutdown = false;
    private boolean mayInterrupt = false;
    private boolean interrupted = false;

    // ***** Creation *****
    public WatchServiceHelper(Executor eventThreadExecutor) throws IOException {
        watcher = FileSystems.getDefault().newWatchService();
        ioThread = new Thread(this::loop, "DirWatchIO");
        this.eventThreadExecutor = eventThreadExecutor;
        ioThread.start();
    }

    // ***** Event Stream *****
    public EventStream<WatchKey> signalledKeys() {
        return signalledKeys;
    }
    public EventStream<Throwable> errors() {
        return errors;
    }

    // ***** Actions *****

    /**
     * Add Action to be run as soon as possible on IO Thread.
     * Return immediately.
     *
     * @param runnable the action
     */
    private void executeOnIOThread(Runnable runnable) {
        // Queued before waking the thread, so the woken loop finds the action when it drains the
        // queue.
        executorQueue.add(runnable);
        interrupt();
    }

    /**
     * Add Action to be run as soon as possible on Event Thread.
     * Return immediately.
     *
     * @param runnable the action
     */
    private void executeOnEventThread(Runnable runnable) {
        eventThreadExecutor.execute(runnable);
        log.trace("Action added in Event Thread queue.");
    }


    // ***** Directory Services *****

    /**
     * Registers the watched directories and events to listen on them.
     * Returns null if the path is not a directory or registration fails.
     *
     * @param path path on file system to watch.
     */
    public WatchKey watch(Path path) throws IOException {

        // Symbolic links are not followed: a link to a directory yields null, as does any
        // non-directory.
        if (!Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) return null;

        try {
            // Registration is not recursive; subdirectory contents need their own watch.
            WatchKey key = path.register(watcher,
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE,
                    StandardWatchEventKinds.ENTRY_MODIFY);
            log.debug("Watcher registered = [" + path + "]");
            return key;
        } catch (IOException e) {
            log.error("watch error: " + path, e);
            return null;
        }
    }
    /**
     * Registers the watched directories and events to listen on them.
     *
     * @param path path on file system to watch.
     */
    public WatchKey watchOrLogError(Path path) {
        try {
            return watch(path);
        } catch (IOException e) {
            errors.push(e);
            return null;
        }
    }


    // ***** Loop *****
    private synchronized void interrupt() {
        // A real Thread.interrupt is sent only while take() is blocked in watcher.take(). At any
        // other moment the request is stored and consumed by the next take(), so no wake-up is
        // lost and no stray interrupt hits other code on the IO thread.
        if (mayInterrupt) {
            ioThread.interrupt();
        } else {
            interrupted = true;
        }
        log.trace("IO thread interrupted");
    }

    private WatchKey take() throws InterruptedException{
        // Put check and set runnable atomic, so interrupt() can be done only when take() is really running and not between.
        synchronized (this){
            if (interrupted) {
                interrupted = false;
                throw new InterruptedException(); // an interrupt was requested before take() started
            }
            mayInterrupt = true;
        }
        try{
            return watcher.take();
        }finally {
            // Cleared in finally, so interrupts arriving after take() returns or throws are
            // deferred rather than delivered.
            synchronized (this) {
                mayInterrupt = false;
            }
        }
    }

    private WatchKey takeOrNullIfInterrupted(){
        try{
            return take();
        }catch (InterruptedException e){
            return null;
        }
    }

    private void loop() {
        while (true) {
            // Null means a wake-up was requested, either for shutdown or for queued actions.
            // Shutdown is checked first, so actions still queued at that point never run.
            WatchKey key = takeOrNullIfInterrupted();
            if (key != null) {
                log.trace("IO WatchKey emit: [" + key.watchable() + "]");
                emitKey(key);
            } else if (shutdown) {
                try {
                    watcher.close();
                } catch (IOException e) {
                    emitError(e);
                }
                return;
            } else {
                processIOQueues();
            }
        }
    }

    private void emitKey(WatchKey key) {
        // Handed to the event executor, so signalledKeys subscribers receive keys on that thread,
        // not the IO thread.
        executeOnEventThread(() -> signalledKeys.push(key));
    }

    private void emitError(Throwable e) {
        executeOnEventThread(() -> errors.push(e));
    }

    private void processIOQueues() {
        Runnable runnable;
        while ((runnable = executorQueue.poll()) != null) {
            try {
                runnable.run();
            } catch (Throwable e) {
                errors.push(e);
            }
        }
    }

    // ***** Finishing *****
    public void shutdown() {
        // Set before the interrupt so the woken loop sees it; volatile because the IO thread reads
        // it.
        shutdown = true;
        interrupt();
        log.debug("WatcherService shutdown.");
    }

}
