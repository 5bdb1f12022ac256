package com.welvaren.base.plugin.base.event;

/**
 * Base of the platform's game event adapter (GameEventAdapter); the platform adds the events.
 */
public class BaseEventAdapter {
}
