/*
 * Builds a per-package index of recommendations from the config registered under
 * ConfigConstants.recommendKey. parse turns the JSON into a RecommendConfig. Then, for each group
 * and each package name that group lists, it appends that group's stamped and filtered items to
 * the package's list. getRecommends filters the stored list again, so items that became hidden or
 * installed since parsing drop out at read time. Both config and the index are rewritten by each
 * successful parse.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.utils.AppInstallChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendConfigLoader extends BaseConfigControl {
    private RecommendConfig config;
    private Map<String, List<RecommendItem>> recommendsByPackage;

    public RecommendConfigLoader() {
        super(ConfigConstants.recommendKey, true);
        this.recommendsByPackage = new HashMap();
    }

    @Override
    protected JsonConfig parse(String json, int source, boolean update) {
        ConfigParser parser = new ConfigParser<>(new RecommendConfig());
        try {
            // On failure the error is reported and parser.reset() runs before result is read. A
            // null result or null groups then nulls config before the index is cleared, so the
            // index from the previous good parse stays.
            parser.parse(json);
        } catch (Exception e) {
            reportError(e);
            parser.reset();
        }
        this.config = (RecommendConfig) parser.result;
        if (this.config == null || this.config.groups == null) {
            this.config = null;
            return this.config;
        }
        List packageRecommends;
        // Cleared before rebuilding so that packages missing from the new config lose their
        // entries.
        this.recommendsByPackage.clear();
        for (RecommendGroup recommendGroup : this.config.groups) {
            if (recommendGroup.recommends != null) {
                if (!(recommendGroup.packageNames == null)) {
                    // A package named by several groups collects items from each, in group order;
                    // e.g. groups 1 and 2 both naming a package give group 1's items followed by
                    // group 2's.
                    for (String packageName : recommendGroup.packageNames) {
                        packageRecommends = (List) this.recommendsByPackage.get(packageName);
                        if (packageRecommends == null) {
                            packageRecommends = new ArrayList();
                            this.recommendsByPackage.put(packageName, packageRecommends);
                        }
                        // The group id is passed as text so each item gets statisticsKey
                        // "<groupId>_<itemId>", e.g. group 3, item 7 gives "3_7". The
                        // RecommendItem objects themselves are stamped, not copies.
                        List<RecommendItem> filtered = filterRecommends(recommendGroup.recommends, recommendGroup.id + "", packageName);
                        if (filtered != null) {
                            packageRecommends.addAll(filtered);
                        }
                    }
                }
            }
        }
        return this.config;
    }

    @Override
    public JsonConfig getConfig() {
        return this.config;
    }

    public List<RecommendItem> getRecommends(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Passing null for group id and package keeps the keys stamped at parse time. An empty
        // name or an unknown package gives null; otherwise the result is a list that may be empty.
        return filterRecommends((List) this.recommendsByPackage.get(packageName), null, null);
    }

    /**
     * Keeps an item only if its packageName is non-empty, its shown count is below 4, and it is
     * either an "app" not yet installed or a "page"; items of any other type are dropped. An empty
     * groupId or sourcePackage leaves that field unchanged.
     */
    private List<RecommendItem> filterRecommends(List<RecommendItem> list, String groupId, String sourcePackage) {
        if (list == null) {
            return null;
        }
        List<RecommendItem> result = new ArrayList();
        for (RecommendItem recommendItem : list) {
            if (!TextUtils.isEmpty(groupId)) {
                recommendItem.statisticsKey = groupId + "_" + recommendItem.id;
            }
            if (!TextUtils.isEmpty(sourcePackage)) {
                recommendItem.sourcePackage = sourcePackage;
            }
            if (!TextUtils.isEmpty(recommendItem.packageName)) {
                // The count is read from AdUnlockStore under "apk_property_recommend_" plus the
                // statisticsKey; a stored 3 keeps the item, 4 or more drops it.
                if (AdUnlockStore.getInstance().getInt("apk_property_recommend_" + recommendItem.statisticsKey, 0) >= 4) {
                    continue;
                }
                if ("app".equals(recommendItem.type)) {
                    if (!AppInstallChecker.isInstalled(recommendItem.packageName)) {
                        result.add(recommendItem);
                    }
                } else if ("page".equals(recommendItem.type)) {
                    result.add(recommendItem);
                }
            }
        }
        return result;
    }
}
