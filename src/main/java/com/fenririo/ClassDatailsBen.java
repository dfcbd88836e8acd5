/*
 * Wraps a list of classData records, each a flat set of string fields with one getter and setter
 * per field. The outer type only holds that list and hands it back.
 */
package com.fenririo;

import java.util.List;

public class ClassDatailsBen {
    /**
     * Held by reference: setData stores the caller's list object and getData returns that same
     * object, so changes made through either side show in both.
     */
    private List<classData> data;

    public List<classData> getData() {
        return data;
    }

    public void setData(List<classData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so code outside a parser needs an enclosing ClassDatailsBen to
     * create one, as outer.new classData(). Every field is null until set.
     */
    public class classData{
        private String lc_id;
        private String lt_id;
        private String lc_title;
        private String lc_icon;
        private String lc_video_link;
        /**
         * Kept as a String. If it holds digits, string comparison puts "10" before "9", so parse
         * it before sorting.
         */
        private String lc_sort;
        private String lc_content;
        private String lc_status;
        private String local_down_url;

        public String getLocal_down_url() {
            return local_down_url;
        }

        public void setLocal_down_url(String local_down_url) {
            this.local_down_url = local_down_url;
        }

        public String getLc_id() {
            return lc_id;
        }

        public void setLc_id(String lc_id) {
            this.lc_id = lc_id;
        }

        public String getLt_id() {
            return lt_id;
        }

        public void setLt_id(String lt_id) {
            this.lt_id = lt_id;
        }

        public String getLc_title() {
            return lc_title;
        }

        public void setLc_title(String lc_title) {
            this.lc_title = lc_title;
        }

        public String getLc_icon() {
            return lc_icon;
        }

        public void setLc_icon(String lc_icon) {
            this.lc_icon = lc_icon;
        }

        public String getLc_video_link() {
            return lc_video_link;
        }

        public void setLc_video_link(String lc_video_link) {
            this.lc_video_link = lc_video_link;
        }

        public String getLc_sort() {
            return lc_sort;
        }

        public void setLc_sort(String lc_sort) {
            this.lc_sort = lc_sort;
        }

        public String getLc_content() {
            return lc_content;
        }

        public void setLc_content(String lc_content) {
            this.lc_content = lc_content;
        }

        public String getLc_status() {
            return lc_status;
        }

        public void setLc_status(String lc_status) {
            this.lc_status = lc_status;
        }
    }

}
