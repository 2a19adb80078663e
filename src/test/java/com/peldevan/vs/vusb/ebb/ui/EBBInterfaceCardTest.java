/*
 * Builds the eBB bridge's interface card through the UI router for a board double, shows it in a
 * stage, and checks the card's name, its EN checkbox and its settings popover. The test then
 * unchecks EN, and that must reach the board's smbus_enable. After that the double reports an
 * alert. The UI model's alert property must change on the FX thread, and the card's status LED
 * must turn on.
 */
package com.peldevan.vs.vusb.ebb.ui;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.FxTestSupport;
import com.peldevan.appfx.controls.StatusLed;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.devices.IDevice;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.usb.ebb.EBBException;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.power.PowerInterfaceItem;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;
import org.junit.jupiter.api.Test;

/**
 * The USB bridge's interface card as the router builds it for a found board (a board double here:
 * there is no bridge on this machine).
 */
class EBBInterfaceCardTest {

    @Test
    void theBridgeCardShowsTheBoardAndFollowsItsAlertOnTheFxThread() throws Exception {
        // Without this, hiding the last open window at the end would shut the FX platform down for
        // any later test.
        onFx(() -> { Platform.setImplicitExit(false); return null; }); // the card's window closes at the end
        FxTestSupport.startServices();
        List<Boolean> enables = new CopyOnWriteArrayList<>();
        EBBDevice board = new EBBDevice(null) {
            volatile boolean alert;

            @Override
            public synchronized boolean smbus_alert() {
                // The alert latches true after the first smbus_enable call, whatever its argument,
                // so the card sees no alert until EN is touched.
                return alert |= !enables.isEmpty();
            }

            @Override
            public synchronized boolean smbus_enable(boolean enable) {
                enables.add(enable);
                // Echoes the requested state back as the board's answer.
                return enable;
            }

            @Override
            public synchronized String readVersion() {
                return "1.2.3";
            }

            @Override
            public synchronized byte[] transaction(byte[] out) throws EBBException {
                // Every other transaction fails, so the card can work only from the overridden
                // calls above.
                throw new EBBException("no board");
            }
        };
        EBBMasterDevice master = new EBBMasterDevice(board) {
            @Override
            public String getDescription() {
                return "VCB[test]";
            }

            @Override
            protected void setStatus(IDevice.Status status) {
                // the double has no USB handle to ping, so the failed ping must not dispose it
            }
        };
        PowerInterfaceItem<?> item = onFx(() -> AppScope.get(UiRouter.class).build(master));
        assertEquals(EBBInterfaceItem.class, item.getClass()); // the exact class wins over IPMBusMaster's pair
        EBBUIModel model = ((EBBInterfaceItem) item).getUiModel();
        CountDownLatch alerted = new CountDownLatch(1);
        // A one-element array lets the listener lambda record which thread it ran on.
        boolean[] onFx = new boolean[1];
        // The listener is added before the card is shown so that the first change of the alert is
        // not missed.
        model.smbusAlertProperty().addListener((o, was, is) -> {
            onFx[0] = Platform.isFxApplicationThread();
            alerted.countDown();
        });

        Node card = onFx(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(new StackPane(item.getNodeSkin()), 400, 200));
            stage.show();
            return item.getNodeSkin();
        });
        CheckBox enable = onFx(() -> (CheckBox) card.lookup(".check-box"));
        // With the description VCB[test], the name label reads VCB, and EN starts selected.
        assertEquals("VCB EN true", onFx(() -> ((Labeled) card.lookup(".item-name")).getText() + " " + enable.getText() + " " + enable.isSelected()));
        String popover = onFx(() -> {
            ((ButtonBase) card.lookupAll(".button").stream().filter(b -> ((ButtonBase) b).getTooltip() != null
                    && ((ButtonBase) b).getTooltip().getText().equals("eBB Settings")).findFirst().get()).fire();
            PopOver over = (PopOver) Window.getWindows().stream().filter(w -> w instanceof PopOver).findFirst().get();
            String texts = over.getContentNode().lookupAll("*").stream().filter(n -> n instanceof Labeled).map(n -> ((Labeled) n).getText())
                    .collect(Collectors.joining(","));
            over.hide();
            return texts;
        });
        // The version 1.2.3 from readVersion must be the last label text in the popover.
        assertTrue(popover.matches(".*SMBus polling,Pullups,.*400KHz,.*,1.2.3"), popover);

        // EN off reaches the board; the board then raises its alert, which the card's LED shows
        onFx(() -> { enable.fire(); return null; });
        // The alert arrives asynchronously, so the test waits up to 20 seconds for the listener to
        // fire.
        assertTrue(alerted.await(20, TimeUnit.SECONDS));
        // Exactly one enable call reached the board, and it turned the board off.
        assertEquals(List.of(false), enables);
        assertTrue(onFx[0], "alert property set off the FX thread");
        assertTrue(onFx(() -> ((StatusLed) card.lookup(".status-led")).isValue()));
        onFx(() -> { card.getScene().getWindow().hide(); return null; });
        // Stops the master's thread that was started for the board.
        master.thread().close();
    }
}
