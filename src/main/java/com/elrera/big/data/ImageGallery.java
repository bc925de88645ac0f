package com.elrera.big.data;

/**
 * One gallery image; its name is the image's file path.
 */
public class ImageGallery {
    /**
     * Holds the MediaStore DATA value exactly as the query returned it.
     */
    private String name;

    public ImageGallery(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
