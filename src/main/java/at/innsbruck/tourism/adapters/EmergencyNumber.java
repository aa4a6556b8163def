/*
 * Holds an int image value, a title and a number string for one emergency entry, set once in the
 * constructor and read through getters.
 */
package at.innsbruck.tourism.adapters;

public class EmergencyNumber {

    int img;
    String title;
    String number;

    public EmergencyNumber(int img, String title, String number) {
        this.img = img;
        this.title = title;
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
