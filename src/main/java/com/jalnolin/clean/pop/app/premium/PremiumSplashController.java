/*
 * Decides whether the premium splash should be offered and passes it to a listener. fetchAndCheck
 * stops for premium users or when billing is unavailable, then loads the sku config. Its splash
 * data is checked against the switch, new-user protection, a lifetime show limit and a minimum
 * interval. Once that limit is reached, the campaign config takes over with its own versioned
 * counter, time window and interval. Counters live in one SharedPreferences file shared by all
 * instances, and the checks only read them (except the campaign version reset), so callers record
 * shows through the public static methods.
 */
package com.jalnolin.clean.pop.app.premium;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.clean.biz.cards.cardfactory.CardViews;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.ProtectTimeUtils;

import controlfile.BaseConfigControl;
import controlfile.JsonConfig;
import controlfile.PurchaseManager;

public class PremiumSplashController {

    private PremiumShowCallback listener;
    private PremiumSplashInfoData splashInfo;

    private static SharedPreferences prefs = FileExplorerApplication.getAppContext().getSharedPreferences("pref_premium_splash", Context.MODE_PRIVATE);

    private static int getShowCount() {
        return prefs.getInt("show_count", 0);
    }

    private static int getActiveShowCount() {
        return prefs.getInt("active_show_count", 0);
    }

    private static long getLastShowTime() {
        return prefs.getLong("last_show_t", 0);
    }

    public static void recordShowTime() {
        prefs.edit().putLong("last_show_t", System.currentTimeMillis()).apply();
    }

    public static void incrementShowCount() {
        prefs.edit().putInt("show_count", getShowCount() + 1).apply();
    }

    public static void incrementActiveShowCount() {
        prefs.edit().putInt("active_show_count", getActiveShowCount() + 1).apply();
    }

    public static void saveActiveVersion(int vCode) {
        prefs.edit().putInt("active_last_v_code", vCode).apply();
    }

    public static int getActiveVersion() {
        return prefs.getInt("active_last_v_code", 0);
    }

    public static void resetActiveShowCount() {
        prefs.edit().putInt("active_show_count", 0).apply();
    }

    public void setOnShowListener(PremiumShowCallback listener) {
        this.listener = listener;
    }

    public void fetchAndCheck() {
        log("开始拉取配置信息");
        if (PurchaseManager.getInstance().isPremium() || !PurchaseManager.getInstance().isBillingAvailable()) {
            log("拉取中止 : 用户已订阅或者不支持支付");
            return;
        }
        BaseConfigControl configControl = PremiumSkuCms.getInstance();
        if (configControl == null) {
            log("拉取中止 : 未注册Cms数据通道");
            return;
        }
        JsonConfig jsonConfig = configControl.loadConfig();
        checkSplashConfig(jsonConfig);
    }

    private void checkSplashConfig(JsonConfig jsonConfig) {
        log("配置拉取完成 : 开始检测配置");

        if (jsonConfig == null) {
            log("不展示 : 数据为空,拉取失败或解析失败");
            return;
        }
        // This cast assumes the sku control returns PremiumSkuData; splashInfo is also the payload
        // handed to the listener on both paths.
        splashInfo = ((PremiumSkuData) jsonConfig).splashInfo;

        if (splashInfo == null) {
            log("不展示 : 闪屏数据为null或配置错误");
            return;
        }

        if (splashInfo.isEmpty()) {
            log("不展示 : sku配置为空或者商品条目id未配置");
            return;
        }
        if (!splashInfo.enabled) {
            log("不展示 : 开关关闭");
            return;
        }

        log("新用户保护时间(小时) : " + splashInfo.protectedHours);
        boolean inProtected = ProtectTimeUtils.isInProtectTime(splashInfo.protectedHours);
        if (inProtected) {
            log("不展示 : 在新用户保护时间内");
            return;
        }

        int showCount = getShowCount();
        log("已展示次数: " + showCount + ", 配置次数上限: " + splashInfo.limitCount);
        // Reaching the lifetime limit does not end the check; it switches to the campaign rules,
        // which keep their own count.
        if (showCount >= splashInfo.limitCount) {
            log("已达展示次数上限，开始判断闪屏活动配置");
            checkActivityCampaign();
            return;
        }

        log("时间间隔(小时) : " + splashInfo.intervalHours);
        if (isWithinInterval(splashInfo.intervalHours)) {
            log("不展示 : 间隔不够");
            return;
        }

        log("准备就绪,即将展示");

        if (listener != null) {
            listener.onShow(splashInfo, false);
        }

    }

    private void checkActivityCampaign() {
        JsonConfig jsonConfig = PremiumSplashCampaignConfig.getInstance().loadConfig();
        if (!(jsonConfig instanceof PremiumSplashCampaignData)) {
            log("不展示：闪屏活动配置为空");
            return;
        }
        PremiumSplashCampaignData campaignData = (PremiumSplashCampaignData) jsonConfig;
        int lastVCode = getActiveVersion();
        // A stored version above the config's is refused. A newer config version is saved and
        // restarts the campaign count: stored 2 with v 3 resets active_show_count to 0 before the
        // checks below.
        if (lastVCode > campaignData.version) {
            log("不展示：配置'v'字段非法，其小于旧版配置. lastVCode = " + lastVCode + ", vCode = " + campaignData.version);
            return;
        }
        if (lastVCode < campaignData.version) {
            log("拉取到了新的活动配置， 重置活动展示次数为0，保存活动版本为" + campaignData.version);
            saveActiveVersion(campaignData.version);
            resetActiveShowCount();
        }

        if (CardViews.isOutOfTimeRange(campaignData.beginTime, campaignData.endTime)) {
            log("不展示：活动已经过期");
            return;
        }
        int activeShowCount = getActiveShowCount();
        log("已展示" + activeShowCount + "次，配置需要展示" + campaignData.showCount + "次");
        // With the default show_count of 0 this is always true, so the default campaign never
        // shows.
        if (activeShowCount >= campaignData.showCount) {
            log("不展示：已达活动配置最大展示次数");
            return;
        }

        if (isWithinInterval(campaignData.intervalHours)) {
            log("不展示：在间隔周期内");
            return;
        }

        log("判断完成，展示闪屏");

        if (listener != null) {
            listener.onShow(splashInfo, true);
        }
    }

    /**
     * Both paths share last_show_t. With 24 hours and a last show 10 hours ago, 36,000,000 ms is
     * below 86,400,000 ms, so the splash is still within the interval; a never-recorded time of 0
     * is outside it.
     */
    private boolean isWithinInterval(int intervalHours) {
        return System.currentTimeMillis() - getLastShowTime() < intervalHours * 3600000L;
    }

    private void log(String msg) {
        // 日志输出已关闭
    }
}
