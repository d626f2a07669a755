/*
 * Mutable record for one channel. Its identity, names and deletability are fixed at construction,
 * while selection and order change as the user edits the channel list and are written back by
 * CategoryManager.
 */
package com.evrovan.se.sogouhotspot.category;

/**
 * One news channel as the user arranges it: its id (the channel name, which is unique), the text
 * shown on its tab, the name sent to the server, whether it is on the tab bar (selected), its
 * place in the order, and whether it may be removed.
 */
public class CategoryInfo {
    private final String id;
    private final String name;
    private final String displayName;
    private final String requestName;
    private final boolean undeletable;
    private boolean selected;
    /**
     * Sort key used by CategoryManager: lower values come first, and channels with equal values
     * keep their relative position in the list.
     */
    private int order;

    public CategoryInfo(String id, String name, String displayName, String requestName,
                        boolean selected, boolean undeletable, int order) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.requestName = requestName;
        this.selected = selected;
        this.undeletable = undeletable;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The tab text; falls back to the name when the channel has no display name of its own.
     */
    public String getDisplayName() {
        // An empty string counts like null, so display "" with name "Tech" shows "Tech". Because
        // CategoryManager saves this getter's result, the fallback name is what gets stored.
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    public String getRequestName() {
        return requestName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUndeletable() {
        return undeletable;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
