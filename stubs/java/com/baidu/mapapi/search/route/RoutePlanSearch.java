// Stand-in for the Baidu map SDK's RoutePlanSearch: an indoor walk is one straight step between
// the two nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread; without both nodes there is no route. */
    public boolean walkingIndoorSearch(IndoorRoutePlanOption option) {
        final IndoorRouteResult result;
        if (option.from == null || option.to == null) {
            result = new IndoorRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, Collections.<IndoorRouteLine>emptyList());
        } else {
            IndoorPlanNode from = option.from;
            IndoorPlanNode to = option.to;
            // Length is the straight great-circle distance between the nodes and the text is built
            // here, not sent by the SDK's route service.
            long metres = Math.round(DistanceUtil.getDistance(from.getLocation(), to.getLocation()));
            String instructions = from.getFloor().equals(to.getFloor())
                    ? "步行" + metres + "米到达终点"
                    : "从" + from.getFloor() + "前往" + to.getFloor() + "，步行" + metres + "米到达终点";
            // A walk across floors is still one step under the start floor.
            IndoorRouteLine.IndoorRouteStep step = new IndoorRouteLine.IndoorRouteStep(
                    new RouteNode(from.getLocation()), new RouteNode(to.getLocation()), from.getFloor(), instructions);
            List<IndoorRouteLine> lines = Collections.singletonList(
                    new IndoorRouteLine(Collections.singletonList(step)));
            result = new IndoorRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetIndoorRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
