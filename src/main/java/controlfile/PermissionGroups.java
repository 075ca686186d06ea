package controlfile;

/**
 * A group of sensitive permissions in the app analysis (one header of PermissionAdapter).
 */
public class PermissionGroups {

    public static class PermissionGroupItem {
        public String name;
        public Detail detail;
    }

    /**
     * Texts of a permission group: title, icon, description, the app's own description and the
     * risk level.
     */
    public static class Detail {
        public String title;
        public int iconRes;
        public String desc;
        public String customDesc;
        public String level;
    }
}
