package com.valrevik.base.context;

import java.util.Locale;

/**
 * general tools' util about locale for this application.
 *
 */
public class LocaleUtil {

	/**
	 * 获取CHINA的locale信息
	 */
	public static Locale getChinaLocale() {
		// Always the fixed zh_CN locale, whatever the device is set to.
		return Locale.CHINA;
	}

}
