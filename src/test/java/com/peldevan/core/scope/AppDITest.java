/*
 * Checks AppDI: building objects through public constructors and @Inject fields, singleton caching
 * for @Singleton and @Service classes, Provider-based lazy creation and cycle detection. It also
 * covers lookup by supertype, registration of outside objects, interface and provider bindings,
 * and how failures are reported. Each nested class is the fixture for one of these rules.
 */
package com.peldevan.core.scope;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.scope.annotations.Service;
import com.peldevan.core.scope.exceptions.DiException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.junit.jupiter.api.Test;

class AppDITest {

  @Singleton
  public static class Single {}

  public static class Lazy {
    /**
     * Counts constructions; the test resets it just before asking the provider.
     */
    static int made;

    public Lazy() {
      made++;
    }
  }

  public static class Client {
    @Inject Single field;
    final Single byCtor;
    final Provider<Lazy> lazy;

    public Client(Single byCtor, Provider<Lazy> lazy) {
      this.byCtor = byCtor;
      this.lazy = lazy;
    }
  }

  public static class CycA {
    public CycA(CycB b) {}
  }

  public static class CycB {
    public CycB(CycA a) {}
  }

  @Test
  void buildsSingletonsConstructorAndFieldDependenciesProvidersAndReportsCycles() {
    AppDI di = new AppDI();
    Client c1 = di.getInstance(Client.class);
    Client c2 = di.getInstance(Client.class);

    // Client is no singleton, so each call builds a new one, while its Single is shared.
    assertNotSame(c1, c2);
    assertSame(c1.byCtor, c1.field);
    assertSame(c1.byCtor, c2.byCtor);

    // Reset before get, so a count of 1 shows get() built exactly one Lazy.
    Lazy.made = 0;
    assertNotNull(c1.lazy.get());
    assertEquals(1, Lazy.made);

    IllegalStateException e = assertThrows(IllegalStateException.class, () -> di.getInstance(CycA.class));
    Throwable cause = e;
    // The cycle error may be wrapped, so this walks the cause chain until a DiException mentioning
    // "cyclic", failing if the chain ends first.
    while (!(cause instanceof DiException) || !cause.getMessage().contains("cyclic")) {
      cause = cause.getCause();
      assertNotNull(cause, "no DiException about a cycle in the chain");
    }
  }

  public interface Api {}

  public static class ApiImpl implements Api {}

  public static class Base {}

  @Service(name = "s")
  public static class Sub extends Base {
    int posts;

    @PostConstruct
    void post() {
      posts++;
    }
  }

  public static class TwoCtors {
    public TwoCtors() {}

    public TwoCtors(Single s) {}
  }

  public static class Failing {
    static boolean fail = true;

    public Failing() {
      if (fail) throw new IllegalArgumentException("real cause");
    }
  }

  @Test
  void resolutionRules() {
    AppDI di = new AppDI();

    // a cached subclass satisfies its supertype, @Service makes a singleton
    Sub sub = di.getInstance(Sub.class);
    assertSame(sub, di.getInstance(Base.class));
    assertSame(sub, di.getInstance(Sub.class));
    assertEquals(1, sub.posts);

    // a second object of a registered class is ignored, PostConstruct runs once
    Sub other = new Sub();
    // Registering a second Sub keeps the cached one and does not run PostConstruct on the new
    // object.
    di.register(other);
    assertEquals(0, other.posts);
    assertSame(sub, di.getInstance(Sub.class));

    // interface binding wins over a provider
    di.bindProvider(Api.class, () -> new Api() {});
    di.bindInterface(Api.class, ApiImpl.class);
    assertInstanceOf(ApiImpl.class, di.getInstance(Api.class));

    // two public constructors without exactly one @Inject
    assertThrows(IllegalStateException.class, () -> di.getInstance(TwoCtors.class));

    // a failed creation reports its real cause again, not a cycle
    for (int i = 0; i < 2; i++) {
      IllegalStateException e = assertThrows(IllegalStateException.class, () -> di.getInstance(Failing.class));
      assertFalse(e.getCause().getMessage().contains("cyclic"), e.getCause().getMessage());
    }
    Failing.fail = false;
    // Once the constructor stops throwing, creation succeeds, so neither failed attempt left
    // anything cached.
    assertNotNull(di.getInstance(Failing.class));
  }
}
