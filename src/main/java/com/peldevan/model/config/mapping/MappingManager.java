/*
 * Links each parameter's Bin objects to the value sources named by the bins' tags, and moves data
 * between them in either direction. map registers one invoker per bin tag that has a source, and
 * indexes it both by parameter name and by source tag, so it must run before any update.
 * updateFromParam copies a parameter's bins out to their sources. updateFromSource copies one
 * source into its bins and then either marks the parameter as ERROR or refreshes it. push and pull
 * act on the whole container, and pull also copies every mapped source into its bins before the
 * model reloads its parameters.
 */
package com.peldevan.model.config.mapping;

import com.peldevan.binary.Bin;
import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.IParamModel;
import com.peldevan.model.util.ReflectionUtil;
import com.peldevan.model.value_source.IValueSource;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.impl.ValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockVS;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingManager
{
	private Logger log = LoggerFactory.getLogger(getClass());
	
	IParamModel model;
	IValueSourceContainer vsc;
	
	/**
	 * Invoker lists keyed by parameter name; the same invoker objects also sit in vsMap under
	 * their source tag.
	 */
	Map<String, List<IMapInvoker>> paramMap =  new HashMap<>();
	Map<String, List<IMapInvoker>> vsMap =  new HashMap<>();

	/**
	 * True only while push or pull runs, so isPushing and isPulling report that state to code
	 * called from within them.
	 */
	private boolean isPushing = false;
	private boolean isPulling = false;
	
	public MappingManager(IParamModel model, IValueSourceContainer vsc)
	{
		this.model = model;
		this.vsc = vsc;
	}
	
	public IParamModel getModel()
	{
		return model;
	}
	
	public IValueSourceContainer getValueSourceContainer()
	{
		return vsc;
	}
	
	public void map(ConfigModel model, ValueSourceContainer container, String modelId)
	{
	}
	
	public <P> void map(IConfigParameter<P> parameter, String name)
	{
	}
	
	/**
	 * A bin with several tags gives several invokers, and a tag with no source in the container is
	 * logged and skipped. Calling this twice for one parameter adds duplicate invokers, because
	 * the lists do not check for them.
	 */
	public <P> void map(IConfigParameter<P> parameter)
	{
		Bin[] binaries = parameter.getValueConverter().binaries();

		for(Bin bin : binaries)
		{
			for(String tag : bin.getTags())
			{
				if(vsc.getValueSource(tag) != null)
				{
					IMapInvoker invoker = createInvoker(parameter.getName(), bin, vsc.getValueSource(tag));
					addParamInvoker(parameter.getName(), invoker);
					addSourceInvoker(tag, invoker);
				}
				else
				{
					log.error(String.format("Mapping %s ERROR. ValueSource '%s' does not exist in container.", parameter.getName(), bin.getName()));
				}
			}
		}
	}
	
	/**
	 * Creates the list the first time a name is used; insertion order becomes the order of later
	 * updates.
	 */
	private void addParamInvoker(String name, IMapInvoker invoker)
	{
		if(!paramMap.containsKey(name))
		{
			paramMap.put(name, new LinkedList<>());
		}
		
		paramMap.get(name).add(invoker);
	}
	
	private void addSourceInvoker(String name, IMapInvoker invoker)
	{
		if(!vsMap.containsKey(name))
		{
			vsMap.put(name, new LinkedList<>());
		}
		
		vsMap.get(name).add(invoker);
	}
	
	/**
	 * Live key set view of vsMap, so it also reflects mappings added later.
	 */
	public Set<String> getMappedSources()
	{
		return vsMap.keySet();
	}
	
	/**
	 * A parameter name with no invokers is ignored.
	 */
	public void updateFromParam(String param)
	{
		if(paramMap.containsKey(param))
		{
			for(IMapInvoker invoker : paramMap.get(param))
			{
				invoker.invokeBinToVs();
			}
		}
	}
	
	/**
	 * Each invoker first copies the source into its bin. If the source then reports an error, the
	 * parameter is set to ERROR and is not refreshed. Otherwise updateSettings true makes the
	 * parameter reread from its binary, and false calls sync instead. The model's parameter must
	 * be an AParameter, or the cast throws.
	 */
	public void updateFromSource(String sourceName, boolean updateSettings)
	{
		if(vsMap.containsKey(sourceName))
		{
			for(IMapInvoker invoker : vsMap.get(sourceName))
			{
				invoker.invokeVsToBin();
				if(invoker.getVS().isError())
				{
					((AParameter) model.getParam(invoker.paramName())).setParamState(IConfigParameter.ParamState.ERROR);
				}
				else
				{
					if(updateSettings)
					{
						((AParameter) model.getParam(invoker.paramName())).readFromBinary();
					}
					else
					{
						((AParameter) model.getParam(invoker.paramName())).sync();
						
					}
				}
			}
		}
	}
	
	public void push()
	{
		isPushing = true;
		vsc.push();
		isPushing = false;
	}
	
	public boolean isPushing()
	{
		return isPushing;
	}
	
	public void pull()
	{
		isPulling = true;
		
		// The container pull must come first so the invokers copy fresh source values, and
		// reloadParameters runs last so the parameters read the updated bins.
		vsc.pull();
		
		// Runs each invoker once for every tag it was registered under.
		for(List<IMapInvoker> mapInvokers : vsMap.values())
		{
			for(IMapInvoker invoker : mapInvokers)
			{
				invoker.invokeVsToBin();
			}
		}
		getModel().reloadParameters();
		isPulling = false;
	}
	
	public boolean isPulling()
	{
		return isPulling;
	}
	
	/**
	 * Picks the invoker from the type that ReflectionUtil.getGenericType reports for the source
	 * class: a Bin, Short or Byte type gives the matching invoker, so a source typed Short yields
	 * BinToShortMapInvoker. A PMBusBlockVS is treated as a byte-array source only when that type
	 * is null. Any other non-null type, or a null type with a different source class, throws.
	 */
	public IMapInvoker createInvoker(String name, Bin bin, IValueSource source) throws RuntimeException
	{
		Class type = ReflectionUtil.getGenericType(source.getClass());
		
		if(type != null)
		{
			if(Bin.class.isAssignableFrom(type))
			{	
				return (IMapInvoker) new BinToBinMapInvoker(name, bin, source);
			}
			else if(Short.class.isAssignableFrom(type))
			{
				return (IMapInvoker) new BinToShortMapInvoker(name, bin, source);
			}
			else if(Byte.class.isAssignableFrom(type))
			{
				return (IMapInvoker) new BinToByteMapInvoker(name, bin, source);
			}
		}
		else if(source instanceof PMBusBlockVS)
		{
			PMBusBlockVS vs = (PMBusBlockVS)source;
			
			return new BinToArrayMapInvoker(name, bin, vs);
		}
		
		throw new RuntimeException("Invoker for type " + type + " is not implemented. Param: " + name);
	}
	
	/**
	 * One link between a parameter bin and a value source: invokeVsToBin copies the source into
	 * the bin, and invokeBinToVs writes the bin to the source and commits.
	 */
	public interface IMapInvoker<T>
	{
		String paramName();
		Bin getParamBin();
		IValueSource<T> getVS();
		void invokeVsToBin();
		void invokeBinToVs();
	}
	
	/**
	 * Declared as inner classes, so each invoker holds a reference to its MappingManager instance.
	 */
	public abstract class AMapInvoker<T> implements IMapInvoker<T>
	{
		protected String paramName;
		protected Bin binary;	
		protected IValueSource<T> vs;

		public AMapInvoker(String name, Bin paramBin, IValueSource<T> source)
		{
			paramName = name;
			binary = paramBin;
			vs = source;
		}

		public String paramName()
		{
			return paramName;
		}

		public Bin getParamBin()
		{
			return binary;
		}

		public IValueSource<T> getVS()
		{
			return vs;
		}
	}
	
	public class BinToBinMapInvoker extends AMapInvoker<Bin>
	{
		public BinToBinMapInvoker(String name, Bin paramBin, IValueSource<Bin> source)
		{
			super(name, paramBin, source);
		}
		
		@Override public void invokeVsToBin()
		{
			// Sets the parameter bin from the masked value of the source's Bin.
			binary.value(vs.value().getMaskedValue());
		}

		@Override public void invokeBinToVs()
		{
			// Passes the source's current value through the parameter bin's updateMaskedValue,
			// stores the result in the source's Bin, then commits that same Bin.
			vs.value().setValue(binary.updateMaskedValue(vs.value().value()));
			vs.commit(vs.value());
		}	
	}
	
	public class BinToShortMapInvoker extends AMapInvoker<Short>
	{
		public BinToShortMapInvoker(String name, Bin paramBin, IValueSource<Short> source)
		{
			super(name, paramBin, source);
		}
		
		@Override public void invokeVsToBin()
		{
			// The source's name is passed as the tag that selects which part of the bin this short
			// updates.
			binary.updateFromTag(vs.getName(), vs.value().shortValue());
		}

		@Override public void invokeBinToVs()
		{
			// updateTagValue takes the source's current short and returns the combined value,
			// which is narrowed to short and committed.
			vs.commit(binary.updateTagValue(vs.getName(), vs.value().shortValue()).shortValue());
		}	
	}
	
	public class BinToByteMapInvoker extends AMapInvoker<Byte>
	{
		public BinToByteMapInvoker(String name, Bin paramBin, IValueSource<Byte> source)
		{
			super(name, paramBin, source);
		}
		
		@Override public void invokeVsToBin()
		{
			binary.updateFromTag(vs.getName(), vs.value().byteValue());
		}

		@Override public void invokeBinToVs()
		{
			// Works like the short case, but the result is narrowed to byte.
			vs.commit(binary.updateTagValue(vs.getName(), vs.value().byteValue()).byteValue());
		}	
	}
	
	public class BinToArrayMapInvoker extends AMapInvoker<byte[]>
	{
		public BinToArrayMapInvoker(String name, Bin paramBin, IValueSource<byte[]> source)
		{
			super(name, paramBin, source);
		}
		
		@Override public void invokeVsToBin()
		{
			// Copies the block source's whole byte array into the bin, using the source's name as
			// the tag.
			binary.updateFromTag(vs.getName(), vs.value());
		}

		@Override public void invokeBinToVs()
		{
			vs.commit(binary.updateTagValue(vs.getName(), vs.value()));
		}	
	}
	
}
