/*
 * Static helpers for the hotspot screen that serve two flows. For querying, queryHotspots either
 * answers at once with a processing message during the verification window or starts the request,
 * whose chain of InSchoolHotspotCallback, HotspotQueryCallback and HotspotMessageCallback ends in
 * notifyHotspotResult. For layout, layoutHotspots places one group's hotspots around its busiest
 * spot, layoutClusters turns each group into a Cluster on screen, and computeBounds separates
 * overlapping clusters and converts member offsets to absolute positions. These layout steps must
 * run in that order, because each one reads fields that the one before wrote into the shared
 * HotspotPoint and Cluster objects. The remaining helpers add, find or remove views.
 */
package com.garvarex.frontend.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.ApiService;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.location.EvilTransform;
import com.garvarex.model.location.HotspotModel;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.widget.ScrollView.UIScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class HotspotUtils {

    /**
     * Tag used by this class and the request callbacks when logging failures.
     */
    static final String LOG_TAG = HotspotUtils.class.getSimpleName();

    /**
     * Removes every HotspotMarkerView and every HotspotBlinkView whose spot id is not in the
     * model, and leaves other children alone. The ids are gathered into a set first, so checking
     * each child is a lookup rather than a scan of the model.
     */
    static void removeStaleMarkers(UIScrollView parentView, HotspotModel model) {
        HashSet<String> spotids = new HashSet<String>();
        for (int i = 0; i < model.getHotspotCount(); i++) {
            HotspotModel.Hotspot s = model.getHotspot(i);
            spotids.add(s.getSpotid());
        }

        // Views are collected first and removed afterwards, because removing while walking by
        // index would shift later children down and skip one.
        ArrayList<View> staleviews = new ArrayList<View>();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof HotspotBlinkView) {
                HotspotBlinkView bv = (HotspotBlinkView) v;
                if (!spotids.contains(bv.getSpotid())) {
                    staleviews.add(v);
                }
            } else if (v instanceof HotspotMarkerView) {
                staleviews.add(v);
            }
        }

        for (View v : staleviews) {
            parentView.removeView(v);
        }
    }

    /**
     * Reads the parent's current width and height, so hotspot_layout must already be laid out.
     * Before layout both are 0, and every margin below is computed from 0. The button is added to
     * the returned bgView, so removing bgView removes the button too.
     */
    static View buildVerifiedCard(final Activity activity,
                                  View.OnClickListener clickListener) {
        final FrameLayout parent = (FrameLayout)activity.findViewById(R.id.hotspot_layout);
        BitmapDrawable cardImg = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.hotspot_view_identity_verified);
        final int imgW = cardImg.getBitmap().getWidth();
        final int imgH = cardImg.getBitmap().getHeight();
        // Each dp value below is multiplied by this density to get pixels.
        final float dpr = AppContext.getContext().getResources().getDisplayMetrics().density;

        FrameLayout bgView = new FrameLayout(activity);
        bgView.setId(R.id.verified_card_bgview);
        bgView.setBackgroundColor(Color.TRANSPARENT);
        bgView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        );
        parent.addView(bgView);

        ImageView imgView = new ImageView(activity);
        imgView.setImageDrawable(cardImg);
        bgView.addView(imgView);

        FrameLayout.LayoutParams imgLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the image is centered by gravity; the text views use margins computed to line up
        // with that centered position.
        imgLP.gravity = Gravity.CENTER;
        imgView.setLayoutParams(imgLP);

        // The first term is the left edge of the centered card, taking its shown width as the
        // bitmap width, and the dp term moves the text inside the card. Example: a parent of 1080
        // px, imgW 800 and density 3 give 140 + 312 = 452.
        int textLeftMargin = (parent.getWidth() - imgW) / 2 + (int)(104.0f * dpr);
        int textLeftMargin2 = (parent.getWidth() - imgW) / 2 + (int)(104.0f * dpr);
        TextView nameView = new TextView(activity);
        nameView.setText(UserPreference.getScreenName(activity));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        bgView.addView(nameView);
        FrameLayout.LayoutParams nlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        nlp.leftMargin = textLeftMargin;
        nlp.topMargin = (parent.getHeight() - imgH) / 2 + (int)(72.0f * dpr);
        nameView.setLayoutParams(nlp);

        TextView schoolView = new TextView(activity);
        schoolView.setText(UserPreference.getSchoolName(activity));
        schoolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        bgView.addView(schoolView);
        FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        slp.leftMargin = textLeftMargin2;
        slp.topMargin = (parent.getHeight() - imgH) / 2 + (int)(104.0f * dpr);
        schoolView.setLayoutParams(slp);

        TextView freeView = new TextView(activity);
        freeView.setText(R.string.you_are_free);
        freeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        freeView.setTypeface(null, Typeface.BOLD);
        bgView.addView(freeView);
        // The width is half the bitmap width minus 20 pixels rather than dp, so longer text wraps
        // inside the card.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                imgW / 2 - 20,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        flp.leftMargin = (parent.getWidth() - imgW) / 2 + (int)(145.0f * dpr);
        // Vertically this starts one sixth of the image height below the parent's center, not at a
        // dp offset from the card top.
        flp.topMargin = parent.getHeight() / 2 + imgH / 6;
        freeView.setLayoutParams(flp);

        // 50 dp; at density 3 that is 150 px.
        final int BUTTON_HEIGHT = (int)(50.0f * dpr);
        final Button btn = new Button(activity);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundColor(activity.getResources().getColor(R.color.mainactionbar_bg_color));
        btn.setText(R.string.iknow_iknow);
        btn.setOnClickListener(clickListener);
        bgView.addView(btn);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                BUTTON_HEIGHT
        );
        params.leftMargin = 0;
        // Pins the button to the bottom edge. Example: a 1920 px parent with a 150 px button gives
        // a topMargin of 1770.
        params.topMargin = parent.getHeight() - BUTTON_HEIGHT;
        btn.setLayoutParams(params);

        return bgView;
    }

    /**
     * Returns a markerSize square centered horizontally on the first HotspotMarkerView child and
     * aligned with that view's bottom edge, or null when there is none. Example: a view with left
     * 100, width 60, top 200 and height 80, with markerSize 40, gives (110, 240, 150, 280).
     */
    static Rect findMarkerRect(final UIScrollView parent,
                               final int markerSize) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View subview = parent.getChildAt(i);
            if (subview instanceof HotspotMarkerView) {
                int markerleft = subview.getLeft() + subview.getWidth() / 2 - markerSize / 2;
                int markertop = subview.getTop() + subview.getHeight() - markerSize;
                return new Rect(markerleft, markertop, markerleft + markerSize, markertop + markerSize);
            }
        }

        return null;
    }

    /**
     * Places one group of hotspots as offsets around its busiest spot and returns the points
     * sorted by distance from it, with distance, angle and offset filled in. Returns null for an
     * empty list, or when no hotspot has a people count above zero, since then there is no anchor.
     */
    static ArrayList<HotspotPoint> layoutHotspots(
            final List hotspots,
            final double hotspotBoxRadius,
            final double positionStep) {
        if (hotspots.size() == 0) {
            return null;
        }

        HotspotModel.Hotspot maxSpot = null;
        int maxCount = 0;
        ArrayList<HotspotPoint> points = new ArrayList<HotspotPoint>();
        double areaSqSum = 0;
        for (Object obj : hotspots) {
            HotspotModel.Hotspot h = (HotspotModel.Hotspot) obj;
            HotspotPoint point = new HotspotPoint(h);
            points.add(point);

            // The strict comparison keeps the first spot among equal counts as the anchor, and a
            // count of 0 never qualifies.
            if (h.getPeopleCount() > maxCount) {
                maxCount = h.getPeopleCount();
                maxSpot = h;
            }

            // Sum of squared lengths, which sets below how far out the farthest spot is drawn.
            areaSqSum += h.getLength() * h.getLength();
        }
        if (maxSpot == null) {
            return null;
        }

        double maxLng = maxSpot.getLng();
        double maxLat = maxSpot.getLat();
        for (HotspotPoint point : points) {
            // Argument order here is latitude then longitude, while bearingBetween takes longitude
            // first.
            point.distance = EvilTransform.distance(
                    maxLat,
                    maxLng,
                    point.hotspot.getLat(),
                    point.hotspot.getLng()
            );
            point.angle = bearingBetween(
                    maxLng,
                    maxLat,
                    point.hotspot.getLng(),
                    point.hotspot.getLat()
            );
        }
        // Spots are placed nearest first, so when two collide it is the farther one that placeSpot
        // pushes outward.
        Collections.sort(points, new HotspotDistanceComparator());

        ArrayList<Offset> placedOffsets = new ArrayList<Offset>();
        // The ratio maps the largest distance onto target. Example: lengths 3 and 4 give areaSqSum
        // 25 and a target of about 7.07, and a farthest distance of 500 then gives a ratio of
        // about 0.0141. When the farthest distance is not positive the ratio stays 1.
        double target = Math.sqrt(2 * areaSqSum);
        double max = points.get(points.size() - 1).distance;
        double ratio = 1.0;
        if (max > 0) {
            ratio = target / max;
        }

        for (HotspotPoint point : points) {
            Offset offset = placeSpot(
                    point,
                    ratio,
                    placedOffsets,
                    hotspotBoxRadius,
                    positionStep
            );

            // Each placed offset joins the list that later spots are checked against.
            placedOffsets.add(offset);
            point.offset = offset;
        }

        return points;
    }

    /**
     * Builds one Cluster per non-empty group, with that group's hotspots as members, sorts the
     * clusters by distance from the one with the most people, and moves every box's top-left to
     * the screen center. Returns null when no group is non-empty or no largest cluster can be
     * picked. Each HotspotPoint needs an offset from layoutHotspots, because createCluster reads
     * it.
     */
    static ArrayList layoutClusters(
            final Point screenSize,
            final ArrayList<ArrayList<HotspotPoint>> communities,
            final double hotspotBoxRadius) {
        ArrayList<Cluster> clusters = new ArrayList<Cluster>();
        for (ArrayList<HotspotPoint> hotspots : communities) {
            Cluster cluster = createCluster(
                    hotspots,
                    hotspotBoxRadius
            );
            if (cluster != null) {
                cluster.members = hotspots;
                clusters.add(cluster);
            }
        }

        if (clusters.size() == 0) {
            return null;
        }
        // With several clusters that all total 0 people this is null, and the layout is abandoned.
        Cluster maxCluster = pickLargestCluster(clusters);
        if (maxCluster == null) {
            return null;
        }
        double maxLng = maxCluster.lng;
        double maxLat = maxCluster.lat;

        if (clusters.size() > 1) {
            Collections.sort(clusters, new ClusterDistanceComparator(
                    maxLat,
                    maxLng
            ));
        }

        // Example: a 1080 by 1920 screen gives a center of (540, 960).
        double centerX = ((double) screenSize.x) / 2.0;
        double centerY = ((double) screenSize.y) / 2.0;
        for (Cluster cluster : clusters) {
            // For the largest cluster both differences are 0 and Math.atan2(0, 0) is 0, so if it
            // is pushed it moves toward positive x.
            cluster.angle = bearingBetween(
                    maxLng,
                    maxLat,
                    cluster.lng,
                    cluster.lat
            );
            // createCluster left every box at (0, 0), so this puts all boxes at the screen center,
            // and computeBounds then pushes overlapping ones apart along their angles.
            cluster.bounds = new BoundingBox(
                    cluster.bounds.left + centerX,
                    cluster.bounds.top + centerY,
                    cluster.bounds.width,
                    cluster.bounds.height
            );
        }

        return clusters;
    }

    /**
     * Picks the cluster whose members have the highest total people count, taking the first on
     * ties. A single cluster is returned without counting, even with 0 people; with several, a
     * cluster needs more than 0 people to be picked, else the result is null.
     */
    private static Cluster pickLargestCluster(List clusters) {
        if (clusters.size() == 1) {
            return (Cluster) clusters.get(0);
        }

        int maxPeopleCount = 0;
        Cluster maxCluster = null;
        for (Object clusterObj : clusters) {
            Cluster cluster = (Cluster) clusterObj;
            int peopleCount = 0;
            for (HotspotPoint hotspot : (ArrayList<HotspotPoint>) cluster.members) {
                peopleCount += hotspot.hotspot.getPeopleCount();
            }

            if (maxPeopleCount < peopleCount) {
                maxPeopleCount = peopleCount;
                maxCluster = cluster;
            }
        }

        return maxCluster;
    }

    /**
     * Moves cluster outward along cluster.angle until its box no longer overlaps any box already
     * in placedClusters.
     */
    private static void resolveClusterOverlap(
            Cluster cluster,
            ArrayList<Cluster> placedClusters,
            double hotspotBoxRadius
    ) {
        int i = 0;
        while (i < placedClusters.size()) {
            BoundingBox b = cluster.bounds;
            RectF intersectRect = new RectF(
                    (float) b.left,
                    (float) b.top,
                    (float) b.right(),
                    (float) b.bottom()
            );

            Cluster anotherCluster = placedClusters.get(i);
            BoundingBox c = anotherCluster.bounds;
            RectF anotherRect = new RectF(
                    (float) c.left,
                    (float) c.top,
                    (float) c.right(),
                    (float) c.bottom()
            );

            // RectF.intersect both tests for overlap and, when there is one, shrinks intersectRect
            // to the shared area, which the push distance below is based on.
            boolean isIntersect = intersectRect.intersect(anotherRect);
            if (!isIntersect) {
                // 若当前团状可点与一已加入的团状可点重叠
                // 则在cluster.angle方向延长它的半径使它与重叠的不再相交
                // 若此后仍有重叠则重复此过程
                i++;
                continue;
            }

            double w = intersectRect.width();
            double h = intersectRect.height();
            // Push distance is the overlap's diagonal plus one box radius. Example: a 30 by 40
            // overlap with radius 10 moves the box 50 + 10 = 60 pixels.
            double flyRadius = Math.sqrt(h * h + w * w) + hotspotBoxRadius;
            double left = cluster.bounds.left + flyRadius * Math.cos(cluster.angle);
            // The sine term is subtracted because screen y grows downward, as in placeSpot. Since
            // i is not advanced, the same placed cluster is tested again against the moved box.
            double top = cluster.bounds.top - flyRadius * Math.sin(cluster.angle);
            cluster.bounds = new BoundingBox(
                    left,
                    top,
                    cluster.bounds.width,
                    cluster.bounds.height
            );
        }
    }

    /**
     * Resolves overlaps cluster by cluster in list order, each one against those before it. It
     * then rewrites every member offset from cluster-relative to absolute by adding the cluster's
     * top-left, and returns the box spanning those positions. Because it rewrites offsets, it must
     * run once per layout; a second call would add each cluster's corner again.
     */
    static BoundingBox computeBounds(
            List<Cluster> clusters,
            double hotspotBoxRadius
    ) {
        double minx = Double.MAX_VALUE;
        double miny = Double.MAX_VALUE;
        double maxx = -Double.MAX_VALUE;
        double maxy = -Double.MAX_VALUE;

        ArrayList<Cluster> placedClusters = new ArrayList<Cluster>();
        for (Cluster cluster : clusters) {
            resolveClusterOverlap(cluster, placedClusters, hotspotBoxRadius);
            placedClusters.add(cluster);

            double left = cluster.bounds.left;
            double top = cluster.bounds.top;

            // Members were set by layoutClusters to HotspotPoint lists whose offsets are already
            // placed.
            for (HotspotPoint hotspot : (ArrayList<HotspotPoint>) cluster.members) {
                double posX = left + hotspot.offset.posX;
                double posY = top + hotspot.offset.posY;
                hotspot.offset = new Offset(posX, posY);

                maxx = Math.max(posX, maxx);
                minx = Math.min(posX, minx);
                maxy = Math.max(posY, maxy);
                miny = Math.min(posY, miny);
            }
        }

        // The box covers member top-left corners only, not the size of their boxes. With no
        // members, the sentinels remain and width and height overflow to negative infinity.
        return new BoundingBox(minx, miny, maxx - minx, maxy - miny);
    }

    /**
     * Turns a spot's distance and angle into a top-left box offset relative to the anchor. It then
     * pushes the spot outward in positionStep increments while it is within three box radii of a
     * placed offset, so positionStep must be positive for a crowded spot to ever move clear.
     */
    private static Offset placeSpot(
            HotspotPoint point,
            double ratio,
            ArrayList<Offset> placedOffsets,
            double hotspotBoxRadius,
            double positionStep
    ) {
        // flyRadius is the screen distance of the box center, and subtracting the radius turns
        // that center into the box's top-left corner; y is negated because screen y grows
        // downward.
        double flyRadius = ratio * point.distance;
        double posX = flyRadius * Math.cos(point.angle) - hotspotBoxRadius;
        double posY = - flyRadius * Math.sin(point.angle) - hotspotBoxRadius;

        // push the spot outwards along its angle while it is too close to the one at index i
        int i = 0;
        while (i < placedOffsets.size()) {
            Offset anotherOffset = placedOffsets.get(i);
            double dx = posX - anotherOffset.posX;
            double dy = posY - anotherOffset.posY;
            // Comparing squared values avoids a square root: centers closer than 3 radii collide.
            // Example: radius 10 gives a limit of 900, so a gap of 20 by 20 (800) collides and one
            // of 30 by 0 (900) does not.
            if(dx * dx + dy * dy < 9 * hotspotBoxRadius * hotspotBoxRadius) {
                flyRadius += positionStep;
                posX = flyRadius * Math.cos(point.angle) - hotspotBoxRadius;
                posY = - flyRadius * Math.sin(point.angle) - hotspotBoxRadius;

                // continue leaves i unchanged, so the moved spot is checked against the same
                // offset again before the loop goes on.
                continue;
            }
            i++;
        }

        return new Offset(
                posX,
                posY
        );
    }

    /**
     * Returns null for an empty group. Otherwise it returns a Cluster at the mean longitude and
     * latitude of its members, with a box at (0, 0) sized to span their offsets plus one box on
     * each axis. Every member must already have an offset.
     */
    private static Cluster createCluster(
            List hotspots,
            final double hotspotBoxRadius
    ) {
        if (hotspots.size() == 0) {
            return null;
        }

        double lngSum = 0, latSum = 0;
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        for (Object hotspotObj : hotspots) {
            HotspotPoint hotspotPoint = (HotspotPoint) hotspotObj;
            lngSum += hotspotPoint.hotspot.getLng();
            latSum += hotspotPoint.hotspot.getLat();

            maxX = Math.max(hotspotPoint.offset.posX, maxX);
            minX = Math.min(hotspotPoint.offset.posX, minX);
            maxY = Math.max(hotspotPoint.offset.posY, maxY);
            minY = Math.min(hotspotPoint.offset.posY, minY);
        }
        double lng = lngSum / hotspots.size();
        double lat = latSum / hotspots.size();
        // Example: member x offsets from -10 to 50 with radius 10 give a width of 60 + 20 = 80.
        BoundingBox bounds = new BoundingBox(
                0,
                0,
                maxX - minX + hotspotBoxRadius + hotspotBoxRadius,
                maxY - minY + hotspotBoxRadius + hotspotBoxRadius
        );

        return new Cluster(lng, lat, bounds);
    }

    /**
     * Combines latitude and longitude in degrees into one value from 0 to 180. Example: lat 60,
     * lng 0 gives 90 × (1 − 0.5) = 45, and lat 0, lng 0 gives 0.
     */
    private static double angularFactor(double lng, double lat) {
        return 90.0 * (1.0 - Math.cos(lat * Math.PI / 180.0)
                * Math.cos(Math.PI * lng / 180.0));
    }

    /**
     * Angle in radians from point 1 to point 2, using the latitude difference as y and the
     * angularFactor difference as x; callers then take cos for x and minus sin for y.
     */
    private static double bearingBetween(double lng1, double lat1,
                                         double lng2, double lat2) {
        double factor1 = angularFactor(lng1, lat1);
        double factor2 = angularFactor(lng2, lat2);

        return Math.atan2(lat2 - lat1, factor2 - factor1);
    }

    /**
     * Builds a message with the app name as sender, the given text, and the current time in
     * milliseconds.
     */
    private static HotspotMessage buildHotspotMessage(Context context, String message) {
        HotspotMessage hsMessage = new HotspotMessage();
        hsMessage.setUserName(context.getString(R.string.app_name));
        hsMessage.setMessage(message);
        hsMessage.setTimeStamp(System.currentTimeMillis());
        return hsMessage;
    }

    /**
     * Delivers nothing if the activity is finishing or there is no callback. When hotspots exist
     * but no messages arrived, it adds a single prompt with the count so the caller still has
     * something to show. onNoHotspots is called only when there are no hotspots and no messages.
     */
    static void notifyHotspotResult(
            Activity activity,
            ArrayList messages,
            int numberOfHotspots,
            HotspotListCallback callback
    ) {
        if (activity.isFinishing()) {
            return;
        }
        if (callback == null) {
            return;
        }

        if (numberOfHotspots > 0) {
            if (messages == null) {
                messages = new ArrayList();
            }
            // Example: 3 hotspots with a null or empty history give one message formatted with 3.
            if (messages.size() == 0) {
                messages.add(buildHotspotMessage(
                        activity,
                        String.format(
                                activity.getString(R.string.hotspot_number_prompt),
                                numberOfHotspots
                        )
                ));
            }
        }

        if (messages == null || messages.size() <= 0) {
            callback.onNoHotspots();
        } else {
            callback.onHotspotsFound(messages);
        }
    }

    /**
     * While verification is needed and the current time is inside the purge window, this reports a
     * single processing message and sends no request. Otherwise it starts the hotspot request,
     * whose answer reaches callback through HotspotQueryCallback.
     */
    public static void queryHotspots(
            Activity activity,
            double lng,
            double lat,
            HotspotListCallback callback
    ) {
        if (UserPreference.needVerification(activity)) {
            long tsPurgeBegin = UserPreference.tsPurgeBegin(activity);
            long tsPurgeEnd = UserPreference.tsPurgeEnd(activity);
            // The stored bounds are compared in seconds, with both ends included; this is the same
            // test as isInPurgeWindow.
            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (currentTimestamp >= tsPurgeBegin && currentTimestamp <= tsPurgeEnd) {
                if (callback != null) {
                    ArrayList messages = new ArrayList();
                    messages.add(buildHotspotMessage(
                            activity,
                            activity.getString(R.string.hotspot_verify_processing))
                    );
                    callback.onHotspotsFound(messages);
                }
                return;
            }
        }

        queryInSchoolHotspots(activity, new HotspotQueryCallback(lng, lat, callback, activity));
    }

    /**
     * Returns the spot with the smallest EvilTransform.distance to the given point, taking the
     * first on ties, or null for a null or empty list.
     */
    static HotspotModel.Hotspot findNearestHotspot(double lng, double lat, List hotspots) {
        HotspotModel.Hotspot targetSpot = null;
        if (hotspots != null) {
            double minDistance = Double.MAX_VALUE;
            for (Object hotspotObj : hotspots) {
                HotspotModel.Hotspot spot = (HotspotModel.Hotspot) hotspotObj;
                double distance = EvilTransform.distance(
                        lat,
                        lng,
                        spot.getLat(),
                        spot.getLng()
                );

                if (distance < minDistance) {
                    targetSpot = spot;
                    minDistance = distance;
                }
            }
        }

        return targetSpot;
    }

    /**
     * Wraps callback so the request's success and failure reach it as onHotspotsReceived and
     * onHotspotsFailed.
     */
    public static void queryInSchoolHotspots(Context context, HotspotResponseCallback callback) {
        ApiService.getInstance().getHotspots(new InSchoolHotspotCallback(callback));
    }

    /**
     * True only when verification is needed and the current time in seconds lies inside the stored
     * window, ends included.
     */
    public static boolean isInPurgeWindow(Context context) {
        if (UserPreference.needVerification(context)) {
            long tsPurgeBegin = UserPreference.tsPurgeBegin(context);
            long tsPurgeEnd = UserPreference.tsPurgeEnd(context);
            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (currentTimestamp >= tsPurgeBegin && currentTimestamp <= tsPurgeEnd) {
                return true;
            }
        }

        return false;
    }

}
