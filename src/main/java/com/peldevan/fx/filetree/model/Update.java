package com.peldevan.fx.filetree.model;

/**
 * A change under one of the model's directories, the element type of the creation, deletion and
 * modification streams of {@link IDirectoryModel}.
 */
public class Update {
}
