/*
 * Gson-mapped layout of output pages. Head carries document-wide settings (pixel width and height,
 * dpi, grid, scale) and the list of Pages. Each Page places Faces, TextFaces and Watermarks at x/y
 * positions with angles, and may hold Sections with their own offsets, dpi, grid and scale. Faces
 * and TextFaces refer to Magic content through int fields, and Faces reuse Magic.Transform for
 * extra steps. Non-zero defaults live in field initializers, which Gson keeps for absent keys
 * because every class here has an implicit no-arg constructor.
 */
package com.talvetor.magiccube.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class Page {
    /**
     * Places one slice of one source on the page. source and slice are plain ints, the same type
     * as the id fields of Magic.Source and Magic.Slice, not object references.
     */
    public static class Face {
        @SerializedName("angle")
        float angle;
        /**
         * Defaults to 1, so a face without a scale key gets a factor of 1 rather than 0. An
         * explicit value in the JSON still overrides it.
         */
        @SerializedName("scale")
        float scale = 1.0f;
        @SerializedName("slice")
        int slice;
        @SerializedName("source")
        int source;
        /**
         * Same type as Magic.Slice transforms, so each entry is a type string plus a raw params
         * map; empty when the key is absent.
         */
        @SerializedName("transforms")
        List<Magic.Transform> transforms = new LinkedList<>();
        @SerializedName("x")
        float x;
        @SerializedName("y")
        float y;

        public float getAngle() {
            return angle;
        }

        public float getScale() {
            return scale;
        }

        public int getSlice() {
            return slice;
        }

        public int getSource() {
            return source;
        }

        public List<Magic.Transform> getTransforms() {
            return transforms;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setSlice(int slice) {
            this.slice = slice;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setTransforms(List<Magic.Transform> transforms) {
            this.transforms = transforms;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        /**
         * Scale and transforms are not included in this string.
         */
        @Override
        public String toString() {
            return "Face{" +
                    "source=" + source +
                    ", slice=" + slice +
                    ", x=" + x +
                    ", y=" + y +
                    ", angle=" + angle +
                    '}';
        }
    }

    /**
     * Top-level document description holding settings and the nested list of Pages.
     */
    public static class Head {
        @SerializedName("description")
        String description;
        /**
         * The dpi, grid, scale, width and height defaults each apply on their own: JSON giving
         * only width still keeps height at 3508 and dpi at 90.
         */
        @SerializedName("dpi")
        int dpi = 90;
        @SerializedName("grid")
        float grid = 1.0f;
        @SerializedName("height")
        int height = 3508;
        @SerializedName("name")
        String name;
        /**
         * Each Page here is deserialized with its own faces, sections, texts and watermarks lists.
         */
        @SerializedName("pages")
        List<Page> pages = new LinkedList<>();
        /**
         * Transient, so Gson skips it; callers set it with setPath.
         */
        transient String path;
        @SerializedName("scale")
        float scale = 1.0f;
        @SerializedName("version")
        String version;
        @SerializedName("width")
        int width = 2480;

        public String getDescription() {
            return description;
        }

        public int getDpi() {
            return dpi;
        }

        public float getGrid() {
            return grid;
        }

        public int getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public List<Page> getPages() {
            return pages;
        }

        public String getPath() {
            return path;
        }

        public float getScale() {
            return scale;
        }

        public String getVersion() {
            return version;
        }

        public int getWidth() {
            return width;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }

        public void setGrid(float grid) {
            this.grid = grid;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPages(List<Page> pages) {
            this.pages = pages;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * dpi is not included in this string.
         */
        @Override
        public String toString() {
            return "Head{" +
                    "version='" + version + '\'' +
                    ", name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    ", description='" + description + '\'' +
                    ", scale=" + scale +
                    ", width=" + width +
                    ", height=" + height +
                    ", grid=" + grid +
                    ", pages=" + pages +
                    '}';
        }
    }

    /**
     * Sub-layout inside a Page with its own faces and offsets; its dpi, grid and scale defaults
     * match those of Head.
     */
    public static class Section {
        @SerializedName("dpi")
        int dpi = 90;
        @SerializedName("faces")
        List<Page.Face> faces = new LinkedList<>();
        @SerializedName("grid")
        float grid = 1.0f;
        /**
         * Offsets default to 0 when absent, like the Page-level offsetX and offsetY.
         */
        @SerializedName("offsetX")
        float offsetX;
        @SerializedName("offsetY")
        float offsetY;
        @SerializedName("scale")
        float scale = 1.0f;

        public int getDpi() {
            return dpi;
        }

        public List<Page.Face> getFaces() {
            return faces;
        }

        public float getGrid() {
            return grid;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getScale() {
            return scale;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }

        public void setFaces(List<Page.Face> faces) {
            this.faces = faces;
        }

        public void setGrid(float grid) {
            this.grid = grid;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

    /**
     * Places a text entry at x, y with an angle; unlike Face and Watermark it has no scale field.
     */
    public static class TextFace {
        @SerializedName("angle")
        float angle;
        /**
         * An int, unlike Magic.Text.text, which is a String; it has the same type as
         * Magic.Text.id.
         */
        @SerializedName("text")
        int text;
        @SerializedName("x")
        float x;
        @SerializedName("y")
        float y;

        public float getAngle() {
            return angle;
        }

        public int getText() {
            return text;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setText(int text) {
            this.text = text;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Image overlay named by the src string, placed with position, angle and a scale that defaults
     * to 1.
     */
    public static class Watermark {
        @SerializedName("angle")
        float angle;
        @SerializedName("scale")
        float scale = 1.0f;
        @SerializedName("src")
        String src;
        @SerializedName("x")
        float x;
        @SerializedName("y")
        float y;

        public float getAngle() {
            return angle;
        }

        public float getScale() {
            return scale;
        }

        public String getSrc() {
            return src;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "Watermark{" +
                    "src='" + src + '\'' +
                    ", scale=" + scale +
                    ", x=" + x +
                    ", y=" + y +
                    ", angle=" + angle +
                    '}';
        }
    }

    /**
     * Empty when the key is absent; a faces key in the JSON replaces this list.
     */
    @SerializedName("faces")
    List<Page.Face> faces = new LinkedList<>();
    @SerializedName("file")
    String file;
    @SerializedName("id")
    int id;
    @SerializedName("offsetX")
    float offsetX;
    @SerializedName("offsetY")
    float offsetY;
    @SerializedName("sections")
    List<Page.Section> sections = new LinkedList<>();
    @SerializedName("texts")
    List<Page.TextFace> texts = new LinkedList<>();
    /**
     * Private, unlike the other fields, so code in this package reaches it only through the
     * accessors. Gson still fills it by reflection.
     */
    @SerializedName("watermarks")
    private List<Page.Watermark> watermarks = new LinkedList<>();

    public List<Page.Face> getFaces() {
        return faces;
    }

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public List<Page.Section> getSections() {
        return sections;
    }

    public List<Page.TextFace> getTexts() {
        return texts;
    }

    public List<Page.Watermark> getWatermarks() {
        return watermarks;
    }

    public void setFaces(List<Page.Face> faces) {
        this.faces = faces;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setSections(List<Page.Section> sections) {
        this.sections = sections;
    }

    public void setTexts(List<Page.TextFace> texts) {
        this.texts = texts;
    }

    public void setWatermarks(List<Page.Watermark> watermarks) {
        this.watermarks = watermarks;
    }

    /**
     * Sections and texts are left out of this string.
     */
    @Override
    public String toString() {
        return "Page{" +
                "id=" + id +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", file='" + file + '\'' +
                ", faces=" + faces +
                ", watermarks=" + watermarks +
                '}';
    }
}
