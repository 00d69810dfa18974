package com.ralrobex.scanlibrary.bean;

import java.util.List;

/** The image service's answer: the processed images, each as base64 image data. */
public class MtLandscapeResponse {
    /**
     * May be null: the view model builds the response with a null list when the answer has no
     * "media_info_list".
     */
    private final List<MediaInfo> media_info_list;

    public MtLandscapeResponse(List<MediaInfo> media_info_list) {
        this.media_info_list = media_info_list;
    }

    public List<MediaInfo> getMedia_info_list() {
        return media_info_list;
    }

    public static class MediaInfo {
        public final String media_data;

        public MediaInfo(String media_data) {
            this.media_data = media_data;
        }
    }
}
