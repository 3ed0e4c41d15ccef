/*
 * Wraps the list of TrainInformation entries held under results.
 */
package com.syrilia.tokyometroapp.data;

import java.util.List;

public class TrainInformationResults {

    private List<TrainInformation> results;

    public List<TrainInformation> getResults() {
        return results;
    }

}
