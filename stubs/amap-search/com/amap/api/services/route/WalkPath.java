// Stand-in for AMap's WalkPath (the real SDK needs its online search service, not available here): a walking path as a list of steps.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {

    private final List<WalkStep> steps;

    WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
