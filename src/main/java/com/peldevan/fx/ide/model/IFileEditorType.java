/*
 * Extends the editor type contract without adding members, so only name() and createEditor()
 * apply.
 */
package com.peldevan.fx.ide.model;

public interface IFileEditorType extends IEditorType
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */
}
