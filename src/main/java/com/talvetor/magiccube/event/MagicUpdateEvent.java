/*
 * Declares an empty type with no fields, so an instance carries only its type.
 */
package com.talvetor.magiccube.event;

public class MagicUpdateEvent {
}
