/*
 * Holds an ApiDetailModel that adds a contentType string with no Gson annotations.
 */
package at.innsbruck.tourism.network.models;

public class Favorite extends ApiDetailModel {

    public Favorite(String _id) {
        super(_id);
    }

    public Favorite(){}

    public String contentType;
}
