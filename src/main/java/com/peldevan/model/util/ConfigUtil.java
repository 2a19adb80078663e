/*
 * Converts a config model to and from a YAML text layout, exports PMBus sources as hex byte lines,
 * and prunes unmapped sources. saveConfigToString writes Info, Parameter and, when a container
 * exists, Sources sections. Each list item is a single-key map, and loadConfigFromString reads the
 * same shape back. Loading reads either the Parameter list into the model or, with onlySources,
 * the Sources list into the model's container, never both in one call.
 */
package com.peldevan.model.util;

import com.peldevan.core.scope.AppScope;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;
import com.peldevan.model.value_source.impl.pmbus.PMBusByteVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortBlockVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortVS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Util class for help load/save config model
 *
 */
public class ConfigUtil {

	/**
	 * Lines end with CRLF and list items are indented two spaces under each section key.
	 */
	public static String saveConfigToString(IConfigModel model) {
		StringBuilder builder = new StringBuilder();
		builder.append("Info:" + "\r\n");
		builder.append("  App_version: " + AppScope.appInfo().fullVersion() + "\r\n");
		builder.append("  Config_version: 1.0.0" + "\r\n");
		builder.append("  Name: " + model.getName() + "\r\n\r\n");
		builder.append("Parameter:" + "\r\n");
		
		List<ParameterEntry> entries = model.save();
		// Values are single-quoted with inner quotes doubled, so a value it's is written as
		// 'it''s' and YAML reads back the original text.
		entries.forEach(entry -> { builder.append(String.format("  - %s: '%s'\r\n", entry.getKey(), String.valueOf(entry.getValue()).replace("'", "''"))); });
		
		if (model.getValueSourceContainer() != null) {
			builder.append("\r\n" + saveVSContainerToString(model.getValueSourceContainer()));
		}
		
		return builder.toString();
	}
	
	public static String saveVSContainerToString(IValueSourceContainer<?> container) {
		StringBuilder builder = new StringBuilder();
		
		builder.append("Sources:" + "\r\n");
		
		// Source values are written unquoted, so YAML parses them as plain scalars and load turns
		// them back into strings with toString.
		container.save().forEach(entry -> { builder.append(String.format("  - %s: %s\r\n", entry.getKey(), entry.getValue())); });
		
		return builder.toString();
	}
	
	
	/**
	 * Each output line is a two-digit hex command code followed by data bytes. Byte sources give
	 * one byte, short sources give the low byte and then the high byte, and any other source gives
	 * IGNORE.
	 */
	public static String exportVSContainerToString(IValueSourceContainer<APMBusValueSource<?>> container) {
		StringBuilder builder = new StringBuilder();
		//FIXME: add for any vs types
		
		String page0 = "";
		String page1 = "";
		for (APMBusValueSource<?> vs : container.getValueSources()) {
				String result = "";
				if (vs instanceof PMBusByteVS) {
					result = String.format("%02X", ((PMBusByteVS) vs).value());
				} else
					if (vs instanceof PMBusShortVS) {
						short value = ((PMBusShortVS) vs).value();
						// A value of 0x1234 is written as "34 12".
						String byteArr = String.format("%02X %02X", value & 0xFF, (value >> 8) & 0xFF);
						result = String.format("%s", byteArr);
					} else 
						if (vs instanceof PMBusShortBlockVS && vs.getCode().byteValue() == -101) {
							short value = ((PMBusShortBlockVS) vs).value();
							// Uses the same low-then-high byte order as short sources, after a
							// fixed "02" prefix.
							String byteArr = String.format("02 %02X %02X", value & 0xFF, (value >> 8) & 0xFF);
							result = String.format("%s", byteArr);
						} else {
							// ignore value
							result  = "IGNORE";
						}
				
				// page commands are written after all other sources
				if (vs.getCode().byteValue() == 1) {
					// Sources with codes 1 and 2 are held back and appended after all other lines,
					// with the code 2 line before the code 1 line.
					page0 = String.format("%02X %s\r\n", vs.getCode().intValue(), result);
				} else
					if (vs.getCode().byteValue() == 2) {
						page1 = String.format("%02X %s\r\n", vs.getCode().intValue(), result);
					} else {
						builder.append(String.format("%02X %s\r\n", vs.getCode().intValue(), result));
					}
			}
			
		builder.append(page1);
		builder.append(page0);
		return builder.toString();
	}
	


	public static void loadConfigFromString(IConfigModel model, String content) {
		loadConfigFromString(model, content, false);
	}

	public static void loadConfigFromString(IConfigModel model, String content, boolean onlySources) {
		// SafeConstructor limits parsing to standard YAML types, so the result is plain maps,
		// lists and scalars.
		Yaml yaml = new Yaml(new SafeConstructor());

		Map<String, Object> obj = yaml.load(content);
		
		if (!onlySources) {
			// If the Parameter key is absent this list is null and the loop throws
			// NullPointerException. Each item must be a map.
			List<Object> params = (List<Object>) obj.get("Parameter");
			List<ParameterEntry> values = new ArrayList<>();
			
			for (Object p : params) {
				((Map<Object, Object>) p).forEach((k, v) -> {
					values.add(new ParameterEntry(k.toString(), v.toString())); 
				});
			}
			model.load(values.toArray(size -> new ParameterEntry[size] ));
		} else {
			List<Object> params = (List<Object>) obj.get("Sources");
			ArrayList<ParameterEntry> values = new ArrayList<>();
			
			for (Object p : params) {
				((Map<Object, Object>) p).forEach((k, v) -> {
					values.add(new ParameterEntry(k.toString(), v.toString())); 
				});
			}
			// Needs the model to have a value-source container. The collected entries are handed
			// over as one batch.
			model.getValueSourceContainer().load(values);
		}
	}

	
	public static void removeUnmappedSources(ConfigModel model, PMBusValueSourceContainer container) {		
		Set<String> mappedVSNames = model.getMapping().getMappedSources();
		// Unmapped sources are collected first and removed afterwards, so the container is not
		// changed while its sources are iterated.
		List<APMBusValueSource<?>> unmapped = new ArrayList<>();
		for (APMBusValueSource<?> vs : container.getValueSources()) {
			if (!mappedVSNames.contains(vs.getName())) unmapped.add(vs);
		}
		for (APMBusValueSource<?> vs : unmapped)
			container.remove(vs);
	}


}
