/*
 * Plain mutable holder for a title, subtitle, category, note and two string lists, with no JSON
 * mapping. Every field is null until its setter runs.
 */
package pe.com.ralsavik.sitelapp.model;

import java.util.List;

public class Summary {
    private String title;
    private String subtitle;
    private String category;
    private String note;
    private List<String> items;
    private List<String> tags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getItems.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Like setItems, it keeps the given reference, so changes to the caller's list show through
     * getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getTags() {
        return tags;
    }
}
