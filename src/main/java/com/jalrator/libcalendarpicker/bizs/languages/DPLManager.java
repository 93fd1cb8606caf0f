/*
 * Picks the language string provider once and caches it: CN when the default locale's language is
 * "zh" at the first call, EN otherwise. Later calls reuse that instance even if the locale
 * changes.
 */
package com.jalrator.libcalendarpicker.bizs.languages;

import java.util.Locale;

public abstract class DPLManager {
	private static DPLManager sLanguage;
	
	public static DPLManager getInstance() {
		if(null == sLanguage) {
			if(Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
				sLanguage = new CN();
			}else {
				sLanguage = new EN();
			}
		}
		return sLanguage;
	}
	
	public abstract String titleBC();
	public abstract String[] titleMonth();
	public abstract String[] titleWeek();
	public abstract String titleEnsure();
}
