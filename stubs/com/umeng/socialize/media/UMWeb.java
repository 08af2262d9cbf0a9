// Stand-in for UMeng U-Share's web link (no registry serves U-Share).
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title = "";
    public String description = "";

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
