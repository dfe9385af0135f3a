/*
 * Gson-mapped model of a template and the bitmap transforms it describes. A Magic holds Sources,
 * each with Slices whose polygon and list of Transform entries (a type string plus a loose params
 * map) come straight from JSON, alongside positioned Text boxes. Each Transformer implementation
 * is built from a Slice and one such params map, parses what it needs in its constructor, and
 * turns one Bitmap into another in transform(). The static gson instance is what
 * PerspectiveTransform uses to re-read its destination points from the params map.
 */
package com.talvetor.magiccube.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import d.e.b.BitmapUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Magic {
    public static final String TAG = "Magic";

    /**
     * Integer pixel coordinate filled by Gson from keys x and y. It is separate from
     * android.graphics.Point, which transform() builds from it only for logging.
     */
    public static class Point {
        @SerializedName("x")
        int x;
        @SerializedName("y")
        int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Warps a bitmap so the slice polygon's corners land on the dest points. The output is sized
     * to the bounds of the dest polygon.
     */
    public static class PerspectiveTransform implements Transformer {
        Slice slice;
        /**
         * Replaced by the map passed to the constructor, so the empty default is never seen after
         * construction.
         */
        Map<String, Object> params = new HashMap<>();
        /**
         * Stays an empty list unless params has a dest key.
         */
        List<Point> dest = new LinkedList<>();
        /**
         * Read from params; a missing key or a value that fails Integer.parseInt leaves 0.
         */
        int x = 0, y = 0;

        public PerspectiveTransform(Slice slice, Map<String, Object> params) {
            this.slice = slice;
            this.params = params;

            // The value's toString() is parsed as a JSON array of objects with x and y. A
            // malformed string makes Gson throw out of the constructor, unlike x and y below,
            // whose parse errors are swallowed.
            if (params.containsKey("dest")) {
                Type listType = new TypeToken<List<Point>>(){}.getType();
                dest = gson.fromJson(params.get("dest").toString(), listType);
            }

            // Any exception is swallowed, leaving x at 0. The y block below follows the same rule.
            if (params.containsKey("x")) {
                try {
                    x = Integer.parseInt(params.get("x").toString());
                }
                catch (Exception e) {}
            }

            if (params.containsKey("y")) {
                try {
                    y = Integer.parseInt(params.get("y").toString());
                }
                catch (Exception e) {}
            }
        }

        public List<Point> getDest() {
            return dest;
        }

        public void setDest(List<Point> dest) {
            this.dest = dest;
        }

        @Override
        public String toString() {
            return "PerspectiveTransform{" +
                    "params=" + params +
                    ", dest=" + dest +
                    '}';
        }

        /**
         * Steps: collect the slice corners, shift them so the polygon's bounds start at 0,0, build
         * a matrix mapping those shifted corners onto dest, then draw src through it into a bitmap
         * sized to the dest bounds.
         */
        @Override
        public Bitmap transform(Bitmap src) {
            List<android.graphics.Point> srcPoints = new LinkedList<>();
            List<android.graphics.Point> dstPoints = new LinkedList<>();

            //convert src points to float array
            float[] _src = new float[slice.getPolygon().size() * 2];
            // _src holds interleaved coordinates x0,y0,x1,y1,..., the layout Matrix.mapPoints and
            // setPolyToPoly expect. c counts points, so point c sits at indexes 2c and 2c+1.
            int c = 0;
            for (Point p : slice.getPolygon()) {
                _src[c * 2] = p.getX();
                _src[c * 2 + 1] = p.getY();
                srcPoints.add(new android.graphics.Point(p.getX(), p.getY()));
                c++;
            }
            Log.d(Magic.TAG, "src=" + srcPoints);
            // Built only to read its bounds, whose left and top give the shift applied below.
            Polygon _srcPoly = new Polygon(srcPoints);

            //move the source polygon to the origin
            int minX = _srcPoly.getBounds().left, minY = _srcPoly.getBounds().top;
            // _src2 receives the corners shifted by minus the bounds' left and top. Example: with
            // left 10 and top 20, corner (110,80) becomes (100,60). Because the matrix maps from
            // these shifted values, src is read as if its origin sat at that corner.
            float[] _src2 = new float[slice.getPolygon().size() * 2];
            Matrix translate = new Matrix();
            translate.postTranslate(-minX, -minY);
            translate.mapPoints(_src2, _src);
            // srcPoints is rebuilt from the shifted floats, truncated to int, for the log line
            // below; the matrix itself uses the float array _src2.
            srcPoints.clear();
            c = 0;
            for (Point p : slice.getPolygon()) {
                srcPoints.add(new android.graphics.Point(((int) _src2[c * 2]), ((int) _src2[c * 2 + 1])));
                c++;
            }
            Log.d(Magic.TAG, "src2=" + srcPoints);

            //calculate transform matrix
            Matrix matrix = new Matrix();
            // _dst uses the same interleaved x,y layout as _src, one pair per dest point.
            float[] _dst = new float[dest.size() * 2];
            c = 0;
            for (Point p : dest) {
                _dst[c * 2] = p.getX();
                _dst[c * 2 + 1] = p.getY();
                dstPoints.add(new android.graphics.Point(p.getX(), p.getY()));
                c++;
            }
            Log.d(Magic.TAG, "dstPoints=" + dstPoints);

            List<android.graphics.Point> points = new LinkedList<>();
            points.addAll(srcPoints);
            points.addAll(dstPoints);
            // The output's width and height come from these bounds. Anything the matrix places
            // outside 0..width by 0..height is clipped by the canvas.
            Rect bounds = new Polygon(dstPoints).getBounds();
            // Uses one pair per source corner (length shifted right by one halves the float count)
            // and reads that many pairs from _dst, so dest needs at least as many points as the
            // polygon. Matrix.setPolyToPoly handles at most four pairs; four give a full
            // perspective mapping of one quadrilateral onto another.
            matrix.setPolyToPoly(_src2, 0, _dst, 0, _src2.length >> 1);

            Bitmap output = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Drawn with no Paint, so no filter flag is set for the warped pixels.
            canvas.drawBitmap(src, matrix, null);

            // The input bitmap is recycled here. Callers must not touch src after this call and
            // should keep only the returned bitmap.
            src.recycle();
            return output;
        }
    }

    /**
     * Reads an angle from params and hands the bitmap and angle to BitmapUtils.rotate.
     */
    public static class RotateTransform implements Transformer {
        Slice slice;
        Map<String, Object> params = new HashMap<>();
        float angle;

        public RotateTransform(Slice slice, Map<String, Object> params) {
            this.slice = slice;
            this.params = params;

            // Gson turns JSON numbers in a Map<String, Object> into Double, whose string form such
            // as 90.0 Float.parseFloat accepts. A missing key leaves angle at 0; a bad value
            // prints a stack trace and also leaves it at 0.
            if (params.containsKey("angle")) {
                try {
                    angle = Float.parseFloat(params.get("angle").toString());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Bitmap transform(Bitmap src) {
            // Whether src is recycled here depends on BitmapUtils.rotate; PerspectiveTransform, by
            // contrast, always recycles its input.
            return BitmapUtils.rotate(src, angle);
        }
    }

    /**
     * Reads a scale factor from params and hands the bitmap and factor to BitmapUtils.scale.
     */
    public static class ScaleTransform implements Transformer {
        Slice slice;
        Map<String, Object> params = new HashMap<>();
        float scale;

        public ScaleTransform(Slice slice, Map<String, Object> params) {
            this.slice = slice;
            this.params = params;

            // Parsed the same way as angle in RotateTransform. When the key is absent, scale stays
            // 0 rather than 1.
            if (params.containsKey("scale")) {
                try {
                    scale = Float.parseFloat(params.get("scale").toString());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Bitmap transform(Bitmap src) {
            return BitmapUtils.scale(src, scale);
        }
    }

    /**
     * One input entry: an id, declared width and height, a mask string and the slices cut from it.
     */
    public static class Source {
        @SerializedName("id")
        int id;
        @SerializedName("width")
        int width;
        @SerializedName("height")
        int height;
        @SerializedName("mask")
        String mask;
        @SerializedName("slices")
        List<Slice> slices = new LinkedList<>();

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public String getMask() {
            return mask;
        }

        public List<Slice> getSlices() {
            return slices;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public void setSlices(List<Slice> slices) {
            this.slices = slices;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "Source{" +
                    "id=" + id +
                    ", width=" + width +
                    ", height=" + height +
                    ", mask='" + mask + '\'' +
                    ", slices=" + slices +
                    '}';
        }
    }

    /**
     * The polygon corners are the coordinates PerspectiveTransform maps from. The transforms list
     * holds the raw steps for this slice.
     */
    public static class Slice {
        @SerializedName("id")
        int id;
        @SerializedName("polygon")
        List<Point> polygon = new LinkedList<>();
        /**
         * Empty when the key is absent; toString below leaves this list out.
         */
        @SerializedName("transforms")
        List<Transform> transforms = new LinkedList<>();

        public int getId() {
            return id;
        }

        public List<Point> getPolygon() {
            return polygon;
        }

        public List<Transform> getTransforms() {
            return transforms;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPolygon(List<Point> polygon) {
            this.polygon = polygon;
        }

        public void setTransforms(List<Transform> transforms) {
            this.transforms = transforms;
        }

        @Override
        public String toString() {
            return "Slice{" +
                    "id=" + id +
                    ", polygon=" + polygon +
                    '}';
        }
    }

    /**
     * Positioned text box. Font, color and background are kept as raw strings and are not parsed
     * by this class.
     */
    public static class Text {
        @SerializedName("id")
        int id;
        @SerializedName("polygon")
        List<Point> polygon = new LinkedList<>();
        @SerializedName("text")
        String text;
        @SerializedName("size")
        int size;
        @SerializedName("font")
        String font;
        @SerializedName("textColor")
        String textColor;
        @SerializedName("background")
        String background;

        public String getBackground() {
            return background;
        }

        public String getFont() {
            return font;
        }

        public int getId() {
            return id;
        }

        public List<Point> getPolygon() {
            return polygon;
        }

        public int getSize() {
            return size;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPolygon(List<Point> polygon) {
            this.polygon = polygon;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * Raw JSON form of one transform step. params keeps Gson's generic values (Double for numbers,
     * String, lists and maps), which the Transformer constructors then parse with toString().
     */
    public static class Transform {
        @SerializedName("type")
        String type;
        @SerializedName("params")
        Map<String, Object> params = new HashMap<>();

        public Map<String, Object> getParams() {
            return params;
        }

        public String getType() {
            return type;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Transform{" +
                    "type='" + type + '\'' +
                    ", params=" + params +
                    '}';
        }
    }

    @SerializedName("description")
    String description;
    @SerializedName("icon")
    String icon;
    @SerializedName("name")
    String name;
    /**
     * Transient, so Gson neither reads nor writes it; it must be set through setPath after
     * loading.
     */
    transient String path;
    @SerializedName("sources")
    List<Source> sources = new LinkedList<>();
    @SerializedName("texts")
    List<Text> texts = new LinkedList<>();
    @SerializedName("version")
    String version;

    /**
     * Final and shared, assigned once in the static block when Magic is initialized.
     */
    public static final Gson gson;

    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // The date pattern only affects Date values read or written through this instance; no
        // field of Magic itself is a Date.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = gsonBuilder.create();
    }

    /**
     * One step turning a bitmap into a new one. An implementation may consume its input, as
     * PerspectiveTransform does by recycling it.
     */
    public interface Transformer {
        Bitmap transform(Bitmap src);
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<Source> getSources() {
        return sources;
    }

    public List<Text> getTexts() {
        return texts;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSources(List<Source> sources) {
        this.sources = sources;
    }

    public void setTexts(List<Text> texts) {
        this.texts = texts;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Magic{" +
                "version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", sources=" + sources +
                '}';
    }
}
