/*
 * Holds one student row for a table: a numeric id, text for status, student number, name, saf,
 * fasel, path, phone and seat number, and the int id of the committee the student sits in. Every
 * field but id has a setter, so a row can be edited in place while its id stays as constructed.
 */
package helpers;

/**
 * One row of the student page's table.
 */
public class ModelStudentTable {

    private int id;
    private String status;
    private String student_id;
    private String name;
    private String alsaf;
    private String alfasel;
    private String general_path;
    private String phone;
    /**
     * Seat number is text, so ordering by it is lexical: '999' sorts after '1000' unless both have
     * the same number of digits.
     */
    private String seatNum;
    private int lagnaID;

    /**
     * Eight of the ten arguments are Strings in a fixed order, so swapping two of them, say name
     * and phone, compiles and goes unnoticed.
     */
    public ModelStudentTable(int id, String status, String student_id, String name, String alsaf, String alfasel,
            String general_path, String phone, String seatNum, int lagnaID) {
        this.id = id;
        this.status = status;
        this.student_id = student_id;
        this.name = name;
        this.alsaf = alsaf;
        this.alfasel = alfasel;
        this.general_path = general_path;
        this.phone = phone;
        this.seatNum = seatNum;
        this.lagnaID = lagnaID;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlsaf() {
        return alsaf;
    }

    public void setAlsaf(String alsaf) {
        this.alsaf = alsaf;
    }

    public String getAlfasel() {
        return alfasel;
    }

    public void setAlfasel(String alfasel) {
        this.alfasel = alfasel;
    }

    public String getGeneral_path() {
        return general_path;
    }

    public void setGeneral_path(String general_path) {
        this.general_path = general_path;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public int getLagnaID() {
        return lagnaID;
    }

    public void setLagnaID(int lagnaID) {
        this.lagnaID = lagnaID;
    }
}
