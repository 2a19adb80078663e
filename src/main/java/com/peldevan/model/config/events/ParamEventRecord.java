/*
 * Records one parameter change: the parameter, its old and new values as text, and the event kind.
 * Causes are added afterwards with addCause and kept in order, and toString prints them before the
 * change itself.
 */
package com.peldevan.model.config.events;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ParamEventRecord
{
	String param, fromValue, toValue;
	List<String> causes;
	ParamEvent event;
	
	public ParamEventRecord(String param, String fromValue, String toValue, ParamEvent event)
	{
		this.param = param;
		this.fromValue = fromValue;
		this.toValue = toValue;
		this.event = event;
		this.causes = new ArrayList<>();
	}
	
	public String getParam()
	{
		return param;
	}
	
	public String getFromValue()
	{
		return fromValue;
	}
	
	public String getToValue()
	{
		return toValue;
	}
	
	public ParamEvent event()
	{
		return event;
	}
	
	public void addCause(String cause)
	{
		causes.add(cause);
	}
	
	@Override public String toString()
	{
		// Causes ["A","B"], param "Vout", VALUE_CHANGED, from "1" to "2" give "A > B > Vout: Value
		// changed from: 1 to: 2". With no causes the text starts with " > ".
		return String.format("%s > %s: %s changed from: %s to: %s", causes.stream().collect(Collectors.joining(" > ")), param, event.getName(), fromValue, toValue);
	}
}
