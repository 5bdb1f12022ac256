package com.welvaren.base.plugin.base.extension;

/**
 * Base of the platform's extension adapter (PlatExtensionAdapter); the platform adds the calls.
 */
public class BaseExtensionAdapter {
}
