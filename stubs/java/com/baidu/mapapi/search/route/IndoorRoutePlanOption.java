// Stand-in for the Baidu map SDK's IndoorRoutePlanOption.
package com.baidu.mapapi.search.route;

public class IndoorRoutePlanOption {
    IndoorPlanNode from;
    IndoorPlanNode to;

    public IndoorRoutePlanOption from(IndoorPlanNode from) {
        this.from = from;
        return this;
    }

    public IndoorRoutePlanOption to(IndoorPlanNode to) {
        this.to = to;
        return this;
    }
}
