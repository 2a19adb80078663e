/*
 * Wraps a PowerDevice as a graph element and turns each of its rails into a timing calculation.
 * The element has one Vin input, plus an EN input and a PG output for each rail, named from the
 * rail name. Each SystemRail computes its power-good on and off times from Vin, its enable pair
 * and the device's configured delay, rise and fall parameters. It writes them to its PG port,
 * mirrors the inputs into its own params for display, and fires RAIL_CHANGE on the shared subject.
 * Recalculation runs on each signal and whenever a relevant device parameter changes.
 */
package com.peldevan.system.core.elements;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.Port;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.power.Rail;
import com.peldevan.model.device.IConfigDevice;
import com.peldevan.params.parameter.Param;
import com.peldevan.params.val.ValBuilder;
import com.peldevan.system.core.values.EnablePinValue;

import java.util.LinkedList;
import java.util.List;

public class PowerDeviceElement extends ElementBase {
	
	private static final String VIN_NAME = "Vin";
	private static final String EN_SUFFIX = "EN";
	private static final String PG_SUFFIX = "PG";
	
	/**
	 * 
	 * ----------------+----------------+
	 * Vin  <          |         >  PwrGood
	 *                 |              
	 *                 | Device Name
	 *                 |        <   En 
	 * ----------------+----------------+
	 * 
	 */

	final PowerDevice device;	
	
	final List<SystemRail> rails;	
	
	/**
	 * Shared by all rails of this element; every calc fires RAIL_CHANGE here, and dispose drops
	 * all observers.
	 */
	protected Subject<PowerDeviceElementEvent> mbus;
		
    public PowerDeviceElement(PowerDevice device) {
    	// Order matters: each SystemRail reads device and mbus, and its constructor runs calc,
    	// which reads the Vin port, so device, mbus and Vin must all exist before the rail loop.
    	this.device = device;   
    	rails = new LinkedList<>();
    	mbus = new Subject<>();

    	addPort(PortBuilder.createInput(VIN_NAME, 0d));
    	
    	for(Rail rail : device.rails()) {
    		// Each SystemRail adds its own EN and PG ports to this element, so the port set grows
    		// by two per rail.
    		SystemRail systemRail = new SystemRail(this, rail, rail.getName());
    		rails.add(systemRail);
    	}  	
    	
    	//Default element size
    	setStartSize(230d,100d);
    	
    }

    @Override
    public String name() {
        return device.name();
    }
	
    public PowerDevice getDevice() {
    	return this.device;
    }    

    @Override
    public void onSignal(EventHandler handler) {
    	// Recompute every rail so that its PG port reflects the current Vin and EN values.
    	rails.forEach( (rail) -> rail.calc() );
    }

	@Override
	public void onPortConnection(Port port, boolean connected) {
				
		//Port disconnected.
		if(!connected && port.name().contains(EN_SUFFIX)) {
			// The name match uses contains, so any EN port is reset to a zero on/off pair on
			// disconnect, and later calcs read zero delays instead of the last connected value.
			port.setValue(new EnablePinValue.TwinDouble(0d,0d));   //-Default value
		}		

		//Port disconnected.
		if(!connected && port.name().equals(VIN_NAME)) {
			// A disconnected Vin reverts to 0, so max(vin, on_delay) then follows the enable delay
			// alone.
			port.setValue(0d);   //-Default value
		}	
	
	}
	
	public boolean isVinPortConnected() {
		return getPort(VIN_NAME).isConnected();
	}
	
	
	//------------------------------------------------------
	//rails
	
	public List<SystemRail> getRails() {
		return rails;
	}
			
	/**
	 * Attach an observer for rail change events
	 * @param observer
	 */
	public void attachChangeEvent(IObserver<PowerDeviceElementEvent> observer) {		
		mbus.attach(observer);	
	}
	
	public void detachChangeEvent(IObserver<PowerDeviceElementEvent> observer) {
		mbus.detach(observer);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		mbus.clear();
	}
	
	public enum PowerDeviceElementEvent {
		RAIL_CHANGE;
	};

		
	public class SystemRail {
		
		private PowerDeviceElement parent;
		private Rail rail;
		
		String name;  //-same as rail.name
		
		Param<Double> onTimeDelay; 
		Param<Double> onTimeRise;  
		
		Param<Double> offTimeDelay;
		Param<Double> offTimeFall; 
		
		Param<Double> maxOnDelay;  //- requested OnDelay (from enable or Vin)
		Param<Double> maxOffDelay; //- requested OffDelay (from enable or Vin)
		
		private String en_name;
		private String pg_name;
		
