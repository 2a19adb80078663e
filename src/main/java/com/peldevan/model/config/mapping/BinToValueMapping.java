/*
 * Value maps that copy between a Bin and a value source. BinToShort reads the source as a UShort
 * into the Bin and commits the Bin's short value back as a UShort.
 */
package com.peldevan.model.config.mapping;

import com.peldevan.binary.Bin;
import com.peldevan.binary.UShort;
import com.peldevan.model.value_source.IValueSource;

public class BinToValueMapping {

	public static class BinToShort implements IValueMap<Bin>
	{
		IValueSource<UShort> vs;
		
		public BinToShort(IValueSource vs)
		{
			this.vs = vs;
		}
		
		@Override public void to(Bin binary)
		{
			binary.setValue(vs.value().intValue());
		}

		@Override public void from(Bin binary)
		{
			vs.commit(UShort.n(binary.shortValue()));
		}
	}
	
}
