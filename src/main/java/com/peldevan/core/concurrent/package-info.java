/**
 * Marks the concurrent package as in development through the API annotation.
 */
@API(API.Usage.InDevelopment)
package com.peldevan.core.concurrent;

import com.peldevan.core.annotations.API;
