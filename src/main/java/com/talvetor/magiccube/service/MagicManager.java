/*
 * Loads magics, their page layouts and their images from the app assets, and stores saves as JSON
 * under the work dir, posting a MagicUpdateEvent after each successful write. It also turns a
 * source picture into slices, each a polygon cut out and then transformed. It builds page previews
 * by drawing saved slice files, texts and watermarks onto fresh bitmaps. slice returns pieces in
 * the order of the source's slices, and drawFace reads slice files named by that same position.
 * One instance is kept per application context.
 */
package com.talvetor.magiccube.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.talvetor.magiccube.event.MagicUpdateEvent;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Page;
import com.talvetor.magiccube.model.PagePreview;
import com.talvetor.magiccube.model.Polygon;
import com.talvetor.magiccube.model.Save;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads the magics shipped in assets/magics/ and keeps the user's saves under the work dir:
 * one folder per save, holding save.json and one folder per source with its original picture and
 * its slices.
 */
public class MagicManager {

    private static final String TAG = "MagicManager";
    private static final String MAGICS = "magics";
    private static final String SAVE_FILE = "save.json";

    private static MagicManager instance;

    private final Context context;

    private MagicManager(Context context) {
        this.context = context;
    }

    /**
     * A new instance is made on the first call, or when the given context's application context
     * differs from the held one; synchronized keeps two threads from building one at once.
     */
    public static synchronized MagicManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MagicManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The folder that holds every save; the FileProvider paths expose it.
     */
    public File getWorkDir() {
        // Lives in a folder named magics under the app's private files dir, created on demand so
        // callers can list or write into it at once.
        File dir = new File(context.getFilesDir(), MAGICS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public List<Magic> listMagics() {
        List<Magic> magics = new LinkedList<>();
        // Folders without a readable magic.json are skipped, since loadMagic returns null for
        // them.
        for (String name : listAssets(MAGICS)) {
            Magic magic = loadMagic(name);
            if (magic != null) {
                magics.add(magic);
            }
        }
        return magics;
    }

    /**
     * Returns null when assets/magics/<name>/magic.json is absent.
     */
    public Magic loadMagic(String name) {
        if (name == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(MAGICS + "/" + name + "/magic.json"), StandardCharsets.UTF_8)) {
            Magic magic = Magic.gson.fromJson(reader, Magic.class);
            // The folder name becomes the magic's path, the key that later calls use to find its
            // pages and images again.
            magic.setPath(name);
            return magic;
        } catch (IOException e) {
            Log.d(TAG, "no magic " + name);
            return null;
        }
    }

    /**
     * Decodes assets/magics/<path>/<file>; null when it is absent.
     */
    public Bitmap loadMagicBitmap(String path, String file) {
        try (InputStream in = context.getAssets().open(MAGICS + "/" + path + "/" + file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.d(TAG, "no bitmap " + path + "/" + file);
            return null;
        }
    }

    /**
     * One head per assets/magics/<magicName>/pages/<x>.json, with x as its path.
     */
    public List<Page.Head> listPages(String magicName) {
        List<Page.Head> heads = new LinkedList<>();
        // Only .json files count; for "cube.json" the path is "cube", which loadPage reads back as
        // pages/cube.json.
        for (String file : listAssets(MAGICS + "/" + magicName + "/pages")) {
            if (file.endsWith(".json")) {
                Page.Head head = loadPage(magicName, file.substring(0, file.length() - ".json".length()));
                if (head != null) {
                    heads.add(head);
                }
            }
        }
        return heads;
    }

    private Page.Head loadPage(String magicName, String path) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(MAGICS + "/" + magicName + "/pages/" + path + ".json"), StandardCharsets.UTF_8)) {
            Page.Head head = Magic.gson.fromJson(reader, Page.Head.class);
            head.setPath(path);
            return head;
        } catch (IOException e) {
            Log.d(TAG, "no page " + magicName + "/" + path);
            return null;
        }
    }

    /**
     * The names directly inside an assets folder. Some hosts list nested files as "a/b", so only
     * the first part of each entry counts.
     */
    private List<String> listAssets(String path) {
        List<String> children = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(path);
            // AssetManager.list may return null, which is treated as an empty folder.
            for (String name : names == null ? new String[0] : names) {
                // For entries "a/b" and "a/c", only "a" is kept, and only once.
                String child = name.split("/")[0];
                if (!children.contains(child)) {
                    children.add(child);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "no assets " + path);
        }
        return children;
    }

    /**
     * Every save folder under the work dir that holds a save.json, by name.
     */
    public List<Save> listSaves() {
        List<Save> saves = new LinkedList<>();
        String[] names = getWorkDir().list();
        if (names != null) {
            // Sorted as strings, so "cube_10" comes before "cube_2".
            Arrays.sort(names);
            for (String name : names) {
                Save save = loadSave(name);
                if (save != null) {
                    saves.add(save);
                }
            }
        }
        return saves;
    }

    /**
     * Returns null when <work dir>/<name>/save.json is absent or unreadable.
     */
    public Save loadSave(String name) {
        File file = new File(new File(getWorkDir(), name), SAVE_FILE);
        if (!file.isFile()) {
            return null;
        }
        // Catching RuntimeException as well makes malformed JSON, which Gson reports with
        // unchecked exceptions, yield null just like a missing file.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Save save = Magic.gson.fromJson(reader, Save.class);
            // Gson yields null for an empty file.
            if (save == null) {
                return null;
            }
            // The path comes from the folder name, not from the JSON, so updateSave writes back to
            // the same folder.
            save.setPath(name);
            return save;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read " + file, e);
            return null;
        }
    }

    /**
     * A new, unsaved work of the given magic, named <magic>_<n> after the first free folder.
     */
    public Save newSave(Magic magic) {
        int n = 1;
        // The first n whose folder does not exist is used: with cube_1 and cube_3 present, the new
        // work is cube_2. Nothing is created on disk here.
        while (new File(getWorkDir(), magic.getPath() + "_" + n).exists()) {
            n++;
        }
        Save save = new Save();
        save.setName(magic.getPath() + "_" + n);
        save.setPath(save.getName());
        save.setMagic(magic.getPath());
        return save;
    }

    /**
     * Writes <work dir>/<save path>/save.json and tells every subscriber with a MagicUpdateEvent.
     */
    public void updateSave(Save save) {
        File dir = new File(getWorkDir(), save.getPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Date now = new Date();
        // created is set only on the first write; updated changes on every write.
        if (save.getCreated() == null) {
            save.setCreated(now);
        }
        save.setUpdated(now);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, SAVE_FILE)), StandardCharsets.UTF_8)) {
            Magic.gson.toJson(save, writer);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + dir, e);
            // A failed write returns before the event, so subscribers do not reload for it.
            return;
        }
        EventBus.getDefault().post(new MagicUpdateEvent());
    }

    /**
     * One bitmap per slice of the source: the slice's polygon cut from the picture, then the
     * slice's transforms applied in order.
     */
    public List<Bitmap> slice(Magic.Source source, Bitmap bitmap) {
        List<Bitmap> slices = new LinkedList<>();
        // Each transform receives the previous result, so the order of a slice's transforms
        // matters.
        for (Magic.Slice slice : source.getSlices()) {
            Bitmap piece = cut(bitmap, slice.getPolygon());
            for (Magic.Transform transform : slice.getTransforms()) {
                piece = transform(slice, transform, piece);
            }
            // The list order follows source.getSlices(), and drawFace looks up slice files by this
            // position.
            slices.add(piece);
        }
        return slices;
    }

    private Bitmap cut(Bitmap bitmap, List<Magic.Point> polygon) {
        Path path = new Path();
        for (Magic.Point p : polygon) {
            // The first point starts the path and each later point adds an edge; close() joins the
            // last point back to the first.
            if (path.isEmpty()) {
                path.moveTo(p.getX(), p.getY());
            } else {
                path.lineTo(p.getX(), p.getY());
            }
        }
        path.close();
        Rect bounds = bounds(polygon);
        // The piece is only as big as the polygon's bounds. For bounds (10,20)-(110,70) it is 100
        // by 50, and the translate puts picture pixel (10,20) at (0,0). Pixels outside the clip
        // stay transparent, because a new ARGB_8888 bitmap starts fully transparent.
        Bitmap piece = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(piece);
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return piece;
    }

    /**
     * With points (0,0), (100,0) and (100,50), Polygon.getBounds gives (0,0,100,50), so the width
     * is the largest x minus the smallest x.
     */
    private static Rect bounds(List<Magic.Point> polygon) {
        List<android.graphics.Point> points = new ArrayList<>();
        for (Magic.Point p : polygon) {
            points.add(new android.graphics.Point(p.getX(), p.getY()));
        }
        return new Polygon(points).getBounds();
    }

    /**
     * Applies one transform by its type; an unknown type leaves the bitmap as it is.
     */
    private Bitmap transform(Magic.Slice slice, Magic.Transform transform, Bitmap bitmap) {
        Magic.Transformer transformer;
        if ("perspective".equals(transform.getType())) {
            transformer = new Magic.PerspectiveTransform(slice, transform.getParams());
        } else if ("rotate".equals(transform.getType())) {
            transformer = new Magic.RotateTransform(slice, transform.getParams());
        } else if ("scale".equals(transform.getType())) {
            transformer = new Magic.ScaleTransform(slice, transform.getParams());
        } else {
            Log.w(TAG, "unknown transform " + transform);
            return bitmap;
        }
        return transformer.transform(bitmap);
    }

    /**
     * One preview per page of the head <path> of the magic, drawn from the slices saved for the
     * work <name>.
     */
    public List<PagePreview> build(String name, String magicName, String path) {
        List<PagePreview> previews = new LinkedList<>();
        Magic magic = loadMagic(magicName);
        Page.Head head = loadPage(magicName, path);
        // A missing magic or page head gives an empty list rather than null.
        if (magic == null || head == null) {
            return previews;
        }
        for (Page page : head.getPages()) {
            // Each page gets its own bitmap of the head's size, filled white first. Later steps
            // draw on top, so the order below sets the layering: background, faces, section faces,
            // texts, then watermarks.
            Bitmap bitmap = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            if (page.getFile() != null) {
                Bitmap background = loadMagicBitmap(magicName, page.getFile());
                if (background != null) {
                    // The background is stretched to fill the whole page, whatever its own size.
                    canvas.drawBitmap(background, null, new Rect(0, 0, head.getWidth(), head.getHeight()), null);
                }
            }
            for (Page.Face face : page.getFaces()) {
                drawFace(canvas, name, magic, face, page.getOffsetX(), page.getOffsetY(), head.getGrid(), head.getScale());
            }
            for (Page.Section section : page.getSections()) {
                for (Page.Face face : section.getFaces()) {
                    // Section offsets add to the page offset, while grid and scale multiply: head
                    // grid 10 with section grid 0.5 gives 5 pixels per unit.
                    drawFace(canvas, name, magic, face, page.getOffsetX() + section.getOffsetX(), page.getOffsetY() + section.getOffsetY(),
                            head.getGrid() * section.getGrid(), head.getScale() * section.getScale());
                }
            }
            for (Page.TextFace textFace : page.getTexts()) {
                drawText(canvas, magic, textFace, page.getOffsetX(), page.getOffsetY(), head.getGrid(), head.getScale());
            }
            for (Page.Watermark watermark : page.getWatermarks()) {
                Bitmap image = loadMagicBitmap(magicName, watermark.getSrc());
                if (image != null) {
                    place(canvas, image, watermark.getX(), watermark.getY(), watermark.getScale(), watermark.getAngle());
                }
            }
            previews.add(new PagePreview(page, bitmap));
        }
        return previews;
    }

    /**
     * Draws the saved slice of the face, after the face's own transforms, at offset + position *
     * grid, sized by scale times the face's scale and turned by its angle.
     */
    private void drawFace(Canvas canvas, String name, Magic magic, Page.Face face, float offsetX, float offsetY, float grid, float scale) {
        Magic.Source source = null;
        for (Magic.Source s : magic.getSources()) {
            // The loop does not stop at a match, so if several sources share an id, the last one
            // is used.
            if (s.getId() == face.getSource()) {
                source = s;
            }
        }
        if (source == null) {
            Log.w(TAG, "no source " + face);
            return;
        }
        int index = 0;
        // The slice is found by id but its file by position: a slice with id 7 at position 2 is
        // read from <work dir>/<name>/<source id>/2.jpg.
        while (index < source.getSlices().size() && source.getSlices().get(index).getId() != face.getSlice()) {
            index++;
        }
        if (index == source.getSlices().size()) {
            Log.w(TAG, "no slice " + face);
            return;
        }
        Magic.Slice slice = source.getSlices().get(index);
        // PictureSaver names the slices of a source by their position: 0.jpg, 1.jpg, ...
        File file = new File(getWorkDir(), name + File.separator + source.getId() + File.separator + index + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            Log.w(TAG, "no slice file " + file);
            return;
        }
        // The slice's own transforms were applied when slicing; only the face's transforms are
        // applied here.
        for (Magic.Transform transform : face.getTransforms()) {
            bitmap = transform(slice, transform, bitmap);
        }
        // With offset 20, x 3 and grid 10, the left edge lands at 50.
        place(canvas, bitmap, offsetX + face.getX() * grid, offsetY + face.getY() * grid, scale * face.getScale(), face.getAngle());
    }

    private void drawText(Canvas canvas, Magic magic, Page.TextFace textFace, float offsetX, float offsetY, float grid, float scale) {
        for (Magic.Text text : magic.getTexts()) {
            // Every text with a matching id is drawn, each inside its own save/restore, so its
            // translate, scale and rotate do not reach the next drawing.
            if (text.getId() != textFace.getText()) {
                continue;
            }
            Rect box = bounds(text.getPolygon());
            canvas.save();
            canvas.translate(offsetX + textFace.getX() * grid, offsetY + textFace.getY() * grid);
            canvas.scale(scale, scale);
            // The turn is about the centre of the text's box in local units, so the scale above
            // applies to it as well.
            canvas.rotate(textFace.getAngle(), box.width() / 2f, box.height() / 2f);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (text.getBackground() != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read.
                paint.setColor(Color.parseColor(text.getBackground()));
                canvas.drawRect(0, 0, box.width(), box.height(), paint);
            }
            paint.setColor(text.getTextColor() != null ? Color.parseColor(text.getTextColor()) : Color.BLACK);
            paint.setTextSize(text.getSize());
            // The baseline sits at (box height + size) / 2, for example 30 for a 40-pixel box and
            // 20-pixel text, which roughly centres the text vertically; x starts at the box's left
            // edge.
            canvas.drawText(text.getText(), 0, (box.height() + text.getSize()) / 2f, paint);
            canvas.restore();
        }
    }

    /**
     * Draws the bitmap with its top-left corner at x, y, scaled, and turned by angle degrees
     * around its centre.
     */
    private void place(Canvas canvas, Bitmap bitmap, float x, float y, float scale, float angle) {
        Matrix matrix = new Matrix();
        // Scale comes first, then the rotation about the centre of the scaled bitmap, then the
        // move. For example, a 100 by 60 bitmap at scale 0.5 becomes 50 by 30 and turns about
        // (25,15) before its corner goes to x, y.
        matrix.postScale(scale, scale);
        matrix.postRotate(angle, bitmap.getWidth() * scale / 2f, bitmap.getHeight() * scale / 2f);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
