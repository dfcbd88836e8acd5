/*
 * Models the category response that AdvancedFragment parses with Gson: a code, a message and a
 * list of PrimaryData entries. Each entry is a flat set of eleven string fields with one getter
 * and setter apiece, and nothing here validates or converts them.
 */
package com.fenririo;

import java.util.List;

public class PrimaryBen {

    private String code;
    private String message;
    /**
     * AdvancedFragment assigns the list from getData to its own datalist and passes that to the
     * adapter, so the grid's item clicks index into this same list.
     */
    private List<PrimaryData> data;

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

    public List<PrimaryData> getData() {
        return data;
    }

    public void setData(List<PrimaryData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: Gson fills it during parsing, but direct construction needs an
     * enclosing PrimaryBen, as ben.new PrimaryData().
     */
    public class PrimaryData{

        /**
         * AdvancedFragment puts this value into the intent extra "id" when the matching grid item
         * is clicked.
         */
        private String lt_id;
        private String lt_type;
        private String lt_title;
        private String lt_icon;
        private String lt_sort;
        private String lt_status;
        /**
         * is_finished and lt_finished are separate strings, and nothing here keeps them consistent
         * with each other.
         */
        private String is_finished;
        /**
         * Like every field here, this is a string, so any arithmetic on it needs a parse that can
         * fail on non-numeric text.
         */
        private String lt_class_count;
        private String lt_finished;
        private String lt_sub_title;
        private String lt_play_count;

        public String getLt_play_count() {
            return lt_play_count;
        }

        public void setLt_play_count(String lt_play_count) {
            this.lt_play_count = lt_play_count;
        }

        public String getLt_sub_title() {
            return lt_sub_title;
        }

        public void setLt_sub_title(String lt_sub_title) {
            this.lt_sub_title = lt_sub_title;
        }

        public String getLt_finished() {
            return lt_finished;
        }

        public void setLt_finished(String lt_finished) {
            this.lt_finished = lt_finished;
        }

        public String getLt_class_count() {
            return lt_class_count;
        }

        public void setLt_class_count(String lt_class_count) {
            this.lt_class_count = lt_class_count;
        }

        public String getIs_finished() {
            return is_finished;
        }

        public void setIs_finished(String is_finished) {
            this.is_finished = is_finished;
        }

        public String getLt_id() {
            return lt_id;
        }

        public void setLt_id(String lt_id) {
            this.lt_id = lt_id;
        }

        public String getLt_type() {
            return lt_type;
        }

        public void setLt_type(String lt_type) {
            this.lt_type = lt_type;
        }

        public String getLt_icon() {
            return lt_icon;
        }

        public void setLt_icon(String lt_icon) {
            this.lt_icon = lt_icon;
        }

        public String getLt_title() {
            return lt_title;
        }

        public void setLt_title(String lt_title) {
            this.lt_title = lt_title;
        }

        public String getLt_sort() {
            return lt_sort;
        }

        public void setLt_sort(String lt_sort) {
            this.lt_sort = lt_sort;
        }

        public String getLt_status() {
            return lt_status;
        }

        public void setLt_status(String lt_status) {
            this.lt_status = lt_status;
        }
    }

}
