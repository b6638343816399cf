/*
 * Holds one committee row for a table as mutable values: id, name, place, and two layouts of seat
 * counts. One layout is a single saf with one count; the other is per-saf counts with their total.
 * Every value comes in through the constructor and has a getter and setter, and nothing is checked
 * or computed here.
 */
package helpers;

/**
 * One row of the lagna table.
 */
public class ModelLagnaTable {

    private int id;
    private String name;
    private String maqr;
    private String saf;
    private int faselStudents;
    /**
     * The four per-saf counts and lagnaStudents are independent ints; whoever fills the row must
     * keep lagnaStudents equal to their sum, so 3, 1, 0, 0 needs 4.
     */
    private int lagnaFirstSaf;
    private int lagnaSecondSaf;
    private int lagnaThirdSaf;
    private int lagnaFourthSaf;
    private int lagnaStudents;

    /**
     * Arguments follow field order; the six trailing ints share one type, so passing two of them
     * in the wrong order compiles without complaint.
     */
    public ModelLagnaTable(int id, String name, String maqr, String saf, int faselStudents, int lagnaFirstSaf,
            int lagnaSecondSaf, int lagnaThirdSaf, int lagnaFourthSaf, int lagnaStudents) {
        this.id = id;
        this.name = name;
        this.maqr = maqr;
        this.saf = saf;
        this.faselStudents = faselStudents;
        this.lagnaFirstSaf = lagnaFirstSaf;
        this.lagnaSecondSaf = lagnaSecondSaf;
        this.lagnaThirdSaf = lagnaThirdSaf;
        this.lagnaFourthSaf = lagnaFourthSaf;
        this.lagnaStudents = lagnaStudents;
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

    public String getMaqr() {
        return maqr;
    }

    public void setMaqr(String maqr) {
        this.maqr = maqr;
    }

    public String getSaf() {
        return saf;
    }

    public void setSaf(String saf) {
        this.saf = saf;
    }

    public int getFaselStudents() {
        return faselStudents;
    }

    public void setFaselStudents(int faselStudents) {
        this.faselStudents = faselStudents;
    }

    public int getLagnaFirstSaf() {
        return lagnaFirstSaf;
    }

    public void setLagnaFirstSaf(int lagnaFirstSaf) {
        this.lagnaFirstSaf = lagnaFirstSaf;
    }

    public int getLagnaSecondSaf() {
        return lagnaSecondSaf;
    }

    public void setLagnaSecondSaf(int lagnaSecondSaf) {
        this.lagnaSecondSaf = lagnaSecondSaf;
    }

    public int getLagnaThirdSaf() {
        return lagnaThirdSaf;
    }

    public void setLagnaThirdSaf(int lagnaThirdSaf) {
        this.lagnaThirdSaf = lagnaThirdSaf;
    }

    public int getLagnaFourthSaf() {
        return lagnaFourthSaf;
    }

    public void setLagnaFourthSaf(int lagnaFourthSaf) {
        this.lagnaFourthSaf = lagnaFourthSaf;
    }

    public int getLagnaStudents() {
        return lagnaStudents;
    }

    public void setLagnaStudents(int lagnaStudents) {
        this.lagnaStudents = lagnaStudents;
    }
}
