/*
 * Binds one parameter to value sources through BinToShort maps, and every map uses only the
 * parameter's first binary. commit writes that binary out to every source, and pull loads each
 * source into it, in the order the sources were added.
 */
package com.peldevan.model.config.mapping;

import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.value_source.IValueSource;

import java.util.LinkedList;
import java.util.List;

public class VSMap<P>
{
	private IConfigParameter<P> param;
	
	private List<IValueMap> maps;
	
	public VSMap(IConfigParameter<P> param)
	{
		maps = new LinkedList<>();
		this.param = param;
	}
	
	public void addValueSource(IValueSource source)
	{
		maps.add(new BinToValueMapping.BinToShort(source));
	}
	
	public void commit()
	{
		for(IValueMap map : maps)
		{
			// binaries() must return at least one element, or the index throws
			// ArrayIndexOutOfBoundsException; pull relies on the same rule.
			map.from(param.getValueConverter().binaries()[0]);
		}
	}
	
	public void pull()
	{
		for(IValueMap map : maps)
		{
			map.to(param.getValueConverter().binaries()[0]);
		}
	}
}
