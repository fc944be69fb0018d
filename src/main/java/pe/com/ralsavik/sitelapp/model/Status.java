/*
 * Mutable text plus an active flag, with no JSON mapping; active starts false.
 */
package pe.com.ralsavik.sitelapp.model;

public class Status {
    private String text;
    private boolean active;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }
}
