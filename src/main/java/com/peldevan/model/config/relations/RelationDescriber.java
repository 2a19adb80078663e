/*
 * Describes one relation of a parameter: its type and the parameters it refers to, each given as
 * "name:arg:arg". The constructor decodes every string into a name plus its arguments. The factory
 * later stores the built invoker here, so getRelationInvokers returns null until installation.
 */
package com.peldevan.model.config.relations;

import com.peldevan.core.functional.Entry;
import com.peldevan.model.config.AParameter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class RelationDescriber {

	private AParameter<?> parent;
	private List<String> relatedParams;
	private List<Entry<String, String[]>> relatedParamsEntries;
	private RelationType type;
	/**
	 * Set by an install method and null until RelationInvokerFactory has run for this describer.
	 */
	private IRelationInvoker<?> relationInvokers;

	public RelationDescriber(AParameter<?> parent, RelationType type, String... relations) {
		this.parent = parent;
		this.type = type;
		this.relatedParams = new LinkedList<>();
		this.relatedParamsEntries = new LinkedList<>();
		// relatedParams and relatedParamsEntries are filled in step, so index i refers to the same
		// relation in both lists.
		for (String s : relations) {
			Entry<String, String[]> e = decodeRelation(s);
			this.relatedParams.add(e.getKey());
			this.relatedParamsEntries.add(e);
		}
	}
	
	public void setRelationInvokers(IRelationInvoker<?> relationInvokers) {
		this.relationInvokers = relationInvokers;
	}
	
	public IRelationInvoker<?> getRelationInvokers(){
		return relationInvokers;
	}

	public AParameter<?> getParameter() {
		return parent;
	}

	public List<String> getRelatedParam() {
		return relatedParams;
	}
	
	public List<Entry<String, String[]>> getRelatedParamEntries() {
		return relatedParamsEntries;
	}

	public RelationType getType() {
		return type;
	}

	@Override
	public String toString() {
		return String.format("%s[%s]@%s", parent.getName(), type.name(), Arrays.toString(relatedParams.toArray()));
	}
	
	/**
	 * Splits on ':' into a name and its arguments. For example, "speed:a:b" gives key "speed" and
	 * arguments [a, b], while "speed" gives an empty array. String.split drops trailing empty
	 * parts, so "speed:" also gives an empty array.
	 */
	public static Entry<String, String[]> decodeRelation(String s) {
		String[] strArr = s.split(":");
		String[] parameters = new String[0];
		if (strArr.length > 1) {
			parameters = new String[strArr.length - 1];
			for (int i = 1; i < strArr.length; i++) {
				parameters[i - 1] = strArr[i];
			}
		}
		return new Entry<String, String[]>(strArr[0], parameters);
	}

}
