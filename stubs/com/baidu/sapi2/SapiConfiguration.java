// Stand-in for the Baidu SAPI sign-in SDK (com.baidu.sapi2.SapiConfiguration).
package com.baidu.sapi2;

public class SapiConfiguration {
}
