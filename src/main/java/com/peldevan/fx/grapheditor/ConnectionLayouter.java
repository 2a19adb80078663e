package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.EModel;

/**
 * Places the connection skins between the ports they join.
 */
public interface ConnectionLayouter {

  void initialize(EModel model);

  void redrawAll();
}
