/*
 * Holds one content type's sync payload: a change counter, the items to update and the ids to
 * delete. The defaults keep the lists non-null when Gson finds a key missing.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiModelContainer<T> {

    @Expose
    @SerializedName("changes")
    private Long changes = 0L;
    @Expose
    @SerializedName("update")
    private List<T> update = new ArrayList<>();
    @Expose
    @SerializedName("delete")
    private List<String> delete = new ArrayList<>();

    /**
     * This unboxes the Long, so the field must not be null.
     */
    public long changes() {
        return changes;
    }

    public List<T> update() {
        return update;
    }

    public List<String> delete() {
        return delete;
    }
}
