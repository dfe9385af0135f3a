package com.talvetor.magiccube.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * A closed polygon of integer pixel points.
 */
public class Polygon {

    List<Point> points;

    public Polygon(List<Point> points) {
        this.points = points;
    }

    /**
     * The smallest rectangle holding every point; empty (0,0,0,0) for no points.
     */
    public Rect getBounds() {
        if (points.isEmpty()) {
            return new Rect();
        }
        Rect bounds = new Rect(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (Point p : points) {
            bounds.union(p.x, p.y);
        }
        return bounds;
    }
}
