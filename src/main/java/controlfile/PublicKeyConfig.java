/*
 * Holds one Base64 key text in a public static field that is not final.
 */
package controlfile;

public class PublicKeyConfig
{
	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM06/HZo8AZcawmgSfL0GHUkI7omj2SmGUQ7dsKtz9uk+howHx2O6cCkTxHKojstTIdXT2pJeYAHCpT7xZOAEY6LgvXN7XjAB4eW+yX0MfC/l/AUbLs+Ns6k/J+57hrtjaZHzlx6W61PkMACGDQ8z5BU54MMOD+cmgfbFOSn/ISQIDAQAB";
}
