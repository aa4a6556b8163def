/*
 * Holds only the item id, which Gson fills from "itemid". id() is null when the key is absent, and
 * toString prints just that id.
 */
package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every item a melvitra webservice answers with. An item carries its id under "itemid" and
 * its numeric type id under "type" (read by GenericApiModelDeserializer). Subclasses declare their
 * own keys, so this class declares no other JSON name.
 */
public class ApiModel {

    @SerializedName("itemid")
    private String id;

    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return "ApiModel{id='" + id + "'}";
    }
}
