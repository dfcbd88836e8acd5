/*
 * Models a response made of a code, a message and one article record. The article is a nested
 * non-static class of string fields, each exposed through a getter and setter.
 */
package com.fenririo;

public class CollectArticleBean {

    /**
     * Status code is kept as text, so checks on it are string comparisons rather than numeric
     * ones.
     */
    private String code;
    private String message;
    /**
     * Holds a single object rather than a list, and stays null until setData is called or a parser
     * fills it.
     */
    private article data;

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

    public article getData() {
        return data;
    }

    public void setData(article data) {
        this.data = data;
    }

    /**
     * Being an inner class, each article is tied to an enclosing CollectArticleBean; outside
     * reflection it is created as bean.new article().
     */
    public  class article{
        private String ar_id;
        private String au_id;
        private String at_id;
        private String ar_icon;
        private String ar_cover_image;
        private String ar_title;
        private String ar_author;
        /**
         * Stored as a String rather than a boolean, so callers must compare its text; nothing here
         * interprets the value.
         */
        private String is_favorite;

        public String getAr_id() {
            return ar_id;
        }

        public void setAr_id(String ar_id) {
            this.ar_id = ar_id;
        }

        public String getAu_id() {
            return au_id;
        }

        public void setAu_id(String au_id) {
            this.au_id = au_id;
        }

        public String getAt_id() {
            return at_id;
        }

        public void setAt_id(String at_id) {
            this.at_id = at_id;
        }

        public String getAr_icon() {
            return ar_icon;
        }

        public void setAr_icon(String ar_icon) {
            this.ar_icon = ar_icon;
        }

        public String getAr_cover_image() {
            return ar_cover_image;
        }

        public void setAr_cover_image(String ar_cover_image) {
            this.ar_cover_image = ar_cover_image;
        }

        public String getAr_title() {
            return ar_title;
        }

        public void setAr_title(String ar_title) {
            this.ar_title = ar_title;
        }

        public String getAr_author() {
            return ar_author;
        }

        public void setAr_author(String ar_author) {
            this.ar_author = ar_author;
        }

        public String getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(String is_favorite) {
            this.is_favorite = is_favorite;
        }
    }

}
