package com.peldevan.appfx.application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * A JavaFX application launches once per JVM, so the launch runs in a child JVM.
 */
class AbstractApplicationTest {

    static final List<String> EVENTS = new ArrayList<>();

    static synchronized void record(String event) {
        EVENTS.add(event);
    }

    public static class Recorder extends Preloader {
        @Override
        public void start(Stage stage) {
        }

        @Override
        public void handleApplicationNotification(PreloaderNotification info) {
            MessageProgressNotification n = (MessageProgressNotification) info;
            record("progress " + (int) n.getProgress() + " " + n.getDetails());
        }
    }

    public static class App extends AbstractApplication {
        @Override
        protected void preInit() {
            record("preInit");
        }

        @Override
        protected void postInit() {
            record("postInit");
        }

        @Override
        protected Scene buildScene() {
            record("buildScene stage=" + (getStage() != null));
            return new Scene(new Region(), 100, 100);
        }

        @Override
        protected void customizeScene(Scene scene) {
            record("customizeScene");
        }

        @Override
        protected void customizeStage(Stage stage) {
            record("customizeStage showing=" + stage.isShowing());
        }

        @Override
        public void started() {
            record("started showing=" + getStage().isShowing());
            Platform.exit();
        }

        @Override
        public void doStop() {
            record("doStop");
        }
    }

    /** Child JVM entry; the java launcher refuses a main class that is an Application. */
    public static class Launch {
        public static void main(String[] args) {
            AbstractApplication.launchNow(App.class, Recorder.class, args);
            EVENTS.forEach(e -> System.out.println("@" + e));
        }
    }

    @Test
    void hooksRunInOrderAndThePreloaderHearsProgress() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // the class path of a runner that loads the tests through its own class loader counts too
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (getClass().getClassLoader() instanceof URLClassLoader)
            for (URL url : ((URLClassLoader) getClass().getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(url.toURI()));
        File log = File.createTempFile("launch", ".txt");
        log.deleteOnExit();
        Process p = new ProcessBuilder(java, "-cp", cp.toString(), Launch.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(log).start();
        // the output goes to a file, so a hanging child can't block the read past the timeout
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue(ended);
        String out = Files.readString(log.toPath(), StandardCharsets.UTF_8);
        // logging may share the output: events carry a marker
        List<String> lines = out.lines().filter(l -> l.startsWith("@")).map(l -> l.substring(1)).toList();
        // notifyPreloader waits until the preloader has handled the notification
        assertEquals(List.of("progress 100 Initializing", "preInit", "progress 600 Preparing Core Engine", "postInit",
                "progress 1000 Starting", "buildScene stage=true", "customizeScene", "customizeStage showing=false",
                "started showing=true", "doStop"), lines);
    }
}
