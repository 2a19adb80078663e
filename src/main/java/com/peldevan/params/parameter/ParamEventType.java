package com.peldevan.params.parameter;

public enum ParamEventType {
  /**
   * The display name, not the constant name, is what parse matches. For example, "value" gives
   * VALUE_CHANGED, but "VALUE_CHANGED" gives null.
   */
  VALUE_CHANGED("Value"),
  BOUNDS_CHANGED("Bounds"),
  ENABLEMENT_CHANGED("Enablement"),
  EDITABLE_CHANGED("Editable"),
  PROP_CHANGED("Prop"),
  // param flags
  PARAM_ADDED("added"),
  PARAM_REMOVED("removed");

  private String name;

  ParamEventType(final String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }


  /**
   * Parse the given string to the type with the matching name, ignoring case.
   *
   * @param search
   * @return the first matching type, or null if none matches
   */
  public static ParamEventType parse(final String search) {
    for (final ParamEventType typ : ParamEventType.values()) {
      // A null search never matches, so parse returns null.
      if (typ.getName().equalsIgnoreCase(search)) {
        return typ;
      }
    }
    return null;
  }


}
