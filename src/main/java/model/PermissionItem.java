/*
 * Holds one catalogue entry. Name and permission are fixed when the entry is built, and only the
 * description can be replaced afterwards, through setDescription. The adapter reads only the name
 * and the description.
 */
package model;

/**
 * One catalogue entry: the group name a permission is shown under, the permission and its
 * description.
 */
public class PermissionItem {

    private final String mName;
    private final String mPermission;
    private String mDescription;

    public PermissionItem(final String name, final String permission, final String description) {
        mName = name;
        mPermission = permission;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public String getPermission() {
        return mPermission;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * There is no null check, so a null description passes straight through to the row's TextView.
     */
    public void setDescription(final String description) {
        mDescription = description;
    }
}
