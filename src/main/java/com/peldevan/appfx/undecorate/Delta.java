/*
 * Holds a pair of nullable boxed doubles, x and y, with package-level access.
 */
package com.peldevan.appfx.undecorate;

class Delta {
    Double x;
    Double y;
}
