// Stand-in for the Baidu map SDK's IndoorRouteLine: steps of an indoor walk.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class IndoorRouteLine {
    private final List<IndoorRouteStep> steps;

    IndoorRouteLine(List<IndoorRouteStep> steps) {
        this.steps = steps;
    }

    public List<IndoorRouteStep> getAllStep() {
        return steps;
    }

    public static class IndoorRouteStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final String floorId;
        private final String instructions;
        private final List<IndoorStepNode> stepNodes = new ArrayList<>();

        IndoorRouteStep(RouteNode entrance, RouteNode exit, String floorId, String instructions) {
            this.entrance = entrance;
            this.exit = exit;
            this.floorId = floorId;
            this.instructions = instructions;
        }

        public RouteNode getEntrace() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public String getFloorId() {
            return floorId;
        }

        public String getInstructions() {
            return instructions;
        }

        /** Lifts, stairs and the like on the way; a straight walk has none. */
        public List<IndoorStepNode> getStepNodes() {
            return stepNodes;
        }

        public static class IndoorStepNode {
            private final String detail;

            IndoorStepNode(String detail) {
                this.detail = detail;
            }

            public String getDetail() {
                return detail;
            }
        }
    }
}
