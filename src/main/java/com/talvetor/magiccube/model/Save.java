/*
 * Gson-mapped record of a saved project: name, author, a magic string, a ready flag and creation
 * and update dates, plus a path kept out of the JSON.
 */
package com.talvetor.magiccube.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Save {
    @SerializedName("author")
    String author;
    /**
     * Dates are parsed by whichever Gson instance reads this class; Magic.gson, for one, is set to
     * the pattern yyyy-MM-dd HH:mm:ss.
     */
    @SerializedName("created")
    Date created;
    @SerializedName("magic")
    String magic;
    @SerializedName("name")
    String name;
    /**
     * Transient, so Gson skips it; set it with setPath after loading.
     */
    transient String path;
    /**
     * A boxed Boolean, so it stays null when the key is absent; callers must check for null before
     * unboxing.
     */
    @SerializedName("ready")
    Boolean ready;
    @SerializedName("updated")
    Date updated;

    public String getAuthor() {
        return author;
    }

    public Date getCreated() {
        return created;
    }

    public String getMagic() {
        return magic;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Boolean getReady() {
        return ready;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "Save{" +
                "name='" + name + '\'' +
                ", magic='" + magic + '\'' +
                ", author='" + author + '\'' +
                ", created=" + created +
                ", updated=" + updated +
                '}';
    }
}
