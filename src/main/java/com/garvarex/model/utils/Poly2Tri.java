/*
 * Java front end for a native Delaunay triangulation. Points are flattened into one double array
 * as x0, y0, x1, y1 and so on. The native result is a flat array of four doubles per edge (startX,
 * startY, endX, endY), which delaunayTriangulate unpacks into Line objects. The PointF and List
 * overloads only flatten their input and pass it to the double[] overload.
 */
package com.garvarex.model.utils;

import android.graphics.PointF;

import java.util.List;

public class Poly2Tri {
    /**
     * One triangulation edge; the no-argument constructor creates both points so the unpacking
     * loop can assign coordinates straight into them.
     */
    public static class Line {
        public PointF startPt;
        public PointF endPt;

        public Line(float startX, float startY, float endX, float endY) {
            startPt = new PointF(startX, startY);
            endPt = new PointF(endX, endY);
        }

        public Line() {
            startPt = new PointF();
            endPt = new PointF();
        }
    }

    native private static double[] DelaunayTriangulate(double[] pointData);

    public static double[] rawDelaunayTriangulate(double[] pointData) {
        return DelaunayTriangulate(pointData);
    }

    public static Line[] delaunayTriangulate(double[] pointData) {
        int nIndex = 0;
        double[] resultData = rawDelaunayTriangulate(pointData);
        // Integer division drops any trailing doubles that do not form a full edge, e.g. 14 values
        // give 3 lines.
        Line[] resultLines = new Line[resultData.length / 4];
        for (int i = 0; i < resultLines.length; i++) {
            Line line = new Line();
            resultLines[i] = line;
            // nIndex moves through the flat array four values per line, narrowing each double to
            // float.
            line.startPt.x = (float)resultData[nIndex++];
            line.startPt.y = (float)resultData[nIndex++];
            line.endPt.x = (float)resultData[nIndex++];
            line.endPt.y = (float)resultData[nIndex++];
        }
        return resultLines;
    }

    public static Line[] delaunayTriangulate(PointF[] points) {
        int nIndex = 0;
        // Two slots per point, so 3 points give a 6-element array.
        double[] src = new double[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            PointF pt = points[i];
            src[nIndex++] = pt.x;
            src[nIndex++] = pt.y;
        }
        return delaunayTriangulate(src);
    }

    public static Line[] delaunayTriangulate(List points) {
        int nIndex = 0;
        double[] src = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            // The raw List must hold only PointF, otherwise the cast throws ClassCastException.
            PointF pt = (PointF)points.get(i);
            src[nIndex++] = pt.x;
            src[nIndex++] = pt.y;
        }
        return delaunayTriangulate(src);
    }
}
