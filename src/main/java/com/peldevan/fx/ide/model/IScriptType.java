/*
 * An executable file type that also reports through canRun() whether it can be run.
 */
package com.peldevan.fx.ide.model;

import com.peldevan.fx.ide.run.IExecutableType;

public interface IScriptType extends IExecutableType
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */

  public boolean canRun();

}
