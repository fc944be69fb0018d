/*
 * A code and display label pair whose toString yields the label.
 */
package pe.com.ralsavik.sitelapp.model;

public class Option {
    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Widgets that render items through toString, such as Android list adapters, show the label.
     * It returns null until setLabel has been called.
     */
    @Override
    public String toString() {
        return this.label;
    }
}
