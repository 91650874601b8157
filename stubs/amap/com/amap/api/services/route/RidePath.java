// Stand-in for AMap's RidePath: a ride route's length in metres and its steps (here one straight
// step from start to end).
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private final float distance;
    private final List<RideStep> steps;

    RidePath(float distance, List<RideStep> steps) {
        this.distance = distance;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
