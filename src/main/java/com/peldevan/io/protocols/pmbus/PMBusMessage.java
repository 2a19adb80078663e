/*
 * Declares an empty final message type with no fields or methods.
 */
package com.peldevan.io.protocols.pmbus;

public final class PMBusMessage {
}
