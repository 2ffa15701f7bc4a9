package com.selrifen.motion.video.objects;

import java.util.Date;

/**
 * One saved video in the app folder, as listed on the "My videos" screen.
 */
public class ItemTabVideo {
    private String path;
    private String title;
    private Date createdDate;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * The Date is stored and returned as the same object, so a caller that changes it also changes
     * this item.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
