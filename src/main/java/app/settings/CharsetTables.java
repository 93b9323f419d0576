package app.settings;

import org.mozilla.universalchardet.Constants;

/**
 * Charset names the state machine models report.
 */
public class CharsetTables
{
	public static final String DEFAULT = Constants.CHARSET_ISO_2022_CN;
	public static final String HZ = Constants.CHARSET_HZ_GB_2312;
	public static final String charsetTableA = Constants.CHARSET_EUC_KR;
	public static final String charsetTableB = Constants.CHARSET_EUC_JP;
}
