/*
 * Registers view classes for model types on a UiRouter and checks how build picks one. An exact
 * class match wins first, then the nearest superclass, then an interface. The chosen view's
 * constructor receives the model instance itself. An unmapped type or a failing constructor gives
 * AppException, and a null model gives NullPointerException.
 */
package com.peldevan.vs.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.application.AppException;
import com.peldevan.core.scope.AppScope;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UiRouterTest {

    /**
     * Sub both extends Base and implements Model, so three registrations could match it. SubSub
     * has no registration of its own.
     */
    public interface Model {}
    public static class Base {}
    public static class Sub extends Base implements Model {}
    public static class SubSub extends Sub {}
    public static class Other implements Model {}
    public static class Broken {}

    /**
     * Keeps the constructor's argument, so the test can check which object the router passed in.
     */
    public static class View {
        public final Object model;
        public View(Object model) { this.model = model; }
    }
    public static class BaseView extends View { public BaseView(Base m) { super(m); } }
    public static class SubView extends View { public SubView(Sub m) { super(m); } }
    public static class ModelView extends View { public ModelView(Model m) { super(m); } }
    /**
     * This constructor always throws, so building for a Broken shows how a construction failure
     * surfaces.
     */
    public static class BrokenView { public BrokenView(Broken m) { throw new IllegalStateException("no"); } }

    @BeforeAll
    static void config() {
        // Loads the application configuration into AppScope before any router is built.
        AppScope.loadConfig("com/peldevan/vs/app.yaml");
    }

    @Test
    void buildPicksTheMostSpecificRegistration() throws Exception {
        UiRouter router = new UiRouter();
        router.registerUIBean(Model.class, ModelView.class);
        router.registerUIBean(Base.class, BaseView.class);
        router.registerUIBean(Sub.class, SubView.class);
        router.registerUIBean(Broken.class, BrokenView.class);

        Sub sub = new Sub();
        View view = router.build(sub);
        assertEquals(SubView.class, view.getClass());
        assertSame(sub, view.model);
        // SubSub reaches SubView through Sub and ModelView through Model, and SubView is chosen.
        assertEquals(SubView.class, router.<View, SubSub>build(new SubSub()).getClass()); // superclass before interface
        assertEquals(BaseView.class, router.<View, Base>build(new Base()).getClass());
        // Other has only the interface, so it falls back to ModelView.
        assertEquals(ModelView.class, router.<View, Other>build(new Other()).getClass());

        // A String has no registration for its class or any supertype.
        assertThrows(AppException.class, () -> router.build("unmapped"));
        AppException failed = assertThrows(AppException.class, () -> router.build(new Broken()));
        // The constructor's IllegalStateException is kept as the cause.
        assertNotNull(failed.getCause());
        assertThrows(NullPointerException.class, () -> router.build(null));
    }
}
