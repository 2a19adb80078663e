package com.peldevan.core.util.unique;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-instance lock: an exclusive lock on the file &lt;java.io.tmpdir&gt;/&lt;id&gt;.lock, held until
 * the JVM ends.
 */
public class AppUnique {

  private static final Map<String, FileLock> LOCKS = new HashMap<>();

  /**
   * @throws Exception if this or another process already holds the lock for the id.
   */
  public static synchronized void acquireLock(String id) throws Exception {
    File file = new File(System.getProperty("java.io.tmpdir"), id + ".lock");
    FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
    FileLock lock;
    try {
      lock = channel.tryLock();
    } catch (OverlappingFileLockException e) {
      lock = null;
    }
    if (lock == null) {
      channel.close();
      throw new Exception("The lock '" + id + "' is held by another instance: " + file);
    }
    LOCKS.put(id, lock);
  }
}