		public SystemRail(PowerDeviceElement parent, Rail rail, String name) {
			this.parent = parent;
			this.name = name;
			this.rail = rail;
			
			onTimeDelay = new Param<Double>("OnTimeDelay", ValBuilder.createVal(0d)); 
			onTimeRise  = new Param<Double>("OnTimeRise", ValBuilder.createVal(0d)); 
			
			offTimeDelay = new Param<Double>("OffTimeDelay", ValBuilder.createVal(0d));
			offTimeFall  = new Param<Double>("OffTimeFall", ValBuilder.createVal(0d)); 
			
			maxOnDelay  = new Param<Double>("OnEnableDelay", ValBuilder.createVal(0d)); 
			maxOffDelay = new Param<Double>("OffEnableDelay", ValBuilder.createVal(0d));
			
			en_name = rail.getName()+" "+EN_SUFFIX;
			pg_name = rail.getName()+" "+PG_SUFFIX;
								
			// EN starts as a zero pair, so the first calc, run at the end of this constructor,
			// sees no enable delay.
			PowerDeviceElement.this.addPort(PortBuilder.createInput(en_name, EnablePinValue.valueOf(0d,0d)));	
			PowerDeviceElement.this.addPort(PortBuilder.createOutput(pg_name, EnablePinValue.valueOf(0d,0d)));			
			
			((IConfigDevice) device).cm().attachParamListener( (param) -> {
				
				// Only parameters listed in this rail's qualifiers trigger a recalc; the cast at
				// the attach call requires the device to implement IConfigDevice.
				if(rail.getQualifiers().contains(param.getParam())) {					
					
					calc();					
				}
				
			});
						
			//Initial calc			
			calc();		
		}
				
		//TODO - use a diferent name
		protected void calc() {
						
			// Port values are cast straight to Double and TwinDouble, so Vin must hold a Double
			// and EN a TwinDouble; onPortConnection keeps those types on disconnect.
			double vin = (Double) PowerDeviceElement.this.getPort(VIN_NAME).value();
		
			//Enable Delay
			double on_delay = ((EnablePinValue.TwinDouble)parent.getPort(en_name).value()).on_delay();				
			// On time is whichever arrives later, Vin or enable, plus the device delay and rise:
			// with vin 2, on_delay 5, delay 1 and rise 0.5, pgOnTime is max(2,5)+1+0.5 = 6.5.
			double onDeviceDelay = (Double) ((IConfigDevice) device).cm().getParam(rail.getOnDelayQualifier()).value();
			double onDeviceRise = (Double) ((IConfigDevice) device).cm().getParam(rail.getOnRiseQualifier()).value();			
					
			//calc @PowerGood Port
			double pgOnTime = Math.max(vin, on_delay) + onDeviceDelay + onDeviceRise;				 
						
			//disable Delay
			double off_delay = ((EnablePinValue.TwinDouble)parent.getPort(en_name).value()).off_delay();				
			// Off time ignores Vin: off_delay 3, device delay 0.2 and fall 0.8 give a pgOffTime of
			// 4.0.
			double offDeviceDelay = (Double) ((IConfigDevice) device).cm().getParam(rail.getOffDelayQualifier()).value(); 
			double offDeviceFall = (Double) ((IConfigDevice) device).cm().getParam(rail.getOffFallQualifier()).value();
			
			//calc
			double pgOffTime = off_delay + offDeviceDelay + offDeviceFall;
							
			//signal
			PowerDeviceElement.this.getPort(pg_name).setValue(new EnablePinValue.TwinDouble(pgOnTime, pgOffTime));
						
			//Update property @PowerDeviceElement for UI
			onTimeDelay.requestValue(onDeviceDelay);
			onTimeRise.requestValue(onDeviceRise);
			
			offTimeDelay.requestValue(offDeviceDelay);
			offTimeFall.requestValue(offDeviceFall);
			
			maxOnDelay.requestValue(Math.max(vin, on_delay));  //-Vin or Enable, '0' if both not Vin nor Enable
			maxOffDelay.requestValue(off_delay);				
			
			// Fired on every calc, even when no value changed; observers attached through
			// attachChangeEvent receive it.
			mbus.notifyObservers(PowerDeviceElementEvent.RAIL_CHANGE);											
		}
		
		public String getName() {
			return name;
		}
		
		public PowerDeviceElement getParent() {
			return parent;
		}
		
		public Param<Double> getOnTimeDelayParam() {
			return onTimeDelay;
		}
		public double getOnTimeDelay() {
			return onTimeDelay.value();
		}
		
		public Param<Double> getOnTimeRiseParam() {
			return onTimeRise;
		}
		public double getOnTimeRise() {
			return onTimeRise.value();
		}
		/**
		 * Writes the new rise as a string to the device's configuration, not to onTimeRise;
		 * onTimeRise only changes when calc runs, which the listener above triggers if that
		 * parameter is among the rail's qualifiers.
		 */
		public void setOnTimeRise(double riseTime) {			
			((IConfigDevice) PowerDeviceElement.this.device).cm()
								.getParam(rail.getOnRiseQualifier()).requestValue(Double.toString(riseTime));
		}
	
		public Param<Double> getOffTimeDelayParam() {
			return offTimeDelay;
		}
		public double getOffTimeDelay() {
			return offTimeDelay.value();
		}
		
		public Param<Double> getOffTimeFallParam() {
			return offTimeFall;
		}
		public double getOffTimeFall() {
			return offTimeFall.value();
		}
			
		public Param<Double> getMaxOnDelayParam() {
			return maxOnDelay;
		}
		public double getMaxOnDelay() {
			return maxOnDelay.value();
		}
		
		public Param<Double> getMaxOffDelayParam() {
			return maxOffDelay;
		}
		public double getMaxOffDelay() {
			return maxOffDelay.value();
		}
		
	}
  	
}
