package com.peldevan.fx.ide.model;

import java.util.function.Consumer;

public interface IScriptType extends IFileType
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */

  public void execute(String resource, String arguments, Consumer<String> stdOut, Consumer<String> errOut);

  public boolean canRun();

}
