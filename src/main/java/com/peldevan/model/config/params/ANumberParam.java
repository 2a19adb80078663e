/*
 * Adds numeric ranges and stepping to the base parameter. A requested value is clamped to the
 * logical bounds before the base adjustment runs. getMin and getMax fall back to the physical
 * bounds, which subclasses derive from their value converter. increment and decrement move the
 * actual value either by the converter's least-significant-bit operation or by the fixed step,
 * then pass the result to requestValue. Changing the logical bounds fires a BOUNDS_CHANGED event
 * only when they really differ.
 */
package com.peldevan.model.config.params;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.util.ValueBounds;
import com.peldevan.model.valueConverters.ILSBOperation;
import com.peldevan.model.valueConverters.exceptions.ValueConverterException;

public abstract class ANumberParam<T extends Number> extends AParameter<T> {
	protected T step ;
	/**
	 * Left empty here; subclasses fill these when a converter is set, and they serve only as a
	 * fallback in getMin and getMax.
	 */
	protected ValueBounds<T> physicalBounds = new ValueBounds<>();
	protected ValueBounds<T> logicalBounds = new ValueBounds<>();

	@Override
	public T adjust(T number) {
		// Logical bounds are applied first, so super.adjust only sees a value inside them.
		Number clamped = logicalBounds.adjust(number);
		if (!clamped.equals(number)){
			log.debug(this.getName() + ".adjust " + number + " clamped by logical limits to " + clamped);
		}
		return super.adjust((T)clamped);
	}

	public abstract T incrementStep(T value);
	public abstract T decrementStep(T value);

	/**
	 * Steps by the converter's LSB when it supports that and no step is set, otherwise by the step.
	 */
	public T increment() {
		T value = actual();
		// With a null or zero step and a converter lacking ILSBOperation, neither branch changes
		// the value, so the current actual value is requested again unchanged.
		if (!(valueConverter instanceof ILSBOperation && (step  == null || step.doubleValue() == 0))){
			if (step != null && step.doubleValue() != 0 ){
				value = incrementStep(value);
			}
		}
		else {
			try {
				value = (T)((ILSBOperation)valueConverter).incrementLSB(value);
			} catch (ValueConverterException e) {
				log.error(e.getMessage(), e);
				setParamState(IConfigParameter.ParamState.ERROR);
				// On a converter failure nothing is requested and the caller gets null.
				return null;
			}
		}
		requestValue(value);
		return value;
	}

	/**
	 * Steps by the converter's LSB when it supports that and no step is set, otherwise by the step.
	 */
	public T decrement() {
		T value = actual();

		if (!(valueConverter instanceof ILSBOperation && (step  == null || step.doubleValue() == 0))){
			if (step != null && step.doubleValue() != 0 ){
				value = decrementStep(value);
			}
		}
		else {
			try {
				value = (T)((ILSBOperation)valueConverter).decrementLSB(actual());
			} catch (ValueConverterException e) {
				log.error(e.getMessage(), e);
				setParamState(IConfigParameter.ParamState.ERROR);
				return null;
			}
		}
		requestValue(value);
		return value;
	}

	protected ValueBounds<T> getPhysicalBounds() {
		return physicalBounds;
	}

	public ValueBounds<T> getBounds(){
		return logicalBounds;
	}

	public void setBounds(ValueBounds<T> logicalBounds) {
		ValueBounds oldBounds = this.logicalBounds;
		// Setting bounds equal to the current ones replaces nothing and fires no event.
		if (!oldBounds.isEqual(logicalBounds)) {
			this.logicalBounds = logicalBounds;
			log.debug(this.getName() + ".setBounds: " + logicalBounds);
			notifyParamEvent(new ParamEventRecord(getName(), oldBounds.toString(), this.logicalBounds.toString(), ParamEvent.BOUNDS_CHANGED));
		}
	}

	public void setBounds(Number min, Number max) {
		setBounds(new ValueBounds<T>((T) min, (T) max));
	}


	public T getStep() {
		return step;
	}

	public abstract void setStep(Number step);

	/**
	 * Logical limits win over physical ones; null means neither sets a minimum.
	 */
	public T getMin(){
		if (logicalBounds.getMin() != null) {
			return logicalBounds.getMin();
		} else if (physicalBounds.getMin() != null){
			return physicalBounds.getMin();
		} else
			return null;
	}
	public T getMax(){
		if (logicalBounds.getMax() != null){
			return logicalBounds.getMax();
		} else if (physicalBounds.getMax() != null) {
			return physicalBounds.getMax();
		} else
			return null;
	}
}
