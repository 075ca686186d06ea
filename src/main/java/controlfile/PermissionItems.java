package controlfile;

/**
 * The apps listed under a permission group of PermissionAdapter.
 */
public class PermissionItems {

    public static class ListItem extends FileItems.ListItem {
        public String permission;
    }
}
