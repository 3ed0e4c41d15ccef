/*
 * Holds a train list whose first train's date stands for the whole set, or "" when the list is
 * null or empty.
 */
package com.syrilia.tokyometroapp.data;

import java.util.List;

public class TrainResults {

    private List<Train> results;

    public String getDate() {
        return results != null && !results.isEmpty() ? results.get(0).getDate() : "";
    }

    public List<Train> getResults() {
        return results;
    }

}
