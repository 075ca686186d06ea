/*
 * Holds the data for one promoted app parsed by RemotesMoreApp: package name, icon link,
 * description, banner link, display name and an integer priority, each with a getter and setter.
 */
package com.dalnovan.filemanager.more_app;

public class MoreApp {
    private String pkm, linkIcon, des, linkBanner, name;
    private int priority;

    /**
     * The argument order is package, icon, description, banner, name, priority. RemotesMoreApp
     * passes the JSON "cover" value as the banner and "title" as the name.
     */
    public MoreApp(String pkm, String linkIcon, String des, String linkBanner, String name, int priority) {
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
    }

    public String getPkm() {
        return pkm;
    }

    public void setPkm(String pkm) {
        this.pkm = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
