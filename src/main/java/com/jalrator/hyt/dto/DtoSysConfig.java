/*
 * Holds one configuration entry, a key string and its value string, with plain getters and
 * setters.
 */
package com.jalrator.hyt.dto;

public class DtoSysConfig extends DtoBase {
	private String configKey;
	private String configValue;

	public String getConfigKey() {
		return configKey;
	}
	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}
	public String getConfigValue() {
		return configValue;
	}
	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}
}
