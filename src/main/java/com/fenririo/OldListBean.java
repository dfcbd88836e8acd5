/*
 * Models a response of a code, a message and a list of oldlist records. Each record holds eight
 * strings, including content, and exposes them through getter and setter pairs.
 */
package com.fenririo;

import java.util.List;

public class OldListBean {

    private String code;
    private String message;
    /**
     * The same list object goes in and out: setData keeps the caller's reference and getData hands
     * it back unchanged. It is null until assigned.
     */
    private List<oldlist> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<oldlist> getData() {
        return data;
    }

    public void setData(List<oldlist> data) {
        this.data = data;
    }



    /**
     * Inner, not static, so each oldlist belongs to an OldListBean instance; direct construction
     * reads outer.new oldlist().
     */
    public class oldlist{

        private String ar_id;
        private String ar_icon;
        /**
         * This is the only field with the at_ prefix; the others all use ar_.
         */
        private String at_title;
        private String ar_cover_image;
        private String ar_title;
        private String ar_author;
        /**
         * The sort value is text. Comparing such strings orders "10" before "9", so parse first if
         * it holds digits.
         */
        private String ar_sort;
        /**
         * Content is kept whole as one string, with no length limit or trimming applied here.
         */
        private String ar_content;

        public String getAr_cover_image() {
            return ar_cover_image;
        }

        public void setAr_cover_image(String ar_cover_image) {
            this.ar_cover_image = ar_cover_image;
        }

        public String getAr_author() {
            return ar_author;
        }

        public void setAr_author(String ar_author) {
            this.ar_author = ar_author;
        }

        public String getAt_title() {
            return at_title;
        }

        public void setAt_title(String at_title) {
            this.at_title = at_title;
        }

        public String getAr_id() {
            return ar_id;
        }

        public void setAr_id(String ar_id) {
            this.ar_id = ar_id;
        }

        public String getAr_icon() {
            return ar_icon;
        }

        public void setAr_icon(String ar_icon) {
            this.ar_icon = ar_icon;
        }

        public String getAr_sort() {
            return ar_sort;
        }

        public void setAr_sort(String ar_sort) {
            this.ar_sort = ar_sort;
        }

        public String getAr_title() {
            return ar_title;
        }

        public void setAr_title(String ar_title) {
            this.ar_title = ar_title;
        }

        public String getAr_content() {
            return ar_content;
        }

        public void setAr_content(String ar_content) {
            this.ar_content = ar_content;
        }
    }


}
