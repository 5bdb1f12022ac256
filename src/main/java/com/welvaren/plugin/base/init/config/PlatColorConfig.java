/*
 * Replaces three inherited static colors with ARGB hex values after the base constructor sets its
 * defaults.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.ColorConfig;

public class PlatColorConfig extends ColorConfig {

	public PlatColorConfig() {
		super();
		sDialogPositiveBtnColorDeep = "#FFFF7800";
        sDialogPositiveBtnColorLight = "#FFFF7800";

        sAutoLoginTextColor = "#FF6C7A97";
	}
}
