/*
 * Mutable bean pairing a display name, a File and an int image value. Fields stay null or zero
 * until set.
 */
package com.example.musicscore.entity;

import java.io.File;

public class FolderChooserInfo {
    private String name;
    private File file;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
