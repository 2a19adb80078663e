/**
 * Marks the model package as experimental through the API annotation.
 */
@API(API.Usage.Experimental)
package com.peldevan.model;

import com.peldevan.core.annotations.API;
