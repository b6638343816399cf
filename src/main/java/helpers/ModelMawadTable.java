/*
 * Holds one subject row, an int id and a name, as mutable values for a table; neither is checked,
 * so null names and duplicate ids pass through.
 */
package helpers;

/**
 * One row of the settings page's mawad (subjects) table.
 */
public class ModelMawadTable {

    private int id;
    private String name;

    public ModelMawadTable(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
