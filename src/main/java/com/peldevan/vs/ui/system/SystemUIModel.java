/*
 * Builds the element model for the system graph, registers a SequencingEngine on it as a plugin,
 * and registers the element types the editor can create. These are one type for each PMBus
 * identifier flagged for the editor, plus power supply, pin control and probe.
 */
package com.peldevan.vs.ui.system;

import com.peldevan.core.scope.AppScope;
import com.peldevan.datamodel.EModel;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.system.core.SequencingEngine;
import com.peldevan.system.core.elements.PinControlElement;
import com.peldevan.system.core.elements.PowerDeviceElement;
import com.peldevan.system.core.elements.PowerSupplyElement;
import com.peldevan.system.core.elements.ProbeElement;

import javax.inject.Singleton;

@Singleton
public class SystemUIModel {

   private EModel editorModel;
   private SequencingEngine sequencingEngine;

   public SystemUIModel() {
      editorModel = new EModel();
      sequencingEngine = new SequencingEngine();
      editorModel.registerPlugin(sequencingEngine);

      // PMBusDeviceService must be available in AppScope when this model is constructed.
      AppScope.get(PMBusDeviceService.class).getPmBusDescriptors().forEach(pmBusResolver -> {
         pmBusResolver.createIdentifiers().forEach(id -> {
            if (id.isEditor()) {
               editorModel.registerElementType(id.getName(), () -> {
                  // createDevice runs each time an element of this type is created, not once at
                  // registration.
                  PowerDevice device = pmBusResolver.createDevice(id);
                  return new PowerDeviceElement(device);
               });
            }
         });
      });

      editorModel.registerElementType("Power Supply", () -> new PowerSupplyElement());
      editorModel.registerElementType("Pin Control", () -> new PinControlElement());
      editorModel.registerElementType("Probe", () -> new ProbeElement());
   }

   public EModel getSystemModel() {
      return editorModel;
   }

   public SequencingEngine getSequencingEngine() {
      return sequencingEngine;
   }
}
