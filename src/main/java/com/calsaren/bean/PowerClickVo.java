/*
 * Serializable item with a headline, a description, a display URL and a click URL, plus optional
 * headline, image and description extensions that each carry their own text or URL. Every field is
 * private with a plain getter and setter, and nothing is derived or validated, so any field may be
 * null. The three extension classes are inner, non-static classes, so each instance holds a
 * reference to an enclosing PowerClickVo and has to be created through one, as in vo.new
 * ImageExtension().
 */
package com.calsaren.bean;

import java.io.Serializable;

public class PowerClickVo implements Serializable {
    private String description;
    private String displayUrl;
    private String clickUrl;
    private HeadlineExtension headlineExtension;
    private String headline;
    private ImageExtension imageExtension;
    private DescriptionExtension descriptionExtension;

    public String getDescription() {
        return description;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    /**
     * Getters return stored values as set; none of them falls back to an extension's URL when
     * clickUrl is null.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public HeadlineExtension getHeadlineExtension() {
        return headlineExtension;
    }

    public String getHeadline() {
        return headline;
    }

    public ImageExtension getImageExtension() {
        return imageExtension;
    }

    public DescriptionExtension getDescriptionExtension() {
        return descriptionExtension;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public void setHeadlineExtension(HeadlineExtension headlineExtension) {
        this.headlineExtension = headlineExtension;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setImageExtension(ImageExtension imageExtension) {
        this.imageExtension = imageExtension;
    }

    public void setDescriptionExtension(DescriptionExtension descriptionExtension) {
        this.descriptionExtension = descriptionExtension;
    }

    /**
     * Image URL with its own click URL, kept apart from the item's clickUrl.
     */
    public class ImageExtension implements Serializable {
        private String imageUrl;
        private String clickUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

    }

    /**
     * Second headline and click URL, kept apart from the item's headline and clickUrl.
     */
    public class HeadlineExtension implements Serializable {
        private String headline;
        private String clickUrl;

        public String getHeadline() {
            return headline;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }
    }

    /**
     * Extra description text paired with a headline; it has no click URL of its own.
     */
    public class DescriptionExtension implements Serializable {
        private String description;
        private String headline;

        public String getDescription() {
            return description;
        }

        public String getHeadline() {
            return headline;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }
    }
}
