/*
 * Checks that a second acquireLock on an id this process already locked throws; the process id in
 * the name keeps runs apart. The lock file in the temp dir is marked for deletion at JVM exit.
 */
package com.peldevan.core.util.unique;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AppUniqueTest {

  @Test
  void secondAcquireOfTheSameLockFails() throws Exception {
    String id = "com.peldevan.test." + ProcessHandle.current().pid();
    new java.io.File(System.getProperty("java.io.tmpdir"), id + ".lock").deleteOnExit();
    AppUnique.acquireLock(id);
    assertThrows(Exception.class, () -> AppUnique.acquireLock(id));
  }
}
