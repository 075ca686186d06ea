// Stand-in for the Baidu SAPI sign-in SDK (com.baidu.sapi2.SapiAccount): a signed-in account.
package com.baidu.sapi2;

public class SapiAccount {
    public String username;
    public String email;
    public String uid;
    public String bduss;
}
