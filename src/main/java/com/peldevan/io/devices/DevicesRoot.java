/*
 * Empty class registered as the service named Devices; it has no members.
 */
package com.peldevan.io.devices;

import com.peldevan.core.scope.annotations.Service;

@Service(name = "Devices")
public class DevicesRoot {

}
