/*
 * A named factory for editors; ScriptIDEModel keys registered editor types by name().
 */
package com.peldevan.fx.ide.model;

public interface IEditorType
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */

  public String name();

  public IEditor createEditor();
}
