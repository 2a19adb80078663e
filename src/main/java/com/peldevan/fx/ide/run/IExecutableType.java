/*
 * A file type whose resources can be executed. execute takes the resource and argument strings
 * plus consumers for standard output and error output.
 */
package com.peldevan.fx.ide.run;

import com.peldevan.fx.ide.model.IFileType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.controlsfx.control.action.Action;

public interface IExecutableType extends IFileType
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */

  public void execute(String resource, String arguments, Consumer<String> stdOut, Consumer<String> errOut);

  /**
   * Returns a new empty mutable list on each call unless an implementation overrides it.
   */
  public default List<Action> getActions() { return new ArrayList<>(); }
}
