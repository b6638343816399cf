package helpers;

/**
 * One row of the settings page's teacher table.
 */
public class ModelTeacherTable {

    private String name;

    public ModelTeacherTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
