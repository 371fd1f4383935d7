// Stand-in for the AMap search SDK's route planner: without road data it answers one path, the
// straight line from start to end (one step), its length the great-circle distance and its time
// at a riding (15 km/h) or driving (40 km/h) speed. Answers come on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public static final int DrivingDefault = 0;

    private static final double RIDE_SPEED = 15 / 3.6;
    private static final double DRIVE_SPEED = 40 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FromAndTo)) {
                return false;
            }
            FromAndTo other = (FromAndTo) o;
            return same(from, other.from) && same(to, other.to);
        }

        @Override
        public int hashCode() {
            return (from == null ? 0 : from.hashCode()) * 31 + (to == null ? 0 : to.hashCode());
        }

        private static boolean same(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        /**
         * The mode, the avoid polygons and the avoided road are kept, but the line is drawn
         * without them; AMap's route service uses them to choose its strategy and to keep away
         * from the given areas and road.
         */
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<LatLonPoint> line = line(query == null ? null : query.getFromAndTo(), null);
                if (line == null) {
                    listener.onRideRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                float distance = length(line);
                List<RideStep> steps = new ArrayList<>();
                steps.add(new RideStep(line, distance));
                List<RidePath> paths = new ArrayList<>();
                paths.add(new RidePath(distance, Math.round(distance / RIDE_SPEED), steps));
                listener.onRideRouteSearched(new RideRouteResult(query, paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<LatLonPoint> line = line(query == null ? null : query.getFromAndTo(),
                        query == null ? null : query.getPassedByPoints());
                if (line == null) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                float distance = length(line);
                List<DriveStep> steps = new ArrayList<>();
                steps.add(new DriveStep(line, distance));
                List<DrivePath> paths = new ArrayList<>();
                paths.add(new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps));
                listener.onDriveRouteSearched(new DriveRouteResult(query, paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** start, the points to pass by, end; null if start or end is missing */
    private static List<LatLonPoint> line(FromAndTo fromAndTo, List<LatLonPoint> passedBy) {
        if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
            return null;
        }
        List<LatLonPoint> line = new ArrayList<>();
        line.add(fromAndTo.getFrom());
        if (passedBy != null) {
            line.addAll(passedBy);
        }
        line.add(fromAndTo.getTo());
        return line;
    }

    private static float length(List<LatLonPoint> line) {
        double sum = 0;
        for (int i = 1; i < line.size(); i++) {
            sum += line.get(i - 1).distanceTo(line.get(i));
        }
        return (float) sum;
    }
}
